package yo.lib.skyeraser.core;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import yo.lib.yogl.stage.landscape.LandscapeInfo;

/**
 * The app's landscape directories, by number: 1 the user's landscapes, 3 thumbnails, 4 recently used
 * landscapes. Each is made when first asked for.
 */
public class LandscapeFileProvider {
    private final Context myContext;

    public LandscapeFileProvider(Context context) {
        myContext = context;
    }

    public String getDirectoryPath(int type) {
        File dir = new File(myContext.getFilesDir(), "landscape" + File.separator + type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public File getThumbnailFile(LandscapeInfo info) {
        return new File(getDirectoryPath(3), getThumbnailFileName(info));
    }

    /**
     * The last path segment of the landscape's id, as in "pic.zip.thumb_new2".
     */
    public static String getThumbnailFileName(LandscapeInfo info) {
        return Uri.parse(info.getId()).getLastPathSegment() + ".thumb_new2";
    }
}
