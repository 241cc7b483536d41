package rs.lib;

public class LibConfig {
    /**
     * In limited mode the app has no access to the user's own landscapes.
     */
    public static boolean limitedMode = false;
}
