/*
 * Receives the outcome of an OTP flow: an error message, the response to an OTP request, or the
 * result of verifying one.
 */
package za.co.jalnonex.thanku.callbacks;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;

public interface OtpListener {
    void onError(String message);
    void onOtpReceived(OtpAuthResponse otpResponse);
    void onOtpVerified(VerifyOtpAuthResponse verifyOtpAuthResponse);
}
