/*
 * Declares one Retrofit POST that sends an UpgradeQuery body and parses the reply into an
 * UpgradeResponse; UpgradeService enqueues it.
 */
package za.co.jalnonex.thanku.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import za.co.jalnonex.thanku.Models.RequestModels.UpgradeQuery;
import za.co.jalnonex.thanku.Models.RequestModels.UpgradeResponse;

public interface UpgradeApi {
    /**
     * Takes no Authorization header, and the leading slash resolves the path from the host of the
     * base URL.
     */
    @POST("/ThankU/Upgrade/UpgradeAvailable")
    Call<UpgradeResponse> checkUpgradeAvailable(@Body UpgradeQuery upgradeQuery);
}
