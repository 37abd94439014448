/*
 * Carries a checkout id to send as JSON under the lower-case key "checkoutid", unlike the
 * "CheckoutId" key that CheckoutResponse reads.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import com.google.gson.annotations.SerializedName;

public class PaymentStatusRequest {

    @SerializedName("checkoutid")
    private String checkoutid;

    public PaymentStatusRequest(String checkoutid) {
        this.checkoutid = checkoutid;
    }

    public String getCheckoutId() {
        return checkoutid;
    }
}
