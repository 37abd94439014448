/*
 * Each navigation is tested in a fixed order: the checkout callback scheme, then mailto, then the
 * host against the base URL and the saved list, which is read again from PreferenceStore on every
 * check, so a newly saved list applies at once. Returning false lets the WebView load the page
 * itself; returning true means the listener has taken it.
 */
package za.co.jalnonex.thanku.Utils;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import za.co.jalnonex.thanku.Models.Whitelist;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;

/**
 * Decides where each link of an app WebView goes. A URL in the checkout callback scheme ends the
 * purchase (onUrlLoading with isPurchaseDone true); the base URL's host and the card hosts stored
 * under "Whitelist" load in the WebView; mailto: and any other host go to openLink. A page that
 * fails to load is reported through onError.
 */
public class LinkWebViewClient extends WebViewClient {

    private final LinkListener listener;

    public LinkWebViewClient(LinkListener listener) {
        this.listener = listener;
    }

    /**
     * Each screen overrides the methods it handles. Unhandled ones fall through: openLink to
     * openExternalLink, and that to onErrorOnUrlLoading, so a screen that opens no links outside
     * the app (the card checkout) reports another host as a breach; onError falls through to
     * onLoadError.
     */
    public interface LinkListener {

        default void onUrlLoading(String url, boolean isPurchaseDone) {
        }

        default void onErrorOnUrlLoading(String url) {
        }

        default void onError(String message) {
            onLoadError(message);
        }

        default void openLink(String url, boolean isEmail) {
            openExternalLink(url, false);
        }

        default void openExternalLink(String url, boolean enableUrlZoom) {
            onErrorOnUrlLoading(url);
        }

        default void onLoadError(String description) {
        }
    }

    /**
     * Also reached on newer platforms, whose WebViewClient passes the request's URL on to here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Checked first, so a callback URL ends the purchase whatever host it names and never
        // reaches the host test.
        if (view.getContext().getString(R.string.checkout_thank_callback_scheme).equalsIgnoreCase(scheme)) {
            listener.onUrlLoading(url, true);
            return true;
        }
        if ("mailto".equalsIgnoreCase(scheme)) {
            listener.openLink(url, true);
            return true;
        }
        // A URL with no host, such as an opaque one, fails this test and goes to openLink as an
        // outside link.
        if (isAllowedHost(uri.getHost())) {
            return false;
        }
        listener.openLink(url, false);
        return true;
    }

    /**
     * Newer platforms call this only for the page itself, not for the resources it loads.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the description reaches the listener; the error code and the failing URL are
        // dropped.
        listener.onError(description);
    }

    private boolean isAllowedHost(String host) {
        if (host == null) {
            return false;
        }
        // Compared ignoring case, so "Example.com" matches "example.com", while a subdomain such
        // as "shop.example.com" does not.
        if (host.equalsIgnoreCase(Uri.parse(MyApp.getInstance().getBaseUrl()).getHost())) {
            return true;
        }
        // With no "Whitelist" key the string is null, Gson then returns a null list, and only the
        // base host passes.
        String json = PreferenceStore.getInstance().getString("Whitelist");
        List<Whitelist> whitelist = new Gson().fromJson(json, new TypeToken<List<Whitelist>>() {
        }.getType());
        if (whitelist != null) {
            for (Whitelist entry : whitelist) {
                // An entry must equal the whole host, ignoring case; there is no wildcard or
                // suffix matching.
                if (host.equalsIgnoreCase(entry.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
