/*
 * Declares the showcase table operations: read every row, insert rows that replace any row with
 * the same id, and delete rows matched by id.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface ShowcaseDao {
    @Query("SELECT * FROM showcase")
    List<ShowcaseCacheEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(ShowcaseCacheEntity... args);

    @Delete
    void deleteAll(ShowcaseCacheEntity... args);

}
