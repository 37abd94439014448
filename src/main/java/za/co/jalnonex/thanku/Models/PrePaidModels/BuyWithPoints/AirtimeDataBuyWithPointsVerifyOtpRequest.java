/*
 * Carries a reference and a one-time code, which Gson writes under the JSON keys Reference and
 * Otp; both are set only through the constructor.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints;

import com.google.gson.annotations.SerializedName;

public class AirtimeDataBuyWithPointsVerifyOtpRequest {
    @SerializedName("Reference")
    private String Reference;

    @SerializedName("Otp")
    private String Otp;

    public AirtimeDataBuyWithPointsVerifyOtpRequest(String reference, String otp) {
        Reference = reference;
        Otp = otp;
    }
}
