/*
 * Holds the parsed current-statement response: the success flag, the error text and a
 * LoyaltyStatement that in turn holds the transactions.
 */
package za.co.jalnonex.thanku.Models.Statements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the current loyalty statement call.
 */
public class LoyaltyStatementResponse {

    @Expose
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    @Expose
    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * Null when the response omits Statement, so check it before reading the transactions.
     */
    @Expose
    @SerializedName("Statement")
    private LoyaltyStatement statement;

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public LoyaltyStatement getStatement() {
        return statement;
    }
}
