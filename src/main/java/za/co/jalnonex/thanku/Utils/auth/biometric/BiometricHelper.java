/*
 * Wraps the security package's helper for login. The builder forwards each text to that helper's
 * builder, and authenticate runs its own checks before delegating. A failed check stops at once,
 * so a caller gets either one pre-prompt result or prompt outcomes, never both, translated into
 * this package's BiometricCallback.
 */
package za.co.jalnonex.thanku.Utils.auth.biometric;

import android.content.Context;

import za.co.jalnonex.thanku.Utils.security.biometric.BiometricUtils;

/**
 * The login prompt: before showing it, reports an older platform (onSdkNotSupported), no
 * fingerprint sensor (onHardwareNotSupported), no enrolled finger (onFingerprintNotAvailable) or
 * no USE_BIOMETRIC permission (onPermissionNotGranted), in that order. The prompt itself is the
 * security package's BiometricHelper, whose results map as: success to onAuthenticationSuccess;
 * cancel to onAuthenticationCancelled; help and errors to onAuthenticationHelp and
 * onAuthenticationError; a lockout to onBiometricReset; a prompt that cannot be started to
 * onShowMessage. A rejected finger is shown by the prompt itself, which keeps listening.
 */
public class BiometricHelper {

    private final Context context;
    private final za.co.jalnonex.thanku.Utils.security.biometric.BiometricHelper prompt;

    /**
     * Private, so an instance only comes from BiometricPromptBuilder.build(), which supplies the
     * prompt it has already built.
     */
    private BiometricHelper(Context context, za.co.jalnonex.thanku.Utils.security.biometric.BiometricHelper prompt) {
        this.context = context;
        this.prompt = prompt;
    }

    public void authenticate(final BiometricCallback callback) {
        // Repeats the security helper's own version check so the login callback gets
        // onSdkNotSupported, not the onFingerprintNotAvailable that check would map to.
        if (!BiometricUtils.isSdkVersionSupported()) {
            callback.onSdkNotSupported();
            return;
        }
        if (!BiometricUtils.isHardwareSupported(context)) {
            callback.onHardwareNotSupported();
            return;
        }
        if (!BiometricUtils.isFingerprintAvailable(context)) {
            callback.onFingerprintNotAvailable();
            return;
        }
        // Checked last, so a device without a sensor reports that even when the permission is also
        // missing.
        if (!BiometricUtils.isPermissionGranted(context)) {
            callback.onPermissionNotGranted();
            return;
        }
        prompt.authenticate(new za.co.jalnonex.thanku.Utils.security.biometric.BiometricCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthenticationError(errorCode, errString);
            }

            // Empty, as is onFingerprintNotRecognized below, so the login callback hears nothing
            // of a rejected finger or an unreadable image.
            @Override
            public void onAuthenticationFailed() {
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationCancelled() {
                callback.onAuthenticationCancelled();
            }

            @Override
            public void onAuthenticationSuccessful() {
                callback.onAuthenticationSuccess();
            }

            // The message is the caught exception's own text, which may be null.
            @Override
            public void onBiometricError(String errorMessage) {
                callback.onShowMessage(errorMessage);
            }

            @Override
            public void onFingerprintNotRecognized() {
            }

            // Temporary and permanent lockout both become onBiometricReset, so the login callback
            // cannot tell them apart.
            @Override
            public void onTooManyAttempts() {
                callback.onBiometricReset();
            }

            @Override
            public void onManualAuthenticationRequested() {
                callback.onBiometricReset();
            }

            // Reached when the prompt itself finds the hardware missing or unavailable or nothing
            // enrolled, even after the checks above passed.
            @Override
            public void onBiometricNotAvailable() {
                callback.onFingerprintNotAvailable();
            }
        });
    }

    /**
     * Each setter forwards at once to the wrapped security builder, so a setter called after
     * build() affects only prompts built later.
     */
    public static class BiometricPromptBuilder {
        private final Context context;
        private final za.co.jalnonex.thanku.Utils.security.biometric.BiometricHelper.BiometricPromptBuilder builder;

        public BiometricPromptBuilder(Context context) {
            this.context = context;
            builder = new za.co.jalnonex.thanku.Utils.security.biometric.BiometricHelper.BiometricPromptBuilder(context);
        }

        public BiometricPromptBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public BiometricPromptBuilder setSubtitle(String subtitle) {
            builder.setSubtitle(subtitle);
            return this;
        }

        public BiometricPromptBuilder setDescription(String description) {
            builder.setDescription(description);
            return this;
        }

        public BiometricPromptBuilder setNegativeButtonText(String negativeButtonText) {
            builder.setNegativeButtonText(negativeButtonText);
            return this;
        }

        /**
         * Builds a fresh security helper from the current texts and pairs it with the context used
         * for the checks.
         */
        public BiometricHelper build() {
            return new BiometricHelper(context, builder.build());
        }
    }
}
