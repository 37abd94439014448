/*
 * Robolectric tests that drive MainActivity against the backend server from AppTestSupport and
 * check the account screens. They cover the credit and cash card views, the My details flow with
 * its error dialogs, and the e-card barcode. Each test first changes backend data or stored
 * preferences where its case needs it, then starts the app for one of the two backend accounts. It
 * then taps views or menu items and reads back text, dialogs, started intents or the drawn
 * barcode. The helpers at the end find child fragments, dialog titles and the barcode content.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.ITFReader;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummary;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.AccountDetailsFragment;
import za.co.jalnonex.thanku.fragments.BarcodeDisplayFragment;
import za.co.jalnonex.thanku.fragments.CashDetailsFragment;
import za.co.jalnonex.thanku.fragments.CreditDetailsFragment;
import za.co.jalnonex.thanku.fragments.MyDetailsFragment;

/** Job 8 (Thank U tab), job 9 (My details) and job 10 (e-card). */
public class AccountScreensTest extends MainScreenSupport {

    /**
     * Formatted once, when the class loads, in the JVM's default locale; the cards are expected to
     * show the current date in this same pattern.
     */
    private static final String TODAY = new SimpleDateFormat("dd MMMM yyyy").format(new Date());

    @Test
    public void thankUTabShowsTheCreditCardAndItsLogoOpensTheECard() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        View card = shown(main).getView();

        // The expected figures come from the backend's credit account and agree with each other. A
        // limit of R15,000.00 less a balance of R4,250.50 leaves R10,749.50, and 2500 points show
        // as R250.00, which is ten points to the rand.
        assertEquals(CREDIT_CARD, text(card, R.id.credit_details_card_number_text_view));
        assertEquals("Thandi Mokoena", text(card, R.id.credit_details_name_text_view));
        assertEquals(TODAY, text(card, R.id.credit_details_date_text_view));
        assertEquals("2500", text(card, R.id.credit_details_points_text_view));
        assertEquals("R250.00", text(card, R.id.credit_details_rand_value));
        assertEquals("R4,250.50", text(card, R.id.credit_account_balance_text_view));
        assertEquals("R10,749.50", text(card, R.id.credit_remaining_balance_text_view));
        assertEquals("R15,000.00", text(card, R.id.credit_current_limit_text_view));
        assertEquals("R425.05", text(card, R.id.credit_instalment_due));
        assertEquals("R1,200.00", text(card, R.id.credit_last_payment_amount));
        assertEquals("25 June 2025", text(card, R.id.credit_last_payment_date));

        // With the e-card flag left on, the logo leads straight to the e-card screen.
        tap(card.findViewById(R.id.credit_details_logo_image_view));

