/*
 * Runtime checks that throw IllegalStateException with the given message when a condition fails;
 * mainThread compares the current thread with the main looper's thread.
 */
package rs.lib.util;

import android.os.Looper;

public class Assert {
    public static void mainThread() {
        check(Looper.getMainLooper().getThread() == Thread.currentThread(), "Not main thread");
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void assertNotNull(Object value, String message) {
        check(value != null, message);
    }

    public static void equal(int expected, int actual) {
        // For equal(3, 4) the message reads "Expected 3 but was 4".
        check(expected == actual, "Expected " + expected + " but was " + actual);
    }
}
