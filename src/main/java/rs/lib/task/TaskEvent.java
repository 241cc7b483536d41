/*
 * The event Task dispatches on finishing, carrying the finished task as its target.
 */
package rs.lib.task;

import rs.lib.event.Event;

public class TaskEvent extends Event {
    private Task myTarget;

    public TaskEvent(String type) {
        super(type);
    }

    public void setTarget(Task target) {
        myTarget = target;
    }
}
