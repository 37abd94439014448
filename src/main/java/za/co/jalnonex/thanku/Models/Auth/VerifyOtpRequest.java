/*
 * Carries an OTP check to the server along with the device's public key and a description of the
 * device, which Gson writes under capitalized keys. The constructor takes the three values the
 * caller knows and fills in the device fields itself. The setters let a caller replace any field
 * before the request is sent.
 */
package za.co.jalnonex.thanku.Models.Auth;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * This object models the request used to verify an OTP
 */
public class VerifyOtpRequest {

    @SerializedName("Reference")
    private String Reference;

    @SerializedName("Otp")
    private String Otp;

    @SerializedName("RSAPublicKey")
    private String RSAPublicKey;

    @SerializedName("ApplicationName")
    private String ApplicationName;

    @SerializedName("MobileDeviceName")
    private String MobileDeviceName;

    @SerializedName("MobileDeviceType")
    private String MobileDeviceType;

    @SerializedName("MobileOsVersion")
    private String MobileOsVersion;

    /**
     * All three arguments are stored as given, with no check for null or empty values.
     */
    public VerifyOtpRequest(String reference, String otp, String rsaPublicKey){
        this.Reference = reference;
        this.Otp = otp;
        this.RSAPublicKey = rsaPublicKey;
        // The OS field holds a fixed label, not a version number.
        this.MobileOsVersion = "AndroidOS";
        // Build.DEVICE fills both the type field and the name field, so the two always match
        // unless a setter changes one of them.
        this.MobileDeviceType = Build.DEVICE;
        this.MobileDeviceName = Build.DEVICE;
        // The application name is fixed to the same string as this code's Java package name.
        this.ApplicationName = "za.co.jalnonex.thanku";
    }

    public String getApplicationName() {
        return ApplicationName;
    }

    public String getMobileDeviceName() {
        return MobileDeviceName;
    }

    public String getMobileDeviceType() {
        return MobileDeviceType;
    }

    public String getMobileOsVersion() {
        return MobileOsVersion;
    }

    public String getOtp() {
        return Otp;
    }

    public String getRSAPublicKey() {
        return RSAPublicKey;
    }

    public String getReference() {
        return Reference;
    }

    public void setApplicationName(String applicationName) {
        ApplicationName = applicationName;
    }

    public void setMobileDeviceName(String mobileDeviceName) {
        MobileDeviceName = mobileDeviceName;
    }

    public void setMobileDeviceType(String mobileDeviceType) {
        MobileDeviceType = mobileDeviceType;
    }

    public void setMobileOsVersion(String mobileOsVersion) {
        MobileOsVersion = mobileOsVersion;
    }

    public void setOtp(String otp) {
        Otp = otp;
    }

    public void setRSAPublicKey(String rsaPublicKey) {
        RSAPublicKey = rsaPublicKey;
    }

    public void setReference(String reference) {
        Reference = reference;
    }
}
