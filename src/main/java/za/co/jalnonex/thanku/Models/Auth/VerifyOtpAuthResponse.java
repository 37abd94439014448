/*
 * Holds the server's answer to an OTP check: a success flag, an error text and the device id.
 */
package za.co.jalnonex.thanku.Models.Auth;

import com.google.gson.annotations.SerializedName;

public class VerifyOtpAuthResponse {
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    @SerializedName("ErrorDescription")
    private String errorDescription;

    @SerializedName("deviceId")
    private String deviceId;
    public String getDeviceId() {
        // Null becomes the empty string, while the error text below is returned as is and may be
        // null.
        return deviceId == null ? "" : deviceId;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
