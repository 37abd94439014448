/*
 * Carries only a reference string, which Gson serializes under the JSON key Reference; it has no
 * setter or other field.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints;

import com.google.gson.annotations.SerializedName;

public class AirtimeDataProductBuyWithPointsResendOtpRequestModel {
    @SerializedName("Reference")
    private String Reference;

    public AirtimeDataProductBuyWithPointsResendOtpRequestModel(String reference) {
        Reference = reference;
    }
}
