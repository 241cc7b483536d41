package yo.lib.model.location.database;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;

import yo.lib.model.location.LocationInfo;

public class LocationInfoConverter {
  /**
   * Gson writes a null info as the text "null". Rows are never read back, so there is no
   * reverse conversion.
   */
  @TypeConverter
  public static String stringFromLocationInfo(LocationInfo value) {
    return new Gson().toJson(value);
  }
}
