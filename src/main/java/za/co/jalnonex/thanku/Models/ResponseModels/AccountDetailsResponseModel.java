/*
 * Holds the parsed account details response: a success flag, an error text and the nested
 * CustomerDetails, all set by Gson and only read through the getters.
 */
package za.co.jalnonex.thanku.Models.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the account details call.
 */
public class AccountDetailsResponseModel {

    @Expose
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;

    @Expose
    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * Null when the response carries no CustomerDetails object.
     */
    @Expose
    @SerializedName("CustomerDetails")
    private CustomerDetails customerDetails;

    /**
     * False when the key is absent, since Gson then leaves the boolean default.
     */
    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public CustomerDetails getCustomerDetails() {
        return customerDetails;
    }
}
