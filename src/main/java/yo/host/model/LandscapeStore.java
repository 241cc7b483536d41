package yo.host.model;

import java.util.ArrayList;

/**
 * The ids of a set of landscapes, in the order they were added.
 */
public class LandscapeStore {
    private final ArrayList<String> myIds = new ArrayList<>();

    public ArrayList<String> getIds() {
        return myIds;
    }
}
