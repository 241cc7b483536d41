package yo.host.model;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.util.Map;

import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;
import yo.lib.yogl.stage.landscape.LandscapeManifest;

/**
 * Knows the landscapes that ship with the app (native) and those of the user (the landscape store).
 */
public class LandscapeManager {
    private static final String[][] NATIVE_LANDSCAPES = {
            {"landscape.village", "Village"}, {"landscape.seaside", "Seaside"}, {"landscape.forest", "Forest"}};
    private final LandscapeStore myNativeLandscapes = new LandscapeStore();
    private final LandscapeStore myLandscapeStore = new LandscapeStore();

    /**
     * Registers the native landscapes in LandscapeInfoCollection.
     */
    public LandscapeManager() {
        for (String[] landscape : NATIVE_LANDSCAPES) {
            LandscapeInfo info = new LandscapeInfo(Uri.parse(landscape[0]));
            info.setManifest(new LandscapeManifest(landscape[1]));
            LandscapeInfoCollection.geti().put(info);
            myNativeLandscapes.getIds().add(landscape[0]);
        }
    }

    public LandscapeStore getNativeLandscapes() {
        return myNativeLandscapes;
    }

    public LandscapeStore getLandscapeStore() {
        return myLandscapeStore;
    }

    /**
     * The id itself when a landscape with that id is known, else null.
     */
    @Nullable
    public String resolveLandscapeId(@Nullable String id) {
        return id != null && LandscapeInfoCollection.geti().get(id) != null ? id : null;
    }

    /**
     * Takes UserLandscapeLoader's changes: true adds the landscape id to the store, false removes it.
     */
    public void applyChanges(Map<String, Boolean> changes) {
        for (Map.Entry<String, Boolean> change : changes.entrySet()) {
            myLandscapeStore.getIds().remove(change.getKey());
            if (change.getValue()) {
                myLandscapeStore.getIds().add(change.getKey());
            }
        }
    }
}
