package rs.lib.m;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttpClient.
 */
public class d_2 {
    private static OkHttpClient ourClient;

    public static synchronized OkHttpClient e() {
        if (ourClient == null) {
            ourClient = new OkHttpClient();
        }
        return ourClient;
    }
}
