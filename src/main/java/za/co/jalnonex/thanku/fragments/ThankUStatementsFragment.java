/*
 * Hosts the statement tabs: a ViewPager filled by StatementsPagerAdapter, with a TabLayout kept in
 * step with it. The layout depends on the isLoyaltyStatementEnabled preference, and both layouts
 * must contain the view pager and tab layout ids used below.
 */
package za.co.jalnonex.thanku.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.adapters.StatementsPagerAdapter;
import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class ThankUStatementsFragment extends Fragment {
    StatementsPagerAdapter statementsPagerAdapter;
    ViewPager viewPager;
    private boolean loyaltyStatementEnabled ;
    public ThankUStatementsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // Read each time the view is created, so a changed preference takes effect the next time
        // the view is built.
        loyaltyStatementEnabled = PreferenceStore.getInstance().getBoolean("isLoyaltyStatementEnabled");
        if (loyaltyStatementEnabled) {
            rootView = inflater.inflate(R.layout.fragment_thank_u_statements, container, false);

        } else {
            rootView = inflater.inflate(R.layout.fragment_thank_u_statements_no_points, container, false);
        }
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Built on the child fragment manager, so the pages are nested fragments held by this
        // fragment rather than by the activity.
        statementsPagerAdapter =
                new StatementsPagerAdapter(getChildFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ((MainActivity) getActivity()).setToolbarTitle("Statements");
        viewPager = rootView.findViewById(R.id.thank_u_statements_view_pager);
        viewPager.setAdapter(statementsPagerAdapter);
        TabLayout tabLayout = rootView.findViewById(R.id.thank_u_statements_tab_layout);
        // The two listeners link both ways: swiping to a page selects its tab, and selecting a tab
        // moves to its page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        return rootView;
    }


}
