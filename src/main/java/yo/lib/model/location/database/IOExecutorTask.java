package yo.lib.model.location.database;

import rs.lib.q.b_2;

/**
 * IO requests related task, for example database.
 */

public abstract class IOExecutorTask<T> extends b_2<T> {
	/**
	 * Binds every subclass to the shared IO executor before it can be started.
	 */
	public IOExecutorTask() {
		setExecutor(IOExecutor.geti().getExecutor());
	}
}
