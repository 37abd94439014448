/*
 * Wraps two Retrofit calls, feature flags and service providers, and turns their outcomes into the
 * app's own callback interfaces. Each response handler sends a successful HTTP result to the data
 * method and anything else to the error method with a readable message. Network failures are
 * logged to Crashlytics and reported as either a timeout or a no-connectivity message.
 */
package za.co.jalnonex.thanku.webservice;

import com.crashlytics.android.Crashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.PrePaidModels.ServiceProvidersResponseModel;
import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.network.PrePaidApiClient;
import za.co.jalnonex.thanku.api.AirtimeDataCallback;
import za.co.jalnonex.thanku.api.FeaturesFlagsCallback;
import za.co.jalnonex.thanku.service.AccountService;

public class FeatureAndProviderService {

    private static FeatureAndProviderService instance;

    private FeatureAndProviderService(){

    }

    public static FeatureAndProviderService getInstance(){
        if(instance==null){
            instance = new FeatureAndProviderService();
        }
        return instance;
    }

    public void fetchFeatureFlags(String accessToken,final FeaturesFlagsCallback callback){

        PrePaidApiClient.getInstance(MyApp.getRetrofit()).fetchFeatureFlags(accessToken, new Callback<FeaturesFlagsModel>() {
            @Override
            public void onResponse(Call<FeaturesFlagsModel> call, Response<FeaturesFlagsModel> response) {
                try{
                    if(response.isSuccessful()){
                        // The body is passed straight through and can be null. An exception thrown
                        // by the callback itself lands in the catch below, so the caller can get
                        // onRequestError after onFeaturesFlags.
                        callback.onFeaturesFlags(response.body());
                    }else{
                        callback.onRequestError(response.code() + " Error calling FeatureFlagsWebService");
                    }
                }catch (Exception e){
                    // getMessage can be null, so the error text is not guaranteed.
                    callback.onRequestError(e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<FeaturesFlagsModel> call, Throwable t) {
                Crashlytics.logException(t);
                // A timeout gets its own message; every other failure, including a response that
                // cannot be converted, is reported as lost connectivity.
                if(t instanceof SocketTimeoutException){
                    callback.onRequestError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }else{
                    callback.onRequestError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });
    }

    public void fetchServiceProviders(String accessToken, final AirtimeDataCallback callback){

        AccountService.getInstance(MyApp.getRetrofit()).getServiceProviders(accessToken, new Callback<ServiceProvidersResponseModel>() {
            @Override
            public void onResponse(Call<ServiceProvidersResponseModel> call, Response<ServiceProvidersResponseModel> response) {
                try{
                    if(response.isSuccessful()){
                        // Success is checked at two levels: first the HTTP status, then the body's
                        // own flag, whose error description is passed on when it is false. A null
                        // body raises a NullPointerException here, which the catch reports as an
                        // error.
                        if(response.body().isSuccessful()){
                            callback.onAirtimeData(response.body().getNetworkServiceProviders());
                        }else{
                            callback.onAirtimeDataError(response.body().getErrorDescription());
                        }
                    }else{
                        // For example, a 404 reply yields "404 Error calling
                        // AirtimeDataWebservice".
                        callback.onAirtimeDataError(response.code() + " Error calling AirtimeDataWebservice");
                    }
                }catch (Exception e){
                    callback.onAirtimeDataError(e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<ServiceProvidersResponseModel> call, Throwable t) {
                Crashlytics.logException(t);
                if(t instanceof SocketTimeoutException){
                    callback.onAirtimeDataError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }else{
                    callback.onAirtimeDataError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });
    }
}
