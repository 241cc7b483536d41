package yo.lib.model.location;

/**
 * What the weather server tells of a location; here, the landscapes made near it.
 */
public class ServerLocationInfo {
    public static class LandscapeItem {
        public String shortId;
        public String name;

        public LandscapeItem(String shortId, String name) {
            this.shortId = shortId;
            this.name = name;
        }
    }

    private LandscapeItem[] landscapeItems;

    public ServerLocationInfo(LandscapeItem[] landscapeItems) {
        this.landscapeItems = landscapeItems;
    }

    public LandscapeItem[] getLandscapeItems() {
        return landscapeItems;
    }
}
