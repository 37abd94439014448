/*
 * Manages an RSA signing key in the Android Keystore and a passcode hash in app preferences.
 * generateKeyPair creates the key under a fixed alias and keeps the pair in memory. getPrivateKey
 * reloads the key from the keystore by alias, so it works across restarts, while getPublicKey
 * reads only the in-memory pair. Passcodes are hashed with hashPassCode, stored with
 * storePassCodeHash and checked with verifyPassCode against the stored string.
 */
package za.co.jalnonex.thanku.api;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Random;

import javax.security.auth.x500.X500Principal;

import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class KeyStoreHelper implements EmptyListener {

    private static KeyStoreHelper instance;
    private KeyPairGenerator keyPairGenerator;
    private KeyStore keyStore;
    /**
     * Read once when the singleton is created, using the platform default charset; it is mixed
     * into every passcode hash before the passcode itself.
     */
    protected byte[] packageNameBytes = MyApp.getInstance().getPackageInfo().packageName.getBytes();
    private String logTag = KeyStoreHelper.class.getName();
    /**
     * Generation and lookup both use this alias, so a key generated once is found by later
     * getPrivateKey calls.
     */
    private String keyAlias ="ThankURsaKey";
    private KeyPair keyPair = null;

    private KeyStoreHelper() {
    }

    public static KeyStoreHelper getInstance() {
        if (instance == null) {
            instance = new KeyStoreHelper();
        }
        return instance;
    }

    /**
     * On any failure the exception is only logged and keyPair keeps its previous value, so
     * hasPrivateKey is the way to see whether a key exists.
     */
    public void generateKeyPair() {
        try {
            this.keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                    "AndroidKeyStore");
            // The key may only be used for signing, with PKCS#1 signature padding and any of the
            // listed digests.
            keyPairGenerator
                    .initialize(new KeyGenParameterSpec.Builder(
                            this.keyAlias,
                            KeyProperties.PURPOSE_SIGN)
                            .setDigests(
                                    KeyProperties.DIGEST_NONE,
                                    KeyProperties.DIGEST_MD5,
                                    KeyProperties.DIGEST_SHA1,
                                    KeyProperties.DIGEST_SHA224,
                                    KeyProperties.DIGEST_SHA256,
                                    KeyProperties.DIGEST_SHA384,
                                    KeyProperties.DIGEST_SHA512)
                            .setKeySize(2048)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_NONE,
                                    KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                                    KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .setSignaturePaddings(
                                    KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                            .setCertificateSubject(new X500Principal("CN=Android, O=Android Authority"))
                            .setCertificateSerialNumber(new BigInteger(256, new Random()))
                            .setCertificateNotBefore(new Date())
                            .setCertificateNotAfter(new Date())
                            .build());
            // Also places the pair in the Android keystore under keyAlias.
            this.keyPair = keyPairGenerator.generateKeyPair();

        } catch (Exception e) {
            Log.e(logTag, e.getMessage(), e);
        }
    }

    public Key getPrivateKey() {

        // The KeyStore object is created once and cached; getPublicKey shares it.
        if (keyStore == null) {
            keyStore = this.getKeyStoreInstance();
        }

        try {
            // The Android keystore must be loaded before use, and it takes null here since it
            // needs no stream or password.
            keyStore.load(null);
            Key key = keyStore.getKey(this.keyAlias, null);
            // A missing alias makes getKey return null, which fails this check, so an absent key
            // and an error both end in null.
            if (key instanceof PrivateKey) {
                return key;
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException | CertificateException | IOException e) {
            Log.e(logTag, "getPrivateKey: ", e);
        }
        return null;
    }

    public String getPublicKey() {
        try {
            if (keyStore == null) {
                keyStore = this.getKeyStoreInstance();
                keyStore.load(null);
            }
            // keyPair is set only by generateKeyPair, so this needs generateKeyPair to have
            // succeeded on this instance; the keystore loaded above is not consulted.
            PublicKey key = keyPair.getPublic();

            // Writes the public key out in PEM form
            StringWriter writer = new StringWriter();
            // JcaPEMWriter writes a SubjectPublicKeyInfo block between BEGIN PUBLIC KEY and END
            // PUBLIC KEY lines; flush and close push it into the StringWriter before it is read.
            org.bouncycastle.openssl.jcajce.JcaPEMWriter pemWriter = new org.bouncycastle.openssl.jcajce.JcaPEMWriter(writer);
            pemWriter.writeObject(key);
            pemWriter.flush();
            pemWriter.close();

            return writer.toString();
        } catch ( CertificateException | IOException | NoSuchAlgorithmException e) {
            Log.e(logTag, "getPublicKey: ", e);
        }
        return null;
    }

    protected String getStoredPassCodeHash() {
        return PreferenceStore.getInstance().getString("ThankUPassCodeHash");
    }

    public KeyStore getKeyStoreInstance() {
        try {
            // Turns the checked exception into an unchecked one so callers need not handle it.
            return KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }
    }

    public boolean hasPrivateKey() {
        return this.getPrivateKey() != null;
    }

    /**
     * Returns 128 lowercase hex characters, or null if hashing fails; the same passcode always
     * gives the same hash for a given package name.
     */
    public String hashPassCode(String pass) {
        String hashed = null;

        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-512");
            digest.update(this.packageNameBytes);
            byte[] hash = digest.digest(pass.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();

            for (byte aHash : hash) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
                // zero: byte 0x0A gives 266, then "10a", then "0a"; byte -1 masks to 255, gives
                // 511, then "1ff", then "ff".
                hexString.append(Integer.toString((0xff & aHash) + 0x100, 16).substring(1));
            }
            hashed = hexString.toString();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return hashed;
    }

    /**
     * Stores the string exactly as given, so verifyPassCode can only match if this received the
     * output of hashPassCode.
     */
    public void storePassCodeHash(String passCode) {
        PreferenceStore.getInstance().putString("ThankUPassCodeHash", passCode);
    }

    /**
     * If hashing fails, hashed is null and equals returns false.
     */
    public boolean verifyPassCode(String pass) {
        String hashed = this.hashPassCode(pass);
        return this.getStoredPassCodeHash().equals(hashed);
    }
}
