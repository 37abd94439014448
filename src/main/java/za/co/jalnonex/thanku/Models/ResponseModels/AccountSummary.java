/*
 * Carries the card summary Gson parses from the AccountSummary object, every figure kept as the
 * text the server sent, so any arithmetic has to parse it first. Being Serializable, a whole
 * summary can travel in an Intent extra or a Bundle and be read back.
 */
package za.co.jalnonex.thanku.Models.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for the card summary: card number, points and, for a credit card, its figures.
 */
public class AccountSummary implements Serializable {

    @Expose
    @SerializedName("CardNumber")
    private String cardNumber;

    @Expose
    @SerializedName("Balance")
    private String balance;

    @Expose
    @SerializedName("OpenToBuy")
    private String openToBuy;

    /**
     * Like every figure here, null when the response omits the key.
     */
    @Expose
    @SerializedName("CreditLimit")
    private String creditLimit;

    @Expose
    @SerializedName("MinimumPayment")
    private String minimumPayment;

    @Expose
    @SerializedName("LastPaymentAmount")
    private String lastPaymentAmount;

    @Expose
    @SerializedName("DueDate")
    private String dueDate;

    @Expose
    @SerializedName("ThankUPoints")
    private String thankUPoints;

    /**
     * "true" for a cash card, "false" for a credit card.
     */
    @Expose
    @SerializedName("IsCashCard")
    public String IsCashCard;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBalance() {
        return balance;
    }

    public String getOpenToBuy() {
        return openToBuy;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getMinimumPayment() {
        return minimumPayment;
    }

    public String getLastPaymentAmount() {
        return lastPaymentAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getThankUPoints() {
        return thankUPoints;
    }

    /**
     * Returns the text unparsed, so a cash-card check compares it with "true"; null means the key
     * was absent.
     */
    public String getIsCashCard() {
        return IsCashCard;
    }
}
