/*
 * Holds the server's whitelist reply: a success flag, an error text and a list of named entries.
 */
package za.co.jalnonex.thanku.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class represents the Whitelist response object given back by the server
 */

public class WhiteListResponse {

    @Expose
    @SerializedName("IsSuccessful")
    private boolean isSuccessful;
    @Expose
    @SerializedName("ErrorDescription")
    private String errorDescription;
    /**
     * Stays null when the reply has no Whitelist key, so callers must check it before iterating.
     */
    @Expose
    @SerializedName("Whitelist")
    private List<Whitelist> whitelist = null;

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    public List<Whitelist> getWhitelist() {
        return whitelist;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setIsSuccessful(Boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public void setWhitelist(List<Whitelist> whitelist) {
        this.whitelist = whitelist;
    }

}
