/*
 * Runs the recharge screen, which offers airtime and data buttons, shows a points value and lists
 * up to three recent purchases. In onCreateView it reads a cached AirtimeDataViewModel as JSON
 * from PreferenceStore. If there is no cache, it fetches service providers with a JWT and takes
 * the reply through AirtimeDataCallback; if there is one, bindViews parses it, finds the views and
 * wires the click handlers. Recent purchases reach the fragment through a static list set by
 * newInstance(List). Each selection writes its choices to PreferenceStore and then swaps the main
 * container to the service provider, payment method or voucher screen. A failed fetch, or feature
 * flags that block purchases, disable the views and show a dialog that leads to the ThankU tab.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.fabric.sdk.android.Fabric;
import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.RecentPurchaseViewModel;
import za.co.jalnonex.thanku.Models.RequestModels.History;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api.AirtimeDataCallback;
import za.co.jalnonex.thanku.webservice.FeatureAndProviderService;

/**
 * Implements AirtimeDataCallback so that it can pass itself to fetchServiceProviders and receive
 * either the provider list or an error message.
 */
public class RechargeAndPayFragment extends BaseFragment implements AirtimeDataCallback {

    private static final String TAG = RechargeAndPayFragment.class.getName();
    /**
     * These widget fields are assigned only in bindViews, so they stay null whenever onCreateView
     * takes the fetch path instead.
     */
    private Button airtimeButton, dataButton, mostRecentButton, secondPurchaseButton, thirdPurchaseButton;
    private TextView thankYouPointsValueText, rechargeAndPayText, pointsRandValueText, mostRecentPurchaseTypeText,
            secondPurchaseTypeText, thirdPurchaseTypeText, secondRandValueText, thirdRandValueText,mostRecentRandValueText;
    private ImageButton mostRecentVoucherButton, secondVoucherButton, thirdVoucherButton;
    private ImageView mostRecentProviderLogo, secondProviderLogo, thirdProviderLogo;
    /**
     * Comes from the cached JSON in bindViews or is built fresh in onAirtimeData; the airtime and
     * data handlers change its dataSelected flag and write it back to the cache.
     */
    private AirtimeDataViewModel airtimeDataViewModel;
    // Recent purchases handed over through newInstance(List)
    private static List<History> historyList;
    /**
     * Parallel lists in most recent, second, third order, filled by bindViews, so index i in each
     * list belongs to the same recent purchase card.
     */
    private List<TextView> purchaseTypeViews, randValueViews;
    private List<ImageView> providerLogoViews;
    private List<Button> purchaseButtons;
    private List<RecentPurchaseViewModel> recentPurchaseViewModels;
    /**
     * Created in onCreateView only when historyList has at least one entry; the recent purchase
     * and voucher handlers read entry i of its getRecentPurchaseViewModels().
     */
    private RecentPurchaseViewModel recentPurchaseViewModel;
    /**
     * Tells onRecentPurchaseSelected to open the voucher instead of the payment method screen;
     * only the voucher buttons set it, and it is cleared as soon as it is read.
     */
    private boolean openVoucherOnSelect = false;

    // Back key presses are consumed without navigating anywhere
    public void onBackPressed() {
    }

