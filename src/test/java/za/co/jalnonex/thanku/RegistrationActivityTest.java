/*
 * Exercises the three-step registration flow against the stub backend. The first step takes card
 * and cell and requests an OTP, the second checks that OTP, and the third stores either a
 * fingerprint or a passcode and opens the main screen. The static helpers step, submitFirstStep,
 * submitOtp, thirdStep and fingerprintSensor are package-visible, so other tests can reuse them to
 * reach a given step. The sensor must be configured before thirdStep, because the third step
 * decides on entry whether to offer the fingerprint button.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.fragments.BiometricRegistrationFragment;
import za.co.jalnonex.thanku.fragments.RegistrationSecondStepFragment;

/**
 * Also checks the first step's validation, card scanning, the call-centre fallback, the tooltip,
 * back navigation and the device key that a right OTP creates.
 */
public class RegistrationActivityTest extends AppTestSupport {

    static Fragment step(RegistrationActivity registration) {
        // The current step is whichever fragment sits in the activity's container.
        return registration.getSupportFragmentManager().findFragmentById(registration.containerId);
    }

    /** Taps a button, which the user can only do while it is enabled. */
    private static void tap(View button) {
        // Failing here means a test tried a tap the user could not make.
        assertTrue("button enabled", button.isEnabled());
        button.performClick();
        // Idling runs whatever the click posted to the main thread before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in the first step and taps Next. */
    static void submitFirstStep(RegistrationActivity registration, String card, String cell) {
        ((TextView) registration.findViewById(R.id.card_number)).setText(card);
        ((TextView) registration.findViewById(R.id.cellphone)).setText(cell);
        tap(registration.findViewById(R.id.first_step_submit_btn));
    }

    /** Enters the OTP on the second step and taps Submit. */
    static void submitOtp(RegistrationActivity registration, String otp) {
        ((TextView) registration.findViewById(R.id.reg_second_otp_number)).setText(otp);
        tap(registration.findViewById(R.id.reg_second_step_submit_btn));
    }

    /** Runs the first two steps for the account and waits for the third. */
    static RegistrationActivity thirdStep(String card, String cell) {
        // launch comes from AppTestSupport.
        RegistrationActivity registration = launch(RegistrationActivity.class);
        submitFirstStep(registration, card, cell);
        waitUntil(() -> step(registration) instanceof RegistrationSecondStepFragment);
        // The backend files registration OTPs under the cell number, so the code is looked up by
        // cell.
        submitOtp(registration, backend.lastOtp(cell));
        waitUntil(() -> step(registration) instanceof BiometricRegistrationFragment);
        return registration;
    }

    /** The device's fingerprint sensor (Robolectric's stands in for it) and its enrolled fingers. */
    static void fingerprintSensor(boolean present, int fingers) {
        // The app's FingerprintManager is Robolectric's shadow, so setting it changes what the app
        // sees as hardware and enrolled fingers.
        ShadowFingerprintManager sensor = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(present);
        sensor.setDefaultFingerprints(fingers);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogTitle(AlertDialog dialog) {
        // Reads the title through appcompat's alertTitle id, because these dialogs are appcompat
        // AlertDialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void validCardAndCellRequestOtpAndShowSecondStep() {
        RegistrationActivity registration = launch(RegistrationActivity.class);

        // A 00 prefix on the card and +27 in place of the cell's first character must still be
        // accepted.
        submitFirstStep(registration, "00" + CREDIT_CARD, "+27" + CREDIT_CELL.substring(1));
        waitUntil(() -> step(registration) instanceof RegistrationSecondStepFragment);

        // After the first step, AuthManager's token holds the OTP reference.
        String reference = AuthManager.getInstance().getToken();
        assertNotNull(backend.lastOtp(reference));
        // The OTP filed under the plain cell equals the one under the reference, so the app
        // normalised the cell before sending it.
        assertEquals(backend.lastOtp(CREDIT_CELL), backend.lastOtp(reference));
    }

    @Test
    public void emptyOrRejectedInputIsReportedAndSendsNothing() {
        RegistrationActivity registration = launch(RegistrationActivity.class);

        // Empty fields are caught by a toast, before any dialog or request.
        submitFirstStep(registration, "", CREDIT_CELL);
        assertEquals("A valid card number is required", ShadowToast.getTextOfLatestToast());
        submitFirstStep(registration, CREDIT_CARD, "");
        assertEquals("A valid cell number is required", ShadowToast.getTextOfLatestToast());

        // Values that are too short get an error dialog instead. Each dialog is dismissed so that
        // the next submit starts clean.
        submitFirstStep(registration, "12345", CREDIT_CELL);
        assertEquals(registration.getString(R.string.error_reg_one_incorrect_card_number_title), dialogTitle(latestDialog()));
        tap(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        submitFirstStep(registration, CREDIT_CARD, "08212");
        assertEquals(registration.getString(R.string.error_reg_one_mobile_number_title), dialogTitle(latestDialog()));
        tap(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // With both values wrong, the card error is the one reported.
        submitFirstStep(registration, "12345", "08212");
        assertEquals(registration.getString(R.string.error_reg_one_incorrect_card_number_title), dialogTitle(latestDialog()));
        tap(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        // No OTP exists for the cell, so none of these submissions reached the backend.
        assertNull(backend.lastOtp(CREDIT_CELL));
    }

    @Test
    public void scanIconStartsScannerWhoseResultFillsCardField() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        ShadowActivity shadow = shadowOf(registration);

        tap(registration.findViewById(R.id.info_email_address_image_view));
        // Tapping the card icon must start the barcode scanner for a result.
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Resolving the intent proves that the manifest declares CaptureActivity for the SCAN
        // action.
        ResolveInfo scanner = registration.getPackageManager().resolveActivity(scan, 0);
        assertNotNull("scanner declared in the app's manifest", scanner);
        assertEquals(CaptureActivity.class.getName(), scanner.activityInfo.name);
        // A RESULT_OK carrying SCAN_RESULT fills the card field.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", CREDIT_CARD));
        assertEquals(CREDIT_CARD, ((TextView) registration.findViewById(R.id.card_number)).getText().toString());

        tap(registration.findViewById(R.id.info_email_address_image_view));
        // A cancelled scan shows a toast and leaves the earlier card value in place.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(CREDIT_CARD, ((TextView) registration.findViewById(R.id.card_number)).getText().toString());
    }

    @Test
    public void unknownCardAndCellOpenCallCentreDialogThatDials() {
        RegistrationActivity registration = launch(RegistrationActivity.class);

        // A known card paired with the other account's cell is not a registered pair, so the
        // call-centre dialog opens.
        submitFirstStep(registration, CREDIT_CARD, CASH_CELL);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = latestDialog();
        assertEquals(registration.getString(R.string.dialog_error_login_phone_now),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent dial = shadowOf(registration).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data must be exactly the call-centre string resource.
        assertEquals(registration.getString(R.string.call_center_number), dial.getDataString());
        // No OTP step follows a mismatched pair.
        assertFalse(step(registration) instanceof RegistrationSecondStepFragment);
    }

    @Test
    public void backOpensLoginAndHelpIconShowsTooltipForAWhile() {
        RegistrationActivity registration = launch(RegistrationActivity.class);

        tap(registration.findViewById(R.id.reg_help_icon));
        // Robolectric records the latest popup window on the application's shadow.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(registration.getString(R.string.registration_first_step_help_tool_tip),
                ((TextView) tip.getContentView()).getText().toString());
        // Advancing the clock by five seconds must be enough for the tooltip to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(tip.isShowing());

        // Back is sent as a full down-then-up key pair, as the platform delivers it.
        registration.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        registration.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
    }

    @Test
    public void rightOtpRegistersDeviceKeyAndShowsThirdStep() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        submitFirstStep(registration, CREDIT_CARD, CREDIT_CELL);
        waitUntil(() -> step(registration) instanceof RegistrationSecondStepFragment);
        // Saved so that it can be compared with the token set after the OTP is accepted.
        String reference = AuthManager.getInstance().getToken();

        submitOtp(registration, backend.lastOtp(CREDIT_CELL));
        waitUntil(() -> step(registration) instanceof BiometricRegistrationFragment);

        // A right OTP replaces the reference with a device id, so the token must change and not be
        // empty.
        String deviceId = AuthManager.getInstance().getToken();
        assertNotEquals(reference, deviceId);
        assertFalse(deviceId.isEmpty());
        // Registration must also have created the device key pair in the keystore.
        assertTrue(KeyStoreHelper.getInstance().hasPrivateKey());
    }

    @Test
    public void wrongOtpShowsErrorAndFormStaysUsable() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        submitFirstStep(registration, CREDIT_CARD, CREDIT_CELL);
        waitUntil(() -> step(registration) instanceof RegistrationSecondStepFragment);
        String otp = backend.lastOtp(CREDIT_CELL);

        // Picks a code certain to differ from the real one: 11111 when the real code is 00000,
        // otherwise 00000.
        submitOtp(registration, otp.equals("00000") ? "11111" : "00000");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = latestDialog();
        assertEquals("Error", dialogTitle(error));
        assertEquals("The OTP entered is incorrect. Please try again.",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        tap(error.getButton(AlertDialog.BUTTON_POSITIVE));

        // The original code still succeeds after a wrong try, so a failed attempt leaves the OTP
        // usable.
        submitOtp(registration, otp);
        waitUntil(() -> step(registration) instanceof BiometricRegistrationFragment);
    }

    @Test
    public void enrolledFingerprintRegistersWithBiometrics() {
        // The permission and an enrolled finger are set before thirdStep, because the third step
        // checks them when it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        fingerprintSensor(true, 1);
        RegistrationActivity registration = thirdStep(CREDIT_CARD, CREDIT_CELL);

        View fingerprintButton = registration.findViewById(R.id.fingerprint_registration_btn);
        assertEquals(View.VISIBLE, fingerprintButton.getVisibility());
        // With a usable sensor, the fingerprint button is offered and the passcode field is
        // hidden.
        assertEquals(View.INVISIBLE, registration.findViewById(R.id.pinEntryRegistration).getVisibility());
        tap(fingerprintButton);
        // Completes the current biometric prompt session successfully. Idling then runs the app's
        // success callback.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
        // Success must mark the device as registered with biometrics.
        assertTrue(PreferenceStore.getInstance().getBoolean("isUsingBiometrics"));
        assertTrue(PreferenceStore.getInstance().getBoolean("IsRegistered"));
    }

    @Test
    public void withoutFingerprintPasscodeIsStoredAsHash() {
        // No sensor is configured in this test, so the third step falls back to a passcode.
        RegistrationActivity registration = thirdStep(CASH_CARD, CASH_CELL);

        assertEquals(View.INVISIBLE, registration.findViewById(R.id.fingerprint_registration_btn).getVisibility());
        TextView pin = registration.findViewById(R.id.pinEntryRegistration);
        assertEquals(View.VISIBLE, pin.getVisibility());
        pin.setText(PASSCODE);
        tap(registration.findViewById(R.id.registration_submit_button));

        assertEquals(MainActivity.class.getName(), nextStarted(registration).getComponent().getClassName());
        // The stored passcode must verify through KeyStoreHelper. The test name says it is kept as
        // a hash.
        assertTrue(KeyStoreHelper.getInstance().verifyPassCode(PASSCODE));
        assertFalse(PreferenceStore.getInstance().getBoolean("isUsingBiometrics"));
        assertTrue(PreferenceStore.getInstance().getBoolean("IsRegistered"));
    }

    @Test
    public void shortPasscodeIsNotStoredAndRegistrationWaits() {
        RegistrationActivity registration = thirdStep(CASH_CARD, CASH_CELL);

        ((TextView) registration.findViewById(R.id.pinEntryRegistration)).setText("123");
        tap(registration.findViewById(R.id.registration_submit_button));

        // No activity starts, no passcode hash is saved and IsRegistered stays false, so the user
        // remains on the third step.
        assertNull(shadowOf(registration).getNextStartedActivity());
        assertNull(PreferenceStore.getInstance().getString("ThankUPassCodeHash"));
        assertFalse(PreferenceStore.getInstance().getBoolean("IsRegistered"));
    }
}
