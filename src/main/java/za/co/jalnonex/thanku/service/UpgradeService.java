/*
 * Holds one shared UpgradeService that passes an upgrade query to UpgradeApi and enqueues it,
 * delivering the UpgradeResponse to the Retrofit Callback the caller supplies.
 */
package za.co.jalnonex.thanku.service;

import retrofit2.Callback;
import retrofit2.Retrofit;

import za.co.jalnonex.thanku.Models.RequestModels.UpgradeQuery;
import za.co.jalnonex.thanku.Models.RequestModels.UpgradeResponse;
import za.co.jalnonex.thanku.api.UpgradeApi;

public class UpgradeService {
    private static UpgradeService instance;
    private Retrofit retrofit;

    private UpgradeService(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Keeps the first Retrofit it is given; later calls return that instance and ignore their
     * argument.
     */
    public static UpgradeService getInstance(Retrofit retrofit) {
        if (instance == null)
            return instance = new UpgradeService(retrofit);
        else
            return instance;
    }

    /**
     * Creates the UpgradeApi proxy again on each call and sends no Authorization header.
     */
    public void checkUpgradeAvailable(UpgradeQuery upgradeQuery, Callback<UpgradeResponse> callback){
        retrofit.create(UpgradeApi.class).checkUpgradeAvailable(upgradeQuery).enqueue(callback);

    }
}
