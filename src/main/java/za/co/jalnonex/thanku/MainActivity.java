/*
 * Main signed-in screen: on a fresh creation it clears cached preference values and starts three
 * requests (account summary, statement months and loyalty statement), and on every start it also
 * requests service providers, the whitelist, feature flags and recent purchases. The activity
 * passes itself as the callback to every request, and each on... callback stores its result in a
 * field, in PreferenceStore, or in both. The account summary callback chains to the account
 * details request, and that response selects the account tab once both summary and details are
 * present. Bottom navigation and the options menu swap fragments in main_fragment_container, with
 * selectedNavItemId used to ignore a repeated tap on the same tab. An idle timer logs the user out
 * after five minutes without interaction, and a checkout callback intent starts a payment status
 * check whose voucher result is shown on the voucher screen or on the unsuccessful payment screen.
 */
package za.co.jalnonex.thanku;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.VoucherDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.PaymentStatusRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.PointsModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.Product;
import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;
import za.co.jalnonex.thanku.Models.RequestModels.History;
import za.co.jalnonex.thanku.Models.RequestModels.RecentPurchasesRequestModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummary;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.AvailableStatementMonth;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;
import za.co.jalnonex.thanku.Models.Statements.LoyaltyStatement;
import za.co.jalnonex.thanku.Models.Whitelist;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api.AccountCallback;
import za.co.jalnonex.thanku.api.AirtimeDataCallback;
import za.co.jalnonex.thanku.api.AvailableMonthsCallback;
import za.co.jalnonex.thanku.api.FeaturesFlagsCallback;
import za.co.jalnonex.thanku.api.LoyaltyStatementCallback;
import za.co.jalnonex.thanku.api.RecentPurchasesCallback;
import za.co.jalnonex.thanku.api.WhitelistCallback;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.fragments.AccountDetailsFragment;
import za.co.jalnonex.thanku.fragments.BarcodeDisplayFragment;
import za.co.jalnonex.thanku.fragments.CashDetailsFragment;
import za.co.jalnonex.thanku.fragments.CreditDetailsFragment;
import za.co.jalnonex.thanku.fragments.FaqFragment;
import za.co.jalnonex.thanku.fragments.TabFaqFragment;
import za.co.jalnonex.thanku.fragments.FragmentInteractionMarker;
import za.co.jalnonex.thanku.fragments.LoyaltyStatementFragment;
import za.co.jalnonex.thanku.fragments.MyDetailsFragment;
import za.co.jalnonex.thanku.fragments.OtpPurchaseFragment;
import za.co.jalnonex.thanku.fragments.PaymentMethodFragment;
import za.co.jalnonex.thanku.fragments.PrivacyPolicyFragment;
import za.co.jalnonex.thanku.fragments.RechargeAndPayFragment;
import za.co.jalnonex.thanku.fragments.RewardsFragment;
import za.co.jalnonex.thanku.fragments.ServiceProviderFragment;
import za.co.jalnonex.thanku.fragments.StatementsFragment;
import za.co.jalnonex.thanku.fragments.TermsAndConditionsFragment;
import za.co.jalnonex.thanku.fragments.ThankUStatementsFragment;
import za.co.jalnonex.thanku.fragments.UnsuccessfulPaymentFragment;
import za.co.jalnonex.thanku.fragments.VoucherFragment;
import za.co.jalnonex.thanku.callbacks.VoucherCallback;
import za.co.jalnonex.thanku.network.CheckoutRepository;
import za.co.jalnonex.thanku.network.PrePaidApiClient;
import za.co.jalnonex.thanku.repository.StatementRepository;
import za.co.jalnonex.thanku.service.AccountService;
import za.co.jalnonex.thanku.webservice.FeatureAndProviderService;
import za.co.jalnonex.thanku.webservice.RecentPurchasesService;

/**
 * Implements every fragment listener and network callback interface it hosts, so requests started
 * here report back through the on... methods further down rather than through separate listener
 * objects.
 */
