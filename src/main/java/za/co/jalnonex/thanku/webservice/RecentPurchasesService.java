/*
 * Fetches the user's recent purchases from the account service, authenticating with a JWT signed
 * on the device. fetchRecentPurchases builds the token from AuthManager's current token via
 * JwtTokenBuilder. It then sends the request through AccountService and reports either the result
 * or an error message to the given callback.
 */
package za.co.jalnonex.thanku.webservice;

import com.crashlytics.android.Crashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.RequestModels.RecentPurchasesRequestModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api.RecentPurchasesCallback;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.service.AccountService;

public class RecentPurchasesService {

    private static RecentPurchasesService instance;

    public static RecentPurchasesService getInstance() {

        if(instance==null) {
            instance = new RecentPurchasesService();
        }

        return instance;
    }

    public void fetchRecentPurchases(final RecentPurchasesCallback callback) {

        // buildToken returns null when no private key is stored, and the request is then sent with
        // a null token. The signing helper is whichever one the first JwtTokenBuilder.getInstance
        // call in the app received.
        String token = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(new JwtDetails(this.getAuthToken()));

        AccountService.getInstance(MyApp.getRetrofit()).getRecentPurchases(token, new Callback<RecentPurchasesRequestModel>() {
            @Override
            public void onResponse(Call<RecentPurchasesRequestModel> call, Response<RecentPurchasesRequestModel> response) {
                try{
                    if(response.isSuccessful()){
                        // The body goes straight to the callback and may be null.
                        callback.onRecentPurchases(response.body());
                    }else{
                        callback.onRecentPurchasesError(response.code() + " Error calling ThankUDetailsWebService");
                    }

                }catch (Exception e){
                    // Unlike the other branches this only logs, so the callback gets neither a
                    // result nor an error if handling throws, including when the callback itself
                    // throws.
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void onFailure(Call<RecentPurchasesRequestModel> call, Throwable t) {
                Crashlytics.logException(t);

                // Timeouts get a dedicated message; all other failures are reported as no
                // connectivity.
                if(t instanceof SocketTimeoutException){
                    callback.onRecentPurchasesError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }else{
                    callback.onRecentPurchasesError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });

    }

    /**
     * Reads the session token at call time, so each fetch uses whatever token AuthManager holds at
     * that moment.
     */
    private String getAuthToken(){
        return AuthManager.getInstance().getToken();
    }

}
