/*
 * Shared setup for the purchase tests, layered on MainScreenSupport. signIn registers an account
 * and opens the main screen through openMain, which keeps the ActivityController in mainController
 * for later lifecycle steps. The helpers then find views only inside the fragment currently shown,
 * and read the latest alert dialog that Robolectric recorded. Tests must call signIn or openMain
 * before the view helpers, since those read the live main screen.
 */
package za.co.jalnonex.thanku;


import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.AccountDetailsFragment;

/** What the airtime and data tests share: the signed-in main screen and taps on its views. */
abstract class PurchaseTestSupport extends MainScreenSupport {

    /** The main screen's controller, to hand it an intent as Android does for a singleTask screen. */
    protected ActivityController<MainActivity> mainController;

    /** Registers the account and opens the main screen once providers and history have arrived. */
    protected MainActivity signIn(String card, String cell) {
        // register comes from the superclass. It must run first, because the main screen waits for
        // the registered device's flags and whitelist.
        register(card, cell);
        MainActivity main = openMain();
        // Purchase tests start only after the provider list has enabled airtime buying and the
        // purchase history has arrived.
        waitUntil(() -> main.isAirtimePurchaseEnabled() && main.purchaseHistory != null);
        return main;
    }

    /** Opens the main screen of the registered device and waits for the Thank U tab and flags. */
    protected MainActivity openMain() {
        // setup() takes the activity through create, start and resume before the wait.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // The main screen counts as ready once the features flags are loaded, a Whitelist entry
        // exists in preferences and the account-details fragment is shown.
        waitUntil(() -> main.getFeaturesFlags() != null
                && PreferenceStore.getInstance().getString("Whitelist") != null
                && shown(main) instanceof AccountDetailsFragment);
        return main;
    }

    /** Buy tab, Airtime or Data, the provider and the product at these list positions. */
    protected static void chooseProduct(MainActivity main, int button, int provider, int product) {
        // The order matters: each tap brings up the list that the next tap uses.
        tap(main.findViewById(R.id.navigation_Buy));
        tap(view(main, button));
        // Provider and product are row positions in the recycler views, not ids.
        tapRow(view(main, R.id.service_provider_recycleview_horizontal), provider);
        tapRow(view(main, R.id.products_provider_recycleview), product);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(MainActivity main, int id) {
        // Searches only the fragment shown now, so ids in dialogs or other fragments are not
        // found. The unchecked cast means a wrong type fails at the caller.
        return (T) shown(main).getView().findViewById(id);
    }

    protected static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    /** The alert dialog showing last. */
    protected static AlertDialog dialog() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog, so callers that
        // may race the dialog check its type first.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        // The id is looked up in the dialog's own view tree, so it must come from the dialog's
        // layout.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected static void pressPositive() {
        tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Whether a shown text view under root reads exactly this (snackbars included). */
    protected static boolean shows(View root, String text) {
        // isShown also requires every ancestor to be visible, so text on a hidden screen does not
        // count.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // The search goes depth-first through children and stops at the first match. It returns
        // false for a tree with no exact match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
