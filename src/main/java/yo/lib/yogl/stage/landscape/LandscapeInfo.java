package yo.lib.yogl.stage.landscape;

import android.net.Uri;

/**
 * A landscape by its address: a plain name for a native landscape, a file for a local one, or a
 * server URL.
 */
public class LandscapeInfo {
    private final Uri myUri;
    private LandscapeManifest myManifest;
    private LocalLandscapeInfo myLocalInfo;

    public LandscapeInfo(Uri uri) {
        myUri = uri;
    }

    public String getId() {
        return myUri.toString();
    }

    public LandscapeManifest getManifest() {
        return myManifest;
    }

    public void setManifest(LandscapeManifest manifest) {
        myManifest = manifest;
    }

    public boolean hasManifest() {
        return myManifest != null;
    }

    public boolean isNative() {
        return myUri.getScheme() == null;
    }

    public boolean isLocal() {
        return "file".equals(myUri.getScheme());
    }

    public String getLocalPath() {
        return myUri.getPath();
    }

    public LocalLandscapeInfo getLocalInfo() {
        return myLocalInfo;
    }

    public void setLocalInfo(LocalLandscapeInfo localInfo) {
        myLocalInfo = localInfo;
    }
}
