/*
 * Builds the entries of the native landscape group from the landscape manager's native ids and the
 * settings captured by applySettings. An optional default entry comes first, followed by one entry
 * per native id, each with a title localized from its manifest name and a thumbnail URL chosen by
 * getThumbnailUrl.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rs.lib.locale.Localization;
import rs.lib.util.Assert;

import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.LandscapeSettings;
import yo.lib.skyeraser.core.LandscapeFileProvider;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

public class NativeLandscapeProvider {
    private boolean defaultEnabled;
    private String defaultLandscapeId;
    private String defaultSource;
    private LandscapeFileProvider fileProvider;

    public NativeLandscapeProvider(Context context) {
        fileProvider = new LandscapeFileProvider(context);
    }

    /**
     * Reads {@link LandscapeSettings#defaultEnabled},
     * {@link LandscapeSettings#defaultLandscapeId} and {@link LandscapeSettings#defaultSource}
     */
    public void applySettings(LandscapeSettings settings) {
        defaultEnabled = settings.defaultEnabled;
        defaultLandscapeId = settings.defaultLandscapeId;
        defaultSource = settings.defaultSource;
    }


    /**
     * Create native landscape items based on current state
     */
    public List<LandscapeEntry> loadNativeLandscapes() {
        ArrayList<String> landscapeIds = yo.host.Host.geti().getLandscapeManager().getNativeLandscapes().getIds();

        // The capacity leaves one slot beyond the id count for the default entry.
        List<LandscapeEntry> items = new ArrayList<LandscapeEntry>(landscapeIds == null ? 1 : landscapeIds.size() + 1);

        // The default entry appears only when applySettings has set a non-null source and enabled
        // the default; before any settings are applied, defaultSource is null and the entry is
        // left out.
        if (defaultSource != null && defaultEnabled) {
            String defaultId = yo.host.Host.geti().getLandscapeManager().resolveLandscapeId(defaultLandscapeId);
            // An id the manager cannot resolve falls back to a fixed built-in id, so the default
            // entry always has an id; if no info is registered for it, the entry gets the plain
            // "Default" title and no thumbnail.
            if (defaultId == null) defaultId = "com.yowindow.village";
            Assert.assertNotNull(defaultId, "landscapeId can NOT be null");
            LandscapeInfo info = LandscapeInfoCollection.geti().get(defaultId);
            String title = Localization.get("Default");
            if (info != null && info.getManifest() != null) {
                title += " (" + Localization.get(info.getManifest().getName()) + ")";
            }
            LandscapeEntry item = new LandscapeEntry("native", defaultId);
            item.landscapeInfo = info;
            item.title = title;
            item.isDefault = true;
            if (info != null) item.thumbnailUrl = getThumbnailUrl(info);
            items.add(item);
        }

        // With no native ids the list holds at most the default entry.
        if (landscapeIds == null) return items;

        for (String id : landscapeIds) {
            LandscapeInfo info = LandscapeInfoCollection.geti().get(id);
            String name = Localization.get(info.getManifest().getName());
            LandscapeEntry item = new LandscapeEntry("native", info.getId());
            item.landscapeInfo = info;
            item.title = name;
            item.thumbnailUrl = getThumbnailUrl(info);
            items.add(item);
        }

        return items;
    }

    private String getThumbnailUrl(LandscapeInfo info) {
        if (info.isNative()) {
            return getAssetThumbnail(info.getId());
        }
        String id = info.getId();
        // directory of the landscape thumbnails
        String thumbsDir = fileProvider.getDirectoryPath(3);
        String fileBase = Uri.parse(id).getLastPathSegment();
        File thumbFile = new File(thumbsDir + File.separator + fileBase + ".thumb_new2");
        String result = "file://" + thumbFile.getAbsolutePath();
        if (id.startsWith("http") || id.startsWith("https")) {
            result = id + "/thumb.jpg";
        }
        return result;
    }

    private static String getAssetThumbnail(String id) {
        // The asset name is the text after the id's last dot, so a.b.c gives thumb/c.jpg; an id
        // with no dot uses the whole id, because lastIndexOf returns -1.
        return "file:///android_asset/landscape/thumb/" + id.substring(id.lastIndexOf(".") + 1, id.length()) + ".jpg";
    }

}
