/*
 * Thin wrappers over Android's Log: log writes at debug level under the caller's tag, while both
 * error methods write at error level under the fixed tag "Logger".
 */
package rs.lib;

import android.util.Log;

public class Logger {
    public static boolean debug = false;
    public static boolean verbose = false;

    public static void log(String tag, String format, Object... args) {
        // With no arguments the format is logged as it is, so a % in a plain message needs no
        // escaping.
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String message) {
        Log.e("Logger", message);
    }

    public static void error(String message, Throwable e) {
        Log.e("Logger", message, e);
    }
}
