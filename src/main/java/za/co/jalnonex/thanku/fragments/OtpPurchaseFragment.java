/*
 * Collects the one-time PIN for a points purchase and sends it for verification with the reference
 * stored under "PurchaseOtpReference", which the payment screen saves before opening this one. The
 * submit button checks the length, shows the activity's progress dialog and calls the repository
 * with this fragment as OtpVerifyCallback. onVerified stores the returned voucher as JSON under
 * "VoucherDetails" and asks MainActivity to load the recent voucher. Failures arrive through
 * onError: a message starting with "Incorrect" opens a retry dialog, and any other message
 * replaces the screen with UnsuccessfulPaymentFragment. The resend link asks for a fresh OTP with
 * the same reference and is disabled for five seconds after each tap.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataBuyWithPointsVerifyOtpRequest;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResendOtpRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.VoucherDetails;
import za.co.jalnonex.thanku.Models.PrePaidModels.RecentPurchaseViewModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.callbacks.OtpVerifyCallback;
import za.co.jalnonex.thanku.callbacks.ProductBuyCallback;
import za.co.jalnonex.thanku.network.AirtimeBuyWithPointsRepository;
import za.co.jalnonex.thanku.network.PrePaidApiClient;

public class OtpPurchaseFragment extends Fragment implements OtpVerifyCallback {

    /**
     * Tag for Log calls; getName gives the fully qualified class name.
     */
    private final String logTag = OtpPurchaseFragment.class.getName();
    private TextView otpInput;
    private Button submitButton;
    private TextView resendOtpText;

    public OtpPurchaseFragment() {
        // Required empty public constructor
    }

    private View rootView;


    /**
     * Marker interface with no methods; onAttach only checks whether the host implements it.
     */
    public interface OtpPurchaseListener {
    }

    /**
     * The arguments bundle is empty, so the fragment takes its input from PreferenceStore, not
     * from arguments.
     */
    public static OtpPurchaseFragment newInstance() {
        OtpPurchaseFragment fragment = new OtpPurchaseFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener is not fatal here: the mismatch is only reported to
        // Crashlytics, and attachment goes on.
        if (context instanceof OtpPurchaseListener) {
            OtpPurchaseListener listener = (OtpPurchaseListener) context;

        } else {
           Crashlytics.logException( new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises Fabric with a Crashlytics kit for this fragment's context.
        Fabric.with(getContext(), new Crashlytics());
        // Adjust-pan keeps the window size and shifts the content so that the focused OTP field
        // stays above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_otppurchase, container, false);

        // The back-arrow setup is wrapped in a try because getSupportActionBar can return null
        // when no toolbar is set; a failure is logged and the screen still builds.
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.recharge_title));
        otpInput = rootView.findViewById(R.id.reg_second_otp_number);
        otpInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_grey_nontransparent));
        otpInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // field has  focused
                    otpInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_grey_nontransparent));
                }
                else {
                    otpInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_grey_nontransparent));
                }
            }
        });


        submitButton = rootView.findViewById(R.id.reg_second_step_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick: submit button clicked ");
                    ((MainActivity)getActivity()).hideKeyboard();
                    // An OTP shorter than five characters, including an empty one, is rejected
                    // locally with a three-second snackbar and never reaches the network: "1234"
                    // is refused, while "12345" is sent.
                    if (otpInput.getText().toString().isEmpty() || otpInput.getText().toString().length() < 5) {
                        Snackbar.make(v, R.string.otp_input_check, 3000).show();

                    } else {
                        verifyOtp(otpInput.getText().toString());
                    }

            }
        });
        resendOtpText = rootView.findViewById(R.id.purchase_resend_otp);
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is fired first, then the link is disabled and a runnable posted to
                // the same view re-enables it 5000 ms later, so each tap blocks further resends
                // for five seconds.
                resendOtp();
                resendOtpText.setEnabled(false);
                resendOtpText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resendOtpText.setEnabled(true);
                    }
                }, 5000L);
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

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.recharge_title));
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Receives failures both from the repository and from onVerified, so it handles server
     * messages and locally built ones alike.
     */
    @Override
    public void onError(String message) {
        // An answer that arrives after the user has left this screen finds no activity: it is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();
        // The route depends only on the message text. For example, "Incorrect OTP" opens a dialog
        // that keeps the user here to retry, while "Voucher details empty" leaves for the failure
        // screen.
        if (message.startsWith("Incorrect")) {
            showIncorrectOtpDialog();
        } else {
            showFailureFragment(message);
        }

    }

    /**
     * The model is not stored; the result is the same as newInstance.
     */
    public static OtpPurchaseFragment newInstanceForRecent(RecentPurchaseViewModel model) {
        OtpPurchaseFragment fragment = new OtpPurchaseFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onVerified(AirtimeDataVoucherResponseModel model) {
        // A response whose isSuccessful is false goes through onError with its error description.
        // A successful response without voucher details is also treated as a failure, so
        // closeScreen runs only after the details have been saved.
        if (!model.isSuccessful()) {
            onError(model.getErrorDescription());
        } else {
            if (model.getVoucherDetails() != null) {
                saveVoucherDetails(model.getVoucherDetails());
                closeScreen();
            } else {
                onError("Voucher details empty");
                return;
            }



        }

    }

    /**
     * Serialises the voucher with Gson and overwrites any value under "VoucherDetails"; this runs
     * before closeScreen, so the value is in place before MainActivity.loadRecentVoucher is
     * called.
     */
    private void saveVoucherDetails(VoucherDetails voucherDetails) {
        String json = new Gson().toJson(voucherDetails);

        PreferenceStore.getInstance().putString("VoucherDetails", json);
    }


    private void resendOtp() {
        // Clears any typed OTP before a new one is requested.
        otpInput.setText("");
        // The resend uses its own ProductBuyCallback. Its onError shows a snackbar only while the
        // view exists, and an unsuccessful response is passed to that inner onError, not to the
        // fragment's, so a failed resend never leaves this screen.
        AirtimeBuyWithPointsRepository.getInstance(PrePaidApiClient.getInstance(MyApp.getRetrofit()))
                .resendOtp(new ProductBuyCallback() {
                    @Override
                    public void onProductBought(AirtimeDataProductBuyWithPointsResponseModel model) {
                        if (model.isSuccessful()) {

                            Log.i(logTag, "onSuccessfulOtpRequest: " + model.getReference());
                        } else {
                            onError(model.getErrorDescription());
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (getView() != null) {
                            Snackbar.make(getView(), message, 3000).show();
                        }
                    }
                }, new AirtimeDataProductBuyWithPointsResendOtpRequestModel(getOtpReference()));
    }

    /**
     * The progress dialog shown here is dismissed by onError; on the success path this class calls
     * loadRecentVoucher without dismissing it.
     */
    private void verifyOtp(String otp) {
        ((MainActivity) getActivity()).showProgressDialog("Please wait...");
        if(otp==null){
            onError("A valid OTP is required");
        }
        AirtimeBuyWithPointsRepository.getInstance(PrePaidApiClient.getInstance(MyApp.getRetrofit()))
                .verifyOtp(this, new AirtimeDataBuyWithPointsVerifyOtpRequest(getOtpReference(), otp));
    }

    /**
     * Reads the reference that PaymentMethodFragment saved after a successful buy request; both
     * verify and resend send it.
     */
    private String getOtpReference() {
        return PreferenceStore.getInstance().getString("PurchaseOtpReference");
    }


    /**
     * Skipped when the fragment is detached, since there is then no MainActivity to call.
     */
    private void closeScreen() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loadRecentVoucher();
        }
    }

    /**
     * Reuses the update-warning layout with the incorrect-OTP title and message. The dialog is not
     * cancelable, so the Try again button is the only way out, and it only dismisses the dialog,
     * leaving the user on this screen.
     */
    private void showIncorrectOtpDialog() {
        ((MainActivity) getActivity()).dismissProgressDialog();

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.layout_warning_update_application, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_update_warning_main_title);
        dialogTitle.setText(R.string.purchase_otp_incorrect_default_title);

        TextView dialogBody = dialogView.findViewById(R.id.dialog_update_warning_message_body);
        dialogBody.setText(R.string.Purchase_otp_incorrect_default_message);


        builder.setView(dialogView);


        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e(logTag, "call to callIntent Failed", e);
                }

            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only once the dialog has been shown, so the styling comes
        // after show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setTextSize(15);
        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * Replaces the container without adding a back-stack entry, and commitAllowingStateLoss lets
     * the switch go through even after the activity has saved its state. The points figure passed
     * along is read from "thankUPoints".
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

}
