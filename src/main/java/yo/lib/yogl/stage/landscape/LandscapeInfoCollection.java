/*
 * Holds one shared map of landscape infos keyed by their id string. put replaces any earlier info
 * with the same id, and the concurrent map lets threads read while another writes.
 */
package yo.lib.yogl.stage.landscape;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known landscapes by id. Read from any thread.
 */
public class LandscapeInfoCollection {
    private static LandscapeInfoCollection ourInstance = new LandscapeInfoCollection();
    private final Map<String, LandscapeInfo> myInfos = new ConcurrentHashMap<>();

    public static LandscapeInfoCollection geti() {
        return ourInstance;
    }

    public LandscapeInfo get(String id) {
        return myInfos.get(id);
    }

    public void put(LandscapeInfo info) {
        myInfos.put(info.getId(), info);
    }
}
