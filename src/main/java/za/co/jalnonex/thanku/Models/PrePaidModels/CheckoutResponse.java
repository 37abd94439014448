/*
 * Gson fills this from a checkout reply, mapping the keys "CheckoutId", "ErrorDescription" and
 * "IsSuccessful"; the class offers getters only.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import com.google.gson.annotations.SerializedName;

public class CheckoutResponse {

    @SerializedName("CheckoutId")
    private String checkoutId;
    @SerializedName("ErrorDescription")
    private String errorDescription;
    /**
     * If the reply lacks this key, the primitive stays false.
     */
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
