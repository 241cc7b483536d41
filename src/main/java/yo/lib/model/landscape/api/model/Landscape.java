/*
 * One landscape inside a group as Gson reads it. isPremium is a Boolean, so it is null when the
 * JSON omits it, and timestamp defaults to 0.
 */
package yo.lib.model.landscape.api.model;

import com.google.gson.annotations.SerializedName;

public class Landscape {
	@SerializedName("name")
	public String name;
	@SerializedName("id")
	public int id;
	@SerializedName("isPremium")
	public Boolean isPremium;
	@SerializedName("version")
	public int version;
	@SerializedName("timestamp")
	public long timestamp = 0;
}
