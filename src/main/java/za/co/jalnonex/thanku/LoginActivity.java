/*
 * Decides at creation whether the user must register or can log in, then shows either a
 * fingerprint prompt or a five-character PIN pad. The app counts the user as registered only if
 * the keystore holds a private key and the IsRegistered preference is set. The login method comes
 * from isUsingBiometrics, which each successful login rewrites to the method just used. Both
 * success paths end in openMainScreen, which sets RememberMe and replaces this activity with
 * MainActivity. Wrong PINs go into a persisted counter, and too many send the user back to
 * registration with the registered flags cleared.
 */
package za.co.jalnonex.thanku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.crashlytics.android.Crashlytics;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.Utils.auth.biometric.BiometricCallback;
import za.co.jalnonex.thanku.Utils.auth.biometric.BiometricHelper;
import za.co.jalnonex.thanku.Utils.views.PinEntryEditText;
import za.co.jalnonex.thanku.Utils.views.ToolTip;
import za.co.jalnonex.thanku.api.KeyStoreHelper;

public class LoginActivity extends BaseActivity implements BiometricCallback {
    private String logTag = LoginActivity.class.getName();


    /**
     * Counts wrong PIN entries. It is stored as FailedPinAttempts, so it carries over to the next
     * creation, and goes back to 0 after a correct PIN or a completed registration.
     */
    private int failedAttempts = Math.max(PreferenceStore.getInstance().getInt("FailedPinAttempts"), 0);


    private ImageButton fingerprintButton;
    /**
     * Built in showBiometricLogin and rebuilt by onBiometricReset; the fingerprint button's
     * handler also rebuilds it if it is null.
     */
    private BiometricHelper biometricHelper;

    /**
     * Starts registration and finishes this activity, so back from registration does not land on
     * the login screen.
     */
    private void goToRegistration() {

        Intent goToReg = new Intent(this, RegistrationActivity.class);

        startActivity(goToReg);

        finish();

    }

