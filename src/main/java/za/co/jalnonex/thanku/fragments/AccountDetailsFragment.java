/*
 * Shows one customer's card account, choosing a cash or credit layout from the AccountSummary's
 * IsCashCard text and filling it from that summary and the CustomerDetails that newInstance packs
 * into the arguments. onCreate unpacks both models, and onCreateView inflates a layout and binds
 * it. Each binding method writes the card number to PreferenceStore, shows the name, today's date,
 * the points and their rand value, and wires the card logo to the barcode screen. As the
 * AccountCallback, onCustomerDetails and onAccountSummary replace those fields and call
 * reloadView, which rebinds in place or rebuilds the view when the card type no longer matches the
 * layout. onResume then overwrites the rand value and points with strings stored in
 * PreferenceStore.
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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.RequestModels.FeaturesFlagsModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummary;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.AutoResizeTextView;
import za.co.jalnonex.thanku.Utils.AutoResizeTextViewWithNunitoBlack;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.api.AccountCallback;

/**
 * The host must implement DetailsListener, which onAttach checks, and must be a MainActivity,
 * because the toolbar, feature-flag and navigation calls cast getActivity() to it.
 */
public class AccountDetailsFragment extends BaseFragment implements AccountCallback {
    private final String logTag = AccountDetailsFragment.class.getName();
    /**
     * Both model fields start from the arguments and are replaced by the callbacks. If either is
     * null, onCreateView shows the cash layout without binding it.
     */
    private AccountSummary accountSummary;
    private CustomerDetails customerDetails;
    /**
     * Set by whichever binding ran last. updatePoints treats a non-null randValueView as its sign
     * that a layout has been bound.
     */
    private AutoResizeTextView randValueView;
    private AutoResizeTextViewWithNunitoBlack pointsView;


