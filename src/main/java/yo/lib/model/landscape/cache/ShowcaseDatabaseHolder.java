/*
 * Owns the process-wide Room database that caches showcases and routes every access through
 * itself. init creates the one instance and builds the database. getAll, insertAll and deleteAll
 * are synchronized, and each first checks for a marker file in the cache directory; if the marker
 * is gone, they rebuild an empty database, so the database is cleared along with the app cache.
 * initializeDatabase also wipes the database once when the stored cache version is below VERSION.
 * DAO failures are logged and swallowed, and getAll returns null in that case.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.util.List;

import rs.lib.Logger;
import rs.lib.RsSystem;

import yo.lib.skyeraser.util.FileUtil;

public class ShowcaseDatabaseHolder {

    public static final String LOG_TAG = "ShowcaseDatabaseHolder";
    /**
     * Raising this value makes initializeDatabase delete the existing database file once on the
     * next start, because the stored preference will then be lower.
     */
    public static final int VERSION = 1;

    private static final String PREF_SHOWCASE_CACHE_VERSION = "pref_showcase_cache_version";
    private final Context myContext;
    private ShowcaseDatabase myDatabase;
    /**
     * This stays null until init runs, so geti returns null before that.
     */
    private static ShowcaseDatabaseHolder ourInstance;
    private static final String DATABASE_FILE_NAME = "showcase.db";
    private static final String MARKER_FILE = "showcase_database_marker_file";

    private ShowcaseDatabaseHolder(Context context) {
        Logger.log(LOG_TAG, "init");
        myContext = context;
    }

    /**
     * Only the first call has any effect; later calls, even with a different context, keep the
     * first instance.
     */
    @MainThread
    public static void init(Context context) {
        if (ourInstance == null) {
            ourInstance = new ShowcaseDatabaseHolder(context);
            ourInstance.initializeDatabase();
        }
    }

    @Nullable
    public synchronized List<ShowcaseCacheEntity> getAll() {
        // This check runs before every DAO access and may replace myDatabase, which is why the DAO
        // is fetched only after it.
        dropDatabaseIfCacheCleared();
        ShowcaseDao showcaseDao = myDatabase.showcaseDao();
        try {
            return showcaseDao.getAll();
        } catch (Exception e) {
            Logger.error("getAll: error", e);
            reportError("getAll", e);
            // null here means the read failed, unlike an empty list, which means no rows are
            // cached.
            return null;
        }
    }

    public synchronized void insertAll(ShowcaseCacheEntity... args) {
        dropDatabaseIfCacheCleared();
        ShowcaseDao showcaseDao = myDatabase.showcaseDao();
        try {
            showcaseDao.insertAll(args);
        } catch (Exception e) {
            Logger.error("insertAll: error", e);
            // Insert failures are logged and not rethrown, and the DAO transaction leaves no
            // partial batch behind.
            reportError("insertAll", e);
        }
    }

    public synchronized void deleteAll(ShowcaseCacheEntity... args) {
        dropDatabaseIfCacheCleared();
        ShowcaseDao showcaseDao = myDatabase.showcaseDao();
        try {
            showcaseDao.deleteAll(args);
        } catch (Exception e) {
            Logger.error("deleteAll: error", e);
            reportError("deleteAll", e);
        }
    }

    /**
     * This only writes to the log; nothing here sends the error to the analytics tracker.
     */
    private void reportError(String operation, Exception e) {
        Logger.log(LOG_TAG, "reportError: operation=%s, error=%s", operation, e);
        Logger.error("Showcase database operation error");
    }

    private void dropDatabaseIfCacheCleared() {
        // The marker file lives in the cache dir, so its absence means the app cache was cleared
        File cacheDir = myContext.getCacheDir();
        File markerFile = new File(cacheDir, MARKER_FILE);
        if (markerFile.exists()) return;

        // An analytics event in the category weather showcase_cache records each rebuild caused by
        // a missing marker.
        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder();
        event.setCategory("weather showcase_cache").setAction("dropDatabaseIfCacheCleared()").build();
        RsSystem.geti().getTracker().send(event.build());

        Logger.log(LOG_TAG, "dropDatabaseIfCacheCleared: cache file missing. Clearing database ...");
        // Only an open database is closed; its file is deleted either way, even when it was not
        // opened yet. initializeDatabase then builds a fresh instance and runs createMarkerFile.
        if (myDatabase != null && myDatabase.isOpen()) {
            myDatabase.close();
            myDatabase = null;
        }
        deleteDatabase();
        initializeDatabase();
    }

    private void initializeDatabase() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
        // A missing preference reads as 0, so a fresh install also takes the delete branch and
        // records VERSION.
        int cacheVersion = preferences.getInt(PREF_SHOWCASE_CACHE_VERSION, 0);
        if (cacheVersion < VERSION) {
            deleteDatabase();
            if (myDatabase != null) {
                myDatabase.close();
                myDatabase = null;
            }
            // commit writes synchronously, so the new version is stored before the database
            // instance is rebuilt.
            preferences.edit().putInt(PREF_SHOWCASE_CACHE_VERSION, VERSION).commit();
        }
        long t = System.currentTimeMillis();
        Logger.log(LOG_TAG, "initializeDatabase: %s ...", DATABASE_FILE_NAME);
        RoomDatabase.Builder<ShowcaseDatabase> builder = Room.databaseBuilder(myContext, ShowcaseDatabase.class, DATABASE_FILE_NAME);
        myDatabase = builder.build();
        // The marker is created right after the instance is built, so the next access finds it and
        // does not rebuild again.
        createMarkerFile();
        Logger.log(LOG_TAG, "initializeDatabase: finished in time %d ms", System.currentTimeMillis() - t);
    }

    private void createMarkerFile() {
        Logger.log(LOG_TAG, "createMarkerFile");
        File cacheDir = myContext.getCacheDir();
        File markerFile = new File(cacheDir, MARKER_FILE);
        // Any existing marker is deleted first, so the marker is created anew each time the
        // database is initialized.
        if (markerFile.exists()) {
            markerFile.delete();
        }
        FileUtil.createFile(MARKER_FILE, cacheDir.getAbsolutePath());
    }

    private void deleteDatabase() {
        // Context.deleteDatabase removes the file by name and returns false when none existed. The
        // result is ignored, so a missing file is not an error.
        myContext.deleteDatabase(DATABASE_FILE_NAME);
    }

    public static ShowcaseDatabaseHolder geti() {
        return ourInstance;
    }
}
