package rs.lib.task;

import rs.lib.event.EventDispatcher;

/**
 * A piece of work that starts once and tells onFinishSignal, on the main thread, when it is done.
 */
public abstract class Task {
    public final EventDispatcher onFinishSignal = new EventDispatcher();
    private String myName;
    private long myStartMs;

    public void start() {
        myStartMs = System.currentTimeMillis();
        doStart();
    }

    protected abstract void doStart();

    /**
     * Called by the subclass on the main thread when the work is done.
     */
    protected void finish() {
        TaskEvent e = new TaskEvent("finish");
        e.setTarget(this);
        doFinish(e);
        onFinishSignal.dispatch(e);
    }

    protected void doFinish(TaskEvent e) {
    }

    public long getStartMs() {
        return myStartMs;
    }

    public void setName(String name) {
        myName = name;
    }
}
