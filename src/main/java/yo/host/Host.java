/*
 * Application subclass whose onCreate sets the static instance and initializes RsSystem. It then
 * builds the LandscapeManager, which registers the native landscapes, and initializes
 * ShowcaseDatabaseHolder, LocationDatabaseHolder and LocationEntityCache. Finally it reads the
 * current location from a bundled asset and adds it to LocationInfoCollection. geti returns null
 * until onCreate has run.
 */
package yo.host;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import rs.lib.RsSystem;

import yo.host.model.LandscapeManager;
import yo.lib.model.landscape.cache.ShowcaseDatabaseHolder;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.model.location.database.LocationDatabaseHolder;
import yo.lib.model.location.database.LocationEntityCache;

/**
 * The app: sets up the library, the landscape manager, the caches and the current location.
 */
public class Host extends Application {
    private static Host ourInstance;
    private LandscapeManager myLandscapeManager;
    private LocationInfo myCurrentLocation;

    public static Host geti() {
        return ourInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ourInstance = this;
        // RsSystem.init comes before the other steps, so any code that reaches the context or the
        // main handler through RsSystem.geti() finds them set.
        RsSystem.init(this);
        myLandscapeManager = new LandscapeManager();
        ShowcaseDatabaseHolder.init(this);
        LocationDatabaseHolder.init();
        LocationEntityCache.init();
        LocationEntityCache.geti().observeLocationInfoCollection();
        myCurrentLocation = readCurrentLocation();
        LocationInfoCollection.geti().add(myCurrentLocation);
    }

    /**
     * The weather server's answer for the current location, shipped as assets/location.json:
     * {"id": ..., "landscapeItems": [{"shortId": ..., "name": ...}]}.
     */
    private LocationInfo readCurrentLocation() {
        try (Reader reader = new InputStreamReader(getAssets().open("location.json"), "UTF-8")) {
            JsonObject json = new Gson().fromJson(reader, JsonObject.class);
            // The same JSON object is used twice: its id string becomes the LocationInfo id, and
            // Gson maps the whole object onto ServerLocationInfo by field name, filling
            // landscapeItems.
            return new LocationInfo(json.get("id").getAsString(), new Gson().fromJson(json, ServerLocationInfo.class));
        } catch (IOException e) {
            // Failure to open or read the asset is rethrown unchecked, so startup fails instead of
            // leaving the current location null.
            throw new IllegalStateException("No current location", e);
        }
    }

    public LandscapeManager getLandscapeManager() {
        return myLandscapeManager;
    }

    public LocationInfo getCurrentLocation() {
        return myCurrentLocation;
    }
}
