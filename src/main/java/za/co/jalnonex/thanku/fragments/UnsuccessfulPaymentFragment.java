package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.RequestModels.History;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;

/**
 * This class is used to show purchase failure confirmation page
 */
public class UnsuccessfulPaymentFragment extends Fragment {

    /**
     * The constructor defaults apply only when the fragment has no arguments. If arguments exist,
     * onCreate overwrites all three fields, even with null.
     */
    private String title;
    private String message;
    private String points;

    /**
     * Required empty public constructor
     */
    public UnsuccessfulPaymentFragment() {
        //Set default values
        title = "Your purchase was unsuccessful";
        message = "You have insufficient Pointly points make this purchase.";
        points = "R0.00";
    }

    /**
     * This method is used to create instance of the fragment with points
     * @param title
     * @param message
     * @param points
     * @return instance of the fragment
     */
    public static UnsuccessfulPaymentFragment newInstance(String title, String message, String points) {
        // Values go into the arguments bundle, so Android restores them when it recreates the
        // fragment.
        UnsuccessfulPaymentFragment fragment = new UnsuccessfulPaymentFragment();
        //Create arguments
        Bundle args = new Bundle();
        //Add data
        args.putString("Title", title);
        args.putString("Message", message);
        args.putString("Points", points);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method is used to create instance of the fragment without points
     * @param title
     * @param message
     * @return instance of the fragment
     */
    public static UnsuccessfulPaymentFragment newInstance(String title, String message) {
        UnsuccessfulPaymentFragment fragment = new UnsuccessfulPaymentFragment();
        //Create arguments
        Bundle args = new Bundle();
        //Add data
        args.putString("Title", title);
        args.putString("Message", message);
        // A null points value makes bindViews hide the points banner instead of showing an amount.
        args.putString("Points", null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When a fragment is first attached to the Activity, the Fragment calls onAttach().
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement UnsuccessfulFragmentListener, or attaching throws. The
        // cast listener is never stored, so this check only enforces the contract.
        if (context instanceof UnsuccessfulFragmentListener) {
            UnsuccessfulFragmentListener listener = (UnsuccessfulFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Calls this Method when creating the fragment
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get the passed data from arguments
        if (getArguments() != null) {
            title = getArguments().getString("Title");
            message = getArguments().getString("Message");
            points = getArguments().getString("Points");
        }
    }

    /**
     * Method runs when the fragment view is created
     * @param inflater gets the layout
     * @param container fragment added to its container
     * @param savedInstanceState the saved state
     * @return the fragment's UI, a View object
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        //Reference incoming view
        View incoming = inflater.inflate(R.layout.fragment_unsucceesful, container, false);

        //Bind UI components
        return bindViews(incoming);
    }

    /**
     * When the Fragment is detached from its parent Activity, the Fragment calls onDetach().
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * When fragment is visible to user
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle("Payment unsuccessful");
        //When user presses back button
        //Setting on touch event listener on view since it is focusable only will that work.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        //Adding on key listener to the UI component
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, final int keyCode, final KeyEvent event) {
                //If backbutton was pressed
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    returnToHistory();
                    return true;
                //Else nothing happens
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Interface the host activity must implement
     */
    public interface UnsuccessfulFragmentListener {
    }

    /**
     * This method is used to navigate to the History Page
     */
    private void showPurchaseHistory() {
        // Navigate to the purchase history page
        Type type = new TypeToken<List<History>>() {
        }.getType();
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        List<History> sales;

        Gson gson = new Gson();
        // When nothing is stored under "HistoryPurchases", Gson returns null, so
        // RechargeAndPayFragment can receive a null list.
        sales = gson.fromJson(preferenceStore.getString("HistoryPurchases"), type);

            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_fragment_container, RechargeAndPayFragment.newInstance(sales));
            transaction.commit();

    }

    /**
     * This method is used to navigate back to history page
     * This is because the user has pressed one of the back buttons
     */
    public void returnToHistory() {
        // The back key and the packages button both end here, so both lead to the same page.
        showPurchaseHistory();
    }

    /**
     * Method used to bind the UI components
     * @param view
     * @return the bound view
     */
    private View bindViews(View view){
        ((MainActivity) getActivity()).setToolbarTitle("Payment unsuccessful");

        ((TextView) view.findViewById(R.id.unsuccessful_title)).setText(title);
        ((TextView) view.findViewById(R.id.unsuccessful_message)).setText(message);
        TextView pointsText = view.findViewById(R.id.pointsRandValue);
        // INVISIBLE rather than GONE hides the banner but keeps its space in the layout.
        if (points != null){
            pointsText.setText(points);
        }else {
            view.findViewById(R.id.banner_points_unsuccessful_frag).setVisibility(View.INVISIBLE);
        }
        // Set the listener
        view.findViewById(R.id.view_packages_unsuccessful_purchase_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPurchaseHistory();
            }
        });


        return view;
    }
}
