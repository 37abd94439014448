/*
 * Reports a buy-with-points purchase or OTP resend: the server response on success, otherwise an
 * error message.
 */
package za.co.jalnonex.thanku.callbacks;

import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;

public interface ProductBuyCallback {

    public void onProductBought(AirtimeDataProductBuyWithPointsResponseModel responseModel);

    public void onError(String message);
}
