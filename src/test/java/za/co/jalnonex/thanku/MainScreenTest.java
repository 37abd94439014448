/*
 * Checks the main screen's start and its three ways of logging out, and uses Robolectric's looper
 * clock for the idle timer. startMain and waitForLoads from MainScreenSupport wait for every start
 * load. assertATouchPutsTheIdleLogOutOff runs the timer checks on a given screen, and
 * assertLoggedOut checks the common end state: login started, RememberMe cleared, the screen
 * finishing. Some tests use an ActivityController to pause, resume or recreate the screen.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.backend.BackendData;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.AccountDetailsFragment;
import za.co.jalnonex.thanku.fragments.RewardsFragment;

/** Job 7 (the main screen's start) and job 17 (log out by menu and after five idle minutes). */
public class MainScreenTest extends MainScreenSupport {

    @Test
    public void startShowsTheThankUTabAndKeepsEachLoadWhereTheCodeReadsIt() {
        // a provider with no active product is left out of the stored providers
        for (BackendData.Product product : backend.data().providers.get(4).products) {
            // Every product of that provider is deactivated before the start loads the providers.
            product.isActive = false;
        }
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);

        // Each load of the start is checked where the code reads it: points as raw and as rands,
        // customer details JSON, months, statement transactions, history both in memory and
        // stored, whitelist, providers and flags.
        assertEquals(R.id.navigation_thank_u, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertEquals("Thandi Mokoena", text(shown(main).getView(), R.id.credit_details_name_text_view));
        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals("2500", store.getString("LoyaltyPoints"));
        assertEquals("R250.00", store.getString("thankUPoints"));
        assertTrue(store.getString("CustomerDetails").contains("\"FullName\":\"Thandi Mokoena\""));
        assertEquals("2025-05", main.getAvailableMonths().get(1).getPeriod());
        assertEquals(5, main.getLoyaltyStatement().getTransactions().size());
        assertEquals("K7M2Q9TX4P", main.purchaseHistory.get(0).getVoucherReferenceNumber());
        assertTrue(store.getString("HistoryPurchases").contains("K7M2Q9TX4P"));
        assertTrue(store.getString("Whitelist").contains("\"Name\":\"3ds.cardissuer.example\""));
        assertTrue(store.getString("airTimeDataViewModel").contains("TelkomMobile"));
        assertFalse(store.getString("airTimeDataViewModel").contains("VirginMobile"));
        assertTrue(main.getFeaturesFlags().isECardEnabled());
        assertTrue(store.getBoolean("isLoyaltyStatementEnabled"));
    }

    @Test
    public void failedStartShowsTheErrorDialogAndTryAgainReloadsEverything() throws Exception {
        register(CREDIT_CARD, CREDIT_CELL);
        // A stored whitelist is seeded so the test can see the failure handler remove it.
        PreferenceStore.getInstance().putString("Whitelist", "[{\"Name\":\"old.example\"}]");
        backend.reset(); // the backend no longer knows this device: every call is refused
        MainActivity main = launch(MainActivity.class);
        AlertDialog dialog = nextAlert(null);
        // the whitelist load fails into its own handler, which forgets the stored list
        waitUntil(() -> PreferenceStore.getInstance().getString("Whitelist") == null);

        assertEquals(main.getString(R.string.my_details_error_dialog_title),
                text(dialog.getWindow().getDecorView(), R.id.dialog_update_warning_main_title));
        // While the error dialog shows, the container holds no fragment. assertSame proves no
        // second alert has replaced the first.
        assertNull(shown(main));
        assertSame(dialog, latestAlert());

        // Registering again makes the backend accept calls, so Try again can succeed.
        register(CREDIT_CARD, CREDIT_CELL);
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // every load of the start comes again, the statement months too
        waitForLoads(main);

        assertFalse(dialog.isShowing());
        assertEquals("Thandi Mokoena", text(shown(main).getView(), R.id.credit_details_name_text_view));
    }

    @Test
    public void logOutIsOfferedOnlyAfterMoreThanFiveRetries() throws Exception {
        register(CREDIT_CARD, CREDIT_CELL);
        backend.reset();
        MainActivity main = launch(MainActivity.class);
        AlertDialog dialog = nextAlert(null);

        // Through six retries the negative button stays hidden. The seventh dialog offers Log out.
        for (int retry = 1; retry <= 6; retry++) {
            assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            dialog = nextAlert(dialog);
        }
        // RememberMe is set just before logging out, so assertLoggedOut shows that the log out
        // clears it.
        PreferenceStore.getInstance().putBoolean("RememberMe", true);
        assertEquals("Log out", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

        assertLoggedOut(main);
    }

    @Test
    public void menuLogOutClearsRememberMeAndOpensLogin() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore.getInstance().putBoolean("RememberMe", true);

        chooseMenuItem(main, R.id.more_menu_logout);

        assertLoggedOut(main);
    }

    @Test
    public void fiveMinutesWithoutInteractionLogOut() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        PreferenceStore.getInstance().putBoolean("RememberMe", true);
        assertATouchPutsTheIdleLogOutOff(main);
    }

    @Test
    public void idleTimeoutWhilePausedLogsOutOnResume() {
        register(CREDIT_CARD, CREDIT_CELL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil(() -> shown(main) instanceof AccountDetailsFragment);
        PreferenceStore.getInstance().putBoolean("RememberMe", true);

        controller.pause();
        // Six minutes pass while paused and nothing is started. The overdue timeout only acts on
        // resume.
        idleFor(Duration.ofMinutes(6));
        assertNull(shadowOf(main).getNextStartedActivity());
        controller.resume();

        assertLoggedOut(main);
    }

    @Test
    public void aRotatedMainScreenKeepsTheUserSignedInItsTabsAndOneIdleTimer() {
        register(CREDIT_CARD, CREDIT_CELL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForLoads(controller.get());
        PreferenceStore.getInstance().putBoolean("RememberMe", true);

        // recreate replaces the screen as a rotation does. No login is started, so the user stays
        // signed in and the tabs still work.
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(main.findViewById(R.id.navigation_get_rewarded));
        assertTrue(shown(main) instanceof RewardsFragment);

        // only the new screen's timer runs
        assertATouchPutsTheIdleLogOutOff(main);
    }

    @Test
    public void aRotationWhileTheAccountLoadsStillEndsOnTheThankUTab() {
        register(CREDIT_CARD, CREDIT_CELL);
        ActivityController<MainActivity> controller;
        synchronized (backend) { // the backend stand-in answers only once the screen was rotated
            controller = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        }

        // The loads answer only after the recreate, so the recreated screen must still reach the
        // Thank U tab and start nothing else.
        waitForLoads(controller.get());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /** Four idle minutes, a touch and four more keep the user signed in; a minute later, logged out. */
    private static void assertATouchPutsTheIdleLogOutOff(MainActivity main) {
        // Timeline: the touch at minute 4 resets the timer. At minute 8 the user is still signed
        // in, although more than five minutes have passed since the start. 61 more seconds make
        // 5:01 since the touch, so the screen logs out.
        idleFor(Duration.ofMinutes(4));
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(main).getNextStartedActivity());
        idleFor(Duration.ofSeconds(61));
        assertLoggedOut(main);
    }

    private static void assertLoggedOut(MainActivity main) {
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(PreferenceStore.getInstance().getBoolean("RememberMe"));
        assertTrue(main.isFinishing());
    }

    private static void idleFor(Duration duration) {
        // idleFor advances the main looper's clock and runs every delayed post that falls due
        // within the duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
