package yo.lib.yogl.stage.landscape;

/**
 * What the app keeps on the device about a landscape.
 */
public class LocalLandscapeInfo {
    public final String url;
    private boolean myIsNew;

    public LocalLandscapeInfo(String url) {
        this.url = url;
    }

    public boolean isNew() {
        return myIsNew;
    }

    public void setNew(boolean value) {
        myIsNew = value;
    }
}
