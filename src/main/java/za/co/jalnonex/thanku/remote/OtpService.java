/*
 * Sends OTP request and OTP verification calls through the AccountApi Retrofit interface and hands
 * each asynchronous result to the caller's Retrofit callback.
 */
package za.co.jalnonex.thanku.remote;

import retrofit2.Callback;
import retrofit2.Retrofit;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.api.AccountApi;

/**
 * Process-wide singleton. Only the Retrofit passed on the first getInstance call is kept, and later
 * arguments are ignored.
 */
public class OtpService {
    Retrofit retrofit;
    private static OtpService instance;

    private OtpService(Retrofit retrofit){
        this.retrofit = retrofit;
    }

    public static OtpService getInstance(Retrofit retrofit){
        if(instance == null) instance = new OtpService(retrofit);

        return instance;
    }

    /**
     * Builds an AccountApi from the stored Retrofit on every call and enqueues the request. The
     * method returns at once, and the callback runs later with the response or the failure.
     */
    public void requestOtp(OTPRequestModel otpRequest,Callback<OtpAuthResponse> callback){
        retrofit.create(AccountApi.class).requestOtp(otpRequest).enqueue(callback);
    }

    /**
     * Works the same way as requestOtp, but for the verification endpoint.
     */
    public void verifyOtp(VerifyOtpRequest verifyOtpRequest,Callback<VerifyOtpAuthResponse> callback){
        retrofit.create(AccountApi.class).verifyOtp(verifyOtpRequest).enqueue(callback);
    }

}
