/*
 * Checks the web pages the main screen shows: Get Rewarded and the three FAQ tabs each load a page
 * from the backend's /Content path. checkPage then calls each page's WebViewClient directly to
 * check which links stay in the page, which leave for another app, and what a load error does. The
 * last test rotates with the FAQ pages kept behind another screen, to check that their teardown
 * throws nothing.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import za.co.jalnonex.thanku.fragments.FaqFragment;
import za.co.jalnonex.thanku.fragments.TabFaqFragment;
import za.co.jalnonex.thanku.fragments.PrivacyPolicyFragment;
import za.co.jalnonex.thanku.fragments.RewardsFragment;
import za.co.jalnonex.thanku.fragments.TermsAndConditionsFragment;

/** Job 16: Get Rewarded and the FAQ tabs load the backend's pages through LinkWebViewClient. */
public class WebPagesTest extends MainScreenSupport {

    /**
     * The local page a failed load is replaced with, read from the app's assets.
     */
    private static final String ERROR_PAGE = "file:///android_asset/error.html";

    @Test
    public void getRewardedLoadsTheLandingPageAndOpensAnotherHostOutside() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);

        tap(main.findViewById(R.id.navigation_get_rewarded));

        assertTrue(shown(main) instanceof RewardsFragment);
        // The link passed is the one anchor sendPage renders for that page, and it is expected to
        // lead off the backend's host.
        checkPage(main, shown(main), R.id.get_reward_web_view, "Landing.html", "https://rewards.example/");
    }

    @Test
    public void faqTabsLoadTheirPagesOpenLinksOutsideAndReplaceAFailedPage() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);

        chooseMenuItem(main, R.id.more_menu_faqs);

        assertTrue(shown(main) instanceof FaqFragment);
        assertTrue(faqTab(main, 0) instanceof TabFaqFragment);
        checkPage(main, faqTab(main, 0), R.id.tab_faq_web_view, "faq.html", "https://help.example/faq");
        assertTrue(faqTab(main, 1) instanceof TermsAndConditionsFragment);
        checkPage(main, faqTab(main, 1), R.id.tab_tcs_web_view, "tc.html", "https://legal.example/terms");
        assertTrue(faqTab(main, 2) instanceof PrivacyPolicyFragment);
        // A mailto link counts as outside too, so it is handed to ACTION_VIEW.
        checkPage(main, faqTab(main, 2), R.id.tab_privacy_web_view, "privacy.html", "mailto:privacy@service.example");
    }

    @Test
    public void faqPagesKeptWithoutTheirViewsAcrossARotationCloseCleanly() {
        register(CREDIT_CARD, CREDIT_CELL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForLoads(main);
        chooseMenuItem(main, R.id.more_menu_faqs);
        assertTrue(faqTab(main, 2) instanceof PrivacyPolicyFragment);
        tap(main.findViewById(R.id.navigation_statements));

        // the FAQ pages on the back stack come back without views and are destroyed with the screen
        controller.recreate().pause().stop().destroy();
    }

    /**
     * The page loads the backend's content page; a link on the backend's host stays in the page,
     * the page's outside link opens with ACTION_VIEW, and a failed load shows the error page with
     * JavaScript off.
     */
    private static void checkPage(MainActivity main, Fragment page, int webViewId, String content, String link) {
        WebView web = page.getView().findViewById(webViewId);
        // The shadow records the URL of the last load request, so the assertion sees the request
        // the fragment made without any page being rendered.
        assertEquals(backend.baseUrl() + "/Content/" + content, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A URL on the backend's own host returns false, so the WebView loads it itself and no
        // activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web, backend.baseUrl() + "/Content/tc.html"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(link, outside.getDataString());
        // a link that no installed app opens leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@service.example"));
        // Switching the check off again means the rest of the run starts activities without
        // resolving them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The failing URL passed is the page's own, as a WebView reports the failure of its main
        // load.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        assertEquals(ERROR_PAGE, shadowOf(web).getLastLoadedUrl());
        // The client turns JavaScript off when it swaps in the local error page.
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    /** Selects the FAQ tab at this position and returns its page. */
    private static Fragment faqTab(MainActivity main, int position) {
        // Reads the FAQ host from the fragment that is shown now, so the FAQ screen must be the
        // one on display when this is called.
        Fragment faq = shown(main);
        ((TabLayout) faq.getView().findViewById(R.id.tabs_faq_main_frag)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The pages carry the same FragmentPagerAdapter tag scheme as in StatementsTest; idling
        // first makes sure the selected page exists.
        return faq.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_tab_faq_frag + ":" + position);
    }
}
