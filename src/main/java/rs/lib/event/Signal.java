package rs.lib.event;

import java.util.ArrayList;
import java.util.List;

import rs.lib.h.g;

/**
 * Hands a value to each listener.
 */
public class Signal<T> {
    private final List<g<T>> myListeners = new ArrayList<>();

    public void add(g<T> listener) {
        myListeners.add(listener);
    }

    public void dispatch(T value) {
        for (g<T> listener : new ArrayList<>(myListeners)) {
            listener.onValue(value);
        }
    }
}
