/*
 * Shows the app version, asks the server whether this major version needs an upgrade, and then
 * either offers an update dialog or moves on. A failed call, an error status, a missing body or a
 * parse error each fall through to waitThenNavigate(2). That method sleeps on a background thread
 * using the shared elapsedSeconds counter. It then opens login or onboarding by comparing the
 * stored onboarded version with the current one, and finishes the splash.
 */
package za.co.jalnonex.thanku;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.service.UpgradeService;

import za.co.jalnonex.thanku.Models.RequestModels.UpgradeQuery;
import za.co.jalnonex.thanku.Models.RequestModels.UpgradeResponse;

/**
 * Splash screen of the application - also, the launcher for the application
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Counter of seconds waited on the splash screen before navigating on
     */
    private int elapsedSeconds =1;
    /**
     * Set from the reply body before it is read, so the initial true never decides anything.
     */
    private boolean updateRequired = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView versionText = findViewById(R.id.txt_splash_version);

        String appversion = getString(R.string.app_version_dummy);
        // From here on the package version name is the value used, both for the label and for the
        // parse below.
        appversion = MyApp.getInstance().getPackageInfo().versionName;
        versionText.setText("Version: "+appversion);

        try {
            // Only the major number of the version name is parsed, so "13.2.1" gives 13. A name
            // starting with a non-digit throws, and the catch below moves on to the next screen.
            int majorVersion = Integer.parseInt(appversion.split("\\.")[0]);
            // The query carries only the major number, so minor and patch releases of one major
            // version get the same upgrade verdict.
            UpgradeQuery upgradeQuery = new UpgradeQuery(majorVersion);

            UpgradeService.getInstance(MyApp.getRetrofit()).checkUpgradeAvailable(upgradeQuery, new Callback<UpgradeResponse>() {
                @Override
                public void onResponse(Call<UpgradeResponse> call, Response<UpgradeResponse> response) {
                    if(response.isSuccessful()) {
                        try {
                            // A successful status with an empty body makes body() return null, and
                            // the resulting exception is caught below so the splash moves on as if
                            // no update were needed.
                            updateRequired = response.body().isResult();
                            if(updateRequired){
                                // Navigation now waits for the user's choice in the dialog instead
                                // of starting here.
                                showUpdateDialog();
                            } else {
                                waitThenNavigate(2);
                            }
                        }catch (Exception e) {
                            waitThenNavigate(2);
                        }
                    } else {
                        // An error status such as 500 is handled the same way as no update needed.
                        waitThenNavigate(2);
                    }
                }

                @Override
                public void onFailure(Call<UpgradeResponse> call, Throwable t) {
                    Crashlytics.logException(t);
                    waitThenNavigate(2);
                }
            });
        } catch (Exception e ){
            Crashlytics.logException(e);
            waitThenNavigate(2);
        }
    }

    /**
     * Waits on a background thread, one second per step, until the counter reaches
     * @waitTime, then opens the login screen or the onboarding screen
     */
    private void waitThenNavigate(final int waitTime){
        // A separate thread keeps the sleeps off the main thread so the splash stays responsive.
        new Thread(){
            @Override
            public void run() {
                try {
                    // The counter starts at 1 and is shared, so a wait of 2 means one pass: sleep
                    // 1000 ms, the counter becomes 2, and the loop ends. The counter is never
                    // reset, so a later call that finds it already at waitTime navigates at once.
                    while (elapsedSeconds != waitTime) {
                        Log.d("Splash", "flag " + elapsedSeconds);
                        sleep(1000);
                        elapsedSeconds++;
                    }

                }
                catch(InterruptedException exception){
                    exception.printStackTrace();
                    Log.d("SplashActivity", "flag "+ exception.getMessage());
                } finally{

                    // Because this runs in finally, an interrupted wait still navigates.
                    Intent intent ;
                    PreferenceStore prefStore = PreferenceStore.getInstance();
                    final String onboardedVersion = prefStore.getString("OnBoardedVersion");
                    final  String version = MyApp.getInstance().getPackageInfo().versionName;
                    // A stored version equal to the current one, ignoring case, means onboarding
                    // was already seen for this version, so the user goes to login. A missing
                    // value, or an older one such as 12.0 against 13.2.1, shows the onboarding
                    // screen instead.
                    if ((onboardedVersion != null) && onboardedVersion.equalsIgnoreCase(version))
                    {
                        intent = new Intent(SplashActivity.this,LoginActivity.class);
                    }
                    else
                    {
                        intent =  new Intent(SplashActivity.this,OnBoardingNewFeatureActivity.class);
                    }
                    startActivity(intent);
                    // Finishing takes the splash off the back stack, so Back from the next screen
                    // does not return here.
                    finish();
                }
            }
        }.start();
    }


    /**
     * Function is used to show the custom update dialog before the waitThenNavigate function
     * is executed.
     */

    public void showUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.layout_warning_update_application, null);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.update_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    dialogInterface.dismiss();
                    // The store URL comes from resources. If no app can open it, the exception is
                    // logged and the splash moves on to the next screen after the usual wait.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.google_play_store_app_url)));
                    startActivity(intent);
                    // No next screen is opened on this path; the user leaves for the store.
                    finish();
                } catch(ActivityNotFoundException ex)   {
                    Log.e("SplashActivity", "call to callIntent Failed", ex);
                    waitThenNavigate(2);
                }
            }
        });
        builder.setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Ignoring the update continues exactly as if none were required.
                waitThenNavigate(2);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The buttons exist only after show(), so styling has to come after it; fetching them
        // earlier returns null.
        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        positiveButton.setTextSize(15);
        negativeButton.setTextSize(15);

        positiveButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        negativeButton.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

    }
}
