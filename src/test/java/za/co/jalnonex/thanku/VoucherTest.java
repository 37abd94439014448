/*
 * Opens the newest purchase's voucher from the Buy tab and checks each detail the voucher screen
 * shows. It then copies the USSD string to the clipboard and uses the Buy button to go to the
 * payment method screen with the voucher's product stored as the one to buy.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.PaymentMethodFragment;
import za.co.jalnonex.thanku.fragments.VoucherFragment;

/** Job 15: a recent purchase's voucher, its USSD string and buying it again. */
public class VoucherTest extends PurchaseTestSupport {

    @Test
    public void recentVoucherShowsItsDetailsCopiesTheUssdAndBuyReopensPaymentMethod() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        tap(main.findViewById(R.id.navigation_Buy));
        tap(view(main, R.id.most_recent_view_voucher_imageButton));

        assertTrue(shown(main) instanceof VoucherFragment);
        // These values come from the first entry of the account's history in the backend data,
        // which Buy/History sends as kept, newest first.
        assertEquals("4821730956128374", text(main, R.id.voucher_pin_code_number_textview));
        assertEquals("10.00", text(main, R.id.voucher_amount_text_view));
        assertEquals("2025/05/21", text(main, R.id.voucher_date_textview));
        assertEquals("13:30", text(main, R.id.voucher_time_textview));
        assertEquals("K7M2Q9TX4P", text(main, R.id.voucher_reference_textview));
        assertEquals("Vodacom R10 Airtime", text(main, R.id.lbl_voucher_airtime));
        // The instructions are the provider's USSD code, the PIN and a closing #, as issueVoucher
        // builds them. The copy button takes only the dialable part.
        assertEquals("Dial *100*01*4821730956128374# to load your airtime.",
                text(main, R.id.lbl_voucher_recharge_instructions));

        tap(view(main, R.id.voucher_copy_image_view));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("*100*01*4821730956128374#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals("Buy", text(main, R.id.voucher_load_voucher_btn));
        tap(view(main, R.id.voucher_load_voucher_btn));
        assertTrue(shown(main) instanceof PaymentMethodFragment);
        // Buy stores the voucher's product id, here 101, under the preference key the purchase
        // flow reads.
        assertEquals(101, PreferenceStore.getInstance().getInt("SelectedProductToBePurchased"));
    }
}
