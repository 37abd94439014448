package za.co.jalnonex.thanku.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.VoucherDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.RecentPurchaseViewModel;
import za.co.jalnonex.thanku.Models.RequestModels.History;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.webservice.ProviderLogoHelper;

/**
 * This Class is for displaying voucher details.
 */
public class VoucherFragment extends BaseFragment {

    // The Tag text for logging the class name
    private final String logTag = VoucherFragment.class.getName();
    // The text view for the pin number
    private TextView pinText;
    // The text view for points
    private TextView pointsText;
    // The provider logo helper
    private ProviderLogoHelper providerHelper;
    // Determine is purchase was successful
    private boolean isPurchaseSuccessful;
    // The voucher details
    private static VoucherDetails voucherDetails;
    // The voucher pin buy button
    private Button btnBuy;
    // Determine if a message has been shown
    private boolean messageShown = false;
    // The selected voucher to be displayed
    private static RecentPurchaseViewModel recentPurchase;

    /**
     * This method used to copy voucher pin to the clipboard
     */
    private void copyPinToClipboard() {
        //Reference service
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        //Create clipboard data
        ClipData clip = ClipData.newPlainText("Voucher Pin", getUssdCode());
        //Update clipboard with voucher code
        clipboard.setPrimaryClip(clip);
    }

    /**
     * This method used to dial the voucher
     */
    private void dialVoucher() {
        // Dial the voucher pin
        Intent intent = new Intent(Intent.ACTION_DIAL);

        // Build the USSD code
        String ussd = "tel:" + getUssdCode();
        // ussd already starts with "tel:", so toTelUri does not add it a second time.
        intent.setData(toTelUri(ussd));
        startActivity(intent);
    }

