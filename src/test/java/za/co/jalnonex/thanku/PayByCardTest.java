/*
 * Checks the card checkout: AirtimeAndDataActivity's WebView loads the backend checkout page and
 * decides which links it may load. The pay link ends the screen and hands the link on to
 * MainActivity. MainActivity then asks the backend for the checkout's status and shows either the
 * voucher or the unsuccessful screen. Robolectric only records a started activity, so each test
 * launches the recorded intent itself and delivers the handed-on link through
 * mainController.newIntent.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import za.co.jalnonex.thanku.fragments.UnsuccessfulPaymentFragment;
import za.co.jalnonex.thanku.fragments.VoucherFragment;

/** Job 14: the card checkout page, its link decisions and the payment status it ends with. */
public class PayByCardTest extends PurchaseTestSupport {

    /**
     * The asset page the WebView loads when it refuses a link.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    @Test
    public void paidCheckoutGivesTheVoucherWhoseLoadDialsTheUssd() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        AirtimeAndDataActivity checkout = openCheckout(main);
        String id = backend.lastCheckoutId();
        assertEquals(backend.baseUrl() + "/v1/CreditCard?CheckoutId=" + id,
                shadowOf(webView(checkout)).getLastLoadedUrl());

        // The checkout is marked paid before the link is delivered, because MainActivity asks the
        // backend for its status when the intent arrives.
        backend.markPaid(id);
        mainController.newIntent(payLink(checkout, "thankucheckout://checkout?id=" + id));
        waitUntil(() -> shown(main) instanceof VoucherFragment);

        String pin = backend.data().accountByCard(CREDIT_CARD).history.get(0).pin;
        assertEquals(pin, text(main, R.id.voucher_pin_code_number_textview));
        assertEquals("Cell C R10 Airtime", text(main, R.id.lbl_voucher_airtime));
        tap(view(main, R.id.voucher_load_voucher_btn));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is tel:*102* plus the voucher pin and an encoded #, so tapping load fills
        // the dialer without calling.
        assertEquals("tel:*102*" + pin + "%23", dial.getData().toString());
    }

    @Test
    public void unpaidCheckoutShowsTheUnsuccessfulScreen() {
        MainActivity main = signIn(CREDIT_CARD, CREDIT_CELL);
        AirtimeAndDataActivity checkout = openCheckout(main);

        // Without markPaid the backend reports the checkout unpaid.
        mainController.newIntent(payLink(checkout, "thankucheckout://checkout?id=" + backend.lastCheckoutId()));
        waitUntil(() -> shown(main) instanceof UnsuccessfulPaymentFragment);

        assertEquals("The card payment has not been received.", text(main, R.id.unsuccessful_message));
    }

    @Test
    public void checkoutLoadsOwnAndWhitelistedHostsAndTreatsOthersAsBreach() {
        signIn(CREDIT_CARD, CREDIT_CELL);
        AirtimeAndDataActivity checkout = checkoutScreen();
        WebView page = webView(checkout);
        WebViewClient client = shadowOf(page).getWebViewClient();

        // false lets the WebView load the link. That holds for the backend's own host and for
        // hosts in the stored whitelist. Host case is ignored: the stored 3ds.cardissuer.example
        // matches 3DS.CardIssuer.example.
        assertFalse(client.shouldOverrideUrlLoading(page, backend.baseUrl() + "/Content/faq.html"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://secure.cardgateway.example/pay"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://3DS.CardIssuer.example/auth"));

        // A mailto link or an unknown host is refused and the error page is loaded, and JavaScript
        // stays off.
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:billing@service.example"));
        assertEquals(ERROR_PAGE, shadowOf(page).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page, "https://pay.elsewhere.example/"));
        assertFalse(page.getSettings().getJavaScriptEnabled());

        // The checkout scheme is also matched without regard to case.
        Intent done = payLink(checkout, "THANKUCHECKOUT://checkout?id=abc");
        assertEquals(MainActivity.class.getName(), done.getComponent().getClassName());
    }

    @Test
    public void withoutAStoredWhitelistACardHostIsABreach() {
        // No signIn here, so no whitelist is stored and even the card gateway's host is refused.
        AirtimeAndDataActivity checkout = checkoutScreen();
        WebView page = webView(checkout);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://secure.cardgateway.example/pay"));
        assertEquals(ERROR_PAGE, shadowOf(page).getLastLoadedUrl());
    }

    /** Cell C R10 airtime paid by card: the checkout screen MainActivity opens for it. */
    private static AirtimeAndDataActivity openCheckout(MainActivity main) {
        chooseProduct(main, R.id.airtime_button, 2, 0);
        tap(view(main, R.id.confirm_using_credit_card));
        Intent open = nextStarted(main);
        assertEquals(AirtimeAndDataActivity.class.getName(), open.getComponent().getClassName());
        return launch(AirtimeAndDataActivity.class, open);
    }

    private static AirtimeAndDataActivity checkoutScreen() {
        // A checkout id with no backend record, good only for testing link decisions.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AirtimeAndDataActivity.class)
                .setData(Uri.parse(backend.baseUrl() + "/v1/CreditCard?CheckoutId=none"));
        return launch(AirtimeAndDataActivity.class, open);
    }

    /** The page's pay link opened in the WebView: returns what the screen hands to MainActivity. */
    private static Intent payLink(AirtimeAndDataActivity checkout, String url) {
        WebView page = webView(checkout);
        // The pay link is taken over, the checkout screen finishes, and MainActivity receives the
        // same Uri.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        assertTrue(checkout.isFinishing());
        Intent handedOn = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Uri.parse(url), handedOn.getData());
        return handedOn;
    }

    private static WebView webView(AirtimeAndDataActivity checkout) {
        return checkout.findViewById(R.id.airtime_data_web_view);
    }
}
