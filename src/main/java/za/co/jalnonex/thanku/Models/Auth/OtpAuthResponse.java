package za.co.jalnonex.thanku.Models.Auth;

import c.a.b.x.c_2;

public class OtpAuthResponse {

    @c_2("reference")
    private String reference;

    /**
     * Stays false unless the response sets it.
     */
    @c_2("IsSuccessful")
    private boolean isSuccessful = false;

    @c_2("ErrorDescription")
    private String errorDescription;

    public String getErrorDescription() {
        // A missing description is replaced and stored, so this getter never returns null.
        if(this.errorDescription == null){
            this.errorDescription = "Unknown Error. Please try again.";
        }
        return errorDescription;
    }

    public String getReference() {
        return reference;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
