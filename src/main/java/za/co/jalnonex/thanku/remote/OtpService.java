package za.co.jalnonex.thanku.remote;

import retrofit2.Callback;
import retrofit2.Retrofit;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.api.AccountApi;

/**
 * Process-wide singleton. Only the service passed on the first getInstance call is kept, and later
 * arguments are ignored.
 */
public class OtpService {
    Retrofit service;
    private static OtpService instance;

    private OtpService(Retrofit service){
        this.service = service;
    }

    public static OtpService getInstance(Retrofit service){
        // The null check is not synchronized, so two threads calling this first at the same time
        // can each build an instance.
        if(instance == null) instance = new OtpService(service);

        return instance;
    }

    public void requestOtp(OTPRequestModel otpRequest,Callback<OtpAuthResponse> callback){
        service.create(AccountApi.class).requestOtp(otpRequest).enqueue(callback);
    }

    public void verifyOtp(VerifyOtpRequest verifyOtpRequest,Callback<VerifyOtpAuthResponse> callback){
        service.create(AccountApi.class).verifyOtp(verifyOtpRequest).enqueue(callback);
    }

}
