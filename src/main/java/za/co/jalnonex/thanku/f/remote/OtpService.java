package za.co.jalnonex.thanku.f.remote;

import h.d_2;
import h.s;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.api2.AccountApi;

/**
 * Process-wide singleton. Only the service passed on the first getInstance call is kept, and later
 * arguments are ignored.
 */
public class OtpService {
    s service;
    private static OtpService instance;

    private OtpService(s service){
        this.service = service;
    }

    public static OtpService getInstance(s service){
        // The null check is not synchronized, so two threads calling this first at the same time
        // can each build an instance.
        if(instance == null) instance = new OtpService(service);

        return instance;
    }

    public void requestOtp(OTPRequestModel otpRequest,d_2<OtpAuthResponse> callback){
        AccountApi api = service.a(AccountApi.class);
        api.requestOtp(otpRequest).a(callback);
    }

    public void verifyOtp(VerifyOtpRequest verifyOtpRequest,d_2<VerifyOtpAuthResponse> callback){
        AccountApi api = service.a(AccountApi.class);
        api.verifyOtp(verifyOtpRequest).a(callback);
    }

}
