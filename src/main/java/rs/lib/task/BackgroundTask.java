/*
 * Task base class whose start runs doRun on an executor thread and then posts finish to the main
 * handler, so doFinish and the finish listeners run on the main thread.
 */
package rs.lib.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import rs.lib.RsSystem;

/**
 * Runs doRun on its executor, off the main thread, then finishes on the main thread.
 */
public abstract class BackgroundTask<T> extends Task {
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
    private Executor myExecutor = DEFAULT_EXECUTOR;

    public void setExecutor(Executor executor) {
        myExecutor = executor;
    }

    @Override
    protected void doStart() {
        myExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doRun();
                // Posted only after doRun returns normally; if doRun throws, finish is never
                // posted.
                RsSystem.geti().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    protected abstract void doRun();
}
