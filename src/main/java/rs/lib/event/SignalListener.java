package rs.lib.event;

/**
 * A listener that receives a value from a signal.
 */
public interface SignalListener<T> {
    void onValue(T value);
}
