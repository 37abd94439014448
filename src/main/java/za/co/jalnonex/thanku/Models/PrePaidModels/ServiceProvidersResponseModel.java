/*
 * Gson reads the provider-list reply into this: a success flag, an error text, and the
 * AirtimeDataModel providers under "NetworkServiceProviders".
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceProvidersResponseModel {

    @Expose
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;
    @Expose
    @SerializedName("ErrorDescription")
    private String errorDescription;
    /**
     * Stays null when the key is absent, so callers must check it before iterating.
     */
    @Expose
    @SerializedName("NetworkServiceProviders")
    List<AirtimeDataModel> networkServiceProviders = null;

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public List<AirtimeDataModel> getNetworkServiceProviders() {
        return networkServiceProviders;
    }
}
