package yo.lib.model.location.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

public class LocationDao_Impl implements LocationDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfLocationEntity;

  private final EntityDeletionOrUpdateAdapter deletionAdapterOfLocationEntity;

  public LocationDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert with the same locationId overwrite the row, matching
        // the REPLACE strategy declared on LocationDao.
        return "INSERT OR REPLACE INTO `location`(`locationId`,`json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        // Index 1 is locationId and 2 is json, in the column order of the query above.
        if (value.locationId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.locationId);
        }
        final String _tmp;
        _tmp = LocationInfoConverter.stringFromLocationInfo(value.locationInfo);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(db) {
      @Override
      public String createQuery() {
        // Deletion keys only on locationId.
        return "DELETE FROM `location` WHERE `locationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        if (value.locationId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.locationId);
        }
      }
    };
  }

  @Override
  public void insertAll(LocationEntity... entities) {
    // All arguments are written in one transaction; if any insert throws, none are kept.
    db.beginTransaction();
    try {
      insertionAdapterOfLocationEntity.insert(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(LocationEntity... entities) {
    // Same all-or-nothing rule for deletes.
    db.beginTransaction();
    try {
      deletionAdapterOfLocationEntity.handleMultiple(entities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
