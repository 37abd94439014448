/*
 * Delivers the purchase history model that AccountApi.fetchPurchaseHistory returns, or an error
 * message instead.
 */
package za.co.jalnonex.thanku.api;

import za.co.jalnonex.thanku.Models.RequestModels.RecentPurchasesRequestModel;

public interface RecentPurchasesCallback {
    void onRecentPurchases(RecentPurchasesRequestModel recentPurchases);

    void onRecentPurchasesError(String errorMessage);
}
