/*
 * Drives registration through the registration screen's three fragments, from card and cell to OTP
 * to PIN, then opens the main screen from the intent the last step starts. Each step waits until
 * the next fragment is shown, because it appears only after the backend has answered. The test
 * passes only if the whole chain works: the main screen's account summary is answered only for a
 * device that VerifyOtp registered.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import za.co.jalnonex.thanku.fragments.BiometricRegistrationFragment;
import za.co.jalnonex.thanku.fragments.RegistrationSecondStepFragment;

/**
 * Issue 4's "Done when": registration through the three real screens against the backend
 * stand-in (card and cell, the OTP read from the server, a PIN), then the main screen loads the
 * account summary, which the server only answers for the JWT signed with the registered key.
 */
public class RegistrationEndToEndTest extends AppTestSupport {

    @Test
    public void registersThroughAllThreeScreensThenMainScreenLoadsAccountSummary() {
        RegistrationActivity registration = launch(RegistrationActivity.class);
        RegistrationActivityTest.submitFirstStep(registration, CREDIT_CARD, CREDIT_CELL);
        waitUntil(() -> RegistrationActivityTest.step(registration) instanceof RegistrationSecondStepFragment);
        // BackendServer.newCode stores each code under both the reference and the cell number, so
        // the code RequestOtp just issued can be read back by cell.
        RegistrationActivityTest.submitOtp(registration, backend.lastOtp(CREDIT_CELL));
        waitUntil(() -> RegistrationActivityTest.step(registration) instanceof BiometricRegistrationFragment);
        ((TextView) registration.findViewById(R.id.pinEntryRegistration)).setText(PASSCODE);
        registration.findViewById(R.id.registration_submit_button).performClick();
        // The PIN step must start MainActivity; any other screen fails here before the main screen
        // is built.
        Intent main = nextStarted(registration);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainScreen = launch(MainActivity.class, main);

        // The Thank U tab shows the summary's balance of the credit account.
        waitUntil(() -> mainScreen.findViewById(R.id.credit_account_balance_text_view) != null);
        TextView balance = mainScreen.findViewById(R.id.credit_account_balance_text_view);
        // The text matches BackendServer.rand, which writes an R, grouped thousands and two
        // decimals, so a balance of 4250.5 is sent as "R4,250.50".
        assertEquals("R4,250.50", balance.getText().toString());
    }
}
