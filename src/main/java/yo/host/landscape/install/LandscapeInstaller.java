package yo.host.landscape.install;

/**
 * Installs the landscapes that the user takes from the server; one for the process.
 */
public class LandscapeInstaller {
    private static final LandscapeInstaller ourInstance = new LandscapeInstaller();

    public static LandscapeInstaller geti() {
        return ourInstance;
    }
}
