/*
 * Tests LocationEntityCache, which keeps location infos as rows of id and JSON in the location
 * table of the database from LocationDatabaseHolder. rows reads that table directly, and change
 * gives an info new server info, then runs pending main-thread tasks so that the cache can react.
 * The tests cover saving and deleting rows, a save requested while the IO executor is busy, a
 * second info replacing the first under the same id, and the main-thread and single-observation
 * checks.
 */
package yo.lib.model.location.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import yo.TestSupport;
import yo.host.Host;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationEntityCacheTest {
    /**
     * The shared singleton, set up outside the test; tearDown resets shared state through
     * TestSupport.
     */
    private final LocationEntityCache cache = LocationEntityCache.geti();

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads the table itself, not the cache, so assertions see what was written; each row
        // reads as "locationId json".
        try (Cursor cursor = LocationDatabaseHolder.geti().getDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT locationId, json FROM location ORDER BY locationId")) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0) + " " + cursor.getString(1));
        }
        return rows;
    }

    private static void change(LocationInfo info) {
        info.setServerInfo(new ServerLocationInfo(new ServerLocationInfo.LandscapeItem[]{new ServerLocationInfo.LandscapeItem("s1", "Pier")}));
        // Runs the tasks posted to the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesChangedLocationsAndDeletesRemovedOnes() throws Exception {
        LocationInfo current = Host.geti().getCurrentLocation();
        // The current location has an entity before any change.
        assertNotNull(cache.getEntity(current.getId()));
        LocationInfo other = new LocationInfo("7", null);
        LocationInfoCollection.geti().add(other);

        change(current);
        change(other);
        // Both changed locations must get rows; the ordering by locationId puts "7" second here.
        TestSupport.waitFor(() -> rows().size() == 2);
        // The saved JSON holds the id and the new server info with landscape item "s1".
        assertTrue(rows().get(1).startsWith("7 {\"id\":\"7\",\"serverInfo\":{\"landscapeItems\":[{\"shortId\":\"s1\""));

        // The entity leaves the cache at once, while the row is deleted later, hence the wait.
        cache.removeEntitiesInDb(Collections.singletonList("7"));
        assertNull(cache.getEntity("7"));
        TestSupport.waitFor(() -> rows().size() == 1);
        assertTrue(rows().get(0).startsWith(current.getId() + " "));
    }

    @Test
    public void aSaveAskedForDuringASaveRunsAfterIt() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // Blocks a task on the IO executor until the latch opens, so both saves are requested
        // while it is busy; both rows must appear after it is released.
        IOExecutor.geti().getExecutor().execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        LocationInfo first = new LocationInfo("1", null);
        LocationInfo second = new LocationInfo("2", null);
        LocationInfoCollection.geti().add(first);
        LocationInfoCollection.geti().add(second);
        change(first);
        change(second);
        latch.countDown();
        TestSupport.waitFor(() -> rows().size() == 2);
    }

    @Test
    public void aNewInfoForTheSameIdTakesOverTheListener() throws Exception {
        // A second info with id 3 replaces the first; only the replacement is changed, and its
        // change must still be saved.
        LocationInfoCollection.geti().add(new LocationInfo("3", null));
        LocationInfo fresh = new LocationInfo("3", null);
        LocationInfoCollection.geti().add(fresh);
        change(fresh);
        TestSupport.waitFor(() -> rows().size() == 1);
    }

    @Test
    public void guardsTheMainThreadAndOneObservation() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // getEntity called off the main thread must throw with the message "Not main thread".
        Thread thread = new Thread(() -> {
            try {
                cache.getEntity("1");
            } catch (Throwable e) {
                error.set(e);
            }
        });
        thread.start();
        thread.join();
        assertEquals("Not main thread", error.get().getMessage());
        try {
            // The cache already observes the collection, so a further call must throw
            // IllegalStateException.
            cache.observeLocationInfoCollection();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
