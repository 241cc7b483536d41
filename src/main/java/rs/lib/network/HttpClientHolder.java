/*
 * Creates the shared OkHttpClient on first use; the synchronized getter keeps two concurrent first
 * calls from each creating a client.
 */
package rs.lib.network;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttpClient.
 */
public class HttpClientHolder {
    private static OkHttpClient ourClient;

    public static synchronized OkHttpClient getClient() {
        if (ourClient == null) {
            ourClient = new OkHttpClient();
        }
        return ourClient;
    }
}
