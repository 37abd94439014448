/*
 * Wraps the Retrofit AccountApi interface for the prepaid endpoints. Each method creates an
 * AccountApi proxy from the held Retrofit and sends the token as "Bearer " plus the token, for
 * example "Bearer abc" for token "abc". It then enqueues the call, so results arrive later on the
 * given Callback, on Android's main thread by Retrofit's default. The repositories call this class
 * and supply their own callbacks. There is one instance, and it keeps the Retrofit passed on the
 * first getInstance call.
 */
package za.co.jalnonex.thanku.network;

import retrofit2.Callback;
import retrofit2.Retrofit;

import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataBuyWithPointsVerifyOtpRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResendOtpRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.CheckoutResponse;
import za.co.jalnonex.thanku.Models.PrePaidModels.PaymentStatusRequest;
import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;
import za.co.jalnonex.thanku.api.AccountApi;

public class PrePaidApiClient {

    private static PrePaidApiClient instance;

    /**
     * Supplies the base URL and converters for every call here; it is set once and never replaced.
     */
    private Retrofit retrofit;

    private PrePaidApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Later calls ignore their argument and return the first instance.
     */
    public static PrePaidApiClient getInstance(Retrofit retrofit) {
        if (instance == null) {
            instance = new PrePaidApiClient(retrofit);
        }

        return instance;
    }

    /**
     * Checkout goes to the AccountApi buyWithCreditCard method and returns a CheckoutResponse.
     */
    public void checkout(String accessToken, AirtimeDataProductBuyWithPointsRequestModel requestModel, Callback<CheckoutResponse> callback) {
        retrofit.create(AccountApi.class)
                .buyWithCreditCard("Bearer " + accessToken, requestModel)
                .enqueue(callback);
    }

    /**
     * Maps to AccountApi.confirmPayment; the response type is the same voucher model the OTP
     * confirmation returns.
     */
    public void checkPaymentStatus(String accessToken, PaymentStatusRequest paymentStatusRequest, Callback<AirtimeDataVoucherResponseModel> callback) {
        retrofit.create(AccountApi.class)
                .confirmPayment("Bearer " + accessToken, paymentStatusRequest)
                .enqueue(callback);
    }

    /**
     * Maps to AccountApi.buyWithPoints, using the same request model as checkout.
     */
    public void buyProduct(String accessToken, AirtimeDataProductBuyWithPointsRequestModel requestModel, Callback<AirtimeDataProductBuyWithPointsResponseModel> callback) {
        retrofit.create(AccountApi.class)
                .buyWithPoints("Bearer " + accessToken, requestModel)
                .enqueue(callback);

    }

    /**
     * Maps to AccountApi.confirmOtp.
     */
    public void verifyOtp(String accessToken, AirtimeDataBuyWithPointsVerifyOtpRequest otpRequest, Callback<AirtimeDataVoucherResponseModel> callback) {

        retrofit.create(AccountApi.class)
                .confirmOtp("Bearer " + accessToken, otpRequest)
                .enqueue(callback);
    }

    /**
     * Maps to AccountApi.resendOtp, whose response type matches buyProduct.
     */
    public void resendOtp(String accessToken, AirtimeDataProductBuyWithPointsResendOtpRequestModel requestModel, Callback<AirtimeDataProductBuyWithPointsResponseModel> callback) {
        retrofit.create(AccountApi.class)
                .resendOtp("Bearer " + accessToken, requestModel)
                .enqueue(callback);
    }

    /**
     * Sends only the authorization header with no request body, and returns the feature flags
     * model.
     */
    public void fetchFeatureFlags(String accessToken, Callback<FeaturesFlagsModel> callback) {
        retrofit.create(AccountApi.class)
                .fetchFeatureFlags("Bearer " + accessToken)
                .enqueue(callback);
    }
}
