/*
 * Typed counterpart of EventDispatcher; dispatch iterates a copy of the listener list, so a
 * listener added during a dispatch is first called on the next one.
 */
package rs.lib.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a value to each listener.
 */
public class Signal<T> {
    private final List<SignalListener<T>> myListeners = new ArrayList<>();

    public void add(SignalListener<T> listener) {
        myListeners.add(listener);
    }

    public void dispatch(T value) {
        for (SignalListener<T> listener : new ArrayList<>(myListeners)) {
            listener.onValue(value);
        }
    }
}
