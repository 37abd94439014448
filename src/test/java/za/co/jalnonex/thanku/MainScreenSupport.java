/*
 * Gives the main-screen tests one way to reach the Thank U tab after registering, and helpers that
 * act as a user would. Each helper idles the main looper so posted fragment work and callbacks
 * have run before the caller asserts. waitForLoads is the gate the start tests share. It does not
 * return until every start load has left its result in the activity or in PreferenceStore.
 */
package za.co.jalnonex.thanku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.AccountDetailsFragment;

/** The main screen as the user reaches it after a registration, and the taps the tests make on it. */
public abstract class MainScreenSupport extends AppTestSupport {

    /**
     * Registers the account, starts the main screen and waits for the Thank U tab and for every
     * other load of the start (flags, statements, whitelist, purchases, providers).
     */
    protected static MainActivity startMain(String card, String cell) {
        register(card, cell);
        MainActivity main = launch(MainActivity.class);
        waitForLoads(main);
        return main;
    }

    protected static void waitForLoads(MainActivity main) {
        PreferenceStore store = PreferenceStore.getInstance();
        // The loads finish in any order, so all seven conditions are polled together. The
        // whitelist and the providers are checked through PreferenceStore because that is where
        // they are kept.
        waitUntil(() -> shown(main) instanceof AccountDetailsFragment && main.getFeaturesFlags() != null
                && main.getLoyaltyStatement() != null && main.getAvailableMonths() != null
                && main.purchaseHistory != null && store.getString("Whitelist") != null
                && store.getString("airTimeDataViewModel") != null);
    }

    /** Waits for a shown alert dialog other than the given one. */
    protected static AlertDialog nextAlert(AlertDialog previous) {
        // Comparing by identity tells a retry's new dialog apart from the one just tapped. Passing
        // null accepts the first showing alert.
        waitUntil(() -> latestAlert() != null && latestAlert() != previous);
        return latestAlert();
    }

    /** The screen in the main container. */
    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    protected static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the transactions and callbacks the click posted before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list row with a real touch, as the list's item touch listener reads it. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of the options menu the activity makes, as a tap on it does. */
    protected static void chooseMenuItem(MainActivity main, int id) {
        // The PopupMenu only supplies an empty Menu for the activity to fill. The selection call
        // with FEATURE_OPTIONS_PANEL then runs the same path as a tap on the item.
        Menu menu = new PopupMenu(main, main.findViewById(R.id.navigation)).getMenu();
        main.onCreateOptionsMenu(menu);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is not an AlertDialog or is no longer showing.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }
}
