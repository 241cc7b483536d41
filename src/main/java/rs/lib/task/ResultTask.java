package rs.lib.task;

/**
 * A background task whose doRun may leave a result for doFinish; null when it set none.
 */
public abstract class ResultTask<T> extends BackgroundTask<T> {
    private volatile T myResult;

    protected void setResult(T result) {
        myResult = result;
    }

    public T getResult() {
        return myResult;
    }
}
