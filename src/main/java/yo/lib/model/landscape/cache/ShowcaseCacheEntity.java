/*
 * One cached showcase row in the table showcase. id is the primary key, and the Showcase is kept
 * as text in the column json through EntityTypeConverter.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import yo.lib.model.landscape.api.model.Showcase;

@Entity(tableName="showcase")
@TypeConverters(EntityTypeConverter.class)
public class ShowcaseCacheEntity {
    @PrimaryKey
    public int id;

    @ColumnInfo(name = "json")
    public Showcase showcase;
}
