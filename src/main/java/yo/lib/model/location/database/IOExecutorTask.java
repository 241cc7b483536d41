package yo.lib.model.location.database;

import rs.lib.task.BackgroundTask;

/**
 * IO requests related task, for example database.
 */

public abstract class IOExecutorTask<T> extends BackgroundTask<T> {
	/**
	 * Binds every subclass to the shared IO executor before it can be started.
	 */
	public IOExecutorTask() {
		setExecutor(IOExecutor.geti().getExecutor());
	}
}
