/*
 * Stores the access token in PreferenceStore and runs the OTP request and verify calls through
 * OtpService. Each Retrofit outcome becomes exactly one OtpListener call, except in one verify
 * case noted below. HTTP errors give a fixed message. A transport failure gives the timeout string
 * resource for a SocketTimeoutException and the no-connectivity resource for anything else. The
 * class has one lazily created instance, and the preference store is fetched on first token
 * access, so no setup call is needed.
 */
package za.co.jalnonex.thanku.auth;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.callbacks.OtpListener;
import za.co.jalnonex.thanku.remote.OtpService;

import com.crashlytics.android.Crashlytics;

public class AuthManager {

    /**
     * Created only by getInstance, since the constructor is private.
     */
    private static AuthManager instance;

    /**
     * Holds the full class name; it serves as the log tag and as the prefix of the Crashlytics
     * message in verifyOtp.
     */
    private String tag = AuthManager.class.getName();
    /**
     * Stays null until the first saveToken or getToken call, which fetches it.
     */
    private PreferenceStore prefs;

    private AuthManager() {

    }

    public static AuthManager getInstance() {
        if (instance == null) {
            instance = new AuthManager();
        }

        return instance;
    }

    /**
     * Overwrites any earlier value under ACCESS_TOKEN_KEY. getToken reads the same key, and the
     * prepaid repository builds its JWTs from it.
     */
    public void saveToken(String accessToken) {
        if (prefs == null)
            prefs = PreferenceStore.getInstance();

        prefs.putString(PreferenceStore.ACCESS_TOKEN_KEY, accessToken);
    }

    public String getToken() {
        if (prefs == null)
            prefs = PreferenceStore.getInstance();

        return prefs.getString(PreferenceStore.ACCESS_TOKEN_KEY);
    }

    public void requestOtp(final OtpListener listener, Retrofit retrofit, OTPRequestModel requestModel) {
        OtpService.getInstance(retrofit).requestOtp(requestModel, new Callback<OtpAuthResponse>() {
            @Override
            public void onResponse(Call<OtpAuthResponse> call, Response<OtpAuthResponse> response) {
                // A non-2xx status logs only the code, and the listener gets a generic message
                // rather than the body.
                if (!response.isSuccessful()) {
                    Log.i(tag, "onResponse: " + response.code());
                    listener.onError("An Error has occurred whilst processing your request");
                } else {
                    listener.onOtpReceived(response.body());
                }
            }

            @Override
            public void onFailure(Call<OtpAuthResponse> call, Throwable t) {
                // Only a socket timeout gets the timeout text; every other failure, including a
                // response Retrofit could not convert, is reported as no connectivity.
                if (t instanceof SocketTimeoutException)
                    listener.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    listener.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    public void verifyOtp(final OtpListener listener, Retrofit retrofit, VerifyOtpRequest request) {
        OtpService.getInstance(retrofit).verifyOtp(request, new Callback<VerifyOtpAuthResponse>() {
            @Override
            public void onResponse(Call<VerifyOtpAuthResponse> call, Response<VerifyOtpAuthResponse> response) {
                // Success needs both a 2xx status and the body's own isSuccessful flag; a failed
                // flag reports the server's error description.
                if (response.isSuccessful()) {
                    try {
                        VerifyOtpAuthResponse body = response.body();
                        if (body.isSuccessful()) {
                            listener.onOtpVerified(body);
                        } else {
                            listener.onError(body.getErrorDescription());
                        }
                    } catch (Exception ex) {
                        listener.onError("An unknown Error has occurred. ");
                        Crashlytics.logException(ex);
                    }
                } else {
                    // With the code and message, it reads like the class name directly followed by
                    // "VerifyOTP : 401 Unauthorized".
                    Crashlytics.logException(new Exception(tag + "VerifyOTP : " + response.code() + " " + response.message()));
                    listener.onError("An unknown Error has occurred. ");
                }
            }

            @Override
            public void onFailure(Call<VerifyOtpAuthResponse> call, Throwable t) {
                if (t instanceof SocketTimeoutException)
                    listener.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    listener.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }
}
