/*
 * Lets a new user secure the app with either a fingerprint prompt or a five-character PIN during
 * registration, then marks registration complete and opens MainActivity. setupViews wires the
 * host's help icon, the fingerprint button, the PIN field, the submit button and the dialer
 * button, and isBiometricAvailable decides which of them start visible. The fragment is its own
 * BiometricCallback and is handed to the prompt when it is built. A successful fingerprint sets
 * "isUsingBiometrics" true, while a PIN submit hashes and stores the PIN through KeyStoreHelper
 * and sets it false. Both paths then call completeRegistration.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.content.res.ResourcesCompat;

import com.crashlytics.android.Crashlytics;

import java.util.Objects;

import io.fabric.sdk.android.Fabric;
import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.RegistrationActivity;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.Utils.security.biometric.BiometricCallback;
import za.co.jalnonex.thanku.Utils.security.biometric.BiometricHelper;
import za.co.jalnonex.thanku.Utils.security.biometric.BiometricUtils;
import za.co.jalnonex.thanku.Utils.views.PinEntryEditText;
import za.co.jalnonex.thanku.Utils.views.ToolTip;
import za.co.jalnonex.thanku.api.KeyStoreHelper;

/**
 * Only onAuthenticationSuccessful and onAuthenticationCancelled change any state. The other
 * callbacks leave the screen as it is, so the user stays on whichever controls are showing.
 */
public class BiometricRegistrationFragment extends BaseFragment implements BiometricCallback {
    private Button submitButton;
    private OnFragmentInteractionListener listener;
    private PinEntryEditText pinEntry;
    /**
     * Built anew on each tap of the fingerprint button and set to null when the prompt is
     * cancelled.
     */
    private BiometricHelper biometricPrompt;

    public BiometricRegistrationFragment() { /* Required empty public constructor*/ }


    public interface OnFragmentInteractionListener{}

    /**
     * Only the hash returned by KeyStoreHelper.hashPassCode is handed to storePassCodeHash; the
     * raw PIN string is not stored by this method.
     */
    private void savePin(String pin) {
        KeyStoreHelper keyStoreHelper = KeyStoreHelper.getInstance();
        keyStoreHelper.storePassCodeHash(keyStoreHelper.hashPassCode(pin));
    }
    /**
     * Both hardware support and an available fingerprint are required. Any exception from either
     * check is logged to Crashlytics and treated as unavailable, which makes setupViews show the
     * PIN path.
     */
    private boolean isBiometricAvailable(){
        try {
            return BiometricUtils.isHardwareSupported(getContext()) &&
                    BiometricUtils.isFingerprintAvailable(getContext());
        }catch (Exception e){Crashlytics.logException(e);}
        return false;
    }

