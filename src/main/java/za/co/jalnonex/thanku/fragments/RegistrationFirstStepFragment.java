/*
 * Collects a card number and a cellphone number, normalizes both with InputValidator, and asks
 * AuthManager for an OTP, passing this fragment as the OtpListener that receives the result. On a
 * successful response the returned reference is saved as the token and
 * RegistrationSecondStepFragment replaces this step. The card field can also be filled by a 1D
 * barcode scan, which the IntentIntegrator subclass routes back into onActivityResult. The submit
 * button is disabled on each tap and turned back on by a validation dialog, an empty-field toast
 * or an OtpListener callback. requestOtp must run before onOtpReceived, since it assigns the
 * otpService that saves the token.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Objects;

import io.fabric.sdk.android.Fabric;
import za.co.jalnonex.thanku.LoginActivity;
import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.RegistrationActivity;
import za.co.jalnonex.thanku.Utils.views.ToolTip;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.callbacks.OtpListener;
import za.co.jalnonex.thanku.validation.InputValidator;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RegistrationFirstStepFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RegistrationFirstStepFragment extends BaseFragment implements OtpListener {
    /**
     * Tag for the Log.d and Log.e calls in this class.
     */
    private final String logTag = RegistrationFirstStepFragment.class.getName();
    /**
     * Set in onAttach only when the host implements FirstStepListener, and cleared in onDetach.
     * onCreateView casts it to RegistrationActivity to reach helpIcon, so the host must be a
     * RegistrationActivity that implements FirstStepListener.
     */
    private FirstStepListener listener;
    /**
     * Assigned only in requestOtp. onOtpReceived uses it to save the token, so it is set before
     * any response arrives.
     */
    private AuthManager otpService;
    private ImageView scanIcon;

    private TextView cardNumberInput;
    private TextView cellphoneInput;
    private Button submitButton;
    /**
     * Hold the normalized values from the latest submit. The branches in validateAndRequestOtp
     * treat a null value as input the normalizer rejected.
     */
    String cardNumber = null;
    String cellNumber = null;

    /**
     * Checks emptiness first, then normalization, then branches on which normalized value is null.
     * Only when both are non-null is an OTP requested. Example: a valid card and a cellphone that
     * normalizes to null show the mobile-number dialog, whose Try Again re-enables submit.
     */
    private void validateAndRequestOtp(){
        try {
            // The card field is checked before the cellphone field, so only the first empty field
            // is reported.
            if (cardNumberInput.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "A valid card number is required", Toast.LENGTH_SHORT).show();
                submitButton.setEnabled(true);
                return;
            }
            if (cellphoneInput.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), "A valid cell number is required", Toast.LENGTH_SHORT).show();
                submitButton.setEnabled(true);
                return;
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            return;
        }

        // Runs only after both fields are non-empty. An exception from either normalizer is
        // logged, and the method returns without showing a dialog.
        try{
            InputValidator inputValidator = new InputValidator();
            cardNumber = inputValidator.normalizeCardNumber(cardNumberInput.getText().toString());
            cellNumber = inputValidator.normalizeMobileNumber(cellphoneInput.getText().toString());
        }
        catch (Exception ex)
        {
            Crashlytics.logException(ex);
            return;
        }
        // The four null/non-null combinations of the two normalized values each get their own
        // branch.
        if (cardNumber != null && cellNumber != null) {
            this.requestOtp(new OTPRequestModel(cardNumber, cellNumber));
        }
        else if (cardNumber == null && cellNumber != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.error_reg_one_incorrect_card_number_title));
            builder.setMessage(R.string.error_reg_one_incorrect_card_number_message);
            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitButton.setEnabled(true);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton is called after show() because AlertDialog builds its buttons only when
            // shown. Before that call it returns null.
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTypeface(MyApp.getInstance().getLightFont());
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if ( cardNumber != null && cellNumber == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.error_reg_one_mobile_number_title));
            builder.setMessage(R.string.error_reg_one_mobile_number_message);
            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitButton.setEnabled(true);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTypeface(MyApp.getInstance().getLightFont());
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.error_reg_one_incorrect_card_number_title));
            builder.setMessage(R.string.error_reg_one_incorrect_card_number_message);
            builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    submitButton.setEnabled(true);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTypeface(MyApp.getInstance().getLightFont());
            button.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
    /**
     * Shown only from onError when the error text matches card_mobile_no_match. Its positive
     * button opens the dialer and its negative button cancels the dialog.
     */
    private void showLoginErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.login_error_dialog, null));

        builder.setPositiveButton(R.string.dialog_error_login_phone_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    // The call_center_number string is parsed directly as the intent's data URI.
                    callIntent.setData(Uri.parse(getResources().getString(R.string.call_center_number)));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    Log.e(logTag, "call to callIntent Failed", activityException);
                }
            }
        });

        builder.setNegativeButton(R.string.dialog_error_login_try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        Button callCompanyBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button tryAgainBtn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        callCompanyBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
        tryAgainBtn.setTextColor(getResources().getColor(R.color.colorPrimary));

        // setTextSize(float) takes scaled pixels (sp).
        callCompanyBtn.setTextSize(15);
        tryAgainBtn.setTextSize(15);

        callCompanyBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tryAgainBtn.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * parseActivityResult returns null for request codes that are not the scanner's, and those go
     * to super. A scan result whose getContents() is null is reported as cancelled; otherwise
     * getContents() replaces the card number field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any exception in handling the result is only printed to the stack trace.
        try {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            if (result != null) {
                Log.d(logTag, "onActivityResult: " + result.getContents());
                // handle scan result
                if (result.getContents() == null) {
                    Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
                } else {
                    // The scanned text is put into the field unnormalized. It goes through the
                    // same validation as typed input when submit is tapped.
                    cardNumberInput.setText(result.getContents());
                }
            }
            else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement FirstStepListener, the failure is only logged and
        // listener stays null.
        if (context instanceof FirstStepListener) {
            listener = (FirstStepListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }

        // Starts Fabric with a Crashlytics kit each time the fragment is created, so the
        // Crashlytics.logException calls in this class have a running kit.
        Fabric.with(getContext(), new Crashlytics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_reg_first_step, container, false);



        // setting the tooltip for the info icon
        ((RegistrationActivity)listener).helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTooltip(view);
            }
        });



        //  catch the back button click
        rootView.setFocusableInTouchMode(true);
        // The root must be focusable in touch mode and hold focus, or the key listener below would
        // not receive the back key.
        rootView.requestFocus();
        // Back is handled here rather than by popping the back stack. LoginActivity is started and
        // the event is consumed, and the current activity is not finished by this code.
        rootView.setOnKeyListener( new View.OnKeyListener() {


            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                if( event.getAction() == KeyEvent.ACTION_DOWN ) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        // handle back button's click listener
                        return true;
                    }
                }
                // Every other key, and the ACTION_UP of back, falls through to default handling.
                return false;
            }
        });

        ((RegistrationActivity)getActivity()).getSupportActionBar().hide();
        // Both input fields start with the transparent background. Their focus listeners swap in
        // the solid white one only while focused.
        cardNumberInput = rootView.findViewById(R.id.card_number);
        cardNumberInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white_transparent));
        // The image view with this id is the trigger for the barcode scan.
        scanIcon = rootView.findViewById(R.id.info_email_address_image_view);
        cardNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cardNumberInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white));
                } else {
                    cardNumberInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white_transparent));
                }
            }
        });
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Any failure to start the scanner is logged, and the tap does nothing else.
                    startBarcodeScan(view);
                }catch (Exception ex){
                    Crashlytics.logException(ex);
                }
            }
        });

        cellphoneInput = rootView.findViewById(R.id.cellphone);
        cellphoneInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white_transparent));
        cellphoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cellphoneInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white));
                } else {
                    cellphoneInput.setBackground(getActivity().getDrawable(R.drawable.bg_edit_white_transparent));
                }
            }
        });

        // The submit button is re-enabled only by the paths listed in the click handler's comment.
        submitButton = rootView.findViewById(R.id.first_step_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before validation so repeated taps cannot send a second OTP request.
                // onOtpReceived, onError, onOtpVerified, the empty-field toasts and the validation
                // dialogs' Try Again buttons turn it back on.
                submitButton.setEnabled(false);

                validateAndRequestOtp();
            }
        });


        return rootView;
    }

    /**
     * Android recreates fragments through this no-argument constructor, which is why state goes
     * through arguments instead.
     */
    public RegistrationFirstStepFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference here keeps the fragment from using an activity it is no
        // longer attached to.
        listener = null;
    }

    /**
     * Puts param1 and param2 into the argument bundle, where onCreate reads them by the same keys.
     */
    public static RegistrationFirstStepFragment newInstance(String param1, String param2) {
        RegistrationFirstStepFragment fragment = new RegistrationFirstStepFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void showTooltip(View anchor) {
        ToolTip toolTip = ToolTip.create(this, anchor);
        // The tooltip hides itself after 5000 ms.
        toolTip.setAutoHide(true, 5000);
        toolTip.setCornerRadius(0);
        toolTip.setArrowPosition(ToolTip.ArrowPosition.CENTER);
        toolTip.setAlignment(ToolTip.Alignment.LEFT);
        toolTip.setText(getString(R.string.registration_first_step_help_tool_tip));
        toolTip.setColor(getActivity().getColor(R.color.black_view_tool_tip));
        toolTip.setTypeface(MyApp.getInstance().getLightFont());
        toolTip.setTextColor(getActivity().getColor(R.color.light_secondary_text));
        toolTip.show();
    }

    /*Barcode Scan Implementation*/
    private void startBarcodeScan(View view){
        IntentIntegrator integrator = new IntentIntegrator(getActivity()) {
            // Launches the scanner from this fragment so the result arrives in onActivityResult
            @Override
            protected void startActivityForResult(Intent intent, int requestCode) {
                // Uses IntentIntegrator.REQUEST_CODE instead of the requestCode argument, so
                // parseActivityResult in onActivityResult recognizes the result as a scan.
                RegistrationFirstStepFragment.this.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
            }
        } ;
        // Restricts scanning to 1D barcode formats with camera id 0. The beep is off, orientation
        // is locked, and the scanned barcode image is included in the result.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("Scan card barcode");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(true);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /* Proceed with Registration Process and display loading dialog */
    private void requestOtp(OTPRequestModel model) {
        ((RegistrationActivity) Objects.requireNonNull(getActivity())).showProgressDialog("Please wait...");

        // The progress dialog shown above is dismissed in onOtpReceived, onOtpVerified or the
        // generic path of onError.
        otpService = AuthManager.getInstance();
        // This fragment is passed as the listener, so the outcome comes back through onOtpReceived
        // or onError.
        otpService.requestOtp(this, MyApp.getRetrofit(), model);
    }


    @Override
    public void onOtpReceived(OtpAuthResponse response) {
        // Submit is re-enabled before any branch, so every response, including a null one, allows
        // another attempt.
        submitButton.setEnabled(true);
        ((RegistrationActivity) Objects.requireNonNull(getActivity())).dismissProgressDialog();
        // A null response is turned into a generic error message and handled like a failed
        // request.
        if (response == null) {
            onError("Unknown error occurred");
            return;
        }

        if (response.isSuccessful()) {
            // The saved reference is what RegistrationSecondStepFragment later reads back through
            // getToken as its device id.
            otpService.saveToken(response.getReference());
            ((RegistrationActivity)getActivity()).replaceFragmentWithBackStack(RegistrationSecondStepFragment.newInstance(),((RegistrationActivity)getActivity()).containerId,null);
        } else {
            // A failed response passes its error description to onError, which decides between the
            // login error dialog and the generic dialog.
            onError(response.getErrorDescription());
        }
    }

    @Override
    public void onError(String error) {
        submitButton.setEnabled(true);
        if(error != null){
            // The match is case-insensitive against the card_mobile_no_match string. On a match,
            // the login error dialog with the call option replaces the generic dialog, and the
            // method returns before the progress dialog is dismissed.
            if(error.equalsIgnoreCase(getResources().getString(R.string.card_mobile_no_match))){
                showLoginErrorDialog();
                return;
            }
        }
        ((RegistrationActivity) Objects.requireNonNull(getActivity())).dismissProgressDialog();
        // Generic path: the progress dialog is dismissed above, and the raw error text is shown
        // with a Try Again button that only closes this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Error");
        builder.setMessage(error);
        builder.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
        // This step only requests an OTP, so a verification callback here just resets the button
        // and the progress dialog.
        submitButton.setEnabled(true);
        ((RegistrationActivity) Objects.requireNonNull(getActivity())).dismissProgressDialog();
    }

    /**
     * Expected to be implemented by activities that contain this fragment.
     */
    public interface FirstStepListener {
    }
}
