/*
 * Turns the landscape folders found in a directory into entries for the landscape list.
 * loadFromFile finds the LandscapeInfo objects, registers them in the shared
 * LandscapeInfoCollection and maps them to LandscapeEntry items tagged with the source given to
 * the constructor. The collection is only touched on the main thread, so when called from a worker
 * thread the registration is posted and may run after loadFromFile has returned.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rs.lib.RsSystem;

import yo.host.ui.landscape.LandscapeEntry;
import yo.lib.skyeraser.core.LandscapeFileProvider;
import yo.lib.system.gallery.LocalLandscapeHelper;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

public class LandscapeFileLoader {
    private final String source;
    private LandscapeFileProvider fileProvider;

    public LandscapeFileLoader(String source, Context context) {
        this.source = source;
        this.fileProvider = new LandscapeFileProvider(context);
    }

    public List<LandscapeEntry> createItems(List<LandscapeInfo> infos) {
        List<LandscapeEntry> items = new ArrayList<>(infos.size() + 1);
        for (int i = 0; i < infos.size(); i++) {
            LandscapeInfo info = infos.get(i);
            LandscapeEntry entry = new LandscapeEntry(source, info.getId());
            entry.landscapeInfo = info;
            entry.thumbnailUrl = "file://" + fileProvider.getThumbnailFile(info).getAbsolutePath();
            entry.title = info.getManifest().getName();
            items.add(entry);
        }
        return items;
    }

    public List<LandscapeEntry> loadFromFile(File dir) {
        LocalLandscapeHelper finder = new LocalLandscapeHelper();
        final List<LandscapeInfo> infos = finder.load(dir);
        storeInCollection(infos);
        List<LandscapeEntry> entries = createItems(infos);
        return entries;
    }

    public void storeInCollection(final List<LandscapeInfo> infos) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                LandscapeInfoCollection collection = LandscapeInfoCollection.geti();
                int n = infos.size();
                for (int i=0;i<n; i++) {
                    LandscapeInfo info = infos.get(i);
                    LandscapeInfo oldInfo = collection.get(info.getId());
                    // An info already registered under the same id is kept and the new one is
                    // dropped, so reloading a directory never replaces existing infos.
                    if (oldInfo != null) continue;
                    collection.put(info);
                }
            }
        };

        if (isMainThread()) run.run();
        else RsSystem.geti().getMainHandler().post(run);
    }

    private static boolean isMainThread() {
        return RsSystem.geti().mainThreadController.getThread() == Thread.currentThread();
    }
}
