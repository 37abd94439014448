package za.co.jalnonex.thanku.Models.Auth;

import c.a.b.x.c_2;

import java.util.Calendar;
import java.util.Date;

import za.co.jalnonex.thanku.MyApp;

/**
 * Object model for the token details of this device, valid for five minutes
 */
public class JwtDetails {

    @c_2("deviceId")
    private String deviceId;

    @c_2("userId")
    private String userId;

    @c_2("expired")
    private Date expired;

    @c_2("version")
    private String version;

    @c_2("audience")
    private final String audience;

    @c_2("issuer")
    private final String issuer;

    @c_2("issuedAt")
    private Date issuedAt;
    /**
     * The five-minute window starts at construction by the device clock: built at 10:00, it
     * expires at 10:05. The user id is set to the device id.
     */
    public JwtDetails(String deviceId ){
        // Audience and issuer are fixed, and their getters return the same constant.
        this.audience = "SampleAppClient";
        this.issuer = "SampleAppClient";
        this.deviceId = deviceId;
        this.userId = deviceId;
        this.issuedAt = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 5);
        this.expired = calendar.getTime();
        // Taken from the running package's version name when the object is built.
        this.version = MyApp.getInstance().getPackageInfo2().versionName;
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

    public String getAudience() {
        return "SampleAppClient";
    }

    public String getIssuer() {
        return "SampleAppClient";
    }
}
