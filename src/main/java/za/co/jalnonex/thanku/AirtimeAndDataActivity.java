/*
 * Shows a web page from the launching intent's data URI in a WebView, and LinkWebViewClient
 * reports each navigation back through the LinkListener callbacks. Ordinary links load in the same
 * WebView. A link flagged as completing a purchase hands its URL to MainActivity and closes this
 * screen. A loading error swaps in a bundled error page with JavaScript turned off.
 */
package za.co.jalnonex.thanku;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import za.co.jalnonex.thanku.Utils.LinkWebViewClient;

public class AirtimeAndDataActivity extends AppCompatActivity implements LinkWebViewClient.LinkListener {
    private WebView airtimeAndDataWebView;
    private String tag = AirtimeAndDataActivity.class.getSimpleName();

    @Override
    public void onUrlLoading(String url, boolean isPurchaseDone) {

        // The WebView is blanked first, unloading the purchase page before MainActivity opens;
        // finish() keeps back navigation from returning here.
        if( isPurchaseDone ){
            Intent goToMainIntent = new Intent(this, MainActivity.class);
            goToMainIntent.setData(Uri.parse(url));
            goToMainIntent.putExtra("CreditPurchase", true);
            airtimeAndDataWebView.loadUrl("about:blank");
            startActivity(goToMainIntent);
            finish();
        } else {
            airtimeAndDataWebView.loadUrl(url);
        }

    }

    @Override
    public void onErrorOnUrlLoading(String url) {
        // Recorded as a non-fatal exception; the tag is joined to the message with no separator.
        Crashlytics.logException(new Exception(tag + "OnErrorOnUrlLoading Error - Breach: " + url));

        airtimeAndDataWebView.getSettings().setJavaScriptEnabled(false);
        airtimeAndDataWebView.loadUrl("file:///android_asset/error.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_and_data);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        airtimeAndDataWebView = findViewById(R.id.airtime_data_web_view);


        Uri url = getIntent().getData();


        // The client is set before the first load, so navigation from that page goes through the
        // listener callbacks above.
        airtimeAndDataWebView.setWebViewClient(new LinkWebViewClient(this));

        airtimeAndDataWebView.getSettings().setJavaScriptEnabled(true);
        airtimeAndDataWebView.loadUrl(url.toString());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves like the system back button.
        onBackPressed();
        return true;
    }
}
