/*
 * Hosts the registration steps as fragments in one container, starting with the first step. It
 * also acts as the listener for the first-step, second-step and biometric registration fragments.
 * Back and up both reset the flow to a fresh first step instead of leaving the activity. Touches
 * that reach the activity hide the keyboard.
 */
package za.co.jalnonex.thanku;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import za.co.jalnonex.thanku.fragments.BiometricRegistrationFragment;
import za.co.jalnonex.thanku.fragments.RegistrationFirstStepFragment;
import za.co.jalnonex.thanku.fragments.RegistrationSecondStepFragment;

public class RegistrationActivity extends BaseActivity implements RegistrationFirstStepFragment.FirstStepListener, RegistrationSecondStepFragment.SecondStepListener, BiometricRegistrationFragment.OnFragmentInteractionListener {

    /**
     * Id of the container used by every fragment replacement in this activity.
     */
    public int containerId = R.id.fragment_registration_container;


    private String logTag = RegistrationActivity.class.getName();

  private TextView privacyLabel, tcsLabel;

  public ImageView helpIcon;


    @Override
    public void replaceFragmentWithBackStack(Fragment fragment, int containerId, String tag) {
        super.replaceFragmentWithBackStack(fragment, containerId, tag);
    }


    @Override
    public void onBackPressed() {

        // Replaces the current step with a new first step and does not call super, so this method
        // never pops the back stack or finishes the activity.
        replaceFragment(RegistrationFirstStepFragment.newInstance("", ""), containerId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeration);

        privacyLabel = findViewById(R.id.lbl_privacy_reg);
        privacyLabel.setTypeface(MyApp.getInstance().getLightFont());
        tcsLabel = findViewById(R.id.lbl_tcs_reg);
        tcsLabel.setTypeface(MyApp.getInstance().getLightFont());

        helpIcon = findViewById(R.id.reg_help_icon);


        RegistrationFirstStepFragment regFrag = RegistrationFirstStepFragment.newInstance("First", "works");


        replaceFragment(regFrag, containerId);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            Log.d(logTag, "onTouchEvent:  keyboard is being hidden");

        }
        // Always reports the touch as handled, after hiding the keyboard when a view has focus.
        return true;

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back, resetting the flow to the first step.
        onBackPressed();
        return true;
    }
}
