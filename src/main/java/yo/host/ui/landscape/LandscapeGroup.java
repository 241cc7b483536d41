package yo.host.ui.landscape;

import java.util.ArrayList;
import java.util.List;

public class LandscapeGroup {
    public final String id;
    public final String name;
    public List<LandscapeEntry> items = new ArrayList<>();
    public boolean isUserGroup;
    /**
     * The group is empty for want of the storage permission, which the picker may ask for.
     */
    public boolean requestPermission;
    public boolean isPremium;
    public boolean isNew;

    public LandscapeGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
