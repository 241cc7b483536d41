/*
 * Inputs the picker passes to LandscapeRepository.setSettings: the location, the selected
 * landscape, and the default landscape's switch, id and source.
 */
package yo.host.ui.landscape;

import yo.lib.model.location.LocationInfo;

public class LandscapeSettings {
    public LocationInfo locationInfo;
    public String selectedLandscapeId;
    public boolean defaultEnabled;
    public String defaultLandscapeId;
    public String defaultSource;
}
