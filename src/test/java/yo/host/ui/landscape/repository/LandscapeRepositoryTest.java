/*
 * Exercises LandscapeRepository against the local showcase server and landscape files in the app's
 * directories 1 for user and 4 for recent landscapes. Each test sets the settings, loads, and runs
 * the main looper until the groups LiveData holds a value. setUp makes a fresh repository, and
 * tearDown releases it, stops the server and clears the singletons. The cases cover group order
 * and entry fields, empty groups and the storage request, limited mode, and refreshing the user
 * group while keeping the selection.
 */
package yo.host.ui.landscape.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rs.lib.LibConfig;
import showcase.ShowcaseServer;
import yo.TestSupport;
import yo.host.Host;
import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.LandscapeGroup;
import yo.host.ui.landscape.LandscapeSettings;
import yo.host.ui.landscape.UserLandscapeLoader;
import yo.host.ui.landscape.viewmodel.state.selection.UserSelection;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.skyeraser.core.LandscapeStorage;

@RunWith(RobolectricTestRunner.class)
public class LandscapeRepositoryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ShowcaseServer server;
    private LandscapeStorage storage;
    private LandscapeRepository repository;
    private final LandscapeSettings settings = new LandscapeSettings();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(temp.newFile("showcase.json"), TestSupport.SHOWCASE);
        storage = new LandscapeStorage(Host.geti());
        repository = new LandscapeRepository();
        // Starts from the host's current location; a test may replace it, as the empty-groups case
        // does.
        settings.locationInfo = Host.geti().getCurrentLocation();
    }

    @After
    public void tearDown() throws Exception {
        repository.release();
        server.stop();
        TestSupport.reset();
    }

    private List<LandscapeGroup> load() throws Exception {
        // Settings must be set before loadLandscapes; a null value while waiting means loading is
        // still running.
        repository.setSettings(settings);
        repository.loadLandscapes();
        TestSupport.waitFor(() -> repository.getLandscapes().getValue() != null);
        return repository.getLandscapes().getValue();
    }

    private static List<String> ids(List<LandscapeGroup> groups) {
        List<String> ids = new ArrayList<>();
        for (LandscapeGroup group : groups) ids.add(group.id);
        return ids;
    }

    @Test
    public void loadsEveryGroupInOrder() throws Exception {
        File user = TestSupport.writeLandscape(storage.getDirectoryPath(1), "lake.zip", "Lake");
        TestSupport.writeLandscape(storage.getDirectoryPath(4), "hill.zip", "Hill");
        // The default entry is taken from the native source by this id, so it heads the native
        // group with the title Default (Seaside).
        settings.defaultEnabled = true;
        settings.defaultSource = "native";
        settings.defaultLandscapeId = "landscape.seaside";

        List<LandscapeGroup> groups = load();

        // Groups come in this fixed order here because each one has at least one entry.
        assertEquals("[native, near, user, recent]", ids(groups).toString());
        List<LandscapeEntry> natives = groups.get(0).items;
        assertEquals(4, natives.size());
        assertTrue(natives.get(0).isDefault);
        assertEquals("Default (Seaside)", natives.get(0).title);
        assertEquals("Village", natives.get(1).title);
        assertEquals("file:///android_asset/landscape/thumb/village.jpg", natives.get(1).thumbnailUrl);
        LandscapeEntry near = groups.get(1).items.get(0);
        // Server entries use LandscapeServer's address with the short id, based on the
        // landscape.server.url property that startServer sets, and add /thumb.jpg for the
        // thumbnail.
        String base = "http://127.0.0.1:" + server.getPort() + "/landscape/a7Kq2";
        assertEquals("Old Bridge", near.title);
        assertEquals(base, near.landscapeUrl);
        assertEquals(base + "/thumb.jpg", near.thumbnailUrl);
        LandscapeEntry lake = groups.get(2).items.get(0);
        assertEquals("Lake", lake.title);
        assertTrue(lake.isUser && lake.isOwned);
        // User thumbnails are file URLs into directory 3, named after the landscape file as
        // getThumbnailFileName makes them.
        assertEquals("file://" + storage.getThumbDir() + "/lake.zip.thumb_new2", lake.thumbnailUrl);
        LandscapeEntry hill = groups.get(3).items.get(0);
        assertEquals("Hill", hill.title);
        assertTrue(hill.isRecent);
        // findLandscape returns the very entry object held in the group.
        assertSame(lake, repository.findLandscape(lake.id));
        // The user loader's changes reach LandscapeManager on the main thread.
        assertEquals("[" + Uri.fromFile(user) + "]", Host.geti().getLandscapeManager().getLandscapeStore().getIds().toString());
    }

    @Test
    public void leavesOutEmptyGroupsAndAsksForStorage() throws Exception {
        // With no server info for the location the near group is empty, and with no files in
        // directory 4 the recent group is too; both are left out.
        settings.locationInfo = new LocationInfo("1", new ServerLocationInfo(null));
        settings.defaultEnabled = true;
        settings.defaultSource = "native";
        settings.defaultLandscapeId = "unknown";

        List<LandscapeGroup> groups = load();

        assertEquals("[native, user]", ids(groups).toString());
        // An unknown default id still gives a default entry, titled Default and without a
        // thumbnail, and it cannot be found by that id.
        LandscapeEntry fallback = groups.get(0).items.get(0);
        assertTrue(fallback.isDefault);
        assertEquals("Default", fallback.title);
        assertNull(fallback.thumbnailUrl);
        // The empty user group stays in the list, flagged to ask for storage permission.
        assertTrue(groups.get(1).requestPermission);
        assertNull(repository.findLandscape("unknown"));
    }

    @Test
    public void limitedModeHidesTheUserGroup() throws Exception {
        // A static flag, so it is reset in finally to keep later tests in full mode.
        LibConfig.limitedMode = true;
        try {
            assertEquals("[native, near]", ids(load()).toString());
            // In limited mode the user group is left out of the list but stays in the by-id map,
            // without the permission request.
            assertFalse(repository.getLandscapesById().get("user").requestPermission);
        } finally {
            LibConfig.limitedMode = false;
        }
    }

    @Test
    public void refreshUserKeepsTheSelectionAndTracksFiles() throws Exception {
        TestSupport.writeLandscape(storage.getDirectoryPath(1), "lake.zip", "Lake");
        // Index 2 is the user group because the near group is present, as in the first test's
        // order.
        LandscapeEntry lake = load().get(2).items.get(0);
        // Set by hand to check that refreshUser carries the flag over to the reloaded entry.
        lake.selected = true;
        // Written after the first load, so only the refresh can see Moor.
        File moor = TestSupport.writeLandscape(storage.getDirectoryPath(1), "moor.zip", "Moor");
        MutableLiveData<UserSelection> selection = new MutableLiveData<>();
        repository.setSelectionState(selection);

        repository.refreshUser();
        // The refresh publishes a UserSelection when it finishes; its arrival is the signal to
        // check the results.
        TestSupport.waitFor(() -> selection.getValue() != null);

        List<LandscapeEntry> users = repository.getLandscapesById().get("user").items;
        assertEquals(2, users.size());
        assertTrue(users.get(0).selected);
        assertFalse(users.get(1).selected);
        assertEquals("user", selection.getValue().groupId);
        assertTrue(moor.delete());
        // Deleting Moor is recorded as a change that maps its file URI to false, and a fresh
        // loader sees it, so the change record is kept outside the loader instance.
        assertEquals("{" + Uri.fromFile(moor) + "=false}", new UserLandscapeLoader().getChanges().toString());
    }
}