    /**
     * "IsRegistered" is written, and the login screen's count of wrong PINs cleared, before
     * MainActivity starts. Finishing the host activity keeps the registration screens off the
     * back stack.
     */
    private void completeRegistration() {
        PreferenceStore.getInstance().putBoolean("IsRegistered",true);
        PreferenceStore.getInstance().putInt("FailedPinAttempts",0);
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    /**
     * The arguments Bundle is empty, and nothing in this fragment reads it.
     */
    public static BiometricRegistrationFragment newInstance() {
        BiometricRegistrationFragment fragment = new BiometricRegistrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener is only logged, not rejected. setupViews still reads
        // helpIcon through this listener, so the host must be a RegistrationActivity.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is set up here with the fragment's context, before onCreateView runs
        // setupViews and isBiometricAvailable, which can log through it.
        Fabric.with(this.getContext(), new Crashlytics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reg_third_step, container, false);
        setupViews(view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no listener reference to an activity it has left.
        listener = null;
    }

    /**
     * Called from the host's help icon. The tooltip hides itself after 5000 ms.
     */
    private void showTooltip(View view) {
        ToolTip toolTip = ToolTip.create(this,view);
        toolTip.setAutoHide(true,5000L);
        toolTip.setCornerRadius(0);
        toolTip.setArrowPosition(ToolTip.ArrowPosition.CENTER);
        toolTip.setAlignment(ToolTip.Alignment.LEFT);
        toolTip.setText(getString(R.string.passcode_help_tool_tip));
        toolTip.setColor(getActivity().getColor(R.color.black_view_tool_tip));
        toolTip.setTypeface(MyApp.getInstance().getLightFont());
        toolTip.setTextColor(getActivity().getColor(R.color.light_secondary_text));
        toolTip.show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationCancelled() {
        // user clicked cancel button
        biometricPrompt = null;
    }

    @Override
    public void onAuthenticationSuccessful() {
        //if authentication successful then do processes for login routine move to next fragment
        PreferenceStore.getInstance().putBoolean("isUsingBiometrics", true);
        // Once "isUsingBiometrics" is saved, the same completion path as the PIN submit runs.
        completeRegistration();
    }

    @Override
    public void onBiometricError(String errorMessage) {
    }

    @Override
    public void onFingerprintNotRecognized() {
    }

    @Override
    public void onTooManyAttempts() {
    }

    @Override
    public void onManualAuthenticationRequested() {
    }

    @Override
    public void onBiometricNotAvailable() {

    }

    /**
     * Runs once for each onCreateView. The host's action bar is shown with an up arrow and no home
     * icon.
     */
    private View setupViews(View view) {
        ((RegistrationActivity)getActivity()).getSupportActionBar().show();
        ((RegistrationActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((RegistrationActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((RegistrationActivity)listener).helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTooltip(view);
            }
        });
        final ImageButton fingerPrintBtn = view.findViewById(R.id.fingerprint_registration_btn);
        submitButton = view.findViewById(R.id.registration_submit_button);
        pinEntry = view.findViewById(R.id.pinEntryRegistration);

        fingerPrintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Hiding the PIN controls leaves only the prompt in play. The dialer button can
               // show them again, for example after the prompt is cancelled.
               pinEntry.setVisibility(View.INVISIBLE);
               submitButton.setVisibility(View.INVISIBLE);
                BiometricHelper.BiometricPromptBuilder builder = new BiometricHelper.BiometricPromptBuilder(getContext());
                builder.setTitle(getString(R.string.biometric_title));
                builder.setSubtitle("Secure your login using biometrics");
                builder.setDescription(getString(R.string.biometric_description));
                builder.setNegativeButtonText("Cancel");
                // The prompt is rebuilt on every tap, so a cancel that set biometricPrompt to null
                // does not stop a second attempt.
                biometricPrompt = builder.build();
                biometricPrompt.authenticate(BiometricRegistrationFragment.this);
            }
        });

        if (pinEntry != null) {
            pinEntry.setAnimateText(true);
            // This length must match the checks in onPinEntered and on submit, so change them
            // together.
            pinEntry.setMaxLength(5);
            pinEntry.setTypeface(ResourcesCompat.getFont(Objects.requireNonNull(getContext()), R.font.nunito));
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence pin) {
                    // Reaching five characters only hides the keyboard and moves focus to submit.
                    // Nothing is saved until submit is tapped.
                    if (pin.length() == 5) {
                        ((RegistrationActivity)getActivity()).hideKeyboard();
                        submitButton.requestFocus();
                    }
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a complete five-character PIN is hashed and stored, with
                    // "isUsingBiometrics" set to false; shorter input is ignored.
                    if (pinEntry.getText().length() == 5) {
                        savePin(pinEntry.getText().toString());
                        PreferenceStore.getInstance().putBoolean("isUsingBiometrics", false);
                        completeRegistration();
                    }
                }
            });
        }

        //set login method view to show fingerprint prompt or/pin if device is not compatible
        if (!isBiometricAvailable()){
            // With no usable fingerprint, the fingerprint button is hidden and the PIN field and
            // submit button are shown from the start.
            fingerPrintBtn.setVisibility(View.INVISIBLE);
            pinEntry.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }else {
            // With biometrics available, the PIN controls start hidden until the dialer button is
            // tapped.
            pinEntry.setVisibility(View.INVISIBLE);
            submitButton.setVisibility(View.INVISIBLE);
        }

        //click to show enter pin if they choose not to use fingerprint
        view.findViewById(R.id.reg_dialer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fingerprint button is not hidden here, so the user can still choose it after
                // opening the PIN entry.
                pinEntry.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }
}
