package rs.lib.event;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    private final List<EventListener> myListeners = new ArrayList<>();

    public void add(EventListener listener) {
        myListeners.add(listener);
    }

    public void remove(EventListener listener) {
        myListeners.remove(listener);
    }

    public void removeAll() {
        myListeners.clear();
    }

    /**
     * Listeners may add or remove listeners while they are called; those changes apply from the
     * next dispatch on.
     */
    public void dispatch(Event e) {
        for (EventListener listener : new ArrayList<>(myListeners)) {
            listener.onEvent(e);
        }
    }
}
