package yo.lib.model.location.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

@Dao
public interface LocationDao {
    /**
     * A row with an existing locationId is replaced, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(LocationEntity... entities);

    /**
     * Matches rows by locationId only.
     */
    @Delete
    void delete(LocationEntity... entities);
}
