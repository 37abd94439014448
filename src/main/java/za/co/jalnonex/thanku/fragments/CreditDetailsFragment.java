/*
 * Shows a credit account: balance, open-to-buy, credit limit, minimum payment, last payment amount
 * and due date from the AccountSummary. It also shows the card number, customer name, date,
 * loyalty points and their rand value. Both models arrive as serialized fragment arguments and are
 * restored in onCreate. A card number that is present is saved to PreferenceStore under
 * "cardNumber" for BarcodeDisplayFragment, which the logo opens; without a number the logo shows
 * an error dialog that can lead to MyDetailsFragment. The points label has its own try block, so
 * it can still be filled when the account fields fail.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummary;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.AutoResizeTextView;
import za.co.jalnonex.thanku.Utils.AutoResizeTextViewWithNunitoBlack;
import za.co.jalnonex.thanku.Utils.PreferenceStore;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment should implement the
 * {@link CreditDetailsFragment.CreditDetailsListener} interface.
 * Use the {@link CreditDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreditDetailsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_ACCOUNT_SUMMARY = "AccountSummary";
    private static final String ARG_CUSTOMER_DETAILS = "CustomerDetails";

    /**
     * Null when no arguments were given or its cast in onCreate failed. In that case
     * onCreateView's first try block stops at its first line.
     */
    private AccountSummary accountSummary;
    private CustomerDetails customerDetails;


    private ImageView logoImageView;
    /**
     * Holds either the summary's number or the fallback text shown on the card label.
     */
    private String cardNumber;

    public CreditDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener is only reported to Crashlytics, and attaching continues.
        if (context instanceof CreditDetailsListener) {
            CreditDetailsListener creditDetailsListener = (CreditDetailsListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param customerDetails the customer's details.
     * @param accountSummary the credit account summary.
     * @return A new instance of fragment CreditDetailsFragment.
     */
    public static CreditDetailsFragment newInstance(CustomerDetails customerDetails, AccountSummary accountSummary) {
        CreditDetailsFragment fragment = new CreditDetailsFragment();
        Bundle args = new Bundle();
        // Both models must be Serializable for putSerializable. The bundle stays with the
        // fragment, so they are restored after re-creation.
        args.putSerializable(ARG_ACCOUNT_SUMMARY, accountSummary);
        args.putSerializable(ARG_CUSTOMER_DETAILS, customerDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the arguments are read, so Crashlytics is set up for the catch below. Unlike
        // CashDetailsFragment, it runs even when there are no arguments.
        Fabric.with(getContext(), new Crashlytics());
        if (getArguments() != null) {
            // If a cast fails, the exception is logged and that field and any after it stay null.
            // A failure on accountSummary therefore also leaves customerDetails null.
            try {
                accountSummary = (AccountSummary) getArguments().getSerializable(ARG_ACCOUNT_SUMMARY);

                customerDetails = (CustomerDetails) getArguments().getSerializable(ARG_CUSTOMER_DETAILS);
            }catch (Exception ex){
                Crashlytics.logException(ex);
                Log.d("Credit Details Frag", "onCreate: " + ex.getMessage());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_credit_details, container, false);

        logoImageView = view.findViewById(R.id.credit_details_logo_image_view);


        try {

             // This is the first call on accountSummary. If it is null, every label in this block
             // stays unset and the logo gets no listener.
             cardNumber = accountSummary.getCardNumber();
            if(cardNumber==null){
                // The fallback text is only shown and never stored; the logo reads the summary's
                // missing number and offers My details instead of the barcode screen.
                cardNumber = "No Card Found";
            }else {
                // Overwrites any number stored earlier, for example by CashDetailsFragment, so the
                // barcode screen shows this account's card.
                PreferenceStore.getInstance().putString("cardNumber", cardNumber);
            }

            ((TextView) view.findViewById(R.id.credit_account_balance_text_view)).setText(accountSummary.getBalance());
            ((TextView) view.findViewById(R.id.credit_remaining_balance_text_view)).setText(accountSummary.getOpenToBuy());
            ((TextView) view.findViewById(R.id.credit_current_limit_text_view)).setText(accountSummary.getCreditLimit());
            ((TextView) view.findViewById(R.id.credit_instalment_due)).setText(accountSummary.getMinimumPayment());
            ((TextView) view.findViewById(R.id.credit_last_payment_amount)).setText(accountSummary.getLastPaymentAmount());
            ((TextView) view.findViewById(R.id.credit_last_payment_date)).setText(accountSummary.getDueDate());

            ((AutoResizeTextView) view.findViewById(R.id.credit_details_card_number_text_view)).setText(cardNumber);
            ((TextView) view.findViewById(R.id.credit_details_date_text_view)).setText(new SimpleDateFormat("dd MMMM yyyy").format(new Date()));
            ((AutoResizeTextView) view.findViewById(R.id.credit_details_name_text_view)).setText(customerDetails.getFullName());

            // Registered after getFullName, so a null customerDetails also leaves the logo without
            // a listener.
            logoImageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (accountSummary.getCardNumber() == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyAlertDialogStyle);
                                builder.setTitle(getString(R.string.error_no_card_value));
                                builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        ((MainActivity)getActivity()).setSelectedNavItemId(R.id.navigation_thank_u);
                                        fragmentTransaction.replace(R.id.main_fragment_container, MyDetailsFragment.newInstance());
                                        fragmentTransaction.addToBackStack(null);
                                        // A plain commit throws if the tap arrives after the
                                        // activity has saved its state.
                                        fragmentTransaction.commit();
                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();

                            } else {
                                // cardNumber here is the summary's own number, because the null
                                // case takes the branch above. BarcodeDisplayFragment reads it
                                // back from PreferenceStore.
                                BarcodeDisplayFragment barcodeDisplayFragment = BarcodeDisplayFragment.newInstance(cardNumber, "OtherDetails");
                                FragmentTransaction barcodeFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                ((MainActivity)getActivity()).setSelectedNavItemId(R.id.more_menu_e_card);
                                barcodeFragmentTransaction.replace(R.id.main_fragment_container, barcodeDisplayFragment);
                                barcodeFragmentTransaction.addToBackStack(null);
                                barcodeFragmentTransaction.commit();
                            }

                        }
                    }
            );



            // the value computed in the finally block is the one that is used
            double rands;
            // The finally block always runs last, and its value is the one shown. With points "3
            // 400" and a divisor of 4, it gives 850.0, displayed as 850.00. A failure in the
            // finally jumps to the catch below.
            try {

                rands = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("(?<=\\d) +(?=\\d)", ""))
                        / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);

            } catch (Exception ex){
                Log.d("Credit Details Frag", "onCreateView: " );
                Crashlytics.logException(ex);

            } finally {
                rands = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("[^\\d.]", ""))
                        / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
            }

            ((AutoResizeTextView) view.findViewById(R.id.credit_details_rand_value)).setText(getString(R.string.currency_symbol)+   String.format("%.2f", new BigDecimal((rands))));
        }catch (Exception ex){
            // Unlike the other catches in this file, this one only prints the stack trace and
            // sends nothing to Crashlytics.
            ex.printStackTrace();
        }

        // Kept in its own try so the points label is still filled when the account summary failed
        // above, as long as customerDetails is set.
        try {
            ((AutoResizeTextViewWithNunitoBlack) view.findViewById(R.id.credit_details_points_text_view)).setText(customerDetails.getUnformattedLoyaltyPoints());
        } catch (Exception ex){
            Log.d("Credit Details Frag", "onCreateView: " );
            Crashlytics.logException(ex);
        }

        // Returned whether or not the blocks above failed, so the screen may show only some of its
        // values.
        return view;

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Should be implemented by activities that contain this fragment.
     */
    public interface CreditDetailsListener {
    }


}
