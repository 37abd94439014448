/*
 * Shows the customer's e-card: the card number, name, date, loyalty points with their rand value,
 * and an ITF barcode of the card number. The number is read from PreferenceStore under
 * "cardNumber", which CashDetailsFragment and CreditDetailsFragment write when they build their
 * views. The customer details come from the JSON stored under "CustomerDetails". onCreateView
 * first turns the number into barcodeValue, and drawBarcode then encodes it; getCardNumber reports
 * an error string until barcodeValue is set. The host must implement OnFragmentInteractionListener
 * or attaching throws, and onCreateView and onResume cast it to MainActivity.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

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
 * Use the {@link BarcodeDisplayFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BarcodeDisplayFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private final String logTag = BarcodeDisplayFragment.class.getName();

    /**
     * Digits-only, even-length form of cardNumber that drawBarcode encodes. It is null until
     * onCreateView runs, and getCardNumber treats null as no card.
     */
    private String barcodeValue;
    private ImageView barcodeImageView;
    private TextView cardNumberTextView;
    private CustomerDetails customerDetails;
    /**
     * The number as read from PreferenceStore, shown on the labels with its original spacing.
     */
    private String cardNumber;


    public BarcodeDisplayFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BarcodeDisplayFragment.
     */
    public static BarcodeDisplayFragment newInstance(String param1, String param2) {
        BarcodeDisplayFragment fragment = new BarcodeDisplayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *
     * @return the card number, or an error message if there is no barcode value
     */
    public String getCardNumber() {

        // Both branches of onCreateView set barcodeValue, so this message appears only when the
        // method is called before the view is created. getResources needs the fragment to be
        // attached.
        if (barcodeValue == null) {
            return getResources().getString(R.string.cannot_find_card_number);
        }

        return cardNumber;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching fail with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_barcode_display, container, false);

        //change the toolbar title
        ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.e_CARD));

        // Reads the number saved by CashDetailsFragment or CreditDetailsFragment. It is null if
        // neither has stored one.
        cardNumber = PreferenceStore.getInstance().getString("cardNumber");


        if (cardNumber == null) {
            // Shows the error dialog but goes on building the view. Try Again puts
            // MyDetailsFragment in the main container on the back stack and selects the thank u
            // nav item.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.error_no_card_value));
            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    ((MainActivity)getActivity()).setSelectedNavItemId(R.id.navigation_thank_u);
                    fragmentTransaction.replace(R.id.main_fragment_container, MyDetailsFragment.newInstance());
                    fragmentTransaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction run even if the tap comes after
                    // the activity has saved its state, at the cost of that change not being
                    // restored.
                    fragmentTransaction.commitAllowingStateLoss();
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

            // A fixed digit string of even length fills both fields, so the labels and drawBarcode
            // still have a value while the dialog is open.
            cardNumber = "0000000000000000";
            barcodeValue =  cardNumber;
        }else{
            // Removes every whitespace character and then pads to an even length. For example
            // "1234 5678 9" becomes "123456789"; nine digits is odd, so it becomes "0123456789".
            barcodeValue = cardNumber.replaceAll("\\s", "").trim();
            // ITF needs an even number of digits
            if (barcodeValue.length() % 2 != 0) {
                barcodeValue = "0" + barcodeValue;
            }
        }





        try {
        // If the stored JSON is missing or customerDetails comes back null, the first call on it
        // throws into the outer catch. The name, rand and points labels then stay unset, but the
        // barcode below is still drawn.
        customerDetails = new Gson().fromJson(PreferenceStore.getInstance().getString("CustomerDetails"), CustomerDetails.class);




        ((AutoResizeTextView) view.findViewById(R.id.credit_details_card_number_text_view)).setText(cardNumber);
        ((TextView) view.findViewById(R.id.credit_details_date_text_view)).setText(new SimpleDateFormat("dd MMMM yyyy").format(new Date()));
        ((AutoResizeTextView) view.findViewById(R.id.credit_details_name_text_view)).setText(customerDetails.getFullName());

        // the value computed in the finally block is the one that is used
        double rands;
        // The inner attempt removes only spaces between digits and logs to Crashlytics on failure.
        // The finally block always runs afterwards and overwrites rands, keeping only digits and
        // dots. For example "1,250" fails the first parse but gives 1250 in the finally. If that
        // parse also fails (no digits, or two dots), its exception goes to the outer catch and the
        // rand and points labels stay unset.
        try {

            rands = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("(?<=\\d) +(?=\\d)", ""))
                    / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);

        } catch (Exception ex){
            Log.d(logTag, "onCreateView: " );
            Crashlytics.logException(ex);

        } finally {
            // The divisor is an int resource and the numerator a double, so the division is
            // floating-point: 1250 / 8 gives 156.25, not 156. A zero divisor gives Infinity, which
            // new BigDecimal rejects, sending control to the outer catch. %.2f rounds half-up in
            // the default locale, so 156.25 shows as the currency symbol followed by 156.25.
            rands = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("[^\\d.]", ""))
                    / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
        }

        ((AutoResizeTextView) view.findViewById(R.id.credit_details_rand_value)).setText(getString(R.string.currency_symbol) + String.format("%.2f", new BigDecimal((rands))));
        ((AutoResizeTextViewWithNunitoBlack) view.findViewById(R.id.credit_details_points_text_view)).setText(customerDetails.getUnformattedLoyaltyPoints());

    }catch (Exception ex){
        Log.d(logTag, "onCreateView: " );
        Crashlytics.logException(ex);
    }


        // Runs after the try block whatever its outcome, so the card number and barcode still show
        // when the customer details fail.
        this.barcodeImageView = view.findViewById(R.id.barcode_imageview);
        this.cardNumberTextView = view.findViewById(R.id.card_number_text);
        // barcodeValue is set by this point, so this shows cardNumber with its spacing rather than
        // the error text.
        this.cardNumberTextView.setText(getCardNumber());
        // Must come after barcodeValue is normalized above, because ITF encodes only digits in an
        // even count.
        drawBarcode(barcodeImageView);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        //change the toolbar title
        ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.e_CARD));

        // The root view must be focusable and hold focus to receive key events through the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Only the release of the back key is consumed; returning true stops further
                // handling. Its press and every other key return false and pass on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    // handle back button's click listener

                    onBackPressed();

                    return true;
                }
                return false;
            }
        } );
    }

    public void drawBarcode(ImageView barcodeImageView) {
        String barcodeText = this.barcodeValue;


        // MultiFormatWriter treats width and height as minimum sizes. The one-dimensional writer
        // scales its modules by a whole factor to fill the width, so a larger width gives wider
        // bars; height is 210 pixels.
        int width = 1800;      // increase to get a larger barcode scan target
        int height = 70 * 3;

        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // A WriterException is printed and leaves the image view as it was.
            BitMatrix matrix = writer.encode(barcodeText, BarcodeFormat.ITF, width, height);
            // BarcodeEncoder draws each set matrix cell as a black pixel and every other cell as
            // white.
            Bitmap bitmap = new BarcodeEncoder().createBitmap(matrix);
            barcodeImageView.setImageBitmap(bitmap);
        } catch (WriterException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {

    }

    public void onBackPressed () {
    }
}
