/*
 * Exercises the main screen's Statements tab against BackendServer. It covers the loyalty page's
 * points and rows, and the monthly list with the PDF each month downloads to the app's Downloads
 * folder and offers in a chooser. It also covers the message for a month the backend refuses, a
 * download that finishes after a rotation, the flag that hides the loyalty page, and a cash card's
 * info page. Pages are found by the tag FragmentPagerAdapter gives them, so a page must have been
 * created before page() can return it.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

import za.co.jalnonex.thanku.fragments.LoyaltyStatementFragment;
import za.co.jalnonex.thanku.fragments.StatementsFragment;
import za.co.jalnonex.thanku.fragments.ThankUStatementsFragment;

/** Job 11: the Statements tab, its loyalty statement and the monthly statement downloads. */
public class StatementsTest extends MainScreenSupport {

    @Test
    public void loyaltyTabShowsThePointsRandValueAndTheTransactions() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        Fragment statements = openStatements(main);

        // Two tabs, loyalty at position 0 and monthly at 1, as long as the loyalty flag in the
        // data is on.
        assertEquals(2, ((TabLayout) statements.getView().findViewById(R.id.thank_u_statements_tab_layout)).getTabCount());
        Fragment loyalty = page(statements, 0);
        assertTrue(loyalty instanceof LoyaltyStatementFragment);
        assertEquals("R250.00", text(loyalty.getView(), R.id.loyalty_statements_current_points));
        RecyclerView rows = loyalty.getView().findViewById(R.id.loyalty_statements_recyclerView);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Child 0 is the newest row because LoyaltyStatements/Current sorts the transactions by
        // their date string, latest first. Strings in the form yyyy-MM-dd'T'HH:mm:ss sort in the
        // same order as the dates they hold.
        View newest = rows.getChildAt(0);
        assertEquals("Purchase - Main Street store", text(newest, R.id.loyalty_statements_transaction_description));
        // The backend sends an ISO date and time; the row shows only the day, the full month name
        // and the year.
        assertEquals("02 June 2025", text(newest, R.id.loyalty_statements_transaction_date));
        assertEquals("60", text(newest, R.id.loyalty_statements_transaction_amount));
    }

    @Test
    public void tappingAMonthDownloadsItsPdfAndOpensItInAChooser() throws Exception {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        RecyclerView months = monthlyList(main);
        // AvailableStatements keeps the order of the account's statementMonths and names each one
        // with monthName, so a yyyy-MM period shows as the month's English name and the year.
        assertEquals("April 2025", ((TextView) months.getChildAt(0)).getText().toString());
        assertEquals("May 2025", ((TextView) months.getChildAt(1)).getText().toString());

        tapRow(months, 0);
        Intent chooser = nextStarted(main);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The viewer gets a content URI of the app's provider rather than a file path, with the
        // spaces in the file name encoded as %20 and read permission granted.
        assertEquals("content://za.co.jalnonex.thanku.provider/statements/2025-04%20-%20Acme%20statement.pdf", view.getDataString());
        File saved = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2025-04 - Acme statement.pdf");
        // ISO-8859-1 maps every byte to exactly one char, so the binary PDF can be searched as
        // text without decoding errors.
        String pdf = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // The first line of BackendServer.statement names the month, which shows that the saved
        // file is that month's body and not some other answer.
        assertTrue(pdf.contains("Loyalty statement: April 2025"));
        // By the time the chooser has started, the last dialog shown is no longer on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBackendErrorForAMonthShowsAMessage() {
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        RecyclerView months = monthlyList(main);
        // The period is removed after the list has loaded, so the row is still shown while ByMonth
        // now answers with a failed JSON body instead of a PDF.
        backend.data().accounts.get(0).statementMonths.remove("2025-05");

        tapRow(months, 1);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the download shows the answer's HTTP message for an answer that is no PDF
        View message = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // BackendServer sends that failure with status 200, so the message shown is the reason
        // phrase "OK", not the ErrorDescription inside the JSON.
        assertEquals("OK", ((TextView) message).getText().toString());
        // A failed month starts no chooser.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aStatementArrivingAfterTheScreenWasRotatedIsNotOpened() {
        register(CREDIT_CARD, CREDIT_CELL);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForLoads(controller.get());
        RecyclerView months = monthlyList(controller.get());
        File saved = new File(controller.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2025-04 - Acme statement.pdf");

        // handle() and the server's public accessors lock this same object, so the ByMonth request
        // blocks here until recreate() has replaced the screen.
        synchronized (backend) { // the backend stand-in answers only once the screen is gone
            tapRow(months, 0);
            controller.recreate();
            // The request is still blocked, so nothing can have been written yet.
            assertFalse(saved.exists());
        }
        // Once the lock is released, the download still completes and saves the file, but the
        // recreated activity must not open it.
        waitUntil(saved::exists);

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withoutLoyaltyStatementsOnlyTheMonthlyTabShows() {
        // The flag is set before the main screen starts, so the first Features/Flags answer
        // already carries it as false.
        backend.data().flags.isLoyaltyStatementEnabled = false;
        MainActivity main = startMain(CREDIT_CARD, CREDIT_CELL);
        Fragment statements = openStatements(main);

        assertEquals(1, ((TabLayout) statements.getView().findViewById(R.id.thank_u_statements_tab_layout)).getTabCount());
        assertEquals(1, ((ViewPager) statements.getView().findViewById(R.id.thank_u_statements_view_pager)).getAdapter().getCount());
        assertTrue(page(statements, 0) instanceof StatementsFragment);
    }

    @Test
    public void aCashCardGetsTheInfoPageInsteadOfMonths() {
        // For a cash card, accountSummary sends IsCashCard "true" and no credit figures.
        MainActivity main = startMain(CASH_CARD, CASH_CELL);
        Fragment statements = openStatements(main);
        assertEquals("R80.00", text(page(statements, 0).getView(), R.id.loyalty_statements_current_points));

        View info = page(statements, 1).getView();
        // A cash card's second page has no month list, only the info content with its button.
        assertNull(info.findViewById(R.id.recycler_view_settings));
        tap(info.findViewById(R.id.more_info_btn));

        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://rewards.example", web.getDataString());
    }

    /**
     * Taps the bottom navigation item and checks that the statements host fragment is the one
     * shown before returning it.
     */
    private static Fragment openStatements(MainActivity main) {
        tap(main.findViewById(R.id.navigation_statements));
        assertTrue(shown(main) instanceof ThankUStatementsFragment);
        return shown(main);
    }

    /** The pager's page at this position (FragmentPagerAdapter's tag). */
    private static Fragment page(Fragment statements, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The lookup
        // gives null for a page the pager has not created yet.
        return statements.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.thank_u_statements_view_pager + ":" + position);
    }

    /** Opens the monthly statements tab with a tap on it and returns its list. */
    private static RecyclerView monthlyList(MainActivity main) {
        Fragment statements = openStatements(main);
        ((TabLayout) statements.getView().findViewById(R.id.thank_u_statements_tab_layout)).getTabAt(1).select();
        // Selecting the tab moves the pager; idling the main looper lets the page attach before
        // its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) statements.getView().findViewById(R.id.thank_u_statements_view_pager)).getCurrentItem());
        return page(statements, 1).getView().findViewById(R.id.recycler_view_settings);
    }
}
