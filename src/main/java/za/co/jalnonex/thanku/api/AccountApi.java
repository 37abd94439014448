/*
 * Declares the Retrofit endpoints for one backend, covering account and statement data,
 * registration OTPs, prepaid purchases, feature flags and the credit card host whitelist. Retrofit
 * turns each method into a Call, and AccountService enqueues the account ones. Most methods take
 * the whole Authorization header value as a String, so the caller builds it from the scheme and
 * the token. The Buy endpoints cover starting a purchase with points or a card, confirming it by
 * OTP or by payment status, resending the OTP and listing past purchases.
 */
package za.co.jalnonex.thanku.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataBuyWithPointsVerifyOtpRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResendOtpRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.CheckoutResponse;
import za.co.jalnonex.thanku.Models.PrePaidModels.PaymentStatusRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.ServiceProvidersResponseModel;
import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.Models.RequestModels.RecentPurchasesRequestModel;
import za.co.jalnonex.thanku.Models.RequestModels.StatementRequestModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountDetailsResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.StatementsResponseModel;
import za.co.jalnonex.thanku.Models.Statements.LoyaltyStatementResponse;
import za.co.jalnonex.thanku.Models.WhiteListResponse;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface AccountApi {

    /**
     * Retrofit sends the header parameter unchanged as the Authorization value, so the caller must
     * include the scheme prefix.
     */
    @GET("/v1/CustomerInfo/AccountDetails")
    Call<AccountDetailsResponseModel> fetchAccountDetails(@Header("Authorization") String bearerToken);

    /**
     * The request object is serialized as the body by the Retrofit converter, and the result is
     * parsed into the same voucher model that confirmPayment returns.
     */
    @POST("/v1/Buy/ConfirmOtp")
    Call<AirtimeDataVoucherResponseModel> confirmOtp(@Header("Authorization") String bearerToken, @Body AirtimeDataBuyWithPointsVerifyOtpRequest airtimeDataBuyWithPointsVerifyOtpRequest);

    /**
     * Takes the same request model as buyWithPoints; only the path and the CheckoutResponse result
     * differ.
     */
    @POST("/v1/Buy/WithCreditCard")
    Call<CheckoutResponse> buyWithCreditCard(@Header("Authorization") String bearerToken, @Body AirtimeDataProductBuyWithPointsRequestModel airtimeDataProductBuyWithPointsRequestModel);

    @POST("/v1/Buy/ResendOtp")
    Call<AirtimeDataProductBuyWithPointsResponseModel> resendOtp(@Header("Authorization") String bearerToken, @Body AirtimeDataProductBuyWithPointsResendOtpRequestModel airtimeDataProductBuyWithPointsResendOtpRequestModel);

    /**
     * Sends a PaymentStatusRequest body and receives the voucher model, like confirmOtp.
     */
    @POST("/v1/Buy/ConfirmPayment")
    Call<AirtimeDataVoucherResponseModel> confirmPayment(@Header("Authorization") String bearerToken, @Body PaymentStatusRequest paymentStatusRequest);

    /**
     * Returns the raw ResponseBody instead of a model, so no converter parses it; the caller reads
     * the bytes and must close the body.
     */
    @POST("/v1/CustomerInfo/Statements/ByMonth")
    Call<ResponseBody> fetchStatementByMonth(@Header("Authorization") String bearerToken, @Body StatementRequestModel statementRequestModel);

    /**
     * This call and requestOtp take no Authorization header, only a body.
     */
    @POST("/v1/Registration/VerifyOtp")
    Call<VerifyOtpAuthResponse> verifyOtp(@Body VerifyOtpRequest verifyOtpRequest);

    @POST("/v1/Registration/RequestOtp")
    Call<OtpAuthResponse> requestOtp(@Body OTPRequestModel otpRequestModel);

    /**
     * A POST with no body, so the header is its only input.
     */
    @POST("/v1/CustomerInfo/LoyaltyStatements/Current")
    Call<LoyaltyStatementResponse> fetchLoyaltyStatement(@Header("Authorization") String bearerToken);

    @POST("/v1/Buy/WithPoints")
    Call<AirtimeDataProductBuyWithPointsResponseModel> buyWithPoints(@Header("Authorization") String bearerToken, @Body AirtimeDataProductBuyWithPointsRequestModel airtimeDataProductBuyWithPointsRequestModel);

    /**
     * Parses the history into RecentPurchasesRequestModel, the same type RecentPurchasesCallback
     * delivers.
     */
    @GET("/v1/Buy/History")
    Call<RecentPurchasesRequestModel> fetchPurchaseHistory(@Header("Authorization") String bearerToken);

    @GET("/v1/Features/Flags")
    Call<FeaturesFlagsModel> fetchFeatureFlags(@Header("Authorization") String bearerToken);

    @GET("/v1/Whitelists/CreditCardHosts")
    Call<WhiteListResponse> fetchCreditCardHosts(@Header("Authorization") String bearerToken);

    @GET("/v1/CustomerInfo/AccountSummary")
    Call<AccountSummaryResponseModel> fetchAccountSummary(@Header("Authorization") String bearerToken);

    @GET("/v1/NetworkServiceProviders/GetServiceProviders")
    Call<ServiceProvidersResponseModel> fetchServiceProviders(@Header("Authorization") String bearerToken);

    @GET("/v1/CustomerInfo/Statements/AvailableStatements")
    Call<StatementsResponseModel> fetchAvailableStatements(@Header("Authorization") String bearerToken);

}
