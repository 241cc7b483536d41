/*
 * Holds a showcase read from JSON and merges later fetches into it. getVersionUpdateTime converts
 * the version text to epoch milliseconds. update folds a newer Showcase into this one: groups and
 * landscapes already present keep their objects or timestamps, and those first seen after the
 * first load are stamped with the current time.
 */
package yo.lib.model.landscape.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rs.lib.collection.CollectionUtil;

public class Showcase {

    @SerializedName("versionTimestamp")
    public String versionTimestamp;
    @SerializedName("totalGroupCount")
    public int totalGroupCount;
    @SerializedName("groups")
    public List<Group> groups;
    /**
     * update reads this flag from this object, not from its argument. While it is true, newly seen
     * groups and landscapes keep timestamp 0.
     */
    @SerializedName("firstLoad")
    public boolean isFirstLoad;

    /**
     * Returns milliseconds since the epoch, or 0 when the text is empty or does not match the
     * pattern. The English locale keeps parsing independent of device language. The trailing 'Z'
     * marks UTC, so the text is read in UTC.
     */
    public long getVersionUpdateTime() {
        if (TextUtils.isEmpty(versionTimestamp)) return 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", new Locale("en"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(versionTimestamp).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Merges a newer fetch in place, taking the group order from the argument and dropping any
     * older group whose id is absent from it. Example: existing groups with ids 1 and 2 plus
     * incoming groups with ids 2 and 3 give the old id-2 object, refreshed, followed by the
     * incoming id-3 object.
     */
    public void update(Showcase showcase) {
        versionTimestamp = showcase.versionTimestamp;
        totalGroupCount = showcase.totalGroupCount;
        // When nothing is held yet, the incoming list is adopted as is, shared with the argument,
        // and no timestamps are assigned.
        if (groups.isEmpty()) {
            groups = showcase.groups;
            return;
        }

        List<Group> olderGroups = groups;
        groups = new ArrayList<>();

        for (int i = 0; i < showcase.groups.size(); i++) {
            Group newGroup = showcase.groups.get(i);
            int index = CollectionUtil.indexOf(olderGroups, new CollectionUtil.ItemCondition<Group>() {
                @Override
                protected boolean condition() {
                    return item.id == newGroup.id;
                }
            });
            if (index >= 0) {
                Group olderGroup = olderGroups.get(index);
                List<Landscape> olderLandscapes = olderGroup.landscapes;
                // The old group's landscape list is rebuilt from the incoming one, so landscapes
                // missing from the new fetch disappear.
                olderGroup.landscapes = new ArrayList<>();
                for (int j = 0; j < newGroup.landscapes.size(); j++) {
                    Landscape landscape = newGroup.landscapes.get(j);
                    Landscape olderLandscape = CollectionUtil.find(olderLandscapes, new CollectionUtil.ItemCondition<Landscape>() {
                        @Override
                        protected boolean condition() {
                            return item.id == landscape.id;
                        }
                    });
                    // A landscape with no older match gets the current time unless this is the
                    // first load. A matched landscape copies the older timestamp over whatever the
                    // JSON gave.
                    if (olderLandscape == null && !isFirstLoad) {
                        landscape.timestamp = System.currentTimeMillis();
                    }
                    if (olderLandscape != null) {
                        landscape.timestamp = olderLandscape.timestamp;
                    }
                    olderGroup.landscapes.add(landscape);
                }
                // The older group object is kept, so its own timestamp survives; only its premium
                // flag and name are refreshed.
                olderGroup.isPremium = newGroup.isPremium;
                olderGroup.name = newGroup.name;
                groups.add(olderGroup);
            } else {
                groups.add(newGroup);
                if (!isFirstLoad) {
                    newGroup.timestamp = System.currentTimeMillis();
                }
            }
        }
    }
}
