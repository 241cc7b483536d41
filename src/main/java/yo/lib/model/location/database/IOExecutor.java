package yo.lib.model.location.database;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one executor for database work: a single thread, so saves and deletes run in order, one at
 * a time.
 */
public class IOExecutor {
	private static IOExecutor ourInstance;
	private final Executor myExecutor = Executors.newSingleThreadExecutor();

	private IOExecutor() {
	}

	public static synchronized IOExecutor geti() {
		if (ourInstance == null) {
			ourInstance = new IOExecutor();
		}
		return ourInstance;
	}

	public Executor getExecutor() {
		return myExecutor;
	}
}
