package yo.lib.skyeraser.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {
    /**
     * Creates an empty file of that name in that directory; false when it can't be made.
     */
    public static boolean createFile(String fileName, String dirPath) {
        try {
            return new File(dirPath, fileName).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
