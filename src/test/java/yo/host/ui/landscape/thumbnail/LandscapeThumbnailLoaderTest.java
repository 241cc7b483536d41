/*
 * Tests LandscapeThumbnailLoader in a Robolectric activity holding four 96x64 ImageViews, with
 * thumbnails coming from app assets, the local ShowcaseServer and landscape files in
 * LandscapeStorage. The load helper hands each entry to the loader with its position and the view
 * of the same index. A thumbnail counts as shown once the view holds Picasso's drawable. The tests
 * check the change and loaded events and the clearing of Picasso's cache some time after dispose.
 */
package yo.host.ui.landscape.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rs.lib.geom.Size;
import showcase.ShowcaseServer;
import yo.TestSupport;
import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.repository.LandscapeFileLoader;
import yo.lib.model.server.LandscapeServer;
import yo.lib.skyeraser.core.LandscapeStorage;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

@RunWith(RobolectricTestRunner.class)
public class LandscapeThumbnailLoaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ShowcaseServer server;
    private Activity activity;
    private LandscapeThumbnailLoader loader;
    /**
     * Paired with entries by index, so a test can use at most four entries.
     */
    private final List<ImageView> views = new ArrayList<>();
    private final List<LandscapeEntry> entries = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(temp.newFile("showcase.json"), TestSupport.SHOWCASE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        for (int i = 0; i < 4; i++) {
            ImageView view = new ImageView(activity);
            layout.addView(view, new LinearLayout.LayoutParams(96, 64));
            views.add(view);
        }
        activity.setContentView(layout);
        loader = new LandscapeThumbnailLoader(activity);
        // Same size as the views' layout params.
        loader.setThumbSize(new Size(96, 64));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.reset();
    }

    /**
     * The same URL serves as the landscape URL and the thumbnail URL.
     */
    private LandscapeEntry entry(String url) {
        LandscapeEntry entry = new LandscapeEntry("test", url);
        entry.thumbnailUrl = url;
        return entry;
    }

    private void load() {
        for (int i = 0; i < entries.size(); i++) loader.load(activity, i, entries.get(i), views.get(i));
    }

    private boolean shown(int i) {
        // Matched by simple class name; a view with no drawable or with any other drawable does
        // not count as shown.
        return views.get(i).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void showsNativeServerAndLocalThumbnails() throws Exception {
        LandscapeStorage storage = new LandscapeStorage(activity);
        TestSupport.writeLandscape(storage.getDirectoryPath(1), "lake.zip", "Lake");
        LandscapeEntry local = new LandscapeFileLoader("user", activity).loadFromFile(new File(storage.getDirectoryPath(1))).get(0);
        LandscapeEntry village = entry("file:///android_asset/landscape/thumb/village.jpg");
        village.landscapeInfo = LandscapeInfoCollection.geti().get("landscape.village");
        entries.add(village);
        entries.add(entry(LandscapeServer.resolvePhotoThumbnailUrl("a7Kq2")));
        entries.add(local);
        List<Integer> changed = new ArrayList<>();
        // Records each changed position and loads that entry again into its view, as a list
        // adapter rebinding a row would.
        loader.changeDispatcher.add(e -> {
            LandscapeThumbnailLoader.ChangeEvent change = (LandscapeThumbnailLoader.ChangeEvent) e;
            changed.add(change.position);
            loader.load(activity, change.position, change.entry, views.get(change.position));
        });

        load();

        TestSupport.waitFor(() -> shown(0) && shown(1) && shown(2));
        // Only the local landscape, at position 2, is expected to report a change, and its
        // thumbnail must be written to the thumb directory under the zip's name plus "thumb_new2".
        assertEquals("[2]", changed.toString());
        assertTrue(new File(storage.getThumbDir(), "lake.zip.thumb_new2").isFile());
    }

    @Test
    public void tellsOnceWhenTheFirstTwoUrlsAreDone() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        int[] loaded = {0};
        loader.loadedDispatcher.add(e -> loaded[0]++);
        entries.add(entry("file:///android_asset/landscape/thumb/village.jpg"));
        entries.add(entry("file:///android_asset/landscape/thumb/village.jpg"));
        // This asset does not exist, so position 2 is never waited for; the event is expected once
        // positions 0 and 1, which share a URL, are done.
        entries.add(entry("file:///android_asset/landscape/thumb/missing.jpg"));
        entries.add(entry("file:///android_asset/landscape/thumb/forest.jpg"));
        load();
        TestSupport.waitFor(() -> shown(0) && shown(1) && shown(3));
        assertEquals(1, loaded[0]);
    }

    @Test
    public void clearsPicassosCacheTenMinutesAfterDispose() throws Exception {
        entries.add(entry("file:///android_asset/landscape/thumb/seaside.jpg"));
        load();
        TestSupport.waitFor(() -> shown(0));
        Picasso picasso = Picasso.with(activity);
        // Picasso's memory cache size once the thumbnail is shown.
        int cached = picasso.getSnapshot().size;
        loader.dispose();
        // Advances the main looper's clock and runs what falls due; at nine minutes the cache is
        // untouched, one minute later it must have shrunk.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(cached, picasso.getSnapshot().size);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(picasso.getSnapshot().size < cached);
    }
}
