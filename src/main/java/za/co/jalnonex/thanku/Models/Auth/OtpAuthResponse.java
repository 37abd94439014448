/*
 * Holds the server's answer to an OTP request: the reference to quote when verifying, a success
 * flag that stays false unless the JSON sets it, and an error text.
 */
package za.co.jalnonex.thanku.Models.Auth;

import com.google.gson.annotations.SerializedName;

public class OtpAuthResponse {

    @SerializedName("reference")
    private String reference;

    @SerializedName("IsSuccessful")
    private boolean isSuccessful = false;

    @SerializedName("ErrorDescription")
    private String errorDescription;

    public String getErrorDescription() {
        // A missing description is replaced once by a fallback and kept, so callers never receive
        // null.
        if(this.errorDescription == null){
            this.errorDescription = "Unknown Error. Please try again.";
        }
        return errorDescription;
    }

    public String getReference() {
        return reference;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
