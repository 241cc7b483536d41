/*
 * Turns the photo landscapes that the server lists for a location into nearby entries.
 * setLocationInfo must be called first, since loadServerLandscapes reads the server info of the
 * stored location; LandscapeRepository does this right before each load. Each item's short id is
 * resolved to a landscape URL that serves as both the entry id and landscapeUrl, along with a
 * server thumbnail URL.
 */
package yo.host.ui.landscape.repository;

import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.lib.Logger;

import yo.host.ui.landscape.LandscapeEntry;
import yo.host.ui.landscape.ServerLandscape;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.ServerLocationInfo;
import yo.lib.model.server.LandscapeServer;
import yo.lib.yogl.stage.landscape.LandscapeInfo;
import yo.lib.yogl.stage.landscape.LandscapeInfoCollection;

public class ServerLandscapeLoader {
    private LocationInfo locationInfo;

    @WorkerThread
    public List<LandscapeEntry> loadServerLandscapes() {
        ServerLocationInfo.LandscapeItem[] items = locationInfo.getServerInfo().getLandscapeItems();
        List<LandscapeEntry> result = new ArrayList<>();
        List<ServerLandscape> landscapes = createServerLandscapes(items);

        Map<String, LandscapeEntry> areas = new HashMap<>();
        for (LandscapeEntry area : landscapes) {
            areas.put(area.id, area);
        }

        result.addAll(landscapes);

        return result;
    }

    private List<ServerLandscape> createServerLandscapes(ServerLocationInfo.LandscapeItem[] landscapeItems) {
        List<ServerLandscape> list = new ArrayList<>();
        // No landscape items yields an empty list, which makes LandscapeRepository leave the
        // nearby group out.
        if (landscapeItems == null) {
            return list;
        }
        Logger.log("PhotoLandscapeRepository", "init adapter: landscape %d", landscapeItems.length);
        LandscapeInfoCollection infoCollection = LandscapeInfoCollection.geti();
        yo.host.Host.geti().getLandscapeManager().getLandscapeStore();
        yo.host.landscape.install.LandscapeInstaller.geti();
        for (int i = 0; i < landscapeItems.length; i++) {
            ServerLocationInfo.LandscapeItem item = landscapeItems[i];
            String id = LandscapeServer.resolvePhotoLandscapeUrl(item.shortId);
            ServerLandscape landscape = new ServerLandscape(id);
            landscape.title = item.name;
            landscape.landscapeUrl = id;
            landscape.thumbnailUrl = LandscapeServer.resolvePhotoThumbnailUrl(item.shortId);
            LandscapeInfo info = infoCollection.get(id);
            // Every entry is flagged as a server photo landscape; hasManifest is set only when the
            // shared info collection already holds an info with a manifest for the resolved URL,
            // and is left untouched otherwise.
            landscape.isServerLandscape = true;
            landscape.isPhoto = true;
            if (info != null) {
                if (info.hasManifest()) {
                    landscape.hasManifest = true;
                }
            }
            list.add(landscape);
        }

        return list;
    }

    public void setLocationInfo(LocationInfo info) {
        this.locationInfo = info;
    }
}
