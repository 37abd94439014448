package za.co.jalnonex.thanku.Models.Auth;

import c.a.b.x.c_2;

public class VerifyOtpAuthResponse {
    @c_2("IsSuccessful")
    private boolean isSuccessful;

    @c_2("ErrorDescription")
    private String errorDescription;

    @c_2("deviceId")
    private String deviceId;
    public String getDeviceId() {
        // A null device id comes back as an empty string, while errorDescription may still be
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
