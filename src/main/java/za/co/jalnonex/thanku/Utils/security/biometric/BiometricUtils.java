/*
 * Four separate static checks that a caller combines before offering the biometric prompt. None of
 * them keeps state, and each one asks the platform again on every call.
 */
package za.co.jalnonex.thanku.Utils.security.biometric;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Checks whether the biometric prompt can be used: platform version, permission, and the
 * fingerprint sensor and its enrolment as the framework's FingerprintManager reports them.
 */
public class BiometricUtils {

    /**
     * The framework's BiometricPrompt exists from Android 9 (API 28).
     */
    public static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isPermissionGranted(Context context) {
        // Only a PERMISSION_GRANTED answer counts; any other result returns false.
        return context.checkSelfPermission(Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isHardwareSupported(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        // getSystemService gives null on devices without fingerprint support. The short-circuit
        // then returns false instead of calling through null.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * True when at least one fingerprint is enrolled.
     */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        // The same null guard as isHardwareSupported, so a device with no fingerprint service
        // reports that nothing is enrolled.
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }
}
