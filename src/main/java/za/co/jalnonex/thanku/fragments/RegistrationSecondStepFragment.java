/*
 * Verifies the OTP typed by the user through AuthManager.verifyOtp, sending the device id that the
 * first step saved as the token, the upper-cased code and a public key from KeyStoreHelper. On
 * success the response's device id is saved as the new token and BiometricRegistrationFragment
 * replaces this step. progressDialog is created in verifyOtp and used again by proceedToNextStep
 * and the OtpListener callbacks, so those paths expect verifyOtp to have run first. Submit is
 * disabled on each tap and re-enabled by every callback.
 */
package za.co.jalnonex.thanku.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;

import java.util.Objects;

import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.RegistrationActivity;
import za.co.jalnonex.thanku.Utils.views.ToolTip;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.callbacks.OtpListener;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegistrationSecondStepFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegistrationSecondStepFragment extends BaseFragment implements OtpListener {

    private TextView otpInput;
    private SecondStepListener listener;
    /**
     * Recreated on every verifyOtp call and dismissed by the callbacks, the error dialog or
     * proceedToNextStep.
     */
    private ProgressDialog progressDialog;
    private Button submitButton;
    /**
     * Holds the view returned by onCreateView.
     */
    private View rootView;
    private TextView titleText;
    private TextView messageText;

    static {
        // Runs once when the class is loaded, so MyApp.getAppContext() must already be available
        // then.
        MyApp.getAppContext().getString(R.string.account_email_address);
    }

    public interface SecondStepListener {
    }

    /**
     * The progress dialog is shown first, then the token and public key are read before the inputs
     * are checked. A key pair is therefore generated on every submit, including attempts rejected
     * by the checks below.
     */
    private void verifyOtp(String otp) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        String deviceId = AuthManager.getInstance().getToken();
        KeyStoreHelper.getInstance().generateKeyPair();
        String publicKey = KeyStoreHelper.getInstance().getPublicKey();
        // A null token means no successful first-step response was saved, so the request cannot be
        // built.
        if (deviceId == null) {
            progressDialog.dismiss();
            onError("An unknown error has occurred. Please contact the system admin.");
            return;
        }
        if (otp == null || otp.isEmpty()) {
            progressDialog.dismiss();
            onError("Please enter a valid OTP.");
            return;
        }
        // The OTP is upper-cased before sending, so "ab12c" is sent as "AB12C".
        AuthManager.getInstance().verifyOtp(this, MyApp.getRetrofit(), new VerifyOtpRequest(deviceId, otp.toUpperCase(), publicKey));
    }

     private void proceedToNextStep() {
     // The progress dialog is dismissed before the fragment is replaced, so it does not outlive
     // this step's view.
     progressDialog.dismiss();
     ((RegistrationActivity) getActivity()).replaceFragmentWithBackStack(BiometricRegistrationFragment.newInstance(), ((RegistrationActivity) Objects.requireNonNull(getActivity())).containerId, null);
     }

    public RegistrationSecondStepFragment() {
        // Required empty public constructor
    }

    public static RegistrationSecondStepFragment newInstance() {
        // The arguments bundle is empty, and this class never reads it.
        RegistrationSecondStepFragment fragment = new RegistrationSecondStepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreateView casts the host to RegistrationActivity, so the host must be that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SecondStepListener) {
            listener = (SecondStepListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews returns the same view it is given. The local is kept in rootView as well.
        View rootView = inflater.inflate(R.layout.fragment_reg_second_step, container, false);
        bindViews(rootView);
        this.rootView = rootView;


        ((RegistrationActivity) getActivity()).getSupportActionBar().hide();

        // setting the tooltip for the info icon
        ((RegistrationActivity)getActivity()).helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTooltip(view);
            }
        });
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // listener is cleared here and in onStop and onDetach, but is set again only in onAttach.
        // After a pause it stays null even once the fragment resumes.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        listener = null;
    }

    private void showTooltip(View anchor) {
        ToolTip toolTip = ToolTip.create(this, anchor);
        toolTip.setAutoHide(true, 5000);
        toolTip.setCornerRadius(0);
        toolTip.setArrowPosition(ToolTip.ArrowPosition.CENTER);
        toolTip.setAlignment(ToolTip.Alignment.LEFT);
        toolTip.setText(getString(R.string.reg_two_info_otp));
        toolTip.setColor(getActivity().getColor(R.color.black_view_tool_tip));
        toolTip.setTypeface(MyApp.getInstance().getLightFont());
        toolTip.setTextColor(getActivity().getColor(R.color.light_secondary_text));
        toolTip.show();
    }


    /**
     * binding views to the on create
     *
     * @param rootView
     */
    private View bindViews(View rootView) {
        // Binds the OTP field and the two texts beside it, and wires the submit button. It must
        // run before any callback, since the callbacks use submitButton.
        otpInput = rootView.findViewById(R.id.reg_second_otp_number);
        otpInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white_transparent));
        titleText = rootView.findViewById(R.id.otp_reg_title_default_text);
        messageText = rootView.findViewById(R.id.otp_reg_message_default_text);
        otpInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Both focus states set the same title, message and line spacing. Only the
                // background differs between focused and unfocused.
                if (hasFocus) {
                    otpInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white));
                    titleText.setText(R.string.get_authenticated_default_text);
                    messageText.setText(R.string.default_reg_otp_message_text);
                    messageText.setLineSpacing(1, 1.5f);
                } else {
                    otpInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white_transparent));
                    titleText.setText(R.string.get_authenticated_default_text);
                    messageText.setText(R.string.default_reg_otp_message_text);
                    messageText.setLineSpacing(1, 1.5f);
                }
            }
        });

        submitButton = rootView.findViewById(R.id.reg_second_step_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before verifyOtp so a second tap cannot send another request. Each
                // callback, including onError on the local validation paths, re-enables it.
                submitButton.setEnabled(false);
                verifyOtp(otpInput.getText().toString());
            }
        });
        return rootView;
    }

    @Override
    public void onOtpReceived(OtpAuthResponse response) {
        submitButton.setEnabled(true);
        // isShowing guards against dismissing a dialog that a previous path already closed.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String error) {
        submitButton.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Error");
        builder.setMessage(error);
        // The progress dialog is dismissed before the error dialog is built, so both are never on
        // screen together.
        progressDialog.dismiss();
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Repeats the dismissal only if a new progress dialog is showing by the time Try
                // Again is tapped.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTypeface(MyApp.getInstance().getLightFont());
        button.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onOtpVerified(VerifyOtpAuthResponse response) {
        submitButton.setEnabled(true);
        // The device id from the response replaces the first step's reference as the saved token,
        // before moving on to biometric registration.
        AuthManager.getInstance().saveToken(response.getDeviceId());
        proceedToNextStep();
    }
}
