/*
 * Runs the buy-with-points calls: buyProduct starts a purchase, resendOtp asks for a new OTP, and
 * verifyOtp confirms one and yields the voucher. Each call first builds a fresh JWT from the
 * access token stored by AuthManager, using JwtTokenBuilder and KeyStoreHelper. It then sends the
 * request through the shared PrePaidApiClient and turns the result into one callback call. Only
 * the HTTP status decides success; the body is passed on unchecked. There is one instance, and it
 * keeps the client given on the first getInstance call.
 */
package za.co.jalnonex.thanku.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataBuyWithPointsVerifyOtpRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResendOtpRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.callbacks.OtpVerifyCallback;
import za.co.jalnonex.thanku.callbacks.ProductBuyCallback;

public class AirtimeBuyWithPointsRepository {

    /**
     * Set once at construction and used by all three calls.
     */
    private PrePaidApiClient api;

    private static AirtimeBuyWithPointsRepository instance;

    private AirtimeBuyWithPointsRepository(PrePaidApiClient api) {
        this.api = api;
    }

    /**
     * Later calls return the first instance and ignore the argument they pass.
     */
    public static AirtimeBuyWithPointsRepository getInstance(PrePaidApiClient api) {
        if (instance == null) {
            instance = new AirtimeBuyWithPointsRepository(api);
        }
        return instance;
    }

    public void buyProduct(final ProductBuyCallback callback, AirtimeDataProductBuyWithPointsRequestModel requestModel) {
        // A null callback or request returns at once without any request or callback, so the
        // caller hears nothing back.
        if (callback == null || requestModel == null)
            return;

        // The stored token is read on each call, so a token saved after this object was created is
        // still used. The client adds the "Bearer " prefix.
        String accessToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(
                new JwtDetails(getToken())
        );

        api.buyProduct(accessToken, requestModel, new Callback<AirtimeDataProductBuyWithPointsResponseModel>() {
            @Override
            public void onResponse(Call<AirtimeDataProductBuyWithPointsResponseModel> call, Response<AirtimeDataProductBuyWithPointsResponseModel> response) {
                // The body goes out as-is on 2xx. Any other status gives a fixed message with no
                // code or server detail.
                if (response.isSuccessful()) {
                    callback.onProductBought(response.body());
                } else {
                    callback.onError("Unable to process request please try again later.");
                }
            }

            @Override
            public void onFailure(Call<AirtimeDataProductBuyWithPointsResponseModel> call, Throwable t) {
                // Only a socket timeout gets the timeout text; every other failure, including a
                // conversion error, is reported as no connectivity.
                if (t instanceof SocketTimeoutException)
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    public void verifyOtp(final OtpVerifyCallback callback, AirtimeDataBuyWithPointsVerifyOtpRequest otpRequest) {
        // Same guard as buyProduct: with a null argument, nothing is sent and no callback fires.
        if (callback == null || otpRequest == null) {
            return;
        }

        String accessToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(
                new JwtDetails(getToken()));

        api.verifyOtp(accessToken, otpRequest, new Callback<AirtimeDataVoucherResponseModel>() {
            @Override
            public void onResponse(Call<AirtimeDataVoucherResponseModel> call, Response<AirtimeDataVoucherResponseModel> response) {
                // Unlike AuthManager.verifyOtp, no success flag in the body is checked; any 2xx
                // counts as verified.
                if (response.isSuccessful()) {
                    callback.onVerified(response.body());
                } else {
                    callback.onError("Unable to process request please try again later.");
                }
            }

            @Override
            public void onFailure(Call<AirtimeDataVoucherResponseModel> call, Throwable t) {
                if (t instanceof SocketTimeoutException)
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    /**
     * Has no early return for null arguments. Success reuses onProductBought, so a resend reports
     * through the same callback method as the first purchase.
     */
    public void resendOtp(final ProductBuyCallback callback, AirtimeDataProductBuyWithPointsResendOtpRequestModel requestModel) {
        String accessToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(
                new JwtDetails(getToken()));

        api.resendOtp(accessToken, requestModel, new Callback<AirtimeDataProductBuyWithPointsResponseModel>() {
            @Override
            public void onResponse(Call<AirtimeDataProductBuyWithPointsResponseModel> call, Response<AirtimeDataProductBuyWithPointsResponseModel> response) {
                if (response.isSuccessful()) {
                    callback.onProductBought(response.body());
                } else {
                    callback.onError("Unable to process request please try again later.");
                }
            }

            @Override
            public void onFailure(Call<AirtimeDataProductBuyWithPointsResponseModel> call, Throwable t) {
                if (t instanceof SocketTimeoutException)
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    /**
     * Delegates to AuthManager, which reads the token from preferences on every call.
     */
    private String getToken() {
        return AuthManager.getInstance().getToken();
    }
}
