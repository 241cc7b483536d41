/*
 * Adds a named accessor for the thumbnail directory, number 3, made when first asked.
 */
package yo.lib.skyeraser.core;

import android.content.Context;

public class LandscapeStorage extends LandscapeFileProvider {
    public LandscapeStorage(Context context) {
        super(context);
    }

    public String getThumbDir() {
        return getDirectoryPath(3);
    }
}
