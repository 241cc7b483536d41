/*
 * Tests ShowcaseLandscapeRepository against a local ShowcaseServer that answers from a temporary
 * showcase.json, checking paging, the showcase cache, premium flags and new-landscape flags. Each
 * test goes through the load helper, which asks for more groups and waits until the live data
 * stops loading. Group names are compared as one list string, so both content and order count.
 * Setting ShowcaseOptions' last load time to 0 is what the tests use to make the next repository
 * ask the server instead of answering from its cache.
 */
package yo.host.ui.landscape.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import showcase.ShowcaseServer;
import yo.TestSupport;
import yo.host.Host;
import yo.host.model.options.ShowcaseOptions;
import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.LandscapeGroup;
import yo.lib.model.landscape.cache.ShowcaseDatabaseHolder;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseLandscapeRepositoryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * The JSON the server reads; editData rewrites it in place to change what the next server
     * answer holds.
     */
    private File data;
    private ShowcaseServer server;

    @Before
    public void setUp() throws Exception {
        data = temp.newFile("showcase.json");
        server = TestSupport.startServer(data, TestSupport.SHOWCASE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.reset();
    }

    /**
     * Returns the settled resource, which may be an error. count is the number of groups to add:
     * with five groups in the data, three calls of 2 give 2, 4 and then 5 groups.
     */
    private static Resource<List<LandscapeGroup>> load(ShowcaseLandscapeRepository repository, int count) throws Exception {
        repository.loadMore(count);
        TestSupport.waitFor(() -> !repository.getLiveData().getValue().isLoading());
        return repository.getLiveData().getValue();
    }

    /**
     * Gives List.toString form, e.g. "[Mountains, Coast]", so an assertion also fixes the order.
     */
    private static String names(Resource<List<LandscapeGroup>> resource) {
        List<String> names = new ArrayList<>();
        for (LandscapeGroup group : resource.getData()) names.add(group.name);
        return names.toString();
    }

    @Test
    public void pagesFromTheServerAndStartsFromTheCache() throws Exception {
        ShowcaseLandscapeRepository repository = new ShowcaseLandscapeRepository();
        assertEquals("[Mountains, Coast]", names(load(repository, 2)));
        assertTrue(repository.canLoadMore());
        LandscapeEntry first = repository.getLiveData().getValue().getData().get(0).items.get(0);
        // Landscape URLs are expected to be built from the server's base address and the landscape
        // id, here 101, with the thumbnail at that URL plus "/thumb.jpg".
        String url = "http://127.0.0.1:" + server.getPort() + "/landscape/101";
        assertEquals(url, first.landscapeUrl);
        assertEquals(url + "/thumb.jpg", first.thumbnailUrl);
        // Loading a page must also register a LandscapeInfo under each landscape URL.
        assertNotNull(LandscapeInfoCollection.geti().get(url));

        // The cache grows page by page, and the last partial page comes at once.
        assertEquals("[Mountains, Coast, Forest, City]", names(load(repository, 2)));
        // Only Countryside is left, so this page holds one group and paging ends.
        assertEquals("[Mountains, Coast, Forest, City, Countryside]", names(load(repository, 2)));
        assertFalse(repository.canLoadMore());

        // A new start with the server gone reads the groups from showcase.db.
        server.stop();
        // A zero load time makes the cache count as old, and a fresh ShowcaseDatabaseHolder makes
        // the next repository read what the earlier pages stored in the database.
        ShowcaseOptions.setLastLoadTime(0);
        TestSupport.set(ShowcaseDatabaseHolder.class, "ourInstance", null);
        ShowcaseDatabaseHolder.init(Host.geti());
        assertEquals("[Mountains, Coast, Forest, City, Countryside]", names(load(new ShowcaseLandscapeRepository(), 2)));
    }

    @Test
    public void failsWhenTheServerIsDownAndNothingIsCached() throws Exception {
        server.stop();
        ShowcaseLandscapeRepository repository = new ShowcaseLandscapeRepository();
        // Nothing was ever cached and the server is down, so the result must be an error;
        // canLoadMore stays true so the page can be asked for again.
        assertTrue(load(repository, 2).isError());
        assertTrue(repository.canLoadMore());
    }

    @Test
    public void flagsPremiumLandscapes() throws Exception {
        // Three groups are loaded so that the third one, Forest, is present.
        List<LandscapeEntry> forest = load(new ShowcaseLandscapeRepository(), 3).getData().get(2).items;
        // The first is never premium, an own flag wins, no flag takes the group's.
        assertFalse(forest.get(0).premium);
        assertFalse(forest.get(1).premium);
        assertTrue(forest.get(2).premium);
    }

    /**
     * Plain text replacement of every occurrence; it matches only if the exact text, spacing
     * included, is in the file.
     */
    private void editData(String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aNewVersionMarksNewLandscapes() throws Exception {
        assertFalse(load(new ShowcaseLandscapeRepository(), 3).getData().get(0).items.get(0).isNew);
        // Moves a timestamp in the data to a later one, which the test treats as a new showcase
        // version.
        editData("2026-12-01T10:00:00Z", "2026-12-02T10:00:00Z");
        // Inserts landscape 104 "Ridge" just before 103, so it lands at index 2 of Mountains.
        editData("{\"id\": 103,", "{\"id\": 104, \"name\": \"Ridge\"}, {\"id\": 103,");
        ShowcaseOptions.setLastLoadTime(0);

        LandscapeGroup mountains = load(new ShowcaseLandscapeRepository(), 3).getData().get(0);

        // Only the inserted landscape is new: not its group and not the landscapes known before,
        // and the flag must reach its LandscapeInfo's local info too.
        assertFalse(mountains.isNew);
        assertFalse(mountains.items.get(0).isNew);
        LandscapeEntry ridge = mountains.items.get(2);
        assertEquals("Ridge", ridge.title);
        assertTrue(ridge.isNew);
        assertTrue(LandscapeInfoCollection.geti().get(ridge.landscapeUrl).getLocalInfo().isNew());
    }

    @Test
    public void asksTheServerOnlyWhenTheCacheIsOld() throws Exception {
        load(new ShowcaseLandscapeRepository(), 3);
        editData("Mountains", "Peaks");
        // The cache is still fresh, so the rename is not seen, and all three cached groups come
        // back although only 2 were asked for.
        assertEquals("[Mountains, Coast, Forest]", names(load(new ShowcaseLandscapeRepository(), 2)));
        ShowcaseOptions.setLastLoadTime(0);
        // With the cache made old, the server's answer holds only the first two groups, the first
        // of them renamed.
        assertEquals("[Peaks, Coast]", names(load(new ShowcaseLandscapeRepository(), 2)));
    }
}
