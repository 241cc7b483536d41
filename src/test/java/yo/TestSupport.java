package yo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import showcase.ShowcaseServer;
import yo.lib.model.landscape.cache.ShowcaseDatabaseHolder;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.database.LocationDatabaseHolder;
import yo.lib.model.location.database.LocationEntityCache;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

/** Shared by the tests: the showcase stand-in, landscape files, waiting for the main thread. */
public class TestSupport {
    public static final String SHOWCASE = "stubs/server/showcase.json";

    /** Serves a copy of the given showcase data on a free port and points the app at it. */
    public static ShowcaseServer startServer(File data, String source) throws Exception {
        Files.copy(Paths.get(source), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(Paths.get("stubs/server/thumb.jpg"), new File(data.getParentFile(), "thumb.jpg").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ShowcaseServer server = new ShowcaseServer(data, 0);
        server.start();
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("showcase.url", base + "api/");
        System.setProperty("landscape.server.url", base);
        return server;
    }

    /** A landscape file: a ZIP with manifest.json and photo.jpg. */
    public static File writeLandscape(String dir, String name, String title) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"name\": \"" + title + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("photo.jpg"));
            zip.write(Files.readAllBytes(Paths.get("stubs/server/thumb.jpg")));
        }
        return file;
    }

    /** Runs the main looper, 10 ms at a time, until the condition holds; ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i == 1000) fail("Timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Robolectric keeps static state between tests: forget the last app's singletons. */
    public static void reset() throws Exception {
        set(ShowcaseDatabaseHolder.class, "ourInstance", null);
        set(LocationDatabaseHolder.class, "ourInstance", null);
        set(LocationEntityCache.class, "ourInstance", null);
        set(LocationInfoCollection.class, "ourInstance", new LocationInfoCollection());
        set(LandscapeInfoCollection.class, "ourInstance", new LandscapeInfoCollection());
    }

    public static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
