package yo.host.ui.landscape;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.RsSystem;
import rs.lib.util.PermissionUtil;

import yo.host.Host;
import yo.lib.skyeraser.core.LandscapeStorage;

/**
 * Compares the landscape files in the user's directory with the landscapes that LandscapeManager
 * knows. The changes map each landscape id to true when its file is new and to false when its file
 * is gone.
 */
public class UserLandscapeLoader {
    private final Map<String, Boolean> myChanges = new HashMap<>();
    private boolean myIsLoaded;

    public UserLandscapeLoader() {
        File[] files = new File(new LandscapeStorage(RsSystem.geti().getContext()).getDirectoryPath(1)).listFiles();
        if (files == null) {
            return;
        }
        myIsLoaded = true;
        List<String> known = new ArrayList<>(Host.geti().getLandscapeManager().getLandscapeStore().getIds());
        for (File file : files) {
            String id = Uri.fromFile(file).toString();
            if (!known.remove(id)) {
                myChanges.put(id, true);
            }
        }
        for (String id : known) {
            myChanges.put(id, false);
        }
    }

    public boolean isLoaded() {
        return myIsLoaded;
    }

    /**
     * Without the storage permission the directory may hold files that were not seen.
     */
    public boolean isFinished(Context context) {
        return myIsLoaded && PermissionUtil.isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public Map<String, Boolean> getChanges() {
        return myChanges;
    }
}
