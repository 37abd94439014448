/*
 * Launches LoginActivity after AppTestSupport's register and checks which activity it starts next
 * and what it leaves in PreferenceStore. Setting the PIN field's text is the whole submission,
 * because no button is pressed. The wrong-PIN count must outlast a relaunch. The fingerprint tests
 * set the sensor through RegistrationActivityTest.fingerprintSensor and the permission through
 * Robolectric's shadow application, then read ShadowBiometricPrompt and the latest toast.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class LoginActivityTest extends AppTestSupport {

    private static String next(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null until a snackbar exists, so waitUntil can poll on it.
        return text == null ? null : text.getText().toString();
    }

    /** Registered for biometric login, with the fingerprint sensor set as given. */
    private static void fingerprintLogin(boolean sensor, int fingers, boolean permission) {
        register(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore.getInstance().putBoolean("isUsingBiometrics", true);
        RegistrationActivityTest.fingerprintSensor(sensor, fingers);
        if (permission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        }
    }

    @Test
    public void withoutKeyOrRegisteredFlagOpensRegistration() {
        // Both cases are needed: the registered flag alone, with no stored key, still leads to
        // registration. So does a stored key with the flag cleared.
        PreferenceStore.getInstance().putBoolean("IsRegistered", true);
        assertEquals(RegistrationActivity.class.getName(), next(launch(LoginActivity.class)));

        register(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore.getInstance().putBoolean("IsRegistered", false);
        assertEquals(RegistrationActivity.class.getName(), next(launch(LoginActivity.class)));
    }

    @Test
    public void rightPinOpensMainScreen() {
        register(CREDIT_CARD, CREDIT_CELL);
        LoginActivity login = launch(LoginActivity.class);

        ((TextView) login.findViewById(R.id.pinEntryEditText)).setText(PASSCODE);

        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(PreferenceStore.getInstance().getBoolean("RememberMe"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPinsClearFieldUntilTwelfthOpensRegistration() {
        register(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore.getInstance().putBoolean("RememberMe", true);
        LoginActivity login = launch(LoginActivity.class);
        TextView pin = login.findViewById(R.id.pinEntryEditText);

        // Each of eleven wrong PINs shows the snackbar, empties the field and starts nothing. The
        // twelfth opens registration and clears both RememberMe and IsRegistered.
        for (int attempt = 1; attempt <= 11; attempt++) {
            pin.setText("54321");
            // The test waits for the snackbar, so each attempt is fully handled before the next
            // text is set.
            waitUntil(() -> "Incorrect password provided.".equals(snackbarText(login)));
            assertEquals("", pin.getText().toString());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        pin.setText("54321");

        assertEquals(RegistrationActivity.class.getName(), next(login));
        assertFalse(PreferenceStore.getInstance().getBoolean("RememberMe"));
        assertFalse(PreferenceStore.getInstance().getBoolean("IsRegistered"));
    }

    @Test
    public void wrongPinCountOutlastsRelaunchUntilTwelfthOpensRegistration() {
        register(CREDIT_CARD, CREDIT_CELL);
        // A new activity for every attempt: the twelfth still opens registration, so the count is
        // kept outside the activity.
        for (int attempt = 1; attempt <= 11; attempt++) {
            LoginActivity login = launch(LoginActivity.class);
            ((TextView) login.findViewById(R.id.pinEntryEditText)).setText("54321");
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        LoginActivity login = launch(LoginActivity.class);
        ((TextView) login.findViewById(R.id.pinEntryEditText)).setText("54321");

        assertEquals(RegistrationActivity.class.getName(), next(login));
    }

    @Test
    public void forgotPinOpensRegistration() {
        register(CREDIT_CARD, CREDIT_CELL);
        LoginActivity login = launch(LoginActivity.class);

        login.findViewById(R.id.forgot_pin).performClick();

        assertEquals(RegistrationActivity.class.getName(), next(login));
    }

    @Test
    public void fingerprintPromptOpensAtOnceAndSuccessOpensMainScreen() {
        // Sensor present, one enrolled finger and the biometric permission granted.
        fingerprintLogin(true, 1, true);
        LoginActivity login = launch(LoginActivity.class);

        // The prompt is already open after launch, with no tap.
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();

        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(PreferenceStore.getInstance().getBoolean("isUsingBiometrics"));
    }

    @Test
    public void resetFingerprintOpensRegistration() {
        fingerprintLogin(true, 1, true);
        LoginActivity login = launch(LoginActivity.class);

        Button reset = login.findViewById(R.id.forgot_pin);
        // With biometric login on, the forgot-PIN button reads Reset Fingerprint and still opens
        // registration.
        assertEquals("Reset Fingerprint", reset.getText().toString());
        reset.performClick();

        assertEquals(RegistrationActivity.class.getName(), next(login));
    }

    @Test
    public void unusableFingerprintSensorShowsWhy() {
        // Three launches in turn: no usable hardware, hardware with no enrolled finger, then the
        // permission denied. Each shows its own toast, and the last opens no prompt.
        fingerprintLogin(false, 0, true);
        launch(LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.biometric_error_hardware_not_supported),
                ShadowToast.getTextOfLatestToast());

        RegistrationActivityTest.fingerprintSensor(true, 0);
        launch(LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.biometric_error_fingerprint_not_available),
                ShadowToast.getTextOfLatestToast());

        RegistrationActivityTest.fingerprintSensor(true, 1);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.USE_BIOMETRIC);
        launch(LoginActivity.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.biometric_error_permission_not_granted),
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }
}
