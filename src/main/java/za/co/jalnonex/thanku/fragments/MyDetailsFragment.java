/*
 * Loads the customer's account summary, then their customer details, and shows a cash card or
 * credit card details view in its child container depending on the summary. onStart starts the
 * chain. loadAccountSummary shows a progress dialog and requests the summary with this fragment as
 * callback. onAccountSummary keeps the summary and requests the details, and onCustomerDetails
 * stores the loyalty points in PreferenceStore and picks the child fragment. Any failure ends in
 * onError, whose dialog offers a retry of the whole chain or a fallback to the cash card view.
 * StatementsFragment later reads the isCashCard flag written here.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.PointsModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummary;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api.AccountCallback;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.repository.StatementRepository;
import za.co.jalnonex.thanku.service.AccountService;
import za.co.jalnonex.thanku.Utils.PreferenceStore;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * Use the {@link MyDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyDetailsFragment extends BaseFragment
        implements AccountCallback {

    private final String logTag = MyDetailsFragment.class.getName();
    /**
     * Set by onCustomerDetails and passed to whichever child fragment is shown.
     */
    private CustomerDetails customerDetails;
    /**
     * Set by onAccountSummary and null until then. onCustomerDetails treats null as a failure, and
     * otherwise this value decides between the cash card and credit views.
     */
    private AccountSummary accountSummary;
    /**
     * Built in loadAccountSummary and reused by onAccountSummary, so the summary and details
     * requests share one repository and one signed token.
     */
    private StatementRepository accountRepository;
    private String jwtToken = null;
    private PreferenceStore preferences;
    /**
     * Set in onAttach. showErrorDialog builds its dialog and inflater from it.
     */
    private Context context;
    public interface OnMyDetailsInteractionListener {
    }

    public MyDetailsFragment() {
    }

    /**
     * Starts or restarts the load chain and is called by onStart and by the error dialog's retry
     * button. The repository and a new signed token made from the AuthManager token are kept in
     * fields so onAccountSummary can reuse them for the follow-up details request. The result
     * comes back through onAccountSummary or onError, not as a return value.
     */
    private void loadAccountSummary() {
        ((MainActivity) hostActivity).showProgressDialog("Loading details");
        accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));
        jwtToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(new JwtDetails(getAuthToken()));
        accountRepository.getAccountSummary(jwtToken, this);
    }

    private String getAuthToken() {
        AuthManager authManager = AuthManager.getInstance();
        return authManager.getToken();
    }

    /**
     * Creates the fragment with an empty arguments bundle, since it takes no parameters.
     */
    public static MyDetailsFragment newInstance() {
        MyDetailsFragment fragment = new MyDetailsFragment();
        final Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Besides the normal cash card case, the error dialog's Ignore button also calls this,
     * possibly before any summary arrived. In that case accountSummary is null and the fixed
     * literal is passed as the card number. The flag is written first so StatementsFragment sees
     * isCashCard as true and shows its cash card layout.
     */
    private void showCashCardFragment() {
        setCashCardFlag(true);
        ((MainActivity) hostActivity).dismissProgressDialog();
        CashDetailsFragment cashDetailsFragment =
                CashDetailsFragment.newInstance(customerDetails,
                        accountSummary != null ? accountSummary.getCardNumber() : "00000000000000000");
        // The child fragment manager places the view inside this fragment's my_details_container.
        // replace swaps out any earlier child, so a retry does not stack views.
        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.my_details_container, cashDetailsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Dismissing the dialog casts hostActivity to MainActivity. Any exception there is reported to
     * Crashlytics, and the credit view is still shown.
     */
    private void showCreditFragment() {
        try {
            ((MainActivity) hostActivity).dismissProgressDialog();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        CreditDetailsFragment creditDetailsFragment =
                CreditDetailsFragment.newInstance(customerDetails, accountSummary);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.my_details_container, creditDetailsFragment);
        // The transaction is not added to the back stack, so commit returns a negative number, and
        // that number is what gets logged.
        int backStackId = fragmentTransaction.commit();
        Log.i(logTag, "setCreditFragment: tran state " + backStackId);
    }

    /**
     * Reuses the layout_warning_update_application layout with this screen's title and message.
     * Try again reruns loadAccountSummary, which shows the progress dialog again. If that call
     * throws, the error is logged and this dialog stays open. Ignore hides the progress dialog and
     * falls back to the cash card view, which also marks the account as a cash card.
     */
    private void showErrorDialog () {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewInflated = inflater.inflate(R.layout.layout_warning_update_application, null);
        TextView heading = viewInflated.findViewById(R.id.dialog_update_warning_main_title);
        heading.setText(R.string.my_details_error_dialog_title);
        TextView body = viewInflated.findViewById(R.id.dialog_update_warning_message_body);
        body.setText(R.string.my_details_error_dialog_message);
        alertDialogBuilder.setView(viewInflated);
        alertDialogBuilder.setPositiveButton(R.string.try_again,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            loadAccountSummary();
                            dialog.dismiss();
                        } catch (Exception e) {
                            Log.e(logTag, "call to callIntent Failed", e );
                        }

                    }
                });


        alertDialogBuilder.setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((MainActivity) hostActivity).dismissProgressDialog();
                showCashCardFragment();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // AlertDialog creates its buttons only once it is shown, so the text size and bold style
        // are applied after show().
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setTextSize(15f);
        negativeButton.setTextSize(15f);
        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnMyDetailsInteractionListener) {
            OnMyDetailsInteractionListener listener = (OnMyDetailsInteractionListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Initialises Crashlytics through Fabric with this fragment's context.
        Crashlytics core = new Crashlytics();
        Fabric.with(this.getContext(), core);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The stored points and card number are reset to null each time the view is created, so no
        // values from an earlier load stay in the store while a new one runs. preferences must be
        // set here, before onStart begins the load, because storePoints and setCashCardFlag write
        // through it.
        View rootView = inflater.inflate(R.layout.fragment_thank_u, container, false);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.title_my_details));
        preferences = PreferenceStore.getInstance();
        clearPreferences(preferences);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // hostActivity is refreshed before every load, because each callback casts it to
        // MainActivity to drive the progress dialog. Every start, including a return from another
        // screen, triggers a fresh load.
        hostActivity = getActivity();
        loadAccountSummary();
    }

    private void clearPreferences(PreferenceStore preferences) {
        preferences.putString("thankUPoints", null);
        preferences.putString("cardNumber", null);
    }

    /**
     * Converts the raw loyalty points with PointsModel.pointsToRands and stores the resulting
     * string under thankUPoints.
     */
    private void storePoints(CustomerDetails customerDetails) {
        PointsModel pointsModel = PointsModel.getPointsModelInstance();
        String points = pointsModel.pointsToRands(customerDetails.getUnformattedLoyaltyPoints());
        preferences.putString("thankUPoints", points);
    }

    /**
     * Written under isCashCard. StatementsFragment reads this key to choose between its statement
     * list and its cash card layout.
     */
    private void setCashCardFlag(boolean isCashCard) {
        preferences.putBoolean("isCashCard", isCashCard);
    }

    /**
     * Second step of the chain, reached after onAccountSummary requested the details. The points
     * are stored even when the summary is missing. Without a summary no view can be chosen, so the
     * error dialog is shown instead.
     */
    @Override
    public void onCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
        storePoints(customerDetails);
        if (accountSummary ==  null) {
            ((MainActivity) hostActivity).dismissProgressDialog();
            showErrorDialog();
            return;
        }
        PointsModel pointsModel = PointsModel.getPointsModelInstance();
        String point = pointsModel.pointsToRands(this.customerDetails.getUnformattedLoyaltyPoints());
        preferences.putString("thankUPoints", point);
        try {
            // IsCashCard is a string, and "true" in any letter case counts. A null value throws
            // here and goes to onError, which hides the progress dialog and offers a retry.
            if (accountSummary.IsCashCard.equalsIgnoreCase("true")) {
                showCashCardFragment();
            } else {
                setCashCardFlag(false);
                showCreditFragment();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            onError(ex.getMessage());
        }
    }

    @Override
    public void onError(String msg) {
        ((MainActivity) hostActivity).dismissProgressDialog();
        showErrorDialog();
    }

    @Override
    public void onAccountSummary(AccountSummaryResponseModel summaryResponseModel) {

        if (summaryResponseModel == null) {
            onError("Account Summary is Null");
            return;
        }
        if (!summaryResponseModel.isSuccessful()) {
            onError(summaryResponseModel.getErrorDescription());
            return;
        }
        accountSummary = summaryResponseModel.getAccountSummary();
        if (accountRepository == null && jwtToken == null) {
            accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));
            jwtToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(new JwtDetails(getAuthToken()));
        }
        accountRepository.getAccountDetails(jwtToken, this);
    }
}
