package yo.host.ui.landscape;

import yo.lib.yogl.stage.landscape.LandscapeInfo;

/**
 * One landscape as the picker lists it. The source names where it came from (a group id).
 */
public class LandscapeEntry {
    public final String source;
    public final String id;
    public String title;
    public LandscapeInfo landscapeInfo;
    public String thumbnailUrl;
    public String landscapeUrl;
    public boolean selected;
    public boolean isRecent;
    public boolean isUser;
    public boolean isOwned;
    public boolean isDefault;
    public boolean isPhoto;
    public boolean premium;
    public boolean isNew;

    public LandscapeEntry(String source, String id) {
        this.source = source;
        this.id = id;
    }
}
