/*
 * Holds the card holder's name and points as Gson parses them from the CustomerDetails object;
 * being Serializable, it can travel in an Intent or a Bundle.
 */
package za.co.jalnonex.thanku.Models.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for the card holder's details. LoyaltyPoints is formatted for display ("1,500"),
 * UnformattedLoyaltyPoints is the plain figure ("1500").
 */
public class CustomerDetails implements Serializable {

    @Expose
    @SerializedName("FullName")
    private String fullName;

    @Expose
    @SerializedName("LoyaltyPoints")
    private String loyaltyPoints;

    @Expose
    @SerializedName("UnformattedLoyaltyPoints")
    private String unformattedLoyaltyPoints;

    public String getFullName() {
        return fullName;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    /**
     * Use this one for arithmetic: Integer.parseInt("1,500") throws NumberFormatException, while
     * "1500" gives 1500.
     */
    public String getUnformattedLoyaltyPoints() {
        return unformattedLoyaltyPoints;
    }
}
