/*
 * Holds one boolean result, which Gson reads from the JSON key majorVersion.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

import com.google.gson.annotations.SerializedName;

public class UpgradeResponse {
    public UpgradeResponse(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * The JSON key is majorVersion, not result, so the value the server sends under that key fills
     * this field.
     */
    @SerializedName("majorVersion")
    private boolean result;
}
