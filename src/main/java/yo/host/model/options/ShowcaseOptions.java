/*
 * Stores the showcase's last load time as a long in the private preferences file showcase_options;
 * it reads 0 until a time is saved.
 */
package yo.host.model.options;

import android.content.Context;
import android.content.SharedPreferences;

import rs.lib.RsSystem;

/**
 * Kept across starts in the app's preferences.
 */
public class ShowcaseOptions {
    private static final String LAST_LOAD_TIME = "last_load_time";

    public static long getLastLoadTime() {
        return getPreferences().getLong(LAST_LOAD_TIME, 0);
    }

    public static void setLastLoadTime(long time) {
        // apply writes to disk in the background without blocking, and the new value is visible to
        // getLastLoadTime at once.
        getPreferences().edit().putLong(LAST_LOAD_TIME, time).apply();
    }

    private static SharedPreferences getPreferences() {
        return RsSystem.geti().getContext().getSharedPreferences("showcase_options", Context.MODE_PRIVATE);
    }
}
