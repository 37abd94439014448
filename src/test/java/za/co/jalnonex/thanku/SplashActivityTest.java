/*
 * Checks where the splash screen goes next. On a first run it goes to onboarding, and once the
 * current version is recorded as onboarded it goes to login. When the backend reports a newer
 * major version, it shows an update dialog: its positive button opens the store page and finishes
 * the splash, and its negative button carries on to onboarding.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class SplashActivityTest extends AppTestSupport {

    @Test
    public void firstRunShowsVersionThenOpensOnboarding() {
        SplashActivity splash = launch(SplashActivity.class);

        TextView version = splash.findViewById(R.id.txt_splash_version);
        assertEquals("Version: 1.0.0", version.getText().toString());
        Intent next = nextStarted(splash);
        assertEquals(OnBoardingNewFeatureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onboardedVersionOpensLogin() {
        // Recording the running version under OnBoardedVersion before launch is what turns the
        // first-run path into the login path.
        PreferenceStore.getInstance().putString("OnBoardedVersion", "1.0.0");
        SplashActivity splash = launch(SplashActivity.class);

        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    /** Waits for the next dialog the splash shows. */
    private static AlertDialog nextDialog(int shownBefore) {
        // shownBefore is the number of dialogs already in the shown list, which keeps earlier
        // ones. Waiting for the count to pass it tells the second launch's dialog apart from the
        // first.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shownBefore);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dueUpdateShowsDialogWhoseUpdateOpensStoreAndIgnoreGoesOn() {
        // UpgradeAvailable answers true when the majorVersion sent is below this value, so 2 makes
        // an update due for the 1.x app.
        backend.data().latestMajorVersion = 2;
        SplashActivity splash = launch(SplashActivity.class);
        AlertDialog dialog = nextDialog(0);
        assertEquals(splash.getString(R.string.update_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_update_warning_main_title)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the started intent exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(splash.getString(R.string.google_play_store_app_url), store.getDataString());
        assertTrue(splash.isFinishing());

        // A second splash meets the same due update and shows its own dialog; this time the
        // negative button goes on.
        SplashActivity ignoring = launch(SplashActivity.class);
        nextDialog(1).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnBoardingNewFeatureActivity.class.getName(), nextStarted(ignoring).getComponent().getClassName());
    }
}
