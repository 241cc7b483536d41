/*
 * Main-thread timer built on one Runnable that reposts itself with postDelayed. start resets the
 * count, stop removes any pending post, and dispose also drops all listeners.
 */
package rs.lib.util;

import rs.lib.RsSystem;
import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;

/**
 * Ticks on the main thread every delay milliseconds, repeatCount times.
 */
public class Timer {
    public final EventDispatcher onTick = new EventDispatcher();
    private final long myDelay;
    private final int myRepeatCount;
    private int myTickCount;
    private final Runnable myTick = new Runnable() {
        @Override
        public void run() {
            myTickCount++;
            // The next tick is scheduled before the listeners run, so a listener that calls stop
            // cancels it; with repeatCount 3, ticks fire at delay, 2·delay and 3·delay, and a
            // repeatCount of 0 or 1 still gives one tick.
            if (myTickCount < myRepeatCount) {
                RsSystem.geti().getMainHandler().postDelayed(this, myDelay);
            }
            onTick.dispatch(new Event("tick"));
        }
    };

    public Timer(long delay, int repeatCount) {
        myDelay = delay;
        myRepeatCount = repeatCount;
    }

    public void start() {
        myTickCount = 0;
        RsSystem.geti().getMainHandler().postDelayed(myTick, myDelay);
    }

    public void stop() {
        RsSystem.geti().getMainHandler().removeCallbacks(myTick);
    }

    public void dispose() {
        stop();
        onTick.removeAll();
    }
}
