package rs.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.analytics.Tracker;

/**
 * Process-wide access to the app's context, its main thread and the analytics tracker. The app's
 * start calls init before anything else.
 */
public class RsSystem {
    private static RsSystem ourInstance;

    public final Looper mainThreadController = Looper.getMainLooper();
    private final Context myContext;
    private final Handler myMainHandler = new Handler(mainThreadController);
    private final Tracker myTracker = new Tracker();

    private RsSystem(Context context) {
        myContext = context;
    }

    public static void init(Context context) {
        ourInstance = new RsSystem(context.getApplicationContext());
    }

    public static RsSystem geti() {
        return ourInstance;
    }

    public Context getContext() {
        return myContext;
    }

    public Handler getMainHandler() {
        return myMainHandler;
    }

    public Tracker getTracker() {
        return myTracker;
    }
}
