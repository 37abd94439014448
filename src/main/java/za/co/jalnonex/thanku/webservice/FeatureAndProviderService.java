package za.co.jalnonex.thanku.webservice;

import com.crashlytics.android.Crashlytics;

import h.b_2;
import h.d_2;
import h.r;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.PrePaidModels.ServiceProvidersResponseModel;
import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.network.PrePaidApiClient;
import za.co.jalnonex.thanku.api2.AirtimeDataCallback;
import za.co.jalnonex.thanku.api2.FeaturesFlagsCallback;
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

    public void fetchFeatureFlags(String UserId,final FeaturesFlagsCallback callback){

        PrePaidApiClient.getInstance(MyApp.getRetrofit()).getFeatureFlags(UserId, new d_2<FeaturesFlagsModel>() {
            @Override
            public void a(b_2<FeaturesFlagsModel> call, r<FeaturesFlagsModel> response) {
                try{
                    if(response.d()){
                        callback.onFeaturesFlags(response.a());
                    }else{
                        String errorMessage = response.b()  + " Error calling FeatureFlagsWebService";
                        callback.onError(errorMessage);
                    }
                }catch (Exception e){
                    callback.onError(e.getMessage());
                }

            }

            @Override
            public void a(b_2<FeaturesFlagsModel> call, Throwable t) {
                Crashlytics.logException(t);
                if(t instanceof SocketTimeoutException){
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }else{
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });
    }

    public void fetchServiceProviders(String UserId, final AirtimeDataCallback callback){

        AccountService.getInstance(MyApp.getRetrofit()).getServiceProviders(UserId, new d_2<ServiceProvidersResponseModel>() {
            @Override
            public void a(b_2<ServiceProvidersResponseModel> call, r<ServiceProvidersResponseModel> response) {
                try{
                    if(response.d()){
                        if(response.a().isSuccessful()){
                            callback.onAirtimeData(response.a().getNetworkServiceProviders());
                        }else{
                            callback.onError(response.a().getErrorDescription());
                        }
                    }else{
                        String errorMessage = response.b()  + " Error calling AirtimeDataWebservice";
                        callback.onError(errorMessage);
                    }
                }catch (Exception e){
                    callback.onError(e.getMessage());
                }

            }

            @Override
            public void a(b_2<ServiceProvidersResponseModel> call, Throwable t) {
                Crashlytics.logException(t);
                if(t instanceof SocketTimeoutException){
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }else{
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });
    }
}
