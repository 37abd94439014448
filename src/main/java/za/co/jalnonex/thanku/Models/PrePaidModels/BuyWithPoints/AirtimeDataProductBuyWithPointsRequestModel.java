/*
 * Wraps the single product id of a request, which Gson writes under the JSON key ProductId;
 * nothing changes it after construction.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints;

import com.google.gson.annotations.SerializedName;

public class AirtimeDataProductBuyWithPointsRequestModel {
    @SerializedName("ProductId")
    private int ProductId;

    public AirtimeDataProductBuyWithPointsRequestModel(int productId) {
        ProductId = productId;
    }
}
