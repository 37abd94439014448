/*
 * One transaction row as Gson parses it, with amount, date and description all kept as text.
 */
package za.co.jalnonex.thanku.Models.Statements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one loyalty transaction. The date is in the form yyyy-MM-dd'T'HH:mm:ss.
 */
public class LoyaltyTransaction {

    @Expose
    @SerializedName("TransactionAmount")
    private String transactionAmount;

    /**
     * Kept as text; reading it as a date means parsing it with SimpleDateFormat on that pattern,
     * and because the pattern has no zone the result is taken as local time.
     */
    @Expose
    @SerializedName("TransactionDate")
    private String transactionDate;

    @Expose
    @SerializedName("TransactionDescription")
    private String transactionDescription;

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionDescription() {
        return transactionDescription;
    }
}
