package yo.lib.model.location.database;

import android.arch.persistence.room.Room;
import android.content.Context;

import rs.lib.Logger;
import rs.lib.RsSystem;

/**
 * Allows to access database without care of its singleton creation
 */

@Deprecated
public class LocationDatabaseHolder {
	private static final String LOG_TAG = "OptionsDatabaseHolder";
	private static LocationDatabaseHolder ourInstance;
	private LocationDatabase myDatabase;
	/**
	 * Read when the instance is created, so RsSystem must already be set up before init().
	 */
	private Context myContext = RsSystem.geti().getContext();

	private LocationDatabaseHolder() {

	}

	/**
	 * Repeated calls keep the first instance; geti() returns null until this has run.
	 */
	public static void init() {
		if (ourInstance != null) {
			return;
		}
		ourInstance = new LocationDatabaseHolder();
		ourInstance.initializeDatabase();
	}

	public LocationDatabase getDatabase() {
		return myDatabase;
	}

	private void initializeDatabase() {
		long start = System.currentTimeMillis();
		String dbName = "location.db";
		Logger.log(LOG_TAG, "initializeDatabase: %s ...", dbName);
		myDatabase = Room.databaseBuilder(myContext, LocationDatabase.class, dbName)
				.build();
		Logger.log(LOG_TAG, "initializeDatabase: finished in time %d ms", (System.currentTimeMillis() - start));
	}

	public static LocationDatabaseHolder geti() {
		return ourInstance;
	}
}
