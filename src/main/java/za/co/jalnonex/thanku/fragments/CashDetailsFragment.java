/*
 * Shows a customer's card: the card number, name, date, loyalty points with their rand value, and
 * a button that opens a loyalty web page. The customer details and the card number arrive as
 * fragment arguments from newInstance and are restored in onCreate. onCreateView also stores the
 * card number in PreferenceStore under "cardNumber"; BarcodeDisplayFragment reads that entry when
 * the logo opens it. A missing card number produces an error dialog when the logo is tapped and a
 * toast when the view is built.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.AutoResizeTextView;
import za.co.jalnonex.thanku.Utils.AutoResizeTextViewWithNunitoBlack;
import za.co.jalnonex.thanku.Utils.PreferenceStore;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment should implement the
 * {@link CashDetailsFragment.CashDetailsListener} interface.
 * Use the {@link CashDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CashDetailsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_CUSTOMER_DETAILS = "CustomerDetails";

    /**
     * Restored from the arguments in onCreate. It stays null when no arguments were given, so
     * onCreateView's try block stops at the first call on it.
     */
    private CustomerDetails customerDetails;


    private ImageView logoImageView;

    private static String cardNumberKey = "CardNumber";
    private String cardNumber;

    public CashDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike BarcodeDisplayFragment, a host without the listener is only reported to
        // Crashlytics, and attaching continues.
        if (context instanceof CashDetailsListener) {
            CashDetailsListener cashDetailsListener = (CashDetailsListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CashDetailsFragment.
     */
    public static CashDetailsFragment newInstance(CustomerDetails customerDetails, String cardNumber) {

        CashDetailsFragment fragment = new CashDetailsFragment();
        Bundle args = new Bundle();
        // putSerializable needs CustomerDetails to be Serializable. The argument bundle is kept
        // with the fragment, so both values come back when it is re-created.
        args.putSerializable(ARG_CUSTOMER_DETAILS, customerDetails);
        args.putString(cardNumberKey, cardNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            customerDetails = (CustomerDetails) getArguments().getSerializable(ARG_CUSTOMER_DETAILS);
            cardNumber = getArguments().getString(cardNumberKey);
            // Crashlytics is set up through Fabric only when arguments exist.
            Fabric.with(getContext(), new Crashlytics());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cash_details, container, false);

        logoImageView = view.findViewById(R.id.credit_details_logo_image_view);


        try {
            ((AutoResizeTextView) view.findViewById(R.id.credit_details_card_number_text_view)).setText(cardNumber);
            // Stored before any call on customerDetails, so BarcodeDisplayFragment can still find
            // the number when the details below fail.
            PreferenceStore.getInstance().putString("cardNumber", cardNumber);
            ((TextView) view.findViewById(R.id.credit_details_date_text_view)).setText(new SimpleDateFormat("dd MMMM yyyy").format(new Date()));
            ((AutoResizeTextView) view.findViewById(R.id.credit_details_name_text_view)).setText(customerDetails.getFullName());
            // Registered only after getFullName succeeds. If customerDetails is null, the
            // exception skips this line and the logo does nothing when tapped.
            logoImageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checked when the logo is tapped. A null number shows the same error
                            // dialog as BarcodeDisplayFragment; otherwise the barcode screen
                            // replaces this one on the back stack.
                            if (cardNumber == null) {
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
                                // BarcodeDisplayFragment takes its number from the PreferenceStore
                                // entry written above, so that entry must exist before this runs.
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
            // The finally block always runs last, and its result is the one shown. For example "2
            // 000" gives 2000 divided by the points-per-rand resource. Text with no digits makes
            // the finally throw into the outer catch, leaving the rand and points labels and the
            // button below unset.
            try {

                rands = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("(?<=\\d) +(?=\\d)", ""))
                        / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);

            } catch (Exception ex){
                Log.d("CashDetails Frag:", "onCreateView: " );
                Crashlytics.logException(ex);

            } finally {
                rands = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("[^\\d.]", ""))
                        / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
            }

            ((AutoResizeTextView) view.findViewById(R.id.credit_details_rand_value)).setText(getString(R.string.currency_symbol)+   String.format("%.2f", new BigDecimal((rands))));
            ((AutoResizeTextViewWithNunitoBlack) view.findViewById(R.id.credit_details_points_text_view)).setText(customerDetails.getUnformattedLoyaltyPoints());

            // Set up last inside the try, so any earlier failure leaves this button with no
            // handler.
            final Button button = view.findViewById(R.id.more_info_btn);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Code here executes on main thread after user presses button



                    Uri webpage = Uri.parse("https://loyalty.example");
                    // ACTION_VIEW with a web URI lets the system choose an app that can show the
                    // page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            });
        }catch (Exception ex){
            // Failures are logged, and the partly filled view is still returned below.
            Log.d("CashDetails Frag:", "onCreateView: " );
            Crashlytics.logException(ex);
        }

        // Runs whether or not the try block failed, so a missing number is reported even when the
        // labels could not be filled.
        if (cardNumber == null) {
            Toast.makeText(getContext(), "No customer information available.", Toast.LENGTH_SHORT).show();
        }

        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Should be implemented by activities that contain this fragment.
     */
    public interface CashDetailsListener {
    }



}
