/*
 * Loads the landscapes stored in one device directory through a LandscapeFileLoader tagged with
 * source "recent", and flags every returned entry as recent. It reads files, so loadRecent belongs
 * on a worker thread, and LandscapeRepository calls it from its background load.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.util.List;

import rs.lib.collection.CollectionUtil;

import yo.host.ui.landscape.LandscapeEntry;
import yo.lib.skyeraser.core.LandscapeFileProvider;

public class DeviceLandscapeLoader {
    private LandscapeFileProvider fileProvider;
    private LandscapeFileLoader recentLoader;

    public DeviceLandscapeLoader(Context context) {
        fileProvider = new LandscapeFileProvider(context);
        recentLoader = new LandscapeFileLoader("recent", context);
    }

    @WorkerThread
    public List<LandscapeEntry> loadRecent() {
        // directory of the recently used landscapes
        File dir = new File(fileProvider.getDirectoryPath(4));
        List<LandscapeEntry> entries = recentLoader.loadFromFile(dir);
        CollectionUtil.ItemCallback<LandscapeEntry> markRecent = new CollectionUtil.ItemCallback<LandscapeEntry>() {
            @Override public void run() {
                getItem().isRecent = true;
            }
        };
        // Each entry built by the loader gets isRecent set here, and an empty list passes through
        // unchanged.
        CollectionUtil.forEach(entries, markRecent);
        return entries;
    }

}
