/*
 * Response for recent purchases, parsed by Gson into an error value of any JSON type, a success
 * flag and a list of History records.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentPurchasesRequestModel {


    @Expose
    @SerializedName("ErrorDescription")
    private Object errorDescription;
    /**
     * Explicitly null, and stays null when the JSON has no History key, so callers must check
     * before iterating; an empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("History")
    private List<History> history = null;
    /**
     * Boxed, so a missing IsSuccessful key yields null rather than false.
     */
    @Expose
    @SerializedName("IsSuccessful")
    private Boolean isSuccessful;

    public RecentPurchasesRequestModel() {

    }

    public Object getErrorDescription() {
        return errorDescription;
    }

    public List<History> getHistory() {
        return history;
    }

    public Boolean getIsSuccessful() {
        return isSuccessful;
    }

    public void setErrorDescription(Object errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setHistory(List<History> history) {
        this.history = history;
    }

    public void setIsSuccessful(Boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }
}
