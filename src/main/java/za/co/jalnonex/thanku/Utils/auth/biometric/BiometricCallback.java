/*
 * The first four methods report checks made before any prompt, with onFingerprintNotAvailable also
 * used when the prompt itself finds no biometrics; the rest report what happened in the prompt.
 */
package za.co.jalnonex.thanku.Utils.auth.biometric;

/**
 * Results of a login BiometricHelper prompt (see BiometricHelper for which outcome calls which
 * method).
 */
public interface BiometricCallback {

    void onPermissionNotGranted();

    void onHardwareNotSupported();

    void onSdkNotSupported();

    void onFingerprintNotAvailable();

    void onBiometricReset();

    void onShowMessage(String message);

    void onAuthenticationCancelled();

    void onAuthenticationSuccess();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationError(int errorCode, CharSequence errString);
}
