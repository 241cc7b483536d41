/*
 * Runs the app once against a local showcase server so the screen can be looked at. It waits for
 * the showcase text, then until every image view holds a Picasso drawable, then prints the visible
 * texts and writes a PNG of the window. It makes no assertions; it fails only when a wait times
 * out in TestSupport.waitFor.
 */
package yo.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import showcase.ShowcaseServer;
import yo.TestSupport;
import yo.host.ui.landscape.LandscapeActivity;
import yo.host.ui.landscape.LandscapeActivityTest;

/**
 * Starts the showcase stand-in and the app under Robolectric, prints what the screen shows and
 * saves it as target/screenshot.png. The README's start command runs it; the tests don't.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShowcaseServer server = TestSupport.startServer(new File("target/showcase.json"), TestSupport.SHOWCASE);
        LandscapeActivity activity = Robolectric.buildActivity(LandscapeActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Waits for text from the served showcase data before looking at the images.
        TestSupport.waitFor(() -> LandscapeActivityTest.screen(activity).contains("Mountains"));
        TestSupport.waitFor(() -> {
            for (ImageView view : LandscapeActivityTest.find(screen, ImageView.class, new ArrayList<>())) {
                // The Picasso drawable class is matched by its simple name; a view still showing a
                // placeholder keeps the loop waiting.
                if (!view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) return false;
            }
            return true;
        });
        System.out.println(LandscapeActivityTest.screen(activity));
        // setup has laid out the decor view, so its width and height are the window's; drawing it
        // into this bitmap captures every view on screen.
        Bitmap screenshot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(screenshot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
