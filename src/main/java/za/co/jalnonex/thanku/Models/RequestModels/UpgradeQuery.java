/*
 * Carries one major version number, which Gson sends under the JSON key majorVersion.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

import com.google.gson.annotations.SerializedName;

public class UpgradeQuery {
    public UpgradeQuery(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    @SerializedName("majorVersion")
    private int majorVersion;
}
