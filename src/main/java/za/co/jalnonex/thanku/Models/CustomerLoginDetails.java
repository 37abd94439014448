/*
 * Login request data with one added field, the last login date.
 */
package za.co.jalnonex.thanku.Models;

import java.util.Date;

import za.co.jalnonex.thanku.Models.RequestModels.LoginRequestModel;

/**
 * Login request data that also carries the last login date
 */
public class CustomerLoginDetails extends LoginRequestModel{
    /**
     * Defaults to the moment the object is created, and setLastLoginDate replaces it with any
     * value, null included.
     */
    private Date LastLoginDate = new Date();

    public CustomerLoginDetails(String customerUniqueID, String customerPrimary){
        super(customerUniqueID, customerPrimary);
    }


    public void setLastLoginDate(Date lastLoginDate){
        this.LastLoginDate = lastLoginDate;
    }


}
