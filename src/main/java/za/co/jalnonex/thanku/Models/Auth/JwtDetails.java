/*
 * Builds the token claims for this device and app version, which Gson writes under the keys in
 * each @SerializedName. The constructor fixes every claim when the object is created. The user id
 * is the device id, and audience and issuer share one constant.
 */
package za.co.jalnonex.thanku.Models.Auth;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

import za.co.jalnonex.thanku.MyApp;

/**
 * Object model for the token details of this device, valid for five minutes
 */
public class JwtDetails {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("expired")
    private Date expired;

    @SerializedName("version")
    private String version;

    @SerializedName("audience")
    private final String audience;

    @SerializedName("issuer")
    private final String issuer;

    @SerializedName("issuedAt")
    private Date issuedAt;
    public JwtDetails(String deviceId ){
        this.audience = "SampleAppClient";
        this.issuer = "SampleAppClient";
        this.deviceId = deviceId;
        this.userId = deviceId;
        this.issuedAt = new Date();
        Calendar calendar = Calendar.getInstance();
        // Expiry comes from a second clock read, so it falls five minutes after issuedAt give or
        // take a few milliseconds; issued at 10:00:00 gives an expiry of 10:05:00.
        calendar.add(Calendar.MINUTE, 5);
        this.expired = calendar.getTime();
        this.version = MyApp.getInstance().getPackageInfo().versionName;
    }


    public Date getExpired() {
        return expired;
    }

    public String getId() {
        return deviceId;
    }

    public Date getIssuedAt() {
        return issuedAt;
    }

    public String getUserId(){return userId;}

    public String getVersion() {
        return version;
    }

    /**
     * Returns the literal rather than the field, and both hold the same value.
     */
    public String getAudience() {
        return "SampleAppClient";
    }

    public String getIssuer() {
        return "SampleAppClient";
    }
}
