package yo.lib.model.location.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * Changing LocationEntity without changing this version makes the stored identity hash
 * disagree, and opening fails.
 */
@Database(entities = {LocationEntity.class}, version = 1)
public abstract class LocationDatabase extends RoomDatabase {
    public abstract LocationDao locationDao();
}
