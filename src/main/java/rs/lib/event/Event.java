/*
 * A dispatched message identified only by its type string.
 */
package rs.lib.event;

public class Event {
    public final String type;

    public Event(String type) {
        this.type = type;
    }
}
