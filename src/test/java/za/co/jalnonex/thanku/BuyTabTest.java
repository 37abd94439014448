/*
 * Drives the Buy tab on a signed-in main screen from PurchaseTestSupport. Each test taps the
 * navigation item, reads views, taps provider and product rows with real touches, then checks
 * which fragment the main container shows and what PreferenceStore holds. Any backend data a test
 * needs is set before signIn or openMain, because the screen reads it during its start. productRow
 * lays out a products row before reading its name.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.AccountDetailsFragment;
import za.co.jalnonex.thanku.fragments.PaymentMethodFragment;
import za.co.jalnonex.thanku.fragments.RechargeAndPayFragment;
import za.co.jalnonex.thanku.fragments.ServiceProviderFragment;
import za.co.jalnonex.thanku.fragments.VoucherFragment;

/** Job 12: the Buy tab, the providers list and the choice of a product. */
public class BuyTabTest extends PurchaseTestSupport {

    @Test
    public void buyTabShowsPointsAndRecentPurchaseAndAProductTapOpensPaymentMethod() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        tap(main.findViewById(R.id.navigation_Buy));

        // The account's 2500 loyalty points show as their rand value, R250.00, which the start
        // also stores as thankUPoints.
        assertEquals("R250.00", text(main, R.id.pointsRandValue));
        assertEquals("Vodacom R10 Airtime", text(main, R.id.most_recent_purchase_type_textview));
        assertEquals("10.00", text(main, R.id.most_recent_purchase_randvalue_textview));
        assertNotNull(((ImageView) view(main, R.id.most_recent_purchase_provider_logo_imageview)).getDrawable());
        // Only the first of the three recent-purchase cards is shown for this account's history.
        assertTrue(view(main, R.id.first_recent_cardview).isShown());
        assertFalse(view(main, R.id.second_recent_cardview).isShown());
        assertFalse(view(main, R.id.third_recent_cardview).isShown());

        // The data button opens the providers screen, and the products list starts filled with the
        // first provider's data products.
        tap(view(main, R.id.data_button));
        assertTrue(shown(main) instanceof ServiceProviderFragment);
        assertEquals("Vodacom 500MB Data", productRow(main, 0));
        assertEquals("Vodacom 1GB Data", productRow(main, 1));

        RecyclerView providers = view(main, R.id.service_provider_recycleview_horizontal);
        // Tapping the second provider gives that row the success colour and the first row a
        // transparent background. It also refills the products list with that provider's single
        // product.
        tapRow(providers, 1);
        int highlight = main.getResources().getColor(R.color.success_color, null);
        assertEquals(highlight, ((ColorDrawable) providers.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) providers.getChildAt(0).getBackground()).getColor());
        RecyclerView products = view(main, R.id.products_provider_recycleview);
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("MTN 1GB Data", productRow(main, 0));

        // Choosing a product opens the payment method screen. The product id, provider name and
        // USSD prefix it stores are what the later payment screens read.
        tapRow(products, 0);
        assertTrue(shown(main) instanceof PaymentMethodFragment);
        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals(203, store.getInt("SelectedProductToBePurchased"));
        assertEquals("MTN", store.getString("ProviderSelected"));
        assertEquals("*141*", store.getString("UssdPrefix"));
    }

    @Test
    public void withoutProvidersBuyShowsUnavailableAndReturnsToThankU() {
        register(CREDIT_CARD, CREDIT_CELL);
        // A catalogue the backend cannot read: the provider call fails.
        backend.data().providers = null;
        MainActivity main = openMain();

        tap(main.findViewById(R.id.navigation_Buy));
        // Polling is needed because the failed provider call answers asynchronously. The screen
        // falls back to the Thank U tab with the warning dialog over it.
        waitUntil(() -> shown(main) instanceof AccountDetailsFragment);

        assertTrue(dialog().isShowing());
        assertEquals("Airtime Purchases Unavailable", dialogText(R.id.dialog_warning_main_title));
    }

    @Test
    public void withNeitherPaymentMethodBuyIsDisabledAndContinueReturnsToThankU() {
        // Both payment flags are cleared before signIn, because the flags are loaded during the
        // main screen's start.
        backend.data().flags.isCreditCardPaymentEnabled = false;
        backend.data().flags.isLoyaltyPointsPaymentEnabled = false;
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);

        tap(main.findViewById(R.id.navigation_Buy));
        assertFalse(view(main, R.id.airtime_button).isEnabled());
        assertFalse(view(main, R.id.data_button).isEnabled());
        assertEquals("Airtime Purchases Unavailable", dialogText(R.id.dialog_warning_main_title));

        // Continue on the warning dialog leaves the disabled Buy tab for the Thank U tab.
        pressPositive();
        assertTrue(shown(main) instanceof AccountDetailsFragment);
    }

    @Test
    public void withoutStoredProvidersBackFromProvidersReturnsToBuyWhichStoresThem() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore store = PreferenceStore.getInstance();
        // With the stored providers cleared, the back path below must fetch the list again and
        // store it.
        store.putString("airTimeDataViewModel", null);
        main.onSupportNavigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ServiceProviderFragment);

        // The dialog is dismissed first. Only then does the back key reach the fragment's view,
        // and only its ACTION_UP is sent.
        dialog().onBackPressed();
        shown(main).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof RechargeAndPayFragment);
        // The providers are fetched again asynchronously, so the test waits until the stored list
        // is back.
        waitUntil(() -> store.getString("airTimeDataViewModel") != null);
        assertTrue(store.getString("airTimeDataViewModel").contains("Vodacom"));
    }

    @Test
    public void aPurchaseWithoutAProviderIdIsListedAndItsVoucherOpens() {
        // The newest history entry loses its provider id, yet it is still listed and its voucher
        // still opens with its stored pin.
        backend.data().accountByCard(CREDIT_CARD).history.get(0).serviceProviderId = null;
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        tap(main.findViewById(R.id.navigation_Buy));
        assertEquals("Vodacom R10 Airtime", text(main, R.id.most_recent_purchase_type_textview));

        tap(view(main, R.id.most_recent_view_voucher_imageButton));
        assertTrue(shown(main) instanceof VoucherFragment);
        assertEquals("4821730956128374", text(main, R.id.voucher_pin_code_number_textview));
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so an off-screen row would
     * fail the cast below. scrollToPosition followed by an idle looper makes the layout manager
     * bind that row first.
     */
    private static String productRow(MainActivity main, int position) {
        RecyclerView products = view(main, R.id.products_provider_recycleview);
        products.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = products.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.service_providers_package_name_textview)).getText().toString();
    }
}
