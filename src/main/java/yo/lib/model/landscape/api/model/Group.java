/*
 * One showcase group as Gson reads it from JSON. timestamp stays 0 when the JSON omits it, and
 * Showcase.update sets it for a group first seen after the first load.
 */
package yo.lib.model.landscape.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Group {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("isPremium")
    public boolean isPremium;
    @SerializedName("landscapes")
	public List<Landscape> landscapes;
    @SerializedName("timestamp")
    public long timestamp = 0;
}
