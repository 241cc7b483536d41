/*
 * Holds a location's id and the weather server's data for it; setServerInfo replaces that data and
 * then sends a change event to the onChange listeners.
 */
package yo.lib.model.location;

import rs.lib.event.Event;
import rs.lib.event.EventDispatcher;

public class LocationInfo {
    /**
     * transient keeps the dispatcher out of Gson and Java serialization, so only the id and server
     * data are serialized.
     */
    public final transient EventDispatcher onChange = new EventDispatcher();
    private final String id;
    private ServerLocationInfo serverInfo;

    public LocationInfo(String id, ServerLocationInfo serverInfo) {
        this.id = id;
        this.serverInfo = serverInfo;
    }

    public String getId() {
        return id;
    }

    public ServerLocationInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * Called on the main thread when the server tells more of the location.
     */
    public void setServerInfo(ServerLocationInfo serverInfo) {
        this.serverInfo = serverInfo;
        onChange.dispatch(new Event("change"));
    }
}
