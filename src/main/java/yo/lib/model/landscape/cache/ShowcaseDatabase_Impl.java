/*
 * Concrete ShowcaseDatabase that tells Room how to create, open, check and clear the showcase
 * schema. createOpenHelper sets up a RoomOpenHelper delegate for version 1. That delegate creates
 * the showcase table and Room's master table holding the schema identity hash, forwards create and
 * open events to registered callbacks, and checks the table layout after a migration. The hash
 * strings passed alongside let Room detect a stored schema that does not match this code.
 * showcaseDao lazily creates one ShowcaseDao_Impl that all callers share.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class ShowcaseDatabase_Impl extends ShowcaseDatabase {
  /**
   * volatile lets the double-checked locking in showcaseDao publish a fully built DAO to other
   * threads.
   */
  private volatile ShowcaseDao _showcaseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is INTEGER NOT NULL and the primary key, and json is nullable TEXT, matching the
        // entity's int id and object field.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `showcase` (`id` INTEGER NOT NULL, `json` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room compares the identity hash stored here with the hash this class carries when the
        // database opens, so a file written with a different schema is rejected.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2cbf6ec7e7b98935362ba3d995b60ae3\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `showcase`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Sets up change tracking for the showcase table named in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected layout is id as INTEGER, not null, at primary-key position 1, and json as
        // nullable TEXT outside the key, with no foreign keys or indices. Any difference from the
        // table on disk throws, so a migration that alters the table must keep exactly this shape.
        final HashMap<String, TableInfo.Column> _columnsShowcase = new HashMap<String, TableInfo.Column>(2);
        _columnsShowcase.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsShowcase.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShowcase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShowcase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShowcase = new TableInfo("showcase", _columnsShowcase, _foreignKeysShowcase, _indicesShowcase);
        final TableInfo _existingShowcase = TableInfo.read(_db, "showcase");
        if (! _infoShowcase.equals(_existingShowcase)) {
          throw new IllegalStateException("Migration didn't properly handle showcase(yo.lib.model.landscape.cache.ShowcaseCacheEntity).\n"
                  + " Expected:\n" + _infoShowcase + "\n"
                  + " Found:\n" + _existingShowcase);
        }
      }
    }, "2cbf6ec7e7b98935362ba3d995b60ae3", "18e792a626a44938dfd2d21714f9bb09");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "showcase");
  }

  @Override
  public void clearAllTables() {
    // Clearing performs a write and a VACUUM, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `showcase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally even if the delete failed. VACUUM is skipped
      // while an outer transaction is still open, because SQLite cannot vacuum inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ShowcaseDao showcaseDao() {
    // Once the DAO exists, it is returned without locking. The second null check inside the lock
    // stops two threads from building two DAOs.
    if (_showcaseDao != null) {
      return _showcaseDao;
    } else {
      synchronized(this) {
        if(_showcaseDao == null) {
          _showcaseDao = new ShowcaseDao_Impl(this);
        }
        return _showcaseDao;
      }
    }
  }
}
