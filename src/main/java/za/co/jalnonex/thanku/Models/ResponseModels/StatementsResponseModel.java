/*
 * Holds the parsed statements-list response: the success flag, the error text and the
 * AvailableStatementMonth entries, filled by Gson and read back through the getters.
 */
package za.co.jalnonex.thanku.Models.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import za.co.jalnonex.thanku.Models.PrePaidModels.AvailableStatementMonth;

/**
 * Gson model for the months a statement is available for.
 */
public class StatementsResponseModel {

    @Expose
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    @Expose
    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * Null, not empty, when the response has no AvailableStatementMonths key; the getter hands out
     * this same list, so changes made through it show here.
     */
    @Expose
    @SerializedName("AvailableStatementMonths")
    private List<AvailableStatementMonth> availableStatementMonths = null;

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public List<AvailableStatementMonth> getAvailableStatementMonths() {
        return availableStatementMonths;
    }
}