public class MainActivity extends BaseActivity implements FaqFragment.FaqFragmentListener, RewardsFragment.RewardsListener,
        MyDetailsFragment.OnMyDetailsInteractionListener, TabFaqFragment.OnFaqInteractionListener,
        PrivacyPolicyFragment.OnPrivacyPolicyInteractionListener, TermsAndConditionsFragment.OnTermsInteractionListener,
        CreditDetailsFragment.CreditDetailsListener, CashDetailsFragment.CashDetailsListener,
        StatementsFragment.OnStatementInteractionListener, BarcodeDisplayFragment.OnFragmentInteractionListener,
        RechargeAndPayFragment.OnFragmentInteractionListener, ServiceProviderFragment.OnFragmentInteractionListener,
        PaymentMethodFragment.PaymentMethodListener, LoyaltyStatementFragment.StatementListener, FragmentInteractionMarker,
        VoucherFragment.VoucherFragmentListener, AccountDetailsFragment.DetailsListener, UnsuccessfulPaymentFragment.UnsuccessfulFragmentListener,
        OtpPurchaseFragment.OtpPurchaseListener, AvailableMonthsCallback, VoucherCallback, AccountCallback,
        AirtimeDataCallback, RecentPurchasesCallback, LoyaltyStatementCallback, FeaturesFlagsCallback, WhitelistCallback
        {
    /**
     * Null until onRecentPurchases runs, and passed as is to RechargeAndPayFragment.newInstance,
     * so that fragment can receive null on an early tap.
     */
    public List<History> purchaseHistory; //This is for getting the all recent purchases
    /**
     * Replaced with a new instance by each initServices call, and onAirtimeData writes the
     * filtered provider list into whichever instance is current.
     */
    public AirtimeDataViewModel airtimeDataViewModel;
    public AirtimeDataModel airtimeDataModel;
    public RecentPurchasesService recentPurchasesService;

    private List<AvailableStatementMonth> availableMonths;
    private BottomNavigationView bottomNavigation;
    private LoyaltyStatement loyaltyStatement;
    private String authToken;
    private FeaturesFlagsModel featuresFlags;
    /**
     * Created in onCreate, and both startIdleTimer and cancelIdleTimer dereference it, so they
     * throw until onCreate has reached its end.
     */
    private Handler idleHandler;
    private Runnable idleRunnable;
    /**
     * Set to true at the end of onCreate and to false by logout; onResume calls logout again
     * whenever it finds this false.
     */
    private boolean active;
    /**
     * Set by loadRecentVoucher so that the next onCustomerDetails shows the stored voucher instead
     * of switching to the account tab; cleared once that voucher is shown.
     */
    private boolean awaitingVoucher;
    /**
     * Set by onNewIntent for a checkout callback; if onCreate finds it true, onCreate clears it
     * and returns before any loads run and before the idle timer is created.
     */
    private boolean paymentPending;
    private boolean airtimePurchaseEnabled;
    /**
     * Holds at most one error dialog: onError dismisses the previous one before it builds a new
     * one, and onStop dismisses any dialog still showing.
     */
    private AlertDialog errorDialog;
    /**
     * -999999 matches no menu id, so the next tap on any tab counts as a new selection;
     * showBarcodeFragment resets it to this value for that reason.
     */
    public int selectedNavItemId = -999999;

    private final String logTag = MainActivity.class.getName();
    private CustomerDetails customerDetails = null;
    private AccountSummary accountSummary = null;
    private CheckoutRepository paymentService;
    private FeatureAndProviderService featureAndProviderService;
    private StatementRepository accountRepository;

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // A second tap on the current tab returns false and leaves the screen alone, but Buy
            // always rebuilds RechargeAndPayFragment with the latest purchaseHistory.
            if(item.getItemId() == selectedNavItemId && item.getItemId() != R.id.navigation_Buy ){
                return false;
            }

            switch (item.getItemId()) {
                case R.id.navigation_get_rewarded:
                    // Each case puts its fragment on the back stack and then records the tab, so a
                    // later tap on the same tab is caught by the check above.
                    replaceFragmentWithBackStack(RewardsFragment.newInstance(), R.id.main_fragment_container, null);
                    selectedNavItemId = item.getItemId();
                    return true;
                case R.id.navigation_Buy:
                    replaceFragmentWithBackStack(RechargeAndPayFragment.newInstance(purchaseHistory), R.id.main_fragment_container, "RechargeAndPayFragment");
                    selectedNavItemId = item.getItemId();
                    return true;
                case R.id.navigation_thank_u:
                    // The fragment receives whichever customerDetails and accountSummary are held
                    // at this moment, so selecting this tab before both loads finish can pass
                    // nulls.
                    replaceFragmentWithBackStack(AccountDetailsFragment.newInstance(customerDetails, accountSummary), R.id.main_fragment_container, "MyThankUDetailsFragment");
                    selectedNavItemId = item.getItemId();
                    return true;
                case R.id.navigation_statements:
                    replaceFragmentWithBackStack(new ThankUStatementsFragment(), R.id.main_fragment_container, null);
                    selectedNavItemId = item.getItemId();
                    return true;

                default:
                    return false;
            }
        }
    };

    /**
     * Incremented by each Try again tap in onError; once it exceeds 5 (after six taps), the
     * dialogs that follow also offer Log out.
     */
    private int retryCount = 0;

    /**
     * Finishing here means Back cannot return to this screen, and it also makes isFinishing true,
     * which later loads check before they open registration again.
     */
    private void openRegistration() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the progress dialog that stays up through the whole chain: onAccountSummary, then
     * getAccountDetails, then onCustomerDetails, which dismisses it through showThankUTab or
     * dismisses it itself when showing a voucher.
     */
    private void loadCustomerDetails() {
        showProgressDialog("Loading details");
        accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));

        // A fresh token is built from the AuthManager token on every load; a null result means no
        // request is sent.
        authToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                .buildToken(new JwtDetails(getJwtToken()));

        // Without a token no request is sent and registration is opened instead, once.
        if (authToken == null) {
            dismissProgressDialog();
            openRegistration();
            return;
        }

        accountRepository.getAccountSummary(authToken, this);
    }

    private String getJwtToken() {
        return AuthManager.getInstance().getToken();
    }

    /**
     * Always clears RememberMe and active, but only moves to LoginActivity while MyApp is enabled
     * (between onResume and onPause); otherwise onResume finishes the logout when the user
     * returns.
     */
    private void logout() {
        PreferenceStore.getInstance().putBoolean("RememberMe", false);
        active = false;
        if (MyApp.isEnabled()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Setting the selected item runs navigationListener, which builds AccountDetailsFragment from
     * the current customerDetails and accountSummary.
     */
    private void showThankUTab() {
        // A load that ends after the activity was destroyed, e.g. by a rotation, shows nothing.
        if (!isFinishing() && !isDestroyed()) {
            dismissProgressDialog();
            bottomNavigation.setSelectedItemId(R.id.navigation_thank_u);
        }
    }

    /**
     * Replaces without adding to the back stack, unlike the navigation tabs.
     */
    private void showFaqFragment() {
        FaqFragment faqFragment = FaqFragment.newInstance("FaqFragment", "works");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment_container, faqFragment);
        fragmentTransaction.commit();
    }

    /**
     * Loads all recent purchases into a list
     */
    public void loadRecentPurchases(){
        recentPurchasesService=RecentPurchasesService.getInstance();
        recentPurchasesService.fetchRecentPurchases(this);
    }

    /**
     * Runs without a progress dialog; onLoyaltyStatement or onLoyaltyStatementError sets the field
     * that getLoyaltyStatement returns.
     */
    public void loadLoyaltyStatement() {
        accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));

        authToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                .buildToken(new JwtDetails(getJwtToken()));

        // In onCreate, loadCustomerDetails runs first and a null token there already calls finish,
        // so this check stops a second RegistrationActivity from being launched.
        if (authToken == null) {
            if (!isFinishing()) {
                openRegistration();
            }
            return;
        }

        accountRepository.getLoyaltyStatements(authToken, this);
    }

    /**
     * Reflects the last provider response: true after onAirtimeData, false after
     * onAirtimeDataError, and false by default before either arrives.
     */
    public boolean isAirtimePurchaseEnabled(){
        return airtimePurchaseEnabled;
    }

    /**
     * Resets the tab id so that any bottom tab tapped afterwards replaces the barcode screen
     * rather than being ignored as a repeat.
     */
    public void showBarcodeFragment() {
        BarcodeDisplayFragment barcodeFragment = BarcodeDisplayFragment.newInstance("Barcode", "works");
        selectedNavItemId = -999999;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment_container, barcodeFragment);
        fragmentTransaction.commit();
    }

    /**
     * Reuses the update-warning layout with e-card texts; Continue only dismisses the dialog, and
     * the dialog cannot be cancelled by tapping outside it.
     */
    public void showECardUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View customErrorDialogView;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customErrorDialogView = inflater.inflate(R.layout.layout_warning_update_application, null);

        TextView mainTitleView = customErrorDialogView.findViewById(R.id.dialog_update_warning_main_title);
        mainTitleView.setText(R.string.Ecard_unavailable_default_title_text);
        TextView messageBodyView = customErrorDialogView.findViewById(R.id.dialog_update_warning_message_body);
        messageBodyView.setText(R.string.Ecard_unavailable_default_message_text);
        builder.setView(customErrorDialogView);

        builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    Log.e(logTag, "call to callIntent Failed", e);
                }
            }
        });

        builder.setCancelable(false);	// Makes the dialog modal
        AlertDialog alert = builder.create();
        alert.show();
        // An AlertDialog creates its buttons during show, so the styling below has to come after
        // alert.show().
        Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);

        button.setTextSize(15);

        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    public void startIdleTimer() {
        // 1000 * 60 * 5 = 300000 ms; posting without cancelling first would queue a second run,
        // which is why onUserInteraction cancels before it starts the timer again.
        idleHandler.postDelayed(idleRunnable, 1000 * 60 * 5);		// 5 minutes interval
    }

    public void cancelIdleTimer() {
        idleHandler.removeCallbacks(idleRunnable);
    }

    @Override
    public void onPurchaseError(String errorMessage) {
        dismissProgressDialog();
        replaceFragmentWithBackStack(UnsuccessfulPaymentFragment.newInstance("Your purchase was unsuccessful", errorMessage),
                R.id.main_fragment_container, null);
    }

    /**
     * Callback for errors; logs the error message to Crashlytics as an exception
     * @param message Error message containing details of the error
     */
    @Override
    public void onRequestError(String message) {
        Crashlytics.logException(new Exception(message));
    }

    @Override
    public void onRecentPurchasesError(String errorMessage) {
        // Only logs, so purchaseHistory keeps its earlier value, which is null if no load has
        // succeeded yet.
        Log.d("RecentPurchaseWeb", "\"Error retrieving recent purchase values from the webservice\"");
    }

    @Override
    public void onCheckoutCreated(final String checkoutId) {
        dismissProgressDialog();

        if (checkoutId != null) {
            String url = MyApp.getInstance().getBaseUrl() +
                    "/v1/CreditCard?CheckoutId=" + checkoutId;
            Intent intent = new Intent(this, AirtimeAndDataActivity.class);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }


    public void setToolbarTitle(String title) {
        // requireNonNull throws if the theme has no action bar; removing the elevation leaves the
        // title bar flat against the content below it.
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        getSupportActionBar().setElevation(0.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // However, if we're being restored from a previous state with a screen in the container,
        // it comes back by itself: the stored data is kept and the loads are skipped, or else we
        // could end up with overlapping fragments. The tabs and the idle timer are set up either
        // way.
        boolean restored = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null && savedInstanceState != null;

        PreferenceStore store = PreferenceStore.getInstance();
        // Points, card number and cached provider data are cleared only on a fresh start, so a
        // restored screen keeps showing the values it already has.
        if (!restored) {
            resetPreferences(store);
        }

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        try {
            // When this branch returns, idleHandler stays null and the idle timer is never started
            // for this instance.
            if (paymentPending) {
                paymentPending = false;
                return;
            }

            // Each of the three loads builds its own token and starts an independent request; none
            // waits for another.
            if (!restored) {
                loadCustomerDetails();
                loadStatementMonths();
                loadLoyaltyStatement();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);

            if (!isFinishing()) {
                dismissProgressDialog();
                openRegistration();
                return;
            }
        }

        if (!restored) {
            // Cleared only on a fresh start, together with the other preferences reset above.
            PreferenceStore.getInstance().putBoolean("showRecentVoucher", false);
        }

        active = true;
        idleHandler = new Handler();

        // logout sets active to false, so the loop finishes after one pass; cancelIdleTimer
        // removes any other run still queued.
        idleRunnable = new Runnable() {
            public void run() {
                while (active) {
                    cancelIdleTimer();
                    logout();
                }
            }
        };

        startIdleTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.more_menu, menu);

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        // Only the app's checkout callback scheme is handled; the payment id is read from the id
        // query parameter, and the result comes back through the voucher callbacks.
        if (isCheckoutCallback(intent)) {
            paymentPending = true;
            String id = intent.getData().getQueryParameter("id");
            String token = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                    .buildToken(new JwtDetails(getJwtToken()));

            checkPaymentStatus(token, new PaymentStatusRequest(id));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.more_menu_e_card:
                // Flags are null until onFeaturesFlags arrives, so a tap before then shows the
                // unavailable dialog, just like a disabled e-card.
                FeaturesFlagsModel featuresFlagModel= getFeaturesFlags();
                if(featuresFlagModel != null && featuresFlagModel.isECardEnabled()){
                    showBarcodeFragment();
                    setSelectedNavItemId(item.getItemId());
                }else{
                    showECardUnavailableDialog();
                }
                return true;
            case R.id.more_menu_faqs:
                // Records the menu item id, which matches no bottom tab, so any tab tapped
                // afterwards counts as a new selection.
                showFaqFragment();
                setSelectedNavItemId(item.getItemId());

                replaceFragmentWithBackStack(FaqFragment.newInstance("FaqFragment", "works"),
                        R.id.main_fragment_container, null);
                selectedNavItemId = item.getItemId();
                return true;
            case R.id.more_menu_logout:
                logout();
                setSelectedNavItemId(item.getItemId());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MyApp.disable and MyApp.enable mark when the app is in the foreground; logout reads this
        // through MyApp.isEnabled before it starts LoginActivity.
        MyApp.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.enable();

        // Completes a logout that the idle timer started while the app was in the background.
        if (!active) {
            logout();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from AirtimeAndDataActivity, so providers,
        // whitelist, flags and purchase history are requested again each time.
        initServices();
        loadRecentPurchases();
    }

    @Override
    public void onBackPressed() {
        // We override this method so nothing happens when navigation
        // back button on the phone is pressed.

        return;
    }

    @Override
    protected void onDestroy() {
        // A recreated activity runs its own idle timer, so this one's must not log out later.
        if (idleHandler != null) {
            cancelIdleTimer();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Dismissing the dialogs here stops them from outliving the window when the activity is
        // stopped; any failure is only logged.
        super.onStop();
        try {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes touches that no view handled, and each such touch hides the soft
        // keyboard if a view has focus.
        return hideKeyboardOnTouch();
    }

    private boolean hideKeyboardOnTouch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            Log.d(logTag, "onTouchEvent:  keyboard is being hidden");
        }

        return true;
    }

    @Override
    public void onUserInteraction() {
        // Each interaction restarts the five-minute countdown; the try block catches the exception
        // thrown while idleHandler is still null.
        super.onUserInteraction();
        try {
            cancelIdleTimer();
            startIdleTimer();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    //method for handling back pressed
    @Override
    public boolean onSupportNavigateUp() {
        // The flags are checked in order: the one-time repurchase flag is cleared and leads back
        // to RechargeAndPayFragment; otherwise the first Up press sets BackPressed and shows
        // ServiceProviderFragment, and later presses show RechargeAndPayFragment.
        if(PreferenceStore.getInstance().getBoolean("recentVoucherRepurchaseTopBackButton")){
            PreferenceStore.getInstance().putBoolean("recentVoucherRepurchaseTopBackButton", false);
            replaceFragmentWithBackStack(RechargeAndPayFragment.newInstance(purchaseHistory), R.id.main_fragment_container, "ServiceProvider");
            return true;
        }
        if (!PreferenceStore.getInstance().getBoolean("BackPressed")) {
            PreferenceStore.getInstance().putBoolean("BackPressed", true);
            replaceFragmentWithBackStack(ServiceProviderFragment.newInstance(), R.id.main_fragment_container, "ServiceProvider");
            return true;
        }
        if(PreferenceStore.getInstance().getBoolean("BackPressed")){
            replaceFragmentWithBackStack(RechargeAndPayFragment.newInstance(purchaseHistory), R.id.main_fragment_container, "RechargeAndPayFragment");
            return true;
        }
        onBackPressed();
        return true;
    }

    /**
     * Asks for account details again only to use their callback: with awaitingVoucher set,
     * onCustomerDetails shows the VoucherDetails saved by saveVoucherDetails.
     */
    public void loadRecentVoucher() {
        if (accountRepository == null) {
            accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));
        }

        authToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                .buildToken(new JwtDetails(getJwtToken()));

        awaitingVoucher = true;
        accountRepository.getAccountDetails(authToken, this);
    }

    public void initServices() {
        // Unlike the other loaders, this method keeps an existing token and builds one only when
        // none is held.
        if (authToken == null) {
            authToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                    .buildToken(new JwtDetails(getJwtToken()));
        }


        // New models on every start mean the provider list is rebuilt from scratch by the
        // onAirtimeData that follows.
        airtimeDataModel =new AirtimeDataModel();

        airtimeDataViewModel=new AirtimeDataViewModel(airtimeDataModel);

        featureAndProviderService = FeatureAndProviderService.getInstance();
        // Starts three independent requests, for providers, the whitelist and feature flags, whose
        // results arrive in onAirtimeData, onWhitelist and onFeaturesFlags.
        featureAndProviderService.fetchServiceProviders(authToken, this);

        if (accountRepository == null) {
            accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));
        }

        accountRepository.getWhiteList(authToken, this);
        featureAndProviderService.fetchFeatureFlags(authToken, this);

    }

    public FeaturesFlagsModel getFeaturesFlags() {
        return featuresFlags;
    }

    /**
     * Stores the months through onAvailableMonths for getAvailableMonths; on failure it only logs
     * and leaves the previous list in place.
     */
    public void loadStatementMonths() {
        accountRepository = StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()));

        authToken = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                .buildToken(new JwtDetails(getJwtToken()));

        if (authToken == null) {
            if (!isFinishing()) {
                openRegistration();
            }
            return;
        }

        accountRepository.getStatementMonths(authToken, this);
    }

    public List<AvailableStatementMonth> getAvailableMonths() {
        return availableMonths;
    }

    public LoyaltyStatement getLoyaltyStatement() {
        return loyaltyStatement;
    }

    public BottomNavigationView getBottomNavigation() {
        return bottomNavigation;
    }

    /**
     * Clears the cached points, card number and provider data so that a new session does not show
     * values from a previous one.
     */
    private void resetPreferences(PreferenceStore store) {
        store.putString("thankUPoints", "0");
        store.putString("cardNumber", null);
        store.putString("airTimeDataViewModel", null);
    }

    private void saveCustomerPreferences(CustomerDetails customerDetails) {
        PreferenceStore store = PreferenceStore.getInstance();
        // Falls back to "0" when no summary is held yet, for example when account details arrive
        // through loadRecentVoucher before any summary.
        store.putString("LoyaltyPoints", accountSummary != null ?
                accountSummary.getThankUPoints() : "0");

        // The loyalty points are converted to a rand amount by the shared PointsModel and stored
        // as thankUPoints, next to the unformatted points and the customer details as JSON.
        String paymentPoints = PointsModel.getPointsModelInstance().pointsToRands(customerDetails.getLoyaltyPoints());
        PreferenceStore.getInstance().putString("FormattedThankUPoints",customerDetails.getUnformattedLoyaltyPoints());
        PreferenceStore.getInstance().putString("thankUPoints", paymentPoints);
        PreferenceStore.getInstance().putString("CustomerDetails", new Gson().toJson(customerDetails));
    }

    @Override
    public void onAirtimeDataError(String errorMessage) {
        // Blocks airtime purchases until a later onAirtimeData succeeds.
        setAirtimePurchaseEnabled(false);
        Crashlytics.log(errorMessage);
    }

    public void setSelectedNavItemId(int selectedNavItemId) {
        this.selectedNavItemId = selectedNavItemId;
    }

    @Override
    public void onWhitelistError(String errorMessage) {
        // Clears the stored list so that callers reading Whitelist find nothing instead of an
        // earlier list.
        PreferenceStore.getInstance().putString("Whitelist", null);
    }

    @Override
    public void onLoyaltyStatementError(String errorMessage) {
        loyaltyStatement = null;
        Crashlytics.log(errorMessage);
    }

    protected boolean isCheckoutCallback(Intent intent) {
        // A null scheme gives false, because equalsIgnoreCase returns false for a null argument.
        String scheme = intent.getScheme();
        return getString(R.string.checkout_thank_callback_scheme).equalsIgnoreCase(scheme);
    }

    @Override
    public void onCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;

        if (customerDetails == null) {
            // A null details response reuses the shared error dialog, whose Try again reruns all
            // loads.
            onError("Unknown error has occurred");
        } else {
            saveCustomerPreferences(customerDetails);

            String voucherStr = PreferenceStore.getInstance().getString("VoucherDetails");
            // Gson returns null for a null string, so when no voucher has been saved this falls
            // through to the account tab check.
            VoucherDetails voucherDetails = new Gson().fromJson(voucherStr, VoucherDetails.class);

            if (awaitingVoucher && voucherDetails != null) {
                dismissProgressDialog();
                awaitingVoucher = false;

                replaceFragment(VoucherFragment.newInstance(voucherDetails), R.id.main_fragment_container);
            } else if (accountSummary != null && this.customerDetails != null) {
                showThankUTab();
            }
        }
    }

    @Override
    public void onAvailableMonths(List<AvailableStatementMonth> months) {
        // Stored exactly as received, possibly null, for fragments that call getAvailableMonths.
        this.availableMonths = months;
    }

    @Override
    public void onAvailableMonthsError(String errorMessage) {
        Crashlytics.logException(new Exception("onAvailableStatementsListFailure: " + errorMessage));
    }

    @Override
    public void onWhitelist(List<Whitelist> numbers) {
        if (numbers != null) {
            // A null list removes the stored value instead of saving the JSON text null.
            PreferenceStore.getInstance().putString("Whitelist", new Gson().toJson(numbers));
        } else {
            //delete whitelist string
            PreferenceStore.getInstance().putString("Whitelist", null);
        }
    }

    @Override
    public void onError(String errorMessage) {
        dismissProgressDialog();
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View customErrorDialogView;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customErrorDialogView = inflater.inflate(R.layout.layout_warning_update_application, null);

        TextView mainTitleView = customErrorDialogView.findViewById(R.id.dialog_update_warning_main_title);
        mainTitleView.setText(R.string.my_details_error_dialog_title);
        TextView messageBodyView = customErrorDialogView.findViewById(R.id.dialog_update_warning_message_body);
        messageBodyView.setText(R.string.my_details_error_dialog_message);
        builder.setView(customErrorDialogView);

        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Try again reruns all five loads, including the providers, whitelist and flags
                // from initServices, and counts the attempt toward the Log out threshold.
                try {
                    loadCustomerDetails();
                    loadStatementMonths();
                    initServices();
                    loadRecentPurchases();
                    loadLoyaltyStatement();
                    dialogInterface.dismiss();
                    retryCount += 1;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        });

        // From the seventh dialog on (retryCount 6 or more) a Log out button is added; setting the
        // same view again has no further effect.
        if (retryCount > 5) {
            builder.setView(customErrorDialogView);
            builder.setNegativeButton("Log out", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        logout();
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        }

        builder.setCancelable(false);    // Makes the dialog modal
        errorDialog = builder.create();

        try {
            errorDialog.show();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            // Once the activity is destroyed its window is gone, and a second show would throw.
            if (!isFinishing() && !isDestroyed()) {
                errorDialog.show();
            }
        }

        // The buttons exist only after show, so they are styled here; the negative button is
        // looked up only when it was added.
        Button positiveButton = errorDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextSize(15);

        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        if (retryCount > 5) {

            Button negativeButton = errorDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextSize(15);

            negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }
    }

    @Override
    public void onAccountSummary(AccountSummaryResponseModel response) {
        // A null response and a response without a summary are treated alike and both lead to the
        // error dialog.
        this.accountSummary = response != null ? response.getAccountSummary() : null;
        if (this.accountSummary == null) {
            onError("An error has occurred whilst fetching your details. Please try again.");
        } else {
            PreferenceStore.getInstance().putString("LoyaltyPoints", accountSummary != null ?
                    accountSummary.getThankUPoints() : "0");

            // Uses the token built by loadCustomerDetails; the details arrive in
            // onCustomerDetails, which shows the account tab now that a summary is held.
            accountRepository.getAccountDetails(authToken, this);
        }
    }

    @Override
    public void onAirtimeData(List<AirtimeDataModel> airtimeDataModels) {

        // keep only the providers that have at least one active product
        List<AirtimeDataModel> activeModels=new ArrayList<>();
        List<Product> products=new ArrayList<>();

        try {

            // For example, a provider with one active and one inactive product is kept, while a
            // provider whose products are all inactive is dropped; products is reused and cleared
            // for each provider.
            for(AirtimeDataModel airtimeDataModel:airtimeDataModels){
                for(Product product:airtimeDataModel.getProducts()){
                    if(product.isActive()){products.add(product);}
                }
                if(products.size()>0){
                    activeModels.add(airtimeDataModel);
                }
                products.clear();
            }

        }catch (Exception e){
            // An exception part way through is logged, and the providers collected so far are
            // still stored below.
            Crashlytics.logException(e);
        }

        airtimeDataViewModel.setAirtimeDataModelList(activeModels);
        // The whole view model is serialized to JSON and saved under the key that resetPreferences
        // clears on a fresh start.
        String modelString = new Gson().toJson(airtimeDataViewModel);

        PreferenceStore.getInstance().putString("airTimeDataViewModel", modelString);
        // airtimePurchaseEnabled becomes true once provider data is stored, and onAirtimeDataError sets it back to
        // false.
        setAirtimePurchaseEnabled(true);
        Log.i(logTag, "onSuccessfulServiceProviderWebCall: " + activeModels.size());

    }
    @Override
    public void onRecentPurchases(RecentPurchasesRequestModel requestModel) {
        // getHistory is called on the response directly, so this callback expects a non-null
        // model.
        purchaseHistory=requestModel.getHistory();
        PreferenceStore.getInstance().putString("HistoryPurchases", new Gson().toJson(purchaseHistory));

    }

    @Override
    public void onFeaturesFlags(FeaturesFlagsModel featuresFlagsModel) {
        this.featuresFlags = featuresFlagsModel;
        // The loyalty statement flag is saved before the success check, so it is kept even from an
        // unsuccessful response.
        PreferenceStore.getInstance().putBoolean("isLoyaltyStatementEnabled", featuresFlagsModel.getLoyaltyStatementEnabled());

        // An unsuccessful response turns off card payments, points payments and the e-card on the
        // same object held in featuresFlags, so getFeaturesFlags returns these disabled values.
        if (!featuresFlagsModel.getIsSuccessful()) {
            featuresFlagsModel.setIsCreditCardPaymentEnabled(false);
            featuresFlagsModel.setIsLoyaltyPointsPaymentEnabled(false);
            featuresFlagsModel.setECardEnabled(false);
        }
    }

    public void purchaseAirtimeWithPoints(String token, AirtimeDataProductBuyWithPointsRequestModel requestModel) {
        // The dialog shown here is dismissed by the callback that receives the checkout result,
        // such as onCheckoutCreated or onPurchaseError.
        showProgressDialog("Please wait whilst we process your request...");

        if (paymentService == null) {
            paymentService = CheckoutRepository.getInstance(PrePaidApiClient.getInstance(MyApp.getRetrofit()));
        }

        paymentService = CheckoutRepository.getInstance(PrePaidApiClient.getInstance(MyApp.getRetrofit()));
        paymentService.checkout(this, token, requestModel);
    }

    /**
     * Called from onNewIntent with the id from the callback URL; the voucher outcome arrives in
     * onVoucherReceived.
     */
    public void checkPaymentStatus(String token, PaymentStatusRequest request) {
        if (paymentService == null) {
            paymentService = CheckoutRepository.getInstance(PrePaidApiClient.getInstance(MyApp.getRetrofit()));
        }

        showProgressDialog("Please wait whilst we process your request...");
        paymentService.checkPaymentStatus(this, token, request);
    }

    @Override
    public void onVoucherReceived(AirtimeDataVoucherResponseModel voucherModel) {
        dismissProgressDialog();

        // A successful voucher is saved as JSON so loadRecentVoucher can show it again, then shown
        // without a back stack entry; a failed one goes on the back stack with the server's error
        // description.
        if (voucherModel.isSuccessful()) {
            saveVoucherDetails(voucherModel.getVoucherDetails());

            replaceFragment(VoucherFragment.newInstance(voucherModel.getVoucherDetails()),
                    R.id.main_fragment_container);
        } else {
            replaceFragmentWithBackStack(UnsuccessfulPaymentFragment.newInstance("Your purchase was unsuccessful",
                    voucherModel.getErrorDescription()), R.id.main_fragment_container, null);
        }
    }

    private void saveVoucherDetails(VoucherDetails voucherDetails) {
        String voucherDetailsJson = new Gson().toJson(voucherDetails);
        PreferenceStore.getInstance().putString("VoucherDetails",voucherDetailsJson);
    }

    public void setAirtimePurchaseEnabled(boolean airtimePurchaseEnabled) {
        this.airtimePurchaseEnabled = airtimePurchaseEnabled;
    }

    @Override
    public void onLoyaltyStatement(LoyaltyStatement loyaltyStatement) {
        // The statement is stored as received, possibly null, and read by fragments through
        // getLoyaltyStatement.
        this.loyaltyStatement = loyaltyStatement;
    }
}
