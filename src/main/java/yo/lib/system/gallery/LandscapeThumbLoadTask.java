/*
 * Turns a local landscape's ZIP into a scaled JPEG thumbnail off the main thread and reports the
 * file on the main thread. Callers set the landscape info, the thumbnail directory and the
 * listener before execute. The output name comes from the landscape id, so the same landscape
 * always writes the same file.
 */
package yo.lib.system.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import rs.lib.Logger;

import yo.lib.skyeraser.core.LandscapeFileProvider;
import yo.lib.yogl.stage.landscape.LandscapeInfo;

/**
 * Makes the thumbnail file of a local landscape from its picture. execute(path, width, height)
 * takes the landscape file's path and the thumbnail's size in pixels.
 */
public class LandscapeThumbLoadTask extends AsyncTask<String, Void, File> {
    public interface OnThumbResultListener {
        void onThumbFileReady(File file);
    }

    private LandscapeInfo myLandscapeInfo;
    private OnThumbResultListener myListener;
    private String myThumbDir;

    public void setLandscapeInfo(LandscapeInfo info) {
        myLandscapeInfo = info;
    }

    public void setThumbResultListener(OnThumbResultListener listener) {
        myListener = listener;
    }

    public void setThumbDir(String thumbDir) {
        myThumbDir = thumbDir;
    }

    @Override
    protected File doInBackground(String... params) {
        // The setters must have run first: a null info makes getThumbnailFileName throw here,
        // before the try, so nothing is logged.
        File file = new File(myThumbDir, LandscapeFileProvider.getThumbnailFileName(myLandscapeInfo));
        try (ZipFile zip = new ZipFile(params[0]); OutputStream out = new FileOutputStream(file)) {
            Bitmap photo = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry(LocalLandscapeHelper.PHOTO)));
            // Width then height as decimal strings, for example execute(path, "288", "192"); a
            // non-number throws NumberFormatException and ends in the catch below.
            Bitmap thumb = Bitmap.createScaledBitmap(photo, Integer.parseInt(params[1]), Integer.parseInt(params[2]), true);
            thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            Logger.error("Thumbnail of " + params[0] + " not made", e);
            // Removes the partly written file so that a failed run leaves no truncated thumbnail
            // behind.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // A null result means the failure was already logged; the listener hears only of success.
        if (file != null) {
            myListener.onThumbFileReady(file);
        }
    }
}
