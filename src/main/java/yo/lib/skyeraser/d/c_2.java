package yo.lib.skyeraser.d;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class c_2 {
    /**
     * Creates an empty file of that name in that directory; false when it can't be made.
     */
    public static boolean a(String fileName, String dirPath) {
        try {
            return new File(dirPath, fileName).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
