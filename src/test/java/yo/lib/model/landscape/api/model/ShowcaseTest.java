/*
 * Unit tests for Showcase.update, which merges a newly loaded showcase into the cached one.
 * Helpers build groups, landscapes and showcases with given ids and timestamps, without a server
 * or database. The tests check the group order, reuse of cached group objects, which timestamps
 * are kept or newly set, the total group count, and the case where the cached showcase is a first
 * load.
 */
package yo.lib.model.landscape.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ShowcaseTest {
    private static Group group(int id, Landscape... landscapes) {
        Group group = new Group();
        group.id = id;
        group.name = "g" + id;
        group.landscapes = new ArrayList<>(Arrays.asList(landscapes));
        return group;
    }

    private static Landscape landscape(int id, long timestamp) {
        Landscape landscape = new Landscape();
        landscape.id = id;
        landscape.timestamp = timestamp;
        return landscape;
    }

    private static Showcase showcase(boolean firstLoad, Group... groups) {
        Showcase showcase = new Showcase();
        showcase.isFirstLoad = firstLoad;
        showcase.groups = new ArrayList<>(Arrays.asList(groups));
        return showcase;
    }

    @Test
    public void mergeKeepsKnownStampsAndStampsNewOnes() {
        // The cached group 1 has landscape 11 stamped 5 and its own stamp 7; cached group 9 has no
        // counterpart in the fresh showcase.
        Group kept = group(1, landscape(11, 5));
        kept.timestamp = 7;
        Showcase cached = showcase(false, group(9), kept);
        // Lists the unknown landscape 12 ahead of the known 11, both unstamped, under a new name.
        Group incoming = group(1, landscape(12, 0), landscape(11, 0));
        incoming.name = "renamed";
        Showcase fresh = showcase(false, group(2), incoming);
        fresh.totalGroupCount = 4;

        cached.update(fresh);

        // The incoming order wins, group 9 is dropped, group 1 is the cached object.
        assertEquals(2, cached.groups.size());
        // Group 2 is new to the cache, so it receives a stamp.
        assertTrue(cached.groups.get(0).timestamp > 0);
        assertSame(kept, cached.groups.get(1));
        assertEquals("renamed", kept.name);
        assertEquals(7, kept.timestamp);
        // Landscape 12 is new and stamped, while 11 keeps its cached stamp 5.
        assertTrue(kept.landscapes.get(0).timestamp > 0);
        assertEquals(5, kept.landscapes.get(1).timestamp);
        assertEquals(4, cached.totalGroupCount);
    }

    @Test
    public void firstLoadStampsNothing() {
        // With isFirstLoad set on the cached showcase, neither the new group 2 nor the new
        // landscape 11 may receive a stamp.
        Showcase cached = showcase(true, group(1));
        cached.update(showcase(false, group(2), group(1, landscape(11, 0))));
        assertEquals(0, cached.groups.get(0).timestamp);
        assertEquals(0, cached.groups.get(1).landscapes.get(0).timestamp);
    }
}
