package rs.lib.locale;

/**
 * The app ships its texts in English only, so a key is its own text.
 */
public class Localization {
    public static String get(String key) {
        return key;
    }
}
