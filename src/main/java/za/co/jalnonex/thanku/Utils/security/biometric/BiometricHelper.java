/*
 * Takes its texts from BiometricPromptBuilder, which copies them into final fields at build(), so
 * one helper always shows the same texts. Each authenticate call builds a new framework prompt
 * from those texts, starts it, and turns the framework callback into BiometricCallback calls
 * through a fixed switch on the error code. A failure to build or start the prompt comes back as
 * onBiometricError, not as an exception.
 */
package za.co.jalnonex.thanku.Utils.security.biometric;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

/**
 * Runs the framework's BiometricPrompt (Android 9+) and reports its outcome to a
 * BiometricCallback: success to onAuthenticationSuccessful; the negative ("Cancel") button and a
 * user cancel to onAuthenticationCancelled; a rejected finger to onAuthenticationFailed; help to
 * onAuthenticationHelp; the lockout errors to onTooManyAttempts (temporary) and
 * onManualAuthenticationRequested (permanent, until the device credential is used); missing
 * hardware or enrolment, or an older platform, to onBiometricNotAvailable; an unreadable image to
 * onFingerprintNotRecognized; any other error to onAuthenticationError; a prompt that cannot be
 * started to onBiometricError. Built with BiometricPromptBuilder.
 */
public class BiometricHelper {

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;

    /**
     * Copies the builder's current values, so setter calls made after build() never reach this
     * helper.
     */
    private BiometricHelper(BiometricPromptBuilder builder) {
        context = builder.context;
        title = builder.title;
        subtitle = builder.subtitle;
        description = builder.description;
        negativeButtonText = builder.negativeButtonText;
    }

    public void authenticate(final BiometricCallback callback) {
        // BiometricPrompt and Context.getMainExecutor() need Android 9, so this check runs before
        // either is touched.
        if (!BiometricUtils.isSdkVersionSupported()) {
            callback.onBiometricNotAvailable();
            return;
        }
        try {
            // A new framework prompt on every call; nothing from an earlier call is reused.
            BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setDescription(description)
                    .setNegativeButton(negativeButtonText, context.getMainExecutor(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The negative button counts as a cancel, the same as
                                    // BIOMETRIC_ERROR_USER_CANCELED below.
                                    callback.onAuthenticationCancelled();
                                }
                            })
                    .build();
            // The CancellationSignal is not kept, so nothing here can cancel a running prompt; it
            // ends on success, on an error or by the user's choice. Callbacks run through the main
            // executor, so a BiometricCallback may update views directly.
            prompt.authenticate(new CancellationSignal(), context.getMainExecutor(),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // The framework calls this once, when the operation is over, so every
                            // branch is final; a code not listed, such as BIOMETRIC_ERROR_TIMEOUT,
                            // passes unchanged to onAuthenticationError.
                            switch (errorCode) {
                                case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                                    callback.onAuthenticationCancelled();
                                    break;
                                case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                                    callback.onTooManyAttempts();
                                    break;
                                case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                                    callback.onManualAuthenticationRequested();
                                    break;
                                // These three codes mean nothing can be scanned now (no sensor,
                                // the sensor unavailable, nothing enrolled) and all share
                                // onBiometricNotAvailable.
                                case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
                                case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                                case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
                                    callback.onBiometricNotAvailable();
                                    break;
                                case BiometricPrompt.BIOMETRIC_ERROR_UNABLE_TO_PROCESS:
                                    callback.onFingerprintNotRecognized();
                                    break;
                                default:
                                    callback.onAuthenticationError(errorCode, errString);
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            // Non-final hints, such as a finger moved too fast; the prompt stays
                            // open.
                            callback.onAuthenticationHelp(helpCode, helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            // The AuthenticationResult is dropped; only the fact of success is
                            // passed on.
                            callback.onAuthenticationSuccessful();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A finger was read but not matched; the prompt stays open, so this
                            // can arrive several times before a final result.
                            callback.onAuthenticationFailed();
                        }
                    });
        } catch (RuntimeException e) {
            // For example an empty title or button text, or a missing permission.
            callback.onBiometricError(e.getMessage());
        }
    }

    /**
     * Holds the texts until build(); any text not set stays null.
     */
    public static class BiometricPromptBuilder {
        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricPromptBuilder(Context context) {
            this.context = context;
        }

        public BiometricPromptBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricPromptBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricPromptBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricPromptBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * Each call makes a new helper from the values set so far.
         */
        public BiometricHelper build() {
            return new BiometricHelper(this);
        }
    }
}
