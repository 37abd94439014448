/*
 * Drives the signed-in main screen through points purchases against the stub backend: choose a
 * product, confirm in a dialog, enter the OTP the backend issued, then read the voucher or failure
 * screen. Each test changes backend data or feature flags before or during the flow, taps views
 * through the PurchaseTestSupport helpers and waits for the shown fragment to change. The last two
 * tests use answerAfter to send the main screen to the background while a backend reply is held
 * back. They check that the reply is either picked up on return or dropped without throwing.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.BackendData;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.OtpPurchaseFragment;
import za.co.jalnonex.thanku.fragments.RechargeAndPayFragment;
import za.co.jalnonex.thanku.fragments.UnsuccessfulPaymentFragment;
import za.co.jalnonex.thanku.fragments.VoucherFragment;

/** Job 13: paying with points, its OTP step and its failures; the payment options. */
public class PayWithPointsTest extends PurchaseTestSupport {

    @Test
    public void pointsPurchaseConfirmedByOtpShowsTheVoucherAfterReloadingTheAccount() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        String reference = toOtpScreen(main);

        enterCode(main, backend.lastOtp(reference));
        waitUntil(() -> shown(main) instanceof VoucherFragment);

        // The sale is read from index 0 of the account's history, so this relies on the new
        // purchase being first there. Its pin, reference and instructions must match the voucher
        // screen.
        BackendData.Sale sale = backend.data().accountByCard(CREDIT_CARD).history.get(0);
        assertEquals(sale.pin, text(main, R.id.voucher_pin_code_number_textview));
        assertEquals("15.00", text(main, R.id.voucher_amount_text_view));
        assertEquals(sale.referenceNumber, text(main, R.id.voucher_reference_textview));
        assertEquals("MTN R15 Airtime", text(main, R.id.lbl_voucher_airtime));
        assertEquals(sale.productInstructions, text(main, R.id.lbl_voucher_recharge_instructions));
        // The balance on the voucher screen is read after the purchase and the account reload that
        // the test name refers to.
        assertEquals("R235.00", text(main, R.id.pointsRandValue));
        // The voucher is also saved in preferences under VoucherDetails. Only the presence of the
        // pin is checked, not the stored format.
        assertTrue(PreferenceStore.getInstance().getString("VoucherDetails").contains(sale.pin));
    }

    @Test
    public void otpStepPromptsRetriesResendsAndFailsForAWithdrawnProduct() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        String reference = toOtpScreen(main);

        // A three-digit code gets the inline otp_input_check prompt shown somewhere under the
        // decor view.
        enterCode(main, "123");
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.otp_input_check)));

        String code = backend.lastOtp(reference);
        // Picks a five-digit code that is certain to differ from the real one: 11111 when the real
        // code is 00000, otherwise 00000.
        enterCode(main, code.equals("00000") ? "11111" : "00000");
        // The instanceof test comes first because dialog() casts without checking, and the latest
        // dialog may not yet be an AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("Incorrect OTP", dialogText(R.id.dialog_update_warning_main_title));
        pressPositive();
        // Dismissing the error leaves the OTP screen in place for another try.
        assertTrue(shown(main) instanceof OtpPurchaseFragment);

        tap(view(main, R.id.purchase_resend_otp));
        // The resend is seen only through the backend: the last code for this reference must
        // change.
        waitUntil(() -> !code.equals(backend.lastOtp(reference)));

        // Product 201 is withdrawn on the backend before the resent, correct code is submitted, so
        // even a right code ends on the failure screen.
        backend.data().product(201).isActive = false;
        enterCode(main, backend.lastOtp(reference));
        waitUntil(() -> shown(main) instanceof UnsuccessfulPaymentFragment);
        assertEquals("Insufficient points or the product is no longer available.", text(main, R.id.unsuccessful_message));
    }

    @Test
    public void tooFewPointsShowUnsuccessfulScreenWhoseButtonReturnsToBuy() {
        MainActivity main = signIn(CASH_CARD, CASH_CELL);
        // Cash account, second data provider, its first product.
        chooseProduct(main, R.id.data_button, 1, 0);
        tap(view(main, R.id.confirm_using_thanku_points));
        pressPositive();
        waitUntil(() -> shown(main) instanceof UnsuccessfulPaymentFragment);

        // R80.00 is 800 points at ten points a rand, which is fewer than the 850 named in the
        // message.
        assertEquals("Insufficient points: 850 points are needed for MTN 1GB Data.", text(main, R.id.unsuccessful_message));
        assertEquals("R80.00", text(main, R.id.pointsRandValue));
        // The failure screen's button must lead back to the recharge-and-pay screen.
        tap(view(main, R.id.view_packages_unsuccessful_purchase_button));
        assertTrue(shown(main) instanceof RechargeAndPayFragment);
    }

    @Test
    public void cardSwitchedOffAndAProductNotForPointsLeaveNoOption() {
        // The flag is changed before sign-in because openMain waits for the features flags to
        // load.
        backend.data().flags.isCreditCardPaymentEnabled = false;
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        chooseProduct(main, R.id.data_button, 0, 1);

        // The first data provider's second product is 103 in the stub data, and the app stores
        // that choice for the purchase step.
        assertEquals(103, PreferenceStore.getInstance().getInt("SelectedProductToBePurchased"));
        // This product is not sold for points, so that option is disabled. The card option reads
        // Coming soon because its flag is off.
        assertOption(main, R.id.confirm_using_thanku_points, "Unavailable");
        assertOption(main, R.id.confirm_using_credit_card, "Coming soon");
    }

    @Test
    public void pointsSwitchedOffHidePointsAndAProductNotForCardsIsUnavailable() {
        backend.data().flags.isLoyaltyPointsPaymentEnabled = false;
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        chooseProduct(main, R.id.data_button, 2, 0);

        assertEquals(302, PreferenceStore.getInstance().getInt("SelectedProductToBePurchased"));
        // With the points flag off, the whole points block is hidden rather than only disabled.
        assertFalse(view(main, R.id.constraintLayout_points_payment).isShown());
        // Product 302 is not sold for cards, so the card button is disabled and labelled
        // Unavailable.
        assertOption(main, R.id.confirm_using_credit_card, "Unavailable");
    }

    @Test
    public void answersArrivingWhileTheAppIsAwayOpenTheOtpStepOrAreDropped() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        chooseProduct(main, R.id.airtime_button, 1, 0);
        tap(view(main, R.id.confirm_using_thanku_points));
        // The screen pauses, saves its state and stops while the backend holds its reply, so the
        // reply arrives with the activity in the background.
        answerAfter(dialog().getButton(DialogInterface.BUTTON_POSITIVE),
                () -> mainController.pause().saveInstanceState(new Bundle()).stop());
        // Once the activity is back in front, the held answer must have opened the OTP step.
        mainController.restart().resume();
        assertTrue(shown(main) instanceof OtpPurchaseFragment);

        // The reference is read from preferences because this flow did not go through toOtpScreen.
        String code = backend.lastOtp(PreferenceStore.getInstance().getString("PurchaseOtpReference"));
        ((TextView) view(main, R.id.reg_second_otp_number)).setText(code.equals("00000") ? "11111" : "00000");
        // A wrong code is submitted and the activity destroyed before the answer arrives. The test
        // passes only if that late answer throws nothing.
        answerAfter(view(main, R.id.reg_second_step_submit_btn), () -> mainController.pause().stop().destroy());
    }

    @Test
    public void failedPurchaseAnsweredAfterTheScreenIsClosedIsDropped() {
        MainActivity main = signIn(CASH_CARD, CASH_CELL);
        chooseProduct(main, R.id.data_button, 1, 0);
        tap(view(main, R.id.confirm_using_thanku_points));
        // The same pattern for an insufficient-points purchase: the cash account's failure answer
        // arrives after destroy and must be ignored.
        answerAfter(dialog().getButton(DialogInterface.BUTTON_POSITIVE), () -> mainController.pause().stop().destroy());
    }

    /**
     * Taps while the backend holds its answer and takes the step; then waits until no HTTP call
     * runs (OkHttp names its thread after the URL while a call runs) and its callback has run.
     */
    private static void answerAfter(View button, Runnable step) {
        // Holding the backend's monitor keeps its answer back until both the tap's request and
        // step have run.
        synchronized (backend) {
            tap(button);
            step.run();
        }
        // A thread whose name starts this way means a call is still running. Waiting until there
        // are none means every reply has been received.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        // Idling the main looper then runs the callbacks posted for those replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MTN R15 airtime with points, confirmed: the OTP screen; returns the purchase reference. */
    private static String toOtpScreen(MainActivity main) {
        // The second airtime provider's first product, paid for with points.
        chooseProduct(main, R.id.airtime_button, 1, 0);
        tap(view(main, R.id.confirm_using_thanku_points));
        assertEquals("Pay with Thank U Points", dialogText(R.id.dialog_update_warning_main_title));
        pressPositive();
        waitUntil(() -> shown(main) instanceof OtpPurchaseFragment);
        // The app saves this reference, and the backend files the purchase OTP under it, so tests
        // pass it to backend.lastOtp.
        return PreferenceStore.getInstance().getString("PurchaseOtpReference");
    }

    private static void enterCode(MainActivity main, String code) {
        ((TextView) view(main, R.id.reg_second_otp_number)).setText(code);
        tap(view(main, R.id.reg_second_step_submit_btn));
    }

    /**
     * A payment option must both read the given label and be disabled.
     */
    private static void assertOption(MainActivity main, int button, String label) {
        assertEquals(label, text(main, button));
        assertFalse(view(main, button).isEnabled());
    }
}
