/*
 * Keeps locations in a map by id and fires onInfoAdded for each one added; the single instance is
 * created eagerly when the class loads.
 */
package yo.lib.model.location;

import java.util.HashMap;
import java.util.Map;

import rs.lib.event.Signal;

/**
 * The locations in memory. Used on the main thread.
 */
public class LocationInfoCollection {
    private static LocationInfoCollection ourInstance = new LocationInfoCollection();
    public final Signal<LocationInfo> onInfoAdded = new Signal<>();
    public final Signal<LocationInfo> onInfoRemoved = new Signal<>();
    private final Map<String, LocationInfo> myInfos = new HashMap<>();

    public static LocationInfoCollection geti() {
        return ourInstance;
    }

    public void add(LocationInfo info) {
        // Adding an id that is already present replaces the earlier info, and onInfoAdded still
        // fires.
        myInfos.put(info.getId(), info);
        onInfoAdded.dispatch(info);
    }
}
