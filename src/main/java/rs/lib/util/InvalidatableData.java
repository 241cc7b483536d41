package rs.lib.util;

import rs.lib.RsSystem;

/**
 * Holds data that is brought up to date on the main thread some time after invalidate(); several
 * invalidations before then lead to one doValidate().
 */
public class InvalidatableData<T> {
    private final T myData;
    private boolean myIsValid = true;

    public InvalidatableData(T data) {
        myData = data;
    }

    public T getData() {
        return myData;
    }

    public void invalidate() {
        if (!myIsValid) {
            return;
        }
        myIsValid = false;
        RsSystem.geti().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                myIsValid = true;
                doValidate();
            }
        });
    }

    protected void doValidate() {
    }
}
