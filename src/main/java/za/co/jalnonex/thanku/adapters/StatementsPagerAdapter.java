/*
 * Supplies the statement tabs for a ViewPager, choosing between one and two tabs from a stored
 * preference. Both getCount and getItem reread the flag on every call, so they agree on the layout
 * only as long as the flag does not change between calls.
 */
package za.co.jalnonex.thanku.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.fragments.LoyaltyStatementFragment;
import za.co.jalnonex.thanku.fragments.StatementsFragment;

public class StatementsPagerAdapter extends FragmentPagerAdapter {

    boolean loyaltyEnabled;
    /**
     * Static, so it is shared by every instance and holds whichever count was computed last.
     */
    private static int tabCount;

    public StatementsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {

        // only the statements tab is shown when loyalty statements are disabled
        loyaltyEnabled = PreferenceStore.getInstance().getBoolean("isLoyaltyStatementEnabled");
        if(!loyaltyEnabled)
            tabCount = 1;
        else
            tabCount = 2;

        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        loyaltyEnabled = PreferenceStore.getInstance().getBoolean("isLoyaltyStatementEnabled");
        // With loyalty off there is a single tab, and every position maps to the plain statements
        // fragment.
        if(!loyaltyEnabled) {
            return StatementsFragment.newInstance();
        } else {
            switch (position) {

                // With loyalty on, position 0 is the loyalty tab and position 1 the general
                // statements tab; any other position falls back to loyalty.
                case 0:
                    return LoyaltyStatementFragment.newInstance();
                case 1:
                    return StatementsFragment.newInstance();
                default:
                    return LoyaltyStatementFragment.newInstance();
            }
        }
    }
}
