/*
 * Builds signed JWTs for API calls from a JwtDetails value, signing with the private key held by
 * KeyStoreHelper. It is a lazily created singleton with no other state, so the helper passed on
 * the first getInstance call is used for every later token.
 */
package za.co.jalnonex.thanku.api;

import com.crashlytics.android.Crashlytics;

import io.jsonwebtoken.Jwts;

import java.security.Key;

import za.co.jalnonex.thanku.Models.Auth.JwtDetails;

public class JwtTokenBuilder implements MarkerInterface {
    private KeyStoreHelper keyHelper;

    private static JwtTokenBuilder instance;
    private JwtTokenBuilder(KeyStoreHelper keyStoreHelper) {
        this.keyHelper = keyStoreHelper;
    }

    /**
     * Later calls ignore their argument; the first helper passed stays in place.
     */
    public static JwtTokenBuilder getInstance(KeyStoreHelper keyStoreHelper) {
        if (instance == null) {
            instance = new JwtTokenBuilder(keyStoreHelper);
        }
        return instance;
    }

    /**
     * Returns null for null details or a missing key. The claims cover id, issued-at, issuer,
     * audience and expiry, plus custom UserId and version claims, and jjwt picks the signature
     * algorithm from the key type.
     */
    public String buildToken(JwtDetails jwtDetails) {
        if (jwtDetails == null) {
            return null;
        }
        Key key = keyHelper.getPrivateKey();

        if (key == null) {
            Crashlytics.logException(new RuntimeException("No Private key available for user"));
            return null;
        }
        return Jwts.builder()
                .setId(jwtDetails.getId())
                .claim("UserId", jwtDetails.getUserId())
                .setIssuedAt(jwtDetails.getIssuedAt())
                .setIssuer(jwtDetails.getIssuer())
                .setAudience(jwtDetails.getAudience())
                .setExpiration(jwtDetails.getExpired())
                .claim("version", jwtDetails.getVersion())
                .signWith(key).compact();
    }
}