    public AccountDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * Both models travel as Serializable under the keys "AccountSummary" and "CustomerDetails", so
     * they survive the fragment being recreated from its arguments. onCreate reads the same keys
     * back.
     */
    public static AccountDetailsFragment newInstance(CustomerDetails customerDetails, AccountSummary accountSummary) {

        AccountDetailsFragment fragment = new AccountDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("AccountSummary", accountSummary);
        args.putSerializable("CustomerDetails", customerDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Everything up to the rand value sits in one try, so a failure there, such as a null
     * accountSummary or customerDetails, skips the rest and only prints the stack trace. The
     * points text has its own try further down, so it is still attempted.
     */
    private View bindCreditDetails(View view) {
        View eCardImageView = view.findViewById(R.id.credit_details_logo_image_view);

        try {

            final String cardNumber = accountSummary.getCardNumber();
            // Stored before any view is touched, so a later failure still leaves this card number
            // in PreferenceStore. A null card number is stored as null.
            PreferenceStore.getInstance().putString("cardNumber", cardNumber);

            ((TextView) view.findViewById(R.id.credit_account_balance_text_view)).setText(accountSummary.getBalance());
            ((TextView) view.findViewById(R.id.credit_remaining_balance_text_view)).setText(accountSummary.getOpenToBuy());
            ((TextView) view.findViewById(R.id.credit_current_limit_text_view)).setText(accountSummary.getCreditLimit());
            ((TextView) view.findViewById(R.id.credit_instalment_due)).setText(accountSummary.getMinimumPayment());
            ((TextView) view.findViewById(R.id.credit_last_payment_amount)).setText(accountSummary.getLastPaymentAmount());
            ((TextView) view.findViewById(R.id.credit_last_payment_date)).setText(accountSummary.getDueDate());

            TextView cardNumberView = view.findViewById(R.id.credit_details_card_number_text_view);
            cardNumberView.setText(cardNumber);
            TextView dateView = view.findViewById(R.id.credit_details_date_text_view);
            // Today's date in the device locale, as day, full month name and year, not a date
            // taken from the account.
            dateView.setText(new SimpleDateFormat("dd MMMM yyyy").format(new Date()));

            TextView nameView = view.findViewById(R.id.credit_details_name_text_view);
            nameView.setText(customerDetails.getFullName());

            eCardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are read at click time, not bind time. Null flags count as
                    // disabled and show the unavailable dialog.
                    FeaturesFlagsModel featuresFlagsModel = ((MainActivity) getActivity()).getFeaturesFlags();
                    if (featuresFlagsModel != null && featuresFlagsModel.isECardEnabled()) {
                        // cardNumber is the value captured when this view was bound. A newer
                        // summary only changes it once reloadView binds again.
                        if (cardNumber == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyAlertDialogStyle);
                            builder.setTitle(getString(R.string.error_no_card_value));
                            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Try Again replaces this screen with MyDetailsFragment and
                                    // marks the matching nav item, and addToBackStack lets Back
                                    // return here. commit() here, unlike commitAllowingStateLoss
                                    // in the cash binding, requires that the activity has not yet
                                    // saved its state.
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    ((MainActivity) getActivity()).setSelectedNavItemId(R.id.navigation_thank_u);
                                    transaction.replace(R.id.main_fragment_container, MyDetailsFragment.newInstance());
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // With a card number, the barcode screen replaces this one in the main
                            // container and the e-card nav item is selected. Back returns here.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            BarcodeDisplayFragment barcodeDisplayFragment = BarcodeDisplayFragment.newInstance(cardNumber, "OtherDetails");
                            ((MainActivity) getActivity()).setSelectedNavItemId(R.id.more_menu_e_card);
                            transaction.replace(R.id.main_fragment_container, barcodeDisplayFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    } else {
                        ((MainActivity) getActivity()).showECardUnavailableDialog();
                    }

                }
            });

            // Only randValueDbl is initialised here. pointsDbl is always assigned by the finally
            // block before it is used.
            double pointsDbl, randValueDbl = 0;
            // the rand value is always recomputed from the digits-only points string
            try {
                // Removes runs of spaces that sit between two digits, so "12 345" parses as 12345.
                // Any other character, such as a comma or a letter, makes parseDouble throw, which
                // is logged to Crashlytics and otherwise ignored.
                pointsDbl = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("(?<=\\d) +(?=\\d)", ""));
                randValueDbl = pointsDbl / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
            } catch (Exception e) {
                Log.d(logTag, "onCreateView: ");
                Crashlytics.logException(e);
            } finally {
                // The finally block runs whether or not the try succeeded, and its result is the
                // one kept. It drops every character except digits and dots, so "R1 234.50", which
                // failed above, becomes 1234.50 and is divided by the thank_u_points_rand_value
                // integer resource. If this parse throws, for example on an empty result, the
                // exception reaches the outer catch and the rand value view is never set.
                pointsDbl = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("[^\\d.]", ""));
                randValueDbl = pointsDbl / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
            }


            randValueView = view.findViewById(R.id.credit_details_rand_value);

