/*
 * Shows the loyalty statement: the current points converted to a rand amount, and a list of
 * transactions. onCreateView takes the statement from MainActivity, inflates the layout and hands
 * it to populateView. populateView reads the "LoyaltyPoints" preference for the amount and fills a
 * RecyclerView through LoyaltyStatementsAdapter. That RecyclerView is held in the static
 * StatementViews.recyclerView from populateView until onDestroyView.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.Statements.LoyaltyStatement;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.adapters.LoyaltyStatementsAdapter;

public class LoyaltyStatementFragment extends Fragment {

    private LoyaltyStatement loyaltyStatement;

    public LoyaltyStatementFragment() {
        // Required empty public constructor
    }

    public static LoyaltyStatementFragment newInstance() {
        return new LoyaltyStatementFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is only checked, not kept. A host without StatementListener gets a
        // RuntimeException on attach.
        if (context instanceof StatementListener) {
            StatementListener listener = (StatementListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // A host that is not a MainActivity, or any other failure, leaves the statement null,
            // and the adapter is then given null instead of a transaction list.
            loyaltyStatement = ((MainActivity) getActivity()).getLoyaltyStatement();
        } catch (Exception e) {
            loyaltyStatement = null;
        }
        View v = inflater.inflate(R.layout.fragment_loyalty_statement, container, false);
        populateView(v);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static list would otherwise keep the old view tree and its activity.
        StatementViews.recyclerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface StatementListener {
    }

    private View populateView(View v) {
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.statements_title));
        double points = 0.0;
        // The amount comes from PreferenceStore, not from the statement. A missing value is null
        // and throws in the parse below, which shows 0.00.
        String thankUPoints = PreferenceStore.getInstance().getString("LoyaltyPoints");
        try {
            //try parsing the string using double
            points = Double.parseDouble(thankUPoints.replaceAll("[^\\d.,]", ""));

            // The filter above keeps digits, dots and commas. A kept comma, as in "1,500", makes
            // parseDouble throw, and the catch shows 0.00. "1 500" becomes 1500 and is divided
            // here by the thank_u_points_rand_value resource.
            points = points / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
        } catch (Exception e) {
            points = 0.0;
            Log.d("Loyalty Statement Frag", "InitialiseView: ");
            Crashlytics.logException(e);
        }
        TextView currentPoints = v.findViewById(R.id.loyalty_statements_current_points);
        // Two decimals in the default locale, after the currency symbol resource.
        currentPoints.setText(getString(R.string.currency_symbol) + String.format("%.2f",
                new BigDecimal(points)));
        // The list is kept in the static StatementViews.recyclerView, set each time this view is
        // built and cleared when it is destroyed.
        StatementViews.recyclerView = v.findViewById(R.id.loyalty_statements_recyclerView);
        // The size flag, layout manager and a new adapter are applied each time the view is built.
        StatementViews.recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        StatementViews.recyclerView.setLayoutManager(layoutManager);

        LoyaltyStatementsAdapter adapter = new LoyaltyStatementsAdapter(loyaltyStatement != null ? loyaltyStatement.getTransactions() : null);
        StatementViews.recyclerView.setAdapter(adapter);
        return v;
    }
}