    /**
     * This method used to show the purchase packages
     */
    private void showPackageList() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, PaymentMethodFragment.newInstance());
        transaction.commitAllowingStateLoss();
    }

    /**
     * This method is used to navigate to the History Page
     */
    private void showHistory() {
        // Move to the main fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, RechargeAndPayFragment.newInstance("", ""));
        // Only the history navigation is added to the back stack. The package list and error page
        // transitions are not.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /*The method is used to display the error page*/
    private void showErrorPage(){
        //Get the frag transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        //Replace existing fragment with error page
        transaction.replace(R.id.main_fragment_container, UnsuccessfulPaymentFragment.newInstance("Your purchase was unsuccessful", "An unknown Error has occurred whilst processing your request. Please try again"));
        //Commit changes
        transaction.commit();
    }

    /**
     * When a fragment is first attached to the Activity, the Fragment calls onAttach().
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VoucherFragmentListener) {
            VoucherFragmentListener listener = (VoucherFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Calls this method when creating the fragment
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Handling error when user wants to view fragment on recent purchases and a fatal error has occurred
        if (recentPurchase == null && voucherDetails == null){
            showErrorPage();
        }

    }

    /**
     * Method runs when the fragment view is created
     *
     * @param inflater           gets the layout
     * @param container          fragment added to its container
     * @param savedInstanceState the saved state
     * @return the fragment's UI, a View object
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Set the title on the page
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.voucher_fragment_title));

        // The flag is true while this fragment is on screen. It is set here and in onResume, and
        // cleared in onPause.
        PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", true);
        // Voucher details take precedence: a fresh purchase is shown whenever it is set. The
        // recent purchase is shown only when the details are null.
        if (voucherDetails != null) {
            //Renders the view
            View incoming = inflater.inflate(R.layout.fragment_voucher, container, false);
            return bindVoucherDetails(incoming);
        } else if (recentPurchase != null && voucherDetails == null){

            //Create injected view
            View incoming = inflater.inflate(R.layout.fragment_voucher, container, false);
            //Bind an associated controller to the injected view
            bindRecentPurchase(incoming);
            //Adding on touch event listener on view since it is focusable only will that work.
            incoming.setFocusableInTouchMode(true);
            incoming.requestFocus();
            //Adding on key listener to the UI component
            incoming.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every key event is consumed while this view has focus. Only the ACTION_UP of
                    // the back key navigates, which keeps it to one navigation per press.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        showHistory();
                    }
                    return true;
                }
            });
            return incoming;


        }
        else {
            //Show user that an error has occurred
            //Navigating the user to the error page
            showErrorPage();
            // Returning null gives this fragment no view while the error page takes its place.
            return null;
        }



    }

    /**
     * When the Fragment is detached from its parent Activity, the Fragment calls onDetach().
     */
    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * This method is called when the fragment is paused
     */
    @Override
    public void onPause() {
        super.onPause();
        PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", false);
    }

    /**
     * This method is called when the fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", true);
    }

    /**
     * This method is called when the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // If the purchase was successful show a successful message
        if (isPurchaseSuccessful && !messageShown) {
            // Show successful purchase message
            showMessage("Purchase Successful.");
        }
        // A failure in the activity callback is only logged, so starting the fragment is not
        // interrupted.
        try {
            ((MainActivity) getActivity()).loadRecentPurchases();
        } catch (Exception e) {
            Log.e(logTag, "onStart: ", e);
        }
    }

    /**
     * This method is called when the fragment is not on the screen
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The listener interface the host activity must implement.
     */
    public interface VoucherFragmentListener {
    }

    /**
     * The factory method for creating fragment based on the voucher details
     *
     * @param details The voucher details
     * @return Returns the voucher fragment instance
     */
    public static VoucherFragment newInstance(VoucherDetails details) {
        // The details live in static fields, not the arguments bundle. The latest newInstance call
        // decides what any VoucherFragment shows, and nothing is restored from saved state. Each
        // factory sets its own field and clears the other, so at most one is non-null.
        VoucherFragment fragment = new VoucherFragment();
        //Set voucherDetails
        voucherDetails = details;
        //Set recent purchase
        recentPurchase = null;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * This method is used to get the new instance of the recent purchase
     */
    public static VoucherFragment newInstance(RecentPurchaseViewModel recentPurchase) {
        VoucherFragment fragment = new VoucherFragment();
        VoucherFragment.recentPurchase = recentPurchase;
        voucherDetails = null;
        fragment.setArguments(new Bundle());
        return fragment;
    }


    /**
     * Binder method used to  bind voucher details after purchase
     */
    private View bindVoucherDetails(View view) {
        //Voucher purchase was successful
        //Used to determine whether to display the success message
        isPurchaseSuccessful = true;
        Log.i(logTag, "initialiseView: Started ");
        //The current date
        Date currentLocalTime = new Date();

        //Update the action bar display options
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        //Bind the logo image
        ImageView logoImage = view.findViewById(R.id.voucher_service_provider_logo);

        //Get provider's logo
        try {
            //Get the provider image from the logo helper
            providerHelper = ProviderLogoHelper.getInstance();
            // Any exception while resolving the logo for "ProviderSelected" falls back to the
            // airdata drawable.
            logoImage.setImageDrawable(providerHelper.getProviderLogo(PreferenceStore.getInstance().getString("ProviderSelected"), getContext()));
        } catch (Exception e) {
            //Exception occurred is the logo when logo could not be found
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.airdata));
            Log.e(logTag, e.getMessage() + "No image for Providers");
        }

        // Set the pin view
        pinText = view.findViewById(R.id.voucher_pin_code_number_textview);
        pinText.setText(voucherDetails.getPin());

        //Set Amount
        ((TextView) view.findViewById(R.id.voucher_amount_text_view)).setText(voucherDetails.getVoucherValue().replace(",", "."));

        //Set Date Purchased
        ((TextView) view.findViewById(R.id.voucher_date_textview)).setText(new SimpleDateFormat("yyyy/MM/dd").format(currentLocalTime));
        //Set time Purchased
        ((TextView) view.findViewById(R.id.voucher_time_textview)).setText(new SimpleDateFormat("HH:mm").format(currentLocalTime));
        //Reference Number
        ((TextView) view.findViewById(R.id.voucher_reference_textview)).setText(voucherDetails.getReferenceNumber());
        //Set Airtime Options
        ((TextView) view.findViewById(R.id.lbl_voucher_airtime)).setText(voucherDetails.getProductName());

        //Set Points Remaining
        pointsText = view.findViewById(R.id.pointsRandValue);
        // Remaining points are read from preferences, not from the voucher.
        pointsText.setText(PreferenceStore.getInstance().getString("thankUPoints"));

        // Set the recharge instructions text
        ((TextView) view.findViewById(R.id.lbl_voucher_recharge_instructions)).setText(voucherDetails.getProductInstructions());

        // Set the onclick listener for copy pin
        view.findViewById(R.id.voucher_copy_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinText != null) {
                    copyPinToClipboard();

                    // Show the copy message
                    showMessage("Voucher successfully copied.");
                }
            }
        });

        // Set the onclick listener for voucher load
        view.findViewById(R.id.voucher_load_voucher_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinText != null) {
                    dialVoucher();

                    // Show the load message
                    showMessage("Voucher successfully loaded.");
                }
            }
        });
        Log.i(logTag, "initialiseView: Views Initialised.... ");
        return view;
    }

    /**
     * This method is used to show a message to the user
     */
    private void showMessage(String message) {
        //Show message to user
        showSnackbar(getView(), message);
        //Set message has been shown
        messageShown = true;
    }

    /**
     * Binder method used to  bind voucher details from recent purchase
     */
    private View bindRecentPurchase(View view) {
        //Showing a recent purchase, not a new one
        //Used to determine whether to display the success message
        Log.i(logTag, "initialiseView: Started ");

        //Reset the back button flags
        PreferenceStore.getInstance().putBoolean("TopBackButtonPressed", false);
        PreferenceStore.getInstance().putBoolean("BackPressed", false);

        // A recent purchase is not a new one, so onStart must not show the success message.
        isPurchaseSuccessful = false;

        //Update the action bar display options
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Bind the logo image
        ImageView logoImage = view.findViewById(R.id.voucher_service_provider_logo);

        //Set provider's logo
        logoImage.setImageDrawable(recentPurchase.getProvidersLogo());

        // Set the pin view
        pinText = view.findViewById(R.id.voucher_pin_code_number_textview);
        pinText.setText(recentPurchase.getRecentPurchase().getVoucherPin());

        //Set Amount
        ((TextView) view.findViewById(R.id.voucher_amount_text_view)).setText(recentPurchase.getRecentPurchase().getRandValue().replace(",", "."));

        //Set Date Purchased
        ((TextView) view.findViewById(R.id.voucher_date_textview)).setText(recentPurchase.getRecentPurchase().getVoucherPurchaseDate());

        //Set time Purchased
        String purchaseDate = recentPurchase.getRecentPurchase().getDateCreated();
        TextView purchaseTime = view.findViewById(R.id.voucher_time_textview);
        // The time is cut from the last 'T' up to the last ':', so a value ending in "T14:05:33"
        // shows "14:05". Without a 'T' or a ':', substring throws. A value ending in "T14:05"
        // shows only "14".
        purchaseTime.setText(purchaseDate.substring(purchaseDate.lastIndexOf("T"), purchaseDate.lastIndexOf(":")).replace("T",""));

        //Reference Number
        ((TextView) view.findViewById(R.id.voucher_reference_textview)).setText(recentPurchase.getRecentPurchase().getVoucherReferenceNumber());
        //Set Airtime Options
        ((TextView) view.findViewById(R.id.lbl_voucher_airtime)).setText(recentPurchase.getRecentPurchase().getVoucherProductName());

        //Set Points Remaining
        pointsText = view.findViewById(R.id.pointsRandValue);
        pointsText.setText(PreferenceStore.getInstance().getString("thankUPoints"));

        // Set the recharge instructions text
        ((TextView) view.findViewById(R.id.lbl_voucher_recharge_instructions)).setText(recentPurchase.getRecentPurchase().getVoucherProductInstructions());

        // Get the button references
        btnBuy = view.findViewById(R.id.voucher_load_voucher_btn);
        btnBuy.setText("Buy");
        // Set the onclick listener for copy pin
        view.findViewById(R.id.voucher_copy_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinText != null) {
                    copyPinToClipboard();

                    // Show the copy message
                    showMessage("Voucher successfully copied.");
                }
            }
        });

        // Set the onclick listener for voucher buy
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinText != null) {
                    // buyRecentPurchase sets "showRecentVoucher" to false, and the next line sets
                    // it back to true, so true is the final value.
                    buyRecentPurchase(recentPurchase.getRecentPurchase());
                    // Show recent voucher page
                    PreferenceStore.getInstance().putBoolean("showRecentVoucher", true);
                }
            }
        });
        // An inactive recent purchase cannot be bought again. GONE removes the button from the
        // layout entirely.
        if (!recentPurchase.getRecentPurchase().isActive()){
            //Hide buy button
            btnBuy.setVisibility(View.GONE);
        }

        Log.i(logTag, "initialiseView: Views Initialised.... ");
        return view;
    }

    /**
     * This method is used to show snack bar
     * @param view
     * @param message
     */
    private void showSnackbar(View view, String message){
        //Display method
        ((MainActivity) Objects.requireNonNull(getActivity())).showSnackbar(view, message);
    }


    /**
     * Method used to buy the recent purchase again
     */
    private void buyRecentPurchase(History history){
        //Pass Product ID
        PreferenceStore.getInstance().putInt("SelectedProductToBePurchased", history.getProductId());
        //Reset the recent voucher flag
        PreferenceStore.getInstance().putBoolean("showRecentVoucher", false);
        //Display packages
        showPackageList();
    }

    private String getUssdCode() {
        String prefix = PreferenceStore.getInstance().getString("UssdPrefix");
        // "UssdPrefix" takes priority. When it is absent, the prefix comes from the stored
        // "PackageProviderImage" value and the airtime view model JSON.
        if (prefix == null) {
            providerHelper = ProviderLogoHelper.getInstance();
            String viewModelJson = PreferenceStore.getInstance().getString("airTimeDataViewModel");

            AirtimeDataViewModel model = new Gson().fromJson(viewModelJson, AirtimeDataViewModel.class);
            prefix = providerHelper.getUssdForProvider(PreferenceStore.getInstance().getInt("PackageProviderImage"), model);
        }

        // The code is prefix, pin, then '#'. For example, prefix "*1*" and pin "1234" give
        // "*1*1234#".
        return prefix + pinText.getText().toString() + "#";
    }

    /**
     * Parse a USSD string or phone number into a URI
     *
     * @param phone The phone number or ussd to parse
     * @return The USSD or phone number URI equivalent
     */
    private Uri toTelUri(String phone) {
        String ussd = "";
        if (!phone.startsWith("tel:")) ussd += "tel:";
        for (char c : phone.toCharArray()) {
            // An unencoded '#' would start the URI fragment and be dropped from the dialled
            // number. Encoding it keeps it, so "tel:*1*1234#" becomes "tel:*1*1234%23".
            if (c == '#') ussd += Uri.encode("#");
            else ussd += c;
        }
        return Uri.parse(ussd);
    }
}
