package za.co.jalnonex.thanku.webservice;

import com.crashlytics.android.Crashlytics;

import h.b_2;
import h.d_2;
import h.r;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.RequestModels.RecentPurchasesRequestModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api2.RecentPurchasesCallback;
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

        JwtTokenBuilder jwtTokenBuilder = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance());
        String token = jwtTokenBuilder.buildToken(new JwtDetails(this.getAuthToken()));

        AccountService.getInstance(MyApp.getRetrofit()).getRecentPurchases(token, new d_2<RecentPurchasesRequestModel>() {
            @Override
            public void a(b_2<RecentPurchasesRequestModel> call, r<RecentPurchasesRequestModel> response) {
                try{
                    if(response.d()){
                        RecentPurchasesRequestModel recentPurchasesRequestModel = response.a();
                        callback.onRecentPurchases(recentPurchasesRequestModel);
                    }else{
                        String errorMessage = response.b()  + " Error calling ThankUDetailsWebService";
                        callback.onError(errorMessage);
                    }

                }catch (Exception e){
                    Crashlytics.logException(e);
                }
            }

            @Override
            public void a(b_2<RecentPurchasesRequestModel> call, Throwable t) {
                Crashlytics.logException(t);

                if(t instanceof SocketTimeoutException){
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }else{
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });

    }

    private String getAuthToken(){
        return AuthManager.getInstance().getToken();
    }

}
