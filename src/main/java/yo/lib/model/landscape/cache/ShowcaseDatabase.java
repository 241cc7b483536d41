/*
 * Room database for the single showcase table at schema version 1, which hands out its DAO through
 * showcaseDao.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {ShowcaseCacheEntity.class}, version = 1)
public abstract class ShowcaseDatabase extends RoomDatabase{
    public abstract ShowcaseDao showcaseDao();
}
