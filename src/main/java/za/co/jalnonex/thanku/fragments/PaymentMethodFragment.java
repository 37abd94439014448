/*
 * Which payment options are usable is decided in onCreateView from two feature flags on
 * MainActivity and from the selected product's own flags. The product is looked up in the list
 * cached as JSON under "airTimeDataViewModel". Points purchases go through the repository with
 * this fragment as ProductBuyCallback. A successful answer saves its reference under
 * "PurchaseOtpReference", the key OtpPurchaseFragment reads, before the next screen opens, and
 * every failure goes to UnsuccessfulPaymentFragment. The "recentVoucherRepurchaseTopBackButton"
 * preference is true while the screen is shown and false once it pauses, and the hardware back key
 * leads to RechargeAndPayFragment.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.List;

import io.fabric.sdk.android.Fabric;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.PointsModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.Product;
import za.co.jalnonex.thanku.Models.PrePaidModels.RecentPurchaseViewModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.callbacks.ProductBuyCallback;
import za.co.jalnonex.thanku.network.AirtimeBuyWithPointsRepository;
import za.co.jalnonex.thanku.network.PrePaidApiClient;

/**
 * Lets the user pay for the product whose id is stored under "SelectedProductToBePurchased".
 * Paying with points asks for confirmation, requests an OTP, then opens OtpPurchaseFragment.
 * Paying by card passes a signed JWT and the product id to MainActivity.purchaseAirtimeWithPoints.
 */
public class PaymentMethodFragment extends BaseFragment  implements ProductBuyCallback{



    private final String logTag = PaymentMethodFragment.class.getName();


    private TextView pointsText;
    private TextView pointsLabel;
    private TextView creditText;
    private Button pointsButton;
    private Button creditButton;
    /**
     * Copied from MainActivity's feature flags by loadPaymentSettings at the start of
     * onCreateView, before the buttons are configured.
     */
    private boolean loyaltyPointsEnabled;
    private boolean creditCardEnabled;
    private TextView pointsRandValue;
    private PointsModel pointsModel;
    /**
     * Static, so one value is shared by every instance; it is handed to newInstanceForRecent when
     * the "showRecentVoucher" preference is set.
     */
    private static RecentPurchaseViewModel recentPurchase;

    public PaymentMethodFragment() {
        // Required empty public constructor
    }

    /**
     * Marker interface with no methods; onAttach throws if the host does not implement it.
     */
    public interface PaymentMethodListener {
    }


    /**
     * Replaces the current screen without a back-stack entry, using commitAllowingStateLoss so
     * that a late failure answer can still switch screens.
     */
    private void showFailureFragment(String message) {

        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        Fragment failedPaymentFragment = UnsuccessfulPaymentFragment.newInstance("Your purchase was unsuccessful",
                message,
                PreferenceStore.getInstance().getString("thankUPoints"));
        fragTransaction.replace(R.id.main_fragment_container, failedPaymentFragment);

        fragTransaction.commitAllowingStateLoss();

    }
    /**
     * Uses the same key that OtpPurchaseFragment.getOtpReference reads, so the two must stay in
     * step.
     */
    private void saveOtpReference(String reference) {
        PreferenceStore.getInstance().putString("PurchaseOtpReference", reference);
    }

    /**
     * Loads whether loyalty-points and credit-card payments are enabled.
     */
    private void loadPaymentSettings() {
        // Read once per view creation; a later change to the flags is not seen until onCreateView
        // runs again.
        loyaltyPointsEnabled = ((MainActivity) getActivity()).getFeaturesFlags()
                .getIsLoyaltyPointsPaymentEnabled();
        creditCardEnabled = ((MainActivity) getActivity()).getFeaturesFlags()
                .getIsCreditCardPaymentEnabled();
    }


    /*
    * Gets the auth token.
    */
    private String getAuthToken() {
        return AuthManager.getInstance().getToken();
    }


