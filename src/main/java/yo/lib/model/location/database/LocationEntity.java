package yo.lib.model.location.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import yo.lib.model.location.LocationInfo;

/**
 * One stored LocationInfo per location id, kept as a single JSON text column through
 * LocationInfoConverter.
 */
@Entity(tableName = "location")
@TypeConverters(LocationInfoConverter.class)
public class LocationEntity {
    @PrimaryKey
    @NonNull
    public String locationId;

    /**
     * The queries in LocationDao_Impl refer to this column as "json".
     */
    @ColumnInfo(name = "json")
    public LocationInfo locationInfo;

    /**
     * Set when the info changed since the last save; never stored.
     */
    @Ignore
    public boolean savePending;
}
