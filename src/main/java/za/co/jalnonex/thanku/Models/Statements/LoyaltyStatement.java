/*
 * Wraps the transaction list Gson parses from the Statement object of LoyaltyStatementResponse.
 */
package za.co.jalnonex.thanku.Models.Statements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the current loyalty statement: its transactions.
 */
public class LoyaltyStatement {

    /**
     * Null when the statement has no Transactions key.
     */
    @Expose
    @SerializedName("Transactions")
    private List<LoyaltyTransaction> transactions = null;

    public List<LoyaltyTransaction> getTransactions() {
        return transactions;
    }
}
