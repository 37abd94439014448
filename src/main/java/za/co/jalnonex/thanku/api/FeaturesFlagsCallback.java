/*
 * Hands back the feature flag model that AccountApi.fetchFeatureFlags returns, or an error
 * message.
 */
package za.co.jalnonex.thanku.api;

import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;

public interface FeaturesFlagsCallback {
    void onFeaturesFlags(FeaturesFlagsModel featuresFlagsModel);

    void onRequestError(String errorMessage);
}
