package za.co.jalnonex.thanku;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;

import za.co.jalnonex.thanku.Utils.views.SnackbarStyler;

/**
 * Base activity holding helpers shared by the app's screens:
 * fragment replacement, the progress dialog, hiding the keyboard and snackbars.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getName();

    /**
     * ProgressDiaglog for use by the application
     */
    public ProgressDialog progressDialog;

    /**
     * Replaces the content of the container with the given id by the fragment
     * and adds the transaction to the back stack under the given tag.
     */
    protected void replaceFragmentWithBackStack(Fragment fragment, int containerId, String backStackTag){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // Back pops this transaction and restores the previous fragment. The tag lets callers pop
        // back to it by name.
        transaction.addToBackStack(backStackTag);
        // Commit runs asynchronously, and committing after the activity state is saved throws
        // IllegalStateException.
        transaction.commit();
    }

    public BaseActivity(){
    }

    public void showProgressDialog(String message){
        // While a dialog is already showing, the new message is ignored and the first one stays.
        if (progressDialog != null && progressDialog.isShowing()){
            return; }

        if (progressDialog == null) {
            // A single dialog is created lazily and reused. It is not cancelable, so Back cannot
            // close it; only dismissProgressDialog does.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideKeyboard() {
        View v = this.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is hidden.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public void dismissProgressDialog(){
        if (progressDialog == null)
            return;

        // While the activity is finishing, the dialog is left as it is.
        if (this.isFinishing()){
            return;
        }

        progressDialog.dismiss();
    }

    /**
     * Replaces the content of the container with the given id by the fragment
     * without adding the transaction to the back stack.
     */
    protected void replaceFragment(Fragment fragment, int containerId){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // Without a back stack entry, Back does not restore the replaced fragment.
        transaction.commit();
    }

    /**
     * Shows a styled long snackbar on the activity's content view.
     * @param root not used; the content view is used instead
     * @param message text to show
     */
    public void showSnackbar(View root, String message){
        try {
            View contentView = findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
            SnackbarStyler.style(this, snackbar);
            snackbar.show();
        } catch (Exception e){
            // Styling or display errors are logged instead of crashing the screen.
            Crashlytics.logException(e);
        }
    }
}
