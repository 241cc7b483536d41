package yo.lib.system.gallery;

import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import rs.lib.Logger;

import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeManifest;

/**
 * Reads the landscape files in a directory. A landscape file is a ZIP archive with manifest.json
 * ({"name": title}) and photo.jpg, the landscape's picture.
 */
public class LocalLandscapeHelper {
    public static final String MANIFEST = "manifest.json";
    public static final String PHOTO = "photo.jpg";

    /**
     * The landscapes of the directory in file name order; files that are not landscapes are left out.
     */
    public List<LandscapeInfo> load(File dir) {
        List<LandscapeInfo> infos = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return infos;
        }
        Arrays.sort(files);
        for (File file : files) {
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry entry = zip.getEntry(MANIFEST);
                if (entry == null) {
                    continue;
                }
                LandscapeInfo info = new LandscapeInfo(Uri.fromFile(file));
                info.setManifest(new Gson().fromJson(new InputStreamReader(zip.getInputStream(entry), "UTF-8"), LandscapeManifest.class));
                infos.add(info);
            } catch (Exception e) {
                Logger.log("LocalLandscapeHelper", "load: %s is not a landscape, %s", file, e);
            }
        }
        return infos;
    }
}