    private void showBiometricLogin() {

        // Replaces the content view, so the views looked up below come from the biometric layout.
        setContentView(R.layout.activity_biometrics_login);

        fingerprintButton = findViewById(R.id.fingerprint_login_btn);

        biometricHelper = new BiometricHelper.BiometricPromptBuilder(this)
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(getString(R.string.biometric_subtitle))
                .setDescription(getString(R.string.biometric_description))
                .setNegativeButtonText("Cancel")
                .build();
        // The prompt opens at once; its results arrive through this class's BiometricCallback
        // methods.
        biometricHelper.authenticate(this);

        findViewById(R.id.help_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolTip toolTip = ToolTip.create(v);
                toolTip.setAutoHide(true, 1500);
                toolTip.setOffset(0);
                toolTip.setArrowPosition(ToolTip.ArrowPosition.CENTER);
                toolTip.setAlignment(ToolTip.Alignment.LEFT);
                toolTip.setText("Hold your fingerprint on the scanner to login.");
                toolTip.setTextColor(getColor(R.color.light_secondary_text));
                toolTip.setTypeface(MyApp.getInstance().getLightFont());

                toolTip.setBackgroundColor(getColor(R.color.colorPrimary));
                toolTip.show();
            }
        });

        fingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers a helper that has been cleared, building one with the same prompt texts
                // before authenticating again.
                if (biometricHelper == null) {
                    biometricHelper = new BiometricHelper.BiometricPromptBuilder(LoginActivity.this)
                            .setTitle(getString(R.string.biometric_title))
                            .setSubtitle(getString(R.string.biometric_subtitle))
                            .setDescription(getString(R.string.biometric_description))
                            .setNegativeButtonText("Cancel")
                            .build();
                }
                biometricHelper.authenticate(LoginActivity.this);
            }
        });

        // The biometric layout reuses the forgot_pin button with a new label, and resetting the
        // fingerprint means registering again.
        Button resetFingerPrintBtn = findViewById(R.id.forgot_pin);
        resetFingerPrintBtn.setText("Reset Fingerprint");
        resetFingerPrintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegistration();
            }
        });
    }

    private void showPinLogin() {

        setContentView(R.layout.activity_pin_code_login);
        findViewById(R.id.help_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolTip toolTip = ToolTip.create(v);
                toolTip.setAutoHide(true, 1500);
                toolTip.setOffset(0);
                toolTip.setArrowPosition(ToolTip.ArrowPosition.CENTER);
                toolTip.setAlignment(ToolTip.Alignment.LEFT);
                toolTip.setText("Enter your Rewards passcode to authenticate.");
                toolTip.setTextColor(getColor(R.color.light_secondary_text));
                toolTip.setTypeface(MyApp.getInstance().getLightFont());

                toolTip.setBackgroundColor(getColor(R.color.colorPrimary));
                toolTip.show();
            }
        });

        PinEntryEditText pinEntryEditText = findViewById(R.id.pinEntryEditText);


        if (pinEntryEditText != null) {

            pinEntryEditText.prepare();
            pinEntryEditText.setAnimateText(true);
            // Limits entry to five characters, the same length the listener below requires before
            // checking.
            pinEntryEditText.setMaxLength(5);
            pinEntryEditText.setMask("*");
            pinEntryEditText.setTypeface(ResourcesCompat.getFont(this, R.font.nunito));

            pinEntryEditText.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    // Only a full five-character PIN is checked; any other length does nothing.
                    if (pin.length() == 5) {
                        hideKeyboard();
                        if (KeyStoreHelper.getInstance().verifyPassCode(pin.toString())) {

                            // The activity finishes, but this method keeps running, so the
                            // preference writes below still take place.
                            openMainScreen();
                            // Records PIN as the login method, so the next launch shows the PIN
                            // screen.
                            PreferenceStore.getInstance().putBoolean("isUsingBiometrics", false);
                            failedAttempts = 0;
                            PreferenceStore.getInstance().putInt("FailedPinAttempts", 0);
                        } else {
                            // The counter starts at 0. Wrong PINs one to eleven each pass this
                            // check, clear the pad and raise the stored count, reaching 11. The
                            // twelfth wrong PIN in a row finds 11, fails the check and sends the
                            // user to registration. Because the count survives restarts, those
                            // twelve can be spread over several launches.
                            if (failedAttempts < 11) {
                                pinEntryEditText.setText(null);
                                showSnackbar(getWindow().getDecorView().getRootView(), "Incorrect password provided.");
                                failedAttempts++;
                                PreferenceStore.getInstance().putInt("FailedPinAttempts", failedAttempts);
                            } else {
                                // Too many failed attempts: the user has to register again.
                                goToRegistration();
                                // Clearing IsRegistered makes onCreate treat the user as
                                // unregistered on the next launch, even if the keystore still
                                // holds a key.
                                PreferenceStore.getInstance().putBoolean("RememberMe", false);
                                PreferenceStore.getInstance().putBoolean("IsRegistered", false);

                            }
                        }

                    }

                }

            });

        }


        // Forgetting the PIN also means registering again.
        Button forgotPIN = findViewById(R.id.forgot_pin);

        forgotPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegistration();
            }
        });
    }

    /**
     * This callback and the next three each show a long toast with the matching biometric error
     * string and change nothing else on screen.
     */
    @Override
    public void onPermissionNotGranted() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onHardwareNotSupported() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_hardware_not_supported), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSdkNotSupported() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_sdk_not_supported), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFingerprintNotAvailable() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricReset() {
        // Drops the old helper and builds a fresh one with the same prompt texts. It does not
        // start authentication, so the user has to tap the fingerprint button.
        biometricHelper = null;
        biometricHelper = new BiometricHelper.BiometricPromptBuilder(this)
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(getString(R.string.biometric_subtitle))
                .setDescription(getString(R.string.biometric_description))
                .setNegativeButtonText("Cancel")
                .build();
    }

    @Override
    public void onShowMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    /**
     * Cancelling leaves the user on this screen with the fingerprint button and the reset option.
     */
    @Override
    public void onAuthenticationCancelled() {

    }

    @Override
    public void onAuthenticationSuccess() {
        openMainScreen();
        // Records biometrics as the login method, so the next launch shows the fingerprint screen
        // again.
        PreferenceStore.getInstance().putBoolean("isUsingBiometrics", true);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Errors without a message string are not logged.
        if (errString != null) {
            Log.e(logTag, "onAuthenticationError: ", new Exception(errorCode + " : " + errString.toString()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Both checks must pass: a key without the flag, or the flag without a key, counts as
        // unregistered.
        final boolean isRegistered = KeyStoreHelper.getInstance().hasPrivateKey() && PreferenceStore.getInstance().getBoolean("IsRegistered");


        final boolean isBiometricEnabled = PreferenceStore.getInstance().getBoolean("isUsingBiometrics");
        if (!isRegistered) {
            goToRegistration();
        } else {
            // Any exception while building either login screen is reported and handled as if the
            // user were unregistered.
            try {
                if (isBiometricEnabled) {
                    showBiometricLogin();
                } else {
                    showPinLogin();
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                goToRegistration();
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the soft keyboard if a view has focus;
        // returning true marks the event as consumed.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            Log.d(logTag, "onTouchEvent:  keyboard is being hidden");

        }
        return true;

    }

    /**
     * RememberMe is written before MainActivity starts, and finish() takes the login screen off
     * the back stack.
     */
    void openMainScreen() {

        PreferenceStore.getInstance().putBoolean("RememberMe", true);

        Intent openMain = new Intent(this, MainActivity.class);
        startActivity(openMain);
        finish();

    }


}