        assertTrue(shown(main) instanceof BarcodeDisplayFragment);
    }

    @Test
    public void cashCardShowsItsLayoutMoreInfoOpensRewardsAndTheLogoWithoutECardSaysUnavailable() {
        // Changed before startMain so the app already sees the flag off when it starts.
        backend.data().flags.isECardEnabled = false;
        MainActivity main = startMain(CASH_CARD, CASH_CELL);
        View card = shown(main).getView();

        // The cash layout has no balance view at all, so findViewById returns null rather than an
        // empty field.
        assertNull(card.findViewById(R.id.credit_account_balance_text_view));
        assertEquals(CASH_CARD, text(card, R.id.credit_details_card_number_text_view));
        assertEquals("Sipho Dlamini", text(card, R.id.credit_details_name_text_view));
        assertEquals(TODAY, text(card, R.id.credit_details_date_text_view));
        // 800 points become R80.00 at the same ten-to-one rate as the credit card.
        assertEquals("800", text(card, R.id.credit_details_points_text_view));
        assertEquals("R80.00", text(card, R.id.credit_details_rand_value));

        tap(card.findViewById(R.id.more_info_btn));
        // getNextStartedActivity takes the intent that the More info tap started.
        Intent rewards = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rewards.getAction());
        assertEquals("https://rewards.example", rewards.getDataString());

        tap(card.findViewById(R.id.credit_details_logo_image_view));
        assertEquals(main.getString(R.string.Ecard_unavailable_default_title_text), dialogTitle(latestAlert()));
        // The unavailable dialog leaves the account screen in place.
        assertTrue(shown(main) instanceof AccountDetailsFragment);
    }

    @Test
    public void myDetailsFromTheNoCardDialogLoadsTheAccountAndShowsTheCreditCard() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        // Removing the stored card number makes the e-card menu offer My details instead of
        // drawing the barcode.
        PreferenceStore.getInstance().putString("cardNumber", null);

        openMyDetailsFromTheECard(main);
        // My details fetches the account over HTTP, so the child fragment appears only after the
        // answer arrives.
        waitUntil(() -> myDetailsChild(main) != null);

        assertTrue(myDetailsChild(main) instanceof CreditDetailsFragment);
        View card = myDetailsChild(main).getView();
        assertEquals(CREDIT_CARD, text(card, R.id.credit_details_card_number_text_view));
        assertEquals("R4,250.50", text(card, R.id.credit_account_balance_text_view));
        assertEquals("R250.00", text(card, R.id.credit_details_rand_value));
        assertEquals(CREDIT_CARD, PreferenceStore.getInstance().getString("cardNumber"));
        // The stored thankUPoints value is the rand text, not the point count.
        assertEquals("R250.00", PreferenceStore.getInstance().getString("thankUPoints"));
    }

    @Test
    public void myDetailsFailureOffersTryAgainAndIgnoreShowsTheCashCardView() throws Exception {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore.getInstance().putString("cardNumber", null);
        backend.reset(); // the backend no longer knows this device

        openMyDetailsFromTheECard(main);
        // With the device unknown to the backend, the My details request fails and an error dialog
        // appears.
        AlertDialog error = nextAlert(null);
        assertEquals(main.getString(R.string.my_details_error_dialog_title), dialogTitle(error));
        // Try Again repeats the request, which fails the same way, so a second error dialog
        // follows.
        tap(error.getButton(DialogInterface.BUTTON_POSITIVE));
        error = nextAlert(error);
        // The negative button, Ignore, falls back to the cash card view without any account data.
        tap(error.getButton(DialogInterface.BUTTON_NEGATIVE));

        assertTrue(myDetailsChild(main) instanceof CashDetailsFragment);
        assertEquals("00000000000000000", text(myDetailsChild(main).getView(), R.id.credit_details_card_number_text_view));
        // Falling back also marks the account as a cash card in preferences.
        assertTrue(PreferenceStore.getInstance().getBoolean("isCashCard"));
    }

    @Test
    public void aCreditSummaryWithoutACardNumberOffersMyDetailsInsteadOfTheStoredCard() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        // The JSON sets no card number, so the fragment gets a credit account without one.
        AccountSummary summary = new Gson().fromJson("{\"IsCashCard\":\"false\",\"ThankUPoints\":\"2500\"}", AccountSummary.class);
        CustomerDetails details = new Gson().fromJson("{\"FullName\":\"Thandi Mokoena\",\"LoyaltyPoints\":\"2,500\"}", CustomerDetails.class);
        // commitNow runs the transaction at once, so the fragment's view exists for the tap below.
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, CreditDetailsFragment.newInstance(details, summary)).commitNow();

        tap(shown(main).getView().findViewById(R.id.credit_details_logo_image_view));

        // This dialog is a plain AlertDialog, so its title is read from AppCompat's alertTitle
        // view rather than from the app's custom dialog layout.
        assertEquals(main.getString(R.string.error_no_card_value), text(latestAlert().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // No navigation happens, so the stored card number is not used as a fallback.
        assertTrue(shown(main) instanceof CreditDetailsFragment);
    }

    @Test
    public void eCardMenuDrawsTheStoredCardAsAnItfBarcodeWithTheCardDetails() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);

        chooseMenuItem(main, R.id.more_menu_e_card);

        assertTrue(shown(main) instanceof BarcodeDisplayFragment);
        View ecard = shown(main).getView();
        // Opening the e-card from the menu also sets the action bar title.
        assertEquals("e-Card", main.getSupportActionBar().getTitle().toString());
        assertEquals(CREDIT_CARD, text(ecard, R.id.card_number_text));
        assertEquals("Thandi Mokoena", text(ecard, R.id.credit_details_name_text_view));
        assertEquals("2500", text(ecard, R.id.credit_details_points_text_view));
        assertEquals("R250.00", text(ecard, R.id.credit_details_rand_value));
        // The barcode image must decode back to exactly the stored card number.
        assertEquals(CREDIT_CARD, barcode(ecard));
    }

    @Test
    public void anOddLengthCardNumberIsDrawnWithALeadingZero() {
        // The account at index 1 gets a 15-digit number, and the app is started with CASH_CELL
        // below.
        backend.data().accounts.get(1).cardNumber = "600493003333444";
        MainActivity main = startMain("600493003333444", CASH_CELL);

        chooseMenuItem(main, R.id.more_menu_e_card);

        assertEquals("600493003333444", text(shown(main).getView(), R.id.card_number_text));
        // ITF encodes digits in pairs, so an odd count is padded. The 15 digits gain a leading
        // zero to make 16, while the text view keeps the original number.
        assertEquals("0600493003333444", barcode(shown(main).getView()));
    }

    @Test
    public void eCardMenuWithTheFlagOffSaysUnavailable() {
        backend.data().flags.isECardEnabled = false;
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);

        chooseMenuItem(main, R.id.more_menu_e_card);

        // With the flag off, the message comes from the app's custom dialog, whose body view is
        // read here.
        assertEquals(main.getString(R.string.Ecard_unavailable_default_message_text),
                text(latestAlert().getWindow().getDecorView(), R.id.dialog_update_warning_message_body));
        assertTrue(shown(main) instanceof AccountDetailsFragment);
    }

    /** The e-card without a stored card number offers My details; Try Again opens it. */
    private static void openMyDetailsFromTheECard(MainActivity main) {
        chooseMenuItem(main, R.id.more_menu_e_card);
        AlertDialog offer = latestAlert();
        assertEquals(main.getString(R.string.error_no_card_value), text(offer.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        // its buttons are drawn in the app's colour, readable on the dialog
        assertEquals(main.getColor(R.color.colorPrimary), offer.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        // Try Again is the positive button; it replaces the shown fragment with My details.
        tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shown(main) instanceof MyDetailsFragment);
    }

    private static Fragment myDetailsChild(MainActivity main) {
        // My details hosts its card view as a child fragment, so it is looked up in the shown
        // fragment's own manager.
        return shown(main).getChildFragmentManager().findFragmentById(R.id.my_details_container);
    }

    private static String dialogTitle(AlertDialog dialog) {
        // For the app's custom dialogs, whose title sits in dialog_update_warning_main_title.
        return text(dialog.getWindow().getDecorView(), R.id.dialog_update_warning_main_title);
    }

    /** Reads the barcode the e-card drew. */
    private static String barcode(View ecard) {
        // The casts expect the e-card to have set a BitmapDrawable on barcode_imageview; anything
        // else throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) ecard.findViewById(R.id.barcode_imageview)).getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // The pixels pass through a luminance source and a binariser into ZXing's ITF reader
            // alone, so a barcode in any other format fails to decode.
            return new ITFReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            // Any decoding failure becomes an assertion failure that keeps the cause.
            throw new AssertionError("no ITF barcode drawn", e);
        }
    }
}
