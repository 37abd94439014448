/*
 * Holds the server's feature switches plus success and error fields, read and written by Gson
 * under the exact keys given, whose casing differs between fields. Five of the fields are boxed
 * Boolean values that stay null when a key is missing, while the e-card flag is a primitive that
 * defaults to false. @Expose on every field keeps them all included when Gson is set to skip
 * unexposed fields.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturesFlagsModel {


    /**
     * Declared as Object, so Gson stores whatever JSON value arrives here, and callers must check
     * its type before treating it as text.
     */
    @Expose
    @SerializedName("ErrorDescription")
    private Object errorDescription;
    /**
     * The key starts with a lower-case "is", unlike IsSuccessful, and must match the server's
     * spelling exactly or the flag stays null.
     */
    @Expose
    @SerializedName("isCreditCardPaymentEnabled")
    private Boolean isCreditCardPaymentEnabled;
    @Expose
    @SerializedName("isLoyaltyPointsPaymentEnabled")
    private Boolean isLoyaltyPointsPaymentEnabled;
    @Expose
    @SerializedName("IsSuccessful")
    private Boolean isSuccessful;
    @Expose
    @SerializedName("isLoyaltyStatementEnabled")
    private Boolean isLoyaltyStatementEnabled;
    /**
     * Primitive, unlike the other flags, so an absent key reads as disabled instead of null.
     */
    @Expose
    @SerializedName("isECardEnabled")
    private boolean isECardEnabled;

    public FeaturesFlagsModel() {

    }

    public Object getErrorDescription() {
        return errorDescription;
    }

    /**
     * Returns the boxed value, so unboxing it into a boolean throws NullPointerException when the
     * key was absent.
     */
    public Boolean getIsCreditCardPaymentEnabled() {
        return isCreditCardPaymentEnabled;
    }

    public Boolean getIsLoyaltyPointsPaymentEnabled() {
        return isLoyaltyPointsPaymentEnabled;
    }

    public Boolean getIsSuccessful() {
        return isSuccessful;
    }

    public Boolean getLoyaltyStatementEnabled() {
        return isLoyaltyStatementEnabled;
    }

    public boolean isECardEnabled() {
        return isECardEnabled;
    }

    public void setECardEnabled(boolean eCardEnabled) {
        isECardEnabled = eCardEnabled;
    }

    public void setErrorDescription(Object errorDescription) {
        this.errorDescription = errorDescription;
    }

    public void setIsCreditCardPaymentEnabled(Boolean isCreditCardPaymentEnabled) {
        this.isCreditCardPaymentEnabled = isCreditCardPaymentEnabled;
    }

    public void setIsLoyaltyPointsPaymentEnabled(Boolean isLoyaltyPointsPaymentEnabled) {
        this.isLoyaltyPointsPaymentEnabled = isLoyaltyPointsPaymentEnabled;
    }

    public void setIsSuccessful(Boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public void setLoyaltyStatementEnabled(Boolean loyaltyStatementEnabled) {
        isLoyaltyStatementEnabled = loyaltyStatementEnabled;
    }
}
