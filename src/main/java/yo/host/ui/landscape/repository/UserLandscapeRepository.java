/*
 * Builds the list of user landscape entries. If a UserLandscapeLoader reports it is loaded, its
 * change map is posted to the main handler for LandscapeManager.applyChanges; then
 * LandscapeFileLoader reads entries from the LandscapeStorage directory path for 1, and each is
 * flagged isUser and isOwned.
 */
package yo.host.ui.landscape.repository;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.WorkerThread;

import java.io.File;
import java.util.List;
import java.util.Map;

import rs.lib.RsSystem;
import rs.lib.Logger;
import rs.lib.collection.CollectionUtil;

import yo.host.Host;
import yo.host.model.LandscapeManager;
import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.UserLandscapeLoader;
import yo.lib.skyeraser.core.LandscapeStorage;

/**
 * Loads user landscape files and converts them to LandscapeEntries.
 */

public class UserLandscapeRepository {
    private LandscapeFileLoader fileLoader;
    private LandscapeStorage skyEraser;
    /**
     * Taken from RsSystem, not from the constructor argument, which only feeds the storage and the
     * file loader.
     */
    private Context appContext = RsSystem.geti().getContext();
    private Handler handler = RsSystem.geti().getMainHandler();

    public UserLandscapeRepository(Context context) {
        skyEraser = new LandscapeStorage(context);
        fileLoader = new LandscapeFileLoader("user", context);
    }

    /**
     * Runs off the main thread. LandscapeManager changes are posted to the RsSystem main handler
     * instead of being applied here.
     */
    @WorkerThread
    public List<LandscapeEntry> load() {
        UserLandscapeLoader userLandscapeLoader = new UserLandscapeLoader();
        if (userLandscapeLoader.isLoaded()) {
            Logger.log("UserLandscapeRepository", "loadInfoAndViewItems: finished ok=%b", userLandscapeLoader.isFinished(appContext));
            // Captured on the worker thread but used only inside the posted runnable on the main
            // handler.
            final LandscapeManager store = Host.geti().getLandscapeManager();
            final Map changes = userLandscapeLoader.getChanges();
            // An empty change map posts nothing.
            if (!changes.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        store.applyChanges(changes);
                    }
                });
            }
        }

        File root = new File(skyEraser.getDirectoryPath(1));
        List<LandscapeEntry> result = fileLoader.loadFromFile(root);
        // Flags are set on every loaded entry before the list is returned.
        CollectionUtil.forEach(result, new CollectionUtil.ItemCallback<LandscapeEntry>() {
            @Override
            public void run() {
                item.isUser = true;
                item.isOwned = true;
            }
        });

        return result;
    }

}