    /**
     * Scans every category's product list for the selected id and returns that product's
     * credit-card flag; when no product matches, the result is false and the card option is marked
     * unavailable. Any exception is reported to Crashlytics and gives true, which leaves the
     * option as the feature flag set it. One such case is when nothing is cached, Gson returns
     * null and the next call throws.
     */
    private boolean isProductAvailableForCreditCards() {
        try {
            int selectedProductID = PreferenceStore.getInstance().getInt("SelectedProductToBePurchased");
            String jsonProductList = PreferenceStore.getInstance().getString("airTimeDataViewModel");
            // A missing list is only logged; parsing goes on, and the exception path below decides
            // the result.
            if (jsonProductList == null) {
                Log.d("jsonError", "No json found in shared prefs");
            }
            AirtimeDataViewModel voucherDataViewModel = new Gson().fromJson(jsonProductList, AirtimeDataViewModel.class);
            List<AirtimeDataModel> airtimeDataModels = voucherDataViewModel.getAirtimeDataModelList();
            Product productFound = null;
            for (AirtimeDataModel airtimeDataModel : airtimeDataModels
            ) {
                for (Product product : airtimeDataModel.getProducts()) {
                    if (selectedProductID == product.getId()) {
                        productFound = product;
                        // The break leaves only the inner loop, and the outer loop goes on
                        // scanning later categories, so when an id appears in several of them the
                        // last match wins.
                        break;
                    }
                }
            }
            if (productFound != null) {
                return productFound.isAvailableForCreditCards();
            } else {
                return false;
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            // Example: corrupted JSON makes fromJson throw, and the method returns true.
            return true;
        }
    }

    /**
     * Same lookup as isProductAvailableForCreditCards, but it returns the loyalty-points flag,
     * with the same results: false when no product matches and true on an exception.
     */
    private boolean isProductAvailableForPoints() {
        try {
            int selectedProductID = PreferenceStore.getInstance().getInt("SelectedProductToBePurchased");
            String jsonProductList = PreferenceStore.getInstance().getString("airTimeDataViewModel");
            if (jsonProductList == null) {
                Log.d("jsonError", "No json found in shared prefs");
            }
            AirtimeDataViewModel voucherDataViewModel = new Gson().fromJson(jsonProductList, AirtimeDataViewModel.class);
            List<AirtimeDataModel> airtimeDataModels = voucherDataViewModel.getAirtimeDataModelList();
            Product productFound = null;
            for (AirtimeDataModel airtimeDataModel : airtimeDataModels
            ) {
                for (Product product : airtimeDataModel.getProducts()) {
                    if (selectedProductID == product.getId()) {
                        productFound = product;
                        break;
                    }
                }
            }
            if (productFound != null) {
                return productFound.isAvailableForLoyaltyPoints();
            } else {
                return false;
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            return true;
        }
    }

    /**
     * The OTP screen goes on the back stack, so back returns here. The purchase answer can arrive
     * after the activity has saved its state, where a plain commit() throws.
     */
    private void showOtpPurchaseFragment() {
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        // Built with newInstance, so the OTP screen gets its reference only from PreferenceStore,
        // which onProductBought has just written.
        Fragment otpPurchaseFragment = OtpPurchaseFragment.newInstance();
        fragTransaction.replace(R.id.main_fragment_container, otpPurchaseFragment);
        fragTransaction.addToBackStack(null);
        fragTransaction.commitAllowingStateLoss();


    }


    public static PaymentMethodFragment newInstance() {
        PaymentMethodFragment fragment = new PaymentMethodFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened when the confirmed selection equals the default integer resource; it sends the user
     * to pick a provider, and back returns here.
     */
    private void showPurchaseFragment() {
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        Fragment prepaidPurchaseFragment = ServiceProviderFragment.newInstance();
        fragTransaction.replace(R.id.main_fragment_container, prepaidPurchaseFragment);
        fragTransaction.addToBackStack(null);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Target of the hardware back key. It pushes RechargeAndPayFragment as a new back-stack entry
     * instead of popping this screen.
     */
    private void showRechargeOptions() {
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        Fragment payAndRechargeFragment = RechargeAndPayFragment.newInstance("", "");
        fragTransaction.replace(R.id.main_fragment_container, payAndRechargeFragment);
        fragTransaction.addToBackStack(null);
        fragTransaction.commitAllowingStateLoss();
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getLayoutInflater().inflate(R.layout.layout_warning_update_application, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_update_warning_main_title);
        dialogTitle.setText(R.string.purchase_using_points_dialog_title);

        TextView dialogBody = dialogView.findViewById(R.id.dialog_update_warning_message_body);
        dialogBody.setLineSpacing(1.0f, 1.5f);

        dialogBody.setText(R.string.purchase_using_points_dialog_message);


        builder.setView(dialogView);


        // Confirm reads the selection again at click time. If it equals
        // R.integer.default_returned_int_from_shared_preferences, the dialog closes and the
        // provider list opens; otherwise the points purchase starts.
        builder.setPositiveButton(R.string.confirm_button_default_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try{
                    int selectedProduct = PreferenceStore.getInstance().getInt("SelectedProductToBePurchased");
                    if (selectedProduct == getContext().getResources().getInteger(R.integer.default_returned_int_from_shared_preferences)) {
                        dialog.dismiss();
                        showPurchaseFragment();
                    } else {

                        purchaseWithPoints(selectedProduct);
                    }
                }catch (Exception e){
                    Log.e(logTag, "call to callIntent Failed", e);
                }

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        // Both buttons exist only after show(), so the colour, size and bold styling are applied
        // last.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);


        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));

        positiveButton.setTextSize(15);
        negativeButton.setTextSize(15);

        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PaymentMethodListener) {
            PaymentMethodListener listener = (PaymentMethodListener) context;
        } else {
            // Unlike OtpPurchaseFragment, a host without PaymentMethodListener is fatal:
            // attachment throws.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_method, container, false);
          try {
                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            loadPaymentSettings();
            // Shared points model from a static accessor; onCreateView later stores the
            // "LoyaltyPoints" value in it.
            pointsModel = PointsModel.getPointsModelInstance();
            // Set to true as soon as the view is built; onResume sets it again and onPause clears
            // it.
            PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", true);
            // Initialises Fabric with a Crashlytics kit for this fragment's context.
            Fabric.with(getContext(), new Crashlytics());


            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.recharge_title));
            pointsLabel = rootView.findViewById(R.id.thanku_points_bold_text_textview);
            pointsText = rootView.findViewById(R.id.thanku_points_textview);
            creditText = rootView.findViewById(R.id.thanku_credit_textview);
            pointsButton = rootView.findViewById(R.id.confirm_using_thanku_points);
            creditButton = rootView.findViewById(R.id.confirm_using_credit_card);

            // Each setting is applied on its own. Hiding the points section removes it from layout
            // as well as from view.
            if (!creditCardEnabled) {
                creditButton.setTextColor(getResources().getColor(R.color.light_secondary_text, null));
                creditButton.setText("Coming soon");
                creditButton.setEnabled(false);
                rootView.findViewById(R.id.credit_cardview).setBackgroundColor(
                        getResources().getColor(R.color.darkerCardViewBackground, null)
                );
                creditText.setText(R.string.credit_card_option_not_available_message);
            }
            if (!loyaltyPointsEnabled) {
                pointsLabel.setEnabled(false);
                pointsText.setEnabled(false);
                pointsButton.setEnabled(false);
                rootView.findViewById(R.id.constraintLayout_points_payment).setVisibility(View.GONE);


            }
            // The product checks run after the feature-flag checks and overwrite their text. For
            // example, with card payments switched off and a product that is not card-eligible,
            // the button ends as "Unavailable" with the product message, not "Coming soon".
            if (!isProductAvailableForCreditCards()) {
                creditButton.setTextColor(getResources().getColor(R.color.jingle_jangle, null));
                creditButton.setText("Unavailable");
                creditButton.setEnabled(false);
                rootView.findViewById(R.id.credit_cardview).setBackgroundColor(
                        getResources().getColor(R.color.darkerCardViewBackground, null)
                );
                creditText.setText("This product is not available for purchase. Please make a new selection.");
            }
            // The product check styles points_cardview, while the feature flag hid
            // constraintLayout_points_payment; when both conditions hold, both changes are
            // applied.
            if (!isProductAvailableForPoints()) {
                pointsButton.setTextColor(getResources().getColor(R.color.jingle_jangle, null));
                pointsButton.setText("Unavailable");
                pointsButton.setEnabled(false);
                rootView.findViewById(R.id.points_cardview).setBackgroundColor(
                        getResources().getColor(R.color.darkerCardViewBackground, null)
                );
                pointsText.setText("This product is not available for purchase. Please make a new selection.");
            }

            pointsRandValue = rootView.findViewById(R.id.pointsRandValue);
            // The visible balance comes from "thankUPoints"; the model is given the separate
            // "LoyaltyPoints" value.
            pointsRandValue.setText(PreferenceStore.getInstance().getString("thankUPoints"));
            pointsModel.setThankUPointsRandValue(PreferenceStore.getInstance().getString("LoyaltyPoints"));
            pointsModel.getThankUPointsRandValue();


        // The root view must be focusable and hold focus to receive key events. Only the release
        // of the back key is consumed; the press returns false.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
              if (keyCode == KeyEvent.KEYCODE_BACK) {
                  if (event.getAction() == KeyEvent.ACTION_UP) {
                      showRechargeOptions();
                      return true;
                  }
              }
              return false;
          }
      });

        pointsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Points are never bought straight from the button: the confirmation dialog
                // decides between the provider list and the purchase.
                showConfirmDialog();


            }
        });
        creditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation or progress dialog is shown for cards, and the selection is read
                // at click time, not when the view was built. The result does not come back
                // through this fragment's ProductBuyCallback.
                int selectedProduct = PreferenceStore.getInstance().getInt("SelectedProductToBePurchased");
                ((MainActivity) getActivity()).purchaseAirtimeWithPoints(JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance()).buildToken(new JwtDetails(getAuthToken())), new AirtimeDataProductBuyWithPointsRequestModel(selectedProduct));


            }
        });


        return rootView;

    }




    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume, so the preference is true only while this
        // screen is in the foreground.
        PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", false);

    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", true);

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onError(String message) {
        // An answer that arrives after the user has left this screen finds no activity: it is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();

        // Every failure, including a null or unsuccessful buy response, leaves for the failure
        // screen; unlike the OTP screen, there is no retry dialog here.
        showFailureFragment(message);
    }

    /**
     * Shows the progress dialog before the network call; onError, or onProductBought when still
     * attached, dismisses it.
     */
    private void purchaseWithPoints(int selectedProductId) {

        ((MainActivity) getActivity()).showProgressDialog("Please wait...");
        AirtimeBuyWithPointsRepository.getInstance(PrePaidApiClient.getInstance(MyApp.getRetrofit()))
                .buyProduct(this, new AirtimeDataProductBuyWithPointsRequestModel(selectedProductId));
    }


    @Override
    public void onProductBought(AirtimeDataProductBuyWithPointsResponseModel model) {

        // The checks run in order: a null response, then an unsuccessful one, then detachment. The
        // first two go through onError, which itself drops the answer when the fragment is
        // detached.
        if (model == null) {
            onError("Unknown Error has occurred");
            return;
        }
        if (!model.isSuccessful()) {
            onError(model.getErrorDescription());
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();

        // The reference is saved before either branch, so whichever OTP screen opens reads the new
        // value.
        saveOtpReference(model.getReference());
        // The "showRecentVoucher" preference picks the route. Both routes open
        // OtpPurchaseFragment, and the recent route goes through newInstanceForRecent with the
        // static recentPurchase.
        if (PreferenceStore.getInstance().getBoolean("showRecentVoucher")) {

            showRecentVoucher(recentPurchase);
        } else {
            showOtpPurchaseFragment();
        }


    }

    /**
     * Same transaction shape as showOtpPurchaseFragment: replace the container, add a back-stack
     * entry and commit while allowing state loss.
     */
    private void showRecentVoucher(RecentPurchaseViewModel recentPurchaseModel) {
        FragmentManager fragMan = getActivity().getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        OtpPurchaseFragment otpPurchaseFragment = OtpPurchaseFragment.newInstanceForRecent(recentPurchaseModel);
        fragTransaction.replace(R.id.main_fragment_container, otpPurchaseFragment);
        fragTransaction.addToBackStack(null);
        fragTransaction.commitAllowingStateLoss();
    }

}
