package yo.lib.yogl.stage.landscape;

/**
 * What a landscape tells of itself; read from manifest.json in a landscape file.
 */
public class LandscapeManifest {
    private String name;

    public LandscapeManifest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
