/*
 * Read-only result that Gson fills from the JSON keys ErrorDescription, IsSuccessful and
 * Reference; there are no setters, so values come only from parsing.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints;

import com.google.gson.annotations.SerializedName;

public class AirtimeDataProductBuyWithPointsResponseModel {


    @SerializedName("ErrorDescription")
    private String ErrorDescription;
    /**
     * The JSON key IsSuccessful maps onto this lower-case field; if the key is absent the
     * primitive stays false, so a missing flag reads as failure.
     */
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;
    @SerializedName("Reference")
    private String Reference;

    public String getErrorDescription() {
        return ErrorDescription;
    }

    public String getReference() {
        return Reference;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
