package yo.host.ui.landscape.repository;

/**
 * A loading state, or the loaded data; null data means the load failed.
 */
public class Resource<T> {
    private final boolean myIsLoading;
    private final T myData;

    private Resource(boolean loading, T data) {
        myIsLoading = loading;
        myData = data;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(true, null);
    }

    public static <T> Resource<T> wrap(T data) {
        return new Resource<>(false, data);
    }

    public boolean isLoading() {
        return myIsLoading;
    }

    public boolean isSuccess() {
        return !myIsLoading && myData != null;
    }

    public boolean isError() {
        return !myIsLoading && myData == null;
    }

    /**
     * After a failed load nothing current is held, so loading may be tried again.
     */
    public boolean isStale() {
        return isError();
    }

    public T getData() {
        return myData;
    }
}
