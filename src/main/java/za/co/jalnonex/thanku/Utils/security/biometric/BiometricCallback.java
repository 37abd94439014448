/*
 * Prompt outcomes arrive through the context's main executor, while an older platform and a prompt
 * that cannot start are reported at once on the calling thread.
 */
package za.co.jalnonex.thanku.Utils.security.biometric;

/**
 * Results of a BiometricHelper prompt (see BiometricHelper for which prompt outcome calls which
 * method).
 */
public interface BiometricCallback {

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationFailed();

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void onAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onBiometricError(String errorMessage);

    void onFingerprintNotRecognized();

    void onTooManyAttempts();

    void onManualAuthenticationRequested();

    void onBiometricNotAvailable();
}
