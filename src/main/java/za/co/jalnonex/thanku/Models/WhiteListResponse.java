package za.co.jalnonex.thanku.Models;

import c.a.b.x.a_2;
import c.a.b.x.c_2;

import java.util.List;

/**
 * This class represents the Whitelist response object given back by the server
 */

public class WhiteListResponse {

    /**
     * Each key matches the server's capitalised JSON name, for example "IsSuccessful".
     */
    @a_2
    @c_2("IsSuccessful")
    private boolean isSuccessful;
    @a_2
    @c_2("ErrorDescription")
    private String errorDescription;
    @a_2
    @c_2("Whitelist")
    private List<Whitelist> whitelist = null;

    public boolean IsSuccessful() {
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
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public void setIsSuccessful(Boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public void setWhitelist(List<Whitelist> whitelist) {
        this.whitelist = whitelist;
    }

}
