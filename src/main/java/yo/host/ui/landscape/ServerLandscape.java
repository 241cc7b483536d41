package yo.host.ui.landscape;

/**
 * A landscape offered by the landscape server for a location.
 */
public class ServerLandscape extends LandscapeEntry {
    public boolean isServerLandscape;
    public boolean hasManifest;

    public ServerLandscape(String id) {
        super("near", id);
    }
}
