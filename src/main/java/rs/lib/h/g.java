package rs.lib.h;

/**
 * A listener that receives a value from a signal.
 */
public interface g<T> {
    void onValue(T value);
}
