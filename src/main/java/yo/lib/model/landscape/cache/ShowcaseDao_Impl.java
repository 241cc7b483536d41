/*
 * Implements ShowcaseDao over a RoomDatabase with prepared SQL. The constructor builds one insert
 * adapter and one delete adapter, which bind an entity's values to a statement, and each batch
 * runs inside a single transaction. getAll walks a cursor and rebuilds entities, turning the json
 * column back into a Showcase through EntityTypeConverter.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ShowcaseDao_Impl implements ShowcaseDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfShowcaseCacheEntity;

  private final EntityDeletionOrUpdateAdapter deletionAdapterOfShowcaseCacheEntity;

  public ShowcaseDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfShowcaseCacheEntity = new EntityInsertionAdapter<ShowcaseCacheEntity>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `showcase`(`id`,`json`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShowcaseCacheEntity value) {
        // Parameter 1 is id and parameter 2 is json, matching the column order in the INSERT. A
        // null JSON string is bound as SQL NULL.
        stmt.bindLong(1, value.id);
        final String _tmp;
        _tmp = EntityTypeConverter.stringFromShowcase(value.showcase);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.deletionAdapterOfShowcaseCacheEntity = new EntityDeletionOrUpdateAdapter<ShowcaseCacheEntity>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `showcase` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShowcaseCacheEntity value) {
        // Rows are deleted by primary key only, so the showcase payload of the passed entity plays
        // no part.
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertAll(ShowcaseCacheEntity... args) {
    // The transaction makes a batch all-or-nothing. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row.
    db.beginTransaction();
    try {
      insertionAdapterOfShowcaseCacheEntity.insert(args);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll(ShowcaseCacheEntity... args) {
    db.beginTransaction();
    try {
      deletionAdapterOfShowcaseCacheEntity.handleMultiple(args);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<ShowcaseCacheEntity> getAll() {
    final String _sql = "SELECT * FROM showcase";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks id or json.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfShowcase = _cursor.getColumnIndexOrThrow("json");
      final List<ShowcaseCacheEntity> _result = new ArrayList<ShowcaseCacheEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShowcaseCacheEntity _item;
        _item = new ShowcaseCacheEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfShowcase);
        // A row whose text fails to parse yields an entity with a null showcase rather than an
        // exception.
        _item.showcase = EntityTypeConverter.showcaseFromString(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
