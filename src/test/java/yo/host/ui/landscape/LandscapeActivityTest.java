/*
 * Drives the landscape screen under Robolectric against the local showcase server and one user
 * landscape file. It checks the order of group titles and entries, presses More twice to page in
 * further landscapes, and checks that the user landscape's thumbnail file is made at 96 by 64 dp.
 * The static helpers walk the view tree and are also used by StartApp.
 */
package yo.host.ui.landscape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import showcase.ShowcaseServer;
import yo.TestSupport;
import yo.host.Host;
import yo.lib.android.util.DisplayUtil;
import yo.lib.skyeraser.core.LandscapeStorage;

@RunWith(RobolectricTestRunner.class)
public class LandscapeActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Clears the singletons between tests; Robolectric keeps statics, so the next test would
        // otherwise see this app's databases and collections.
        TestSupport.reset();
    }

    /** The views of that type on the activity's screen, top to bottom. */
    public static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // Pre-order walk: a view is added before its children, so a group holding two texts gives
        // the first text before the second.
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    public static String screen(LandscapeActivity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        // List.toString gives "[a, b, c]", so a test can look for a run of adjacent titles as one
        // comma-separated substring.
        return texts.toString();
    }

    @Test
    public void showsTheGroupsAndLoadsMore() throws Exception {
        ShowcaseServer server = TestSupport.startServer(temp.newFile("showcase.json"), TestSupport.SHOWCASE);
        LandscapeStorage storage = new LandscapeStorage(Host.geti());
        // Written before the activity starts so the user group lists Lake on the first load.
        TestSupport.writeLandscape(storage.getDirectoryPath(1), "lake.zip", "Lake");
        try {
            LandscapeActivity activity = Robolectric.buildActivity(LandscapeActivity.class).setup().get();
            TestSupport.waitFor(() -> screen(activity).contains("Mountains"));
            String screen = screen(activity);
            assertTrue(screen, screen.contains("Live landscapes, Default (Village), Village, Seaside, Forest, Nearby, Old Bridge, Town Square, My landscapes, Lake"));
            assertTrue(screen, screen.contains("Mountains, Peak, Valley, Glacier, Coast, Beach, Cliffs, More"));
            // City belongs to the next page, so its absence shows the first page ends at More.
            assertFalse(screen, screen.contains("City"));

            // The first button on screen is More; the same view is clicked again after the second
            // page arrives.
            Button more = find(activity.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
            more.performClick();
            TestSupport.waitFor(() -> screen(activity).contains("City, Bridge"));
            more.performClick();
            TestSupport.waitFor(() -> screen(activity).contains("Countryside, Fields, Farm, More"));
            // The user landscape's thumbnail is made and shown in place of the placeholder.
            ImageView lake = find(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).get(6);
            TestSupport.waitFor(() -> lake.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
            File thumb = new File(storage.getThumbDir(), "lake.zip.thumb_new2");
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            byte[] jpeg = Files.readAllBytes(thumb.toPath());
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
            // The requested thumbnail size equals 96 by 64 dp converted for this display's
            // density; only the bounds are decoded, so no pixels are read.
            assertEquals(DisplayUtil.dpToPx(activity, 96) + "x" + DisplayUtil.dpToPx(activity, 64), size.outWidth + "x" + size.outHeight);
        } finally {
            server.stop();
        }
    }
}