    /**
     * If the provider fetch fails before bindViews has run, these fields are still null. The catch
     * then logs the NullPointerException instead of letting it crash onAirtimeDataError.
     */
    private void disableAllViews() {
        // The calls run in order, so the first null field ends the block and every view after it
        // keeps its enabled state.
        try {
            airtimeButton.setEnabled(false);
            dataButton.setEnabled(false);
            thankYouPointsValueText.setEnabled(false);
            rechargeAndPayText.setEnabled(false);
            mostRecentButton.setEnabled(false);
            secondPurchaseButton.setEnabled(false);
            thirdPurchaseButton.setEnabled(false);
            mostRecentVoucherButton.setEnabled(false);
            secondVoucherButton.setEnabled(false);
            thirdVoucherButton.setEnabled(false);
            mostRecentPurchaseTypeText.setEnabled(false);
            secondPurchaseTypeText.setEnabled(false);
            thirdPurchaseTypeText.setEnabled(false);
            mostRecentRandValueText.setEnabled(false);
            secondRandValueText.setEnabled(false);
            thirdRandValueText.setEnabled(false);
            mostRecentProviderLogo.setEnabled(false);
            secondProviderLogo.setEnabled(false);
            thirdProviderLogo.setEnabled(false);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Casts the host to MainActivity and selects the ThankU item in its bottom navigation, which
     * switches tabs.
     */
    private void navigateToThankUTab() {
        ((MainActivity)getActivity()).getBottomNavigation().setSelectedItemId(R.id.navigation_thank_u);
    }

    public RechargeAndPayFragment() {}
    /**
     * The unnamed back stack entry lets the back action return to this screen after the replace.
     */
    private void navigateToPaymentMethodFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, PaymentMethodFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The back stack entry is named "ServiceProvider", so it can be popped by that name later.
     */
    private void navigateToServiceProviderFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, ServiceProviderFragment.newInstance());
        transaction.addToBackStack("ServiceProvider");
        transaction.commit();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the empty marker interface declared below, or attaching
        // fails straight away.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Crashlytics through Fabric so that the logException calls in this fragment have a
        // reporter.
        Fabric.with(getContext(), new Crashlytics());
        // Hides the up arrow and home icon; if the action bar is missing, the resulting exception
        // is logged, not thrown.
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        }catch (Exception e){
            Crashlytics.logException(e);
        }
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_and_pay, container, false);
        // The recent purchase section starts hidden and is shown only in the cached path when
        // there is purchase history.
        view.findViewById(R.id.recent_purchase_include).setVisibility(View.GONE);
        // New lists on each view creation stop a second onCreateView from adding three more views
        // to lists that already hold them.
        purchaseTypeViews = new ArrayList<>();
        randValueViews = new ArrayList<>();
        providerLogoViews = new ArrayList<>();
        purchaseButtons = new ArrayList<>();
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("airTimeDataViewModel");
        // No cached view model means the view fields are never bound. This fragment is passed as
        // the callback, so the outcome arrives in onAirtimeData or onAirtimeDataError.
        if (json == null) {
            // The JWT wraps the access token stored in PreferenceStore and is signed through the
            // KeyStoreHelper instance.
            String token = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                    .buildToken(new JwtDetails(PreferenceStore.getInstance().getString(PreferenceStore.ACCESS_TOKEN_KEY)));
            FeatureAndProviderService.getInstance().fetchServiceProviders(token, this);
        } else {
            bindViews(view, gson, json);
            // For example, a history of two purchases makes the section visible and passes both to
            // the view model; a null or empty list leaves it hidden.
            if (historyList != null && historyList.size() > 0) {
                view.findViewById(R.id.recent_purchase_include).setVisibility(View.VISIBLE);
                recentPurchaseViewModel = new RecentPurchaseViewModel();
                recentPurchaseViewModel.setRecentPurchases(historyList);
                // Hands over the provider list together with the three view lists so that the view
                // model can fill each card's logo, type text, rand value and button.
                recentPurchaseViewModel.getRecentPurchaseServiceProviderDetails(getContext(), recentPurchaseViewModel, airtimeDataViewModel.getAirtimeDataModelList(),
                        recentPurchaseViewModels, providerLogoViews, purchaseTypeViews, randValueViews, purchaseButtons);
            }
        }
        return view;
    }

    @Override public void onDetach() {
        super.onDetach();
    }

    @Override public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed, and it does nothing; every other key event
                // returns false so it is handled as usual.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                } else {
                    return false;
                }
            }
        });
        super.onResume();
    }

    /**
     * Stores the list in a static field shared by every instance, so each call replaces the
     * history that any existing instance reads.
     */
    public static RechargeAndPayFragment newInstance(List<History> purchaseList) {
        historyList = purchaseList;
        RechargeAndPayFragment fragment = new RechargeAndPayFragment();
        return fragment;
    }

    /**
     * The order is disable, then show the dialog, then switch tab; the dialog's Continue button
     * also switches to the ThankU tab.
     */
    @Override public void onAirtimeDataError(String message) {
        disableAllViews();
        showAirtimeUnavailableDialog(getContext());
        navigateToThankUTab();
    }

    /**
     * The two strings go into the arguments Bundle, which onCreate reads back under the same keys.
     */
    public static RechargeAndPayFragment newInstance(String param1, String param2) {
        RechargeAndPayFragment fragment = new RechargeAndPayFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has no methods; it only marks hosts that pass the check in onAttach.
     */
    public interface OnFragmentInteractionListener {}

    /**
     * Parses the cached JSON, looks up every widget, fills the three parallel lists in card order,
     * checks the purchase flags, wires all handlers and then sets the card visibility from
     * historyList.
     */
    private void bindViews(View view, Gson gson, String json) {
        airtimeDataViewModel = gson.fromJson(json, AirtimeDataViewModel.class);
        airtimeButton = view.findViewById(R.id.airtime_button);
        dataButton = view.findViewById(R.id.data_button);
        thankYouPointsValueText = view.findViewById(R.id.thankYouPointsValueText);
        rechargeAndPayText = view.findViewById(R.id.recharge_and_pay);
        pointsRandValueText = view.findViewById(R.id.pointsRandValue);
        mostRecentButton = view.findViewById(R.id.most_recent_button);
        secondPurchaseButton = view.findViewById(R.id.second_purchase_button);
        thirdPurchaseButton = view.findViewById(R.id.third_purchase_button);
        purchaseButtons.add(mostRecentButton);
        purchaseButtons.add(secondPurchaseButton);
        purchaseButtons.add(thirdPurchaseButton);

        mostRecentVoucherButton = view.findViewById(R.id.most_recent_view_voucher_imageButton);
        secondVoucherButton = view.findViewById(R.id.second_purchase_view_voucher_imageButton);
        thirdVoucherButton = view.findViewById(R.id.third_purchase_view_voucher_imageButton);

        mostRecentPurchaseTypeText = view.findViewById(R.id.most_recent_purchase_type_textview);
        secondPurchaseTypeText = view.findViewById(R.id.second_purchase_type_textview);
        thirdPurchaseTypeText = view.findViewById(R.id.third_purchase_type_textview);
        purchaseTypeViews.add(mostRecentPurchaseTypeText);
        purchaseTypeViews.add(secondPurchaseTypeText);
        purchaseTypeViews.add(thirdPurchaseTypeText);
        mostRecentRandValueText = view.findViewById(R.id.most_recent_purchase_randvalue_textview);
        secondRandValueText = view.findViewById(R.id.second_purchase_rand_value_textview);
        thirdRandValueText = view.findViewById(R.id.third_purchase_randvalue_textview);
        randValueViews.add(mostRecentRandValueText);
        randValueViews.add(secondRandValueText);
        randValueViews.add(thirdRandValueText);

        mostRecentProviderLogo = view.findViewById(R.id.most_recent_purchase_provider_logo_imageview);
        secondProviderLogo = view.findViewById(R.id.second_purchase_provider_logo_imageView);
        thirdProviderLogo = view.findViewById(R.id.third_purchase_provider_logo_imageview);
        providerLogoViews.add(mostRecentProviderLogo);
        providerLogoViews.add(secondProviderLogo);
        providerLogoViews.add(thirdProviderLogo);
        // Purchases need the feature switched on and at least one payment method enabled
        if (((MainActivity)getActivity()).isAirtimePurchaseEnabled() && (((MainActivity)getActivity()).getFeaturesFlags().getIsCreditCardPaymentEnabled() || ((MainActivity)getActivity()).getFeaturesFlags().getIsLoyaltyPointsPaymentEnabled())){

        }else {
            // When purchases are blocked, the views are disabled and the dialog is shown, but the
            // listeners below are still attached to the now-disabled buttons.
            disableAllViews();
            showAirtimeUnavailableDialog(getContext());
        }

        // Shows the stored "thankUPoints" string exactly as it was saved, with no formatting.
        pointsRandValueText.setText(PreferenceStore.getInstance().getString("thankUPoints"));
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.recharge_title));
        // Each recent purchase button sets "showRecentVoucher" and selects the purchase at its own
        // index (0, 1 or 2) in both historyList and the view model list.
        mostRecentButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PreferenceStore.getInstance().putBoolean("showRecentVoucher", true);
                onRecentPurchaseSelected(historyList.get(0), recentPurchaseViewModel.getRecentPurchaseViewModels().get(0));
            }
        });
        secondPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PreferenceStore.getInstance().putBoolean("showRecentVoucher", true);
                onRecentPurchaseSelected(historyList.get(1), recentPurchaseViewModel.getRecentPurchaseViewModels().get(1));
            }
        });
        thirdPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                PreferenceStore.getInstance().putBoolean("showRecentVoucher", true);
                onRecentPurchaseSelected(historyList.get(2), recentPurchaseViewModel.getRecentPurchaseViewModels().get(2));
            }
        });

        // The voucher buttons raise openVoucherOnSelect before selecting, so the same selection
        // routes to VoucherFragment, not the payment method screen.
        mostRecentVoucherButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openVoucherOnSelect = true;
                onRecentPurchaseSelected(historyList.get(0), recentPurchaseViewModel.getRecentPurchaseViewModels().get(0));
            }
        });
        secondVoucherButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openVoucherOnSelect = true;
                onRecentPurchaseSelected(historyList.get(1), recentPurchaseViewModel.getRecentPurchaseViewModels().get(1));
            }
        });
        thirdVoucherButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openVoucherOnSelect = true;
                onRecentPurchaseSelected(historyList.get(2), recentPurchaseViewModel.getRecentPurchaseViewModels().get(2));
            }
        });

        // Marks the choice as airtime and writes the model back to the "airTimeDataViewModel"
        // cache before the provider screen opens.
        airtimeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                airtimeDataViewModel.setDataSelected(false);
                PreferenceStore.getInstance().putString("airTimeDataViewModel", new Gson().toJson(airtimeDataViewModel));
                navigateToServiceProviderFragment();
            }
        });
        // Same as the airtime button, but with dataSelected set to true.
        dataButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                airtimeDataViewModel.setDataSelected(true);
                PreferenceStore.getInstance().putString("airTimeDataViewModel", new Gson().toJson(airtimeDataViewModel));
                navigateToServiceProviderFragment();
            }
        });
        // CardView extends FrameLayout, so the cast result fits the FrameLayout variables.
        FrameLayout firstCardView = (CardView) view.findViewById(R.id.first_recent_cardview);
        FrameLayout secondCardView = (CardView) view.findViewById(R.id.second_recent_cardview);
        FrameLayout thirdCardView = (CardView) view.findViewById(R.id.third_recent_cardview);
        // Size 1 shows only the first card, size 2 the first two, 3 or more all three, and 0 or
        // null none; INVISIBLE keeps the layout space of hidden cards.
        if (historyList != null) {
            if(historyList.size() == 1){
                firstCardView.setVisibility(View.VISIBLE);
                secondCardView.setVisibility(View.INVISIBLE);
                thirdCardView.setVisibility(View.INVISIBLE);
            } else if (historyList.size() == 2) {
                firstCardView.setVisibility(View.VISIBLE);
                secondCardView.setVisibility(View.VISIBLE);
                thirdCardView.setVisibility(View.INVISIBLE);
            } else if (historyList.size() >= 3){
                firstCardView.setVisibility(View.VISIBLE);
                secondCardView.setVisibility(View.VISIBLE);
                thirdCardView.setVisibility(View.VISIBLE);
            } else {
                firstCardView.setVisibility(View.INVISIBLE);
                secondCardView.setVisibility(View.INVISIBLE);
                thirdCardView.setVisibility(View.INVISIBLE);
            }
        }else {
            firstCardView.setVisibility(View.INVISIBLE);
            secondCardView.setVisibility(View.INVISIBLE);
            thirdCardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Writes only the cache and binds no views; the buttons get wired when onCreateView next finds
     * this JSON.
     */
    @Override public void onAirtimeData(List<AirtimeDataModel> airtimeDataModels) {
        // Fetched only when no view model was cached, so bindViews has not made one.
        airtimeDataViewModel = new AirtimeDataViewModel();
        airtimeDataViewModel.setAirtimeDataModelList(airtimeDataModels);
        PreferenceStore.getInstance().putString("airTimeDataViewModel", new Gson().toJson(airtimeDataViewModel));
    }

    /**
     * Saves the product id, then copies the name and USSD code of the matching provider. The loop
     * does not break, so if two models share the id, the last one wins.
     */
    private void onRecentPurchaseSelected(History purchase, RecentPurchaseViewModel purchaseViewModel) {
        PreferenceStore.getInstance().putInt("SelectedProductToBePurchased", purchase.getProductId());
        for (AirtimeDataModel datum : airtimeDataViewModel.getAirtimeDataModelList()) {
            // The boxed provider id may be missing, and then no model matches.
            if (Objects.equals(purchase.getServiceProviderId(), datum.getId())) {
                PreferenceStore.getInstance().putString("ProviderSelected", datum.getName());
                PreferenceStore.getInstance().putString("UssdPrefix", datum.getUSSDCode());
            }
        }
        if (openVoucherOnSelect) {
            // Cleared before navigating, so the next plain selection goes to the payment method
            // screen.
            openVoucherOnSelect = false;
            navigateToVoucher(purchaseViewModel);
        } else {
            navigateToPaymentMethodFragment();
        }
    }

    /**
     * Replaces the main container with a VoucherFragment built from the chosen recent purchase
     * view model; back returns here.
     */
    private void navigateToVoucher(RecentPurchaseViewModel viewModel) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, VoucherFragment.newInstance(viewModel));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds a dialog that cannot be cancelled, so its positive button is the only way to close
     * it, and that button also switches to the ThankU tab.
     */
    private void showAirtimeUnavailableDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Older Android versions get a plain text dialog instead of the custom layout
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            builder.setTitle("Airtime Purchases Unavailable");
            builder.setMessage("Airtime purchase feature disabled until further notice,...");
            builder.setCancelable(false);
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    navigateToThankUTab();
                }
            });
            builder.create().show();

        }else {
            // The custom layout is inflated without a parent because the AlertDialog supplies the
            // container through setView.
            View dialogLayout = inflater.inflate(R.layout.layout_warning_no_airtime_purchase_permitted, null);
            TextView warningMainTitle = dialogLayout.findViewById(R.id.dialog_warning_main_title);
            warningMainTitle.setText(R.string.airtime_purchases_unavailable_default_text);
            TextView warningMessageBody = dialogLayout.findViewById(R.id.dialog_warning_message_body);
            warningMessageBody.setText(R.string.airtime_purchases_unavailable_message_default_text);
            // Adds no extra line spacing and multiplies the line height by 1.2 for the body text.
            warningMessageBody.setLineSpacing(0, 1.2f);
            builder.setView(dialogLayout);
            builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        navigateToThankUTab();
                    }catch (Exception e){
                        // A navigation failure here is only logged, so the dialog has already been
                        // dismissed while the user stays on this screen.
                        Log.e(TAG, "Navigation to MyThankUDetailsFragment failed ", e);
                    }
                }

            });
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // getButton returns the button only after show() has built the dialog, so this styling
            // must come after alertDialog.show().
            Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // setTextSize with a bare float uses sp units, so this is 15sp.
            btnPositive.setTextSize(15);
            btnPositive.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

    }
}
