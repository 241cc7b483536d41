/*
 * Lets Room store a Showcase in a text column by converting it to and from JSON with Gson.
 */
package yo.lib.model.landscape.cache;

import android.arch.persistence.room.TypeConverter;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import rs.lib.Logger;

import yo.lib.model.landscape.api.model.Showcase;

public class EntityTypeConverter {
  @TypeConverter
  public static String stringFromShowcase(Showcase value) {
    return new Gson().toJson(value);
  }

  @TypeConverter
  @Nullable
  public static Showcase showcaseFromString(String value) {
    // Any parse failure is logged and turned into null. One corrupt row therefore yields an entity
    // with a null showcase instead of failing the whole read.
    try {
      return new Gson().fromJson(value, Showcase.class);
    } catch (Exception e) {
      Logger.error("Error parsing landscape groups");
      return null;
    }
  }
}
