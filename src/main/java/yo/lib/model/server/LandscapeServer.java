package yo.lib.model.server;

/**
 * Addresses of the landscapes on the landscape server. The system property landscape.server.url
 * sets the server's base address.
 */
public class LandscapeServer {
    public static String resolvePhotoLandscapeUrl(String shortId) {
        return System.getProperty("landscape.server.url", "http://landscape.example/") + "landscape/" + shortId;
    }

    public static String resolvePhotoThumbnailUrl(String shortId) {
        return resolvePhotoLandscapeUrl(shortId) + "/thumb.jpg";
    }
}