            // The currency symbol resource is followed by the value to two decimals in the default
            // locale, so 123.456 shows as 123.46. A zero divisor gives Infinity, which the
            // BigDecimal constructor rejects, sending control to the outer catch.
            randValueView.setText(getString(R.string.currency_symbol) + String.format("%.2f",
                    new BigDecimal(randValueDbl)));


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This try is separate so the raw points string is still shown when the block above
            // failed. A null customerDetails is only logged here.
            pointsView = view.findViewById(R.id.credit_details_points_text_view);
            pointsView.setText(customerDetails.getUnformattedLoyaltyPoints());
        } catch (Exception e) {
            Log.d(logTag, "onCreateView: ");
            Crashlytics.logException(e);
        }

        return view;
    }

    /**
     * Runs from onResume. Only after a binding has set randValueView does it replace the rand
     * value with the stored "thankUPoints" text and the points with "FormattedThankUPoints". With
     * no stored "thankUPoints", nothing changes.
     */
    private void updatePoints() {
        String thankUPoints = PreferenceStore.getInstance().getString("thankUPoints");
        if (thankUPoints != null) {
            if (randValueView != null) {
                randValueView.setText(thankUPoints);
                pointsView.setText(PreferenceStore.getInstance().getString("FormattedThankUPoints"));
            }
        }
    }

    /**
     * Called by both callbacks and needs an existing view. getView() is null before onCreateView
     * and after the view is destroyed, and findViewById on null throws.
     */
    private void reloadView() {
        View view = getView();
        // IsCashCard is a string compared to "true" ignoring case. A null value throws here. Only
        // the credit layout has a balance; a summary of the other card type makes the view again.
        if (accountSummary.getIsCashCard().equalsIgnoreCase("true") == (view.findViewById(R.id.credit_account_balance_text_view) != null)) {
            // Detaching and then attaching destroys and re-creates the view, so onCreateView picks
            // the layout again from the new accountSummary. For example, with the credit layout
            // shown and IsCashCard "TRUE", true == true and the view is rebuilt as cash.
            // commitAllowingStateLoss lets this run even after the host has saved its state.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
            return;
        }
        if (accountSummary.getIsCashCard().equalsIgnoreCase("true")) {
            bindCashDetails(view);
            Log.i(logTag, "reloadView: Incash started");
        } else {
            bindCreditDetails(view);
            Log.i(logTag, "reloadView: credit called");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only checked, not kept. A host without DetailsListener stops attachment
        // with a RuntimeException.
        if (context instanceof DetailsListener) {
            DetailsListener listener = (DetailsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or wrongly typed argument is swallowed, leaving the fields null. onCreateView
        // then falls back to the unbound cash layout.
        try {
            if (getArguments() != null) {
                accountSummary = (AccountSummary) getArguments().getSerializable("AccountSummary");
                customerDetails = (CustomerDetails) getArguments().getSerializable("CustomerDetails");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Both models are needed to bind. The "isCashCard" preference records which layout was
        // chosen.
        if (accountSummary != null && customerDetails != null) {
            // Reads the IsCashCard field directly. Any case of "true" gives the cash layout, and
            // every other value, such as "false" or "yes", gives the credit layout. A null value
            // throws NullPointerException here.
            if (!accountSummary.IsCashCard.equalsIgnoreCase("true")) {
                PreferenceStore.getInstance().putBoolean("isCashCard", false);
                View v = inflater.inflate(R.layout.fragment_credit_details, container, false);
                bindCreditDetails(v);
                return v;
            } else {
                PreferenceStore.getInstance().putBoolean("isCashCard", true);
                View v = inflater.inflate(R.layout.fragment_cash_details, container, false);
                bindCashDetails(v);
                return v;
            }
        }

        // Without data, the cash layout is returned unbound and "isCashCard" is still set to true.
        PreferenceStore.getInstance().putBoolean("isCashCard", true);
        View v = inflater.inflate(R.layout.fragment_cash_details, container, false);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.title_my_details));
        updatePoints();
    }

    @Override
    public void onError(String text) {

    }

    /**
     * Fills the cash layout like bindCreditDetails, but without balances and with a more-info
     * button. Here the points view sits in the same try, so an earlier failure leaves the points
     * unset.
     */
    private View bindCashDetails(View v) {
        View eCardImageView = v.findViewById(R.id.credit_details_logo_image_view);

        try {

            TextView cardNumberView = v.findViewById(R.id.credit_details_card_number_text_view);
            // A fixed placeholder is shown and stored when there is no accountSummary. With a
            // summary, its card number replaces it, even when that number is null.
            String cardNumber = "00000000000000000";
            if (accountSummary != null) {
                cardNumber = accountSummary.getCardNumber();
                cardNumberView.setText(cardNumber);
            } else {
                cardNumberView.setText(cardNumber);
            }
            PreferenceStore.getInstance().putString("cardNumber", cardNumber);
            TextView dateView = v.findViewById(R.id.credit_details_date_text_view);
            dateView.setText(new SimpleDateFormat("dd MMMM yyyy").format(new Date()));

            TextView nameView = v.findViewById(R.id.credit_details_name_text_view);
            nameView.setText(customerDetails.getFullName());

            // A final copy is needed because the anonymous listener cannot capture cardNumber,
            // which is reassigned above.
            final String cardNumberForClick = cardNumber;
            eCardImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeaturesFlagsModel featuresFlagsModel = ((MainActivity) getActivity()).getFeaturesFlags();
                    if (featuresFlagsModel != null && featuresFlagsModel.isECardEnabled()) {
                        if (cardNumberForClick == null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.MyAlertDialogStyle);
                            builder.setTitle(getString(R.string.error_no_card_value));
                            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    ((MainActivity) getActivity()).setSelectedNavItemId(R.id.navigation_thank_u);
                                    transaction.replace(R.id.main_fragment_container, MyDetailsFragment.newInstance());
                                    transaction.addToBackStack(null);
                                    // commitAllowingStateLoss still runs if the activity has
                                    // already saved its state, though the change can then be lost
                                    // on restore.
                                    transaction.commitAllowingStateLoss();
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            BarcodeDisplayFragment barcodeDisplayFragment = BarcodeDisplayFragment.newInstance(cardNumberForClick, "OtherDetails");
                            ((MainActivity) getActivity()).setSelectedNavItemId(R.id.more_menu_e_card);
                            transaction.replace(R.id.main_fragment_container, barcodeDisplayFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();

                        }
                    } else {
                        ((MainActivity) getActivity()).showECardUnavailableDialog();
                    }

                }
            });

            double pointsDbl, randValueDbl = 0;
            // the rand value is always recomputed from the digits-only points string
            try {
                pointsDbl = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("(?<=\\d) +(?=\\d)", ""));
                randValueDbl = pointsDbl / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
            } catch (Exception e) {
                Log.d(logTag, "onCreateView: ");
                Crashlytics.logException(e);
            } finally {
                // This is the same two-step parse as in bindCreditDetails. If this finally parse
                // throws, control goes to the outer catch, skipping the points view and the
                // more-info button.
                pointsDbl = Double.parseDouble(customerDetails.getLoyaltyPoints().replaceAll("[^\\d.]", ""));
                randValueDbl = pointsDbl / getContext().getResources().getInteger(R.integer.thank_u_points_rand_value);
            }

            randValueView = v.findViewById(R.id.credit_details_rand_value);
            randValueView.setText(getString(R.string.currency_symbol) + String.format("%.2f",
                    new BigDecimal(randValueDbl)));
            pointsView = v.findViewById(R.id.credit_details_points_text_view);
            pointsView.setText(customerDetails.getUnformattedLoyaltyPoints());

            // Opens the rewards address in whichever app handles a VIEW intent for it.
            Button viewInfoBtn = v.findViewById(R.id.more_info_btn);
            viewInfoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://rewards.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            // Any failure is logged to Crashlytics, and the partly filled view is still returned.
            Log.d(logTag, "onCreateView: ");
            Crashlytics.logException(e);
        }
        return v;
    }

    @Override
    public void onCustomerDetails(CustomerDetails customerDetails) {
        this.customerDetails = customerDetails;
        reloadView();
        Log.i(logTag, "onCustomerDetailsReceived: " + customerDetails.getLoyaltyPoints());
    }


    @Override
    public void onAccountSummary(AccountSummaryResponseModel accountSummaryResponseModel) {
        // The new summary replaces the field, and the view is rebound. The card type can switch
        // between cash and credit here, and reloadView then inflates the other layout.
        this.accountSummary = accountSummaryResponseModel.getAccountSummary();
        reloadView();
        Log.i(logTag, "onAccountSummaryReceived: " + accountSummaryResponseModel.getAccountSummary().getIsCashCard());
    }


    /**
     * A marker with no methods. onAttach only checks that the host implements it.
     */
    public interface DetailsListener {
    }
}
