/*
 * Reports a buy-with-points OTP check: the voucher response on success, otherwise a message.
 */
package za.co.jalnonex.thanku.callbacks;

import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;

public interface OtpVerifyCallback {
    public void onVerified(AirtimeDataVoucherResponseModel responseModel);

    public void onError(String message);
}
