/*
 * Holds the parsed account summary response: the success flag, the error text and the nested
 * AccountSummary, all set by Gson and read through the getters.
 */
package za.co.jalnonex.thanku.Models.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the account summary call.
 */
public class AccountSummaryResponseModel {

    @Expose
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    @Expose
    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * Null when the response has no AccountSummary object.
     */
    @Expose
    @SerializedName("AccountSummary")
    private AccountSummary accountSummary;

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public AccountSummary getAccountSummary() {
        return accountSummary;
    }
}
