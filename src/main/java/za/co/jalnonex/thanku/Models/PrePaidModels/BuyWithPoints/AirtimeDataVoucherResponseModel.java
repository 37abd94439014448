/*
 * Read-only response that Gson fills from the keys ErrorDescription, IsSuccessful and
 * VoucherDetails, the last parsed into a nested VoucherDetails object.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints;

import com.google.gson.annotations.SerializedName;

public class AirtimeDataVoucherResponseModel {
    @SerializedName("ErrorDescription")
    private String ErrorDescription;

    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    /**
     * Stays null when the response has no VoucherDetails object, so callers should check
     * isSuccessful or null before reading its fields.
     */
    @SerializedName("VoucherDetails")
    private VoucherDetails voucherDetails;

    public String getErrorDescription() {
        return ErrorDescription;
    }

    public VoucherDetails getVoucherDetails() {
        return voucherDetails;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
