/*
 * Changes the given Snackbar's own view in place and returns nothing; the caller still shows the
 * snackbar.
 */
package za.co.jalnonex.thanku.Utils.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;

/**
 * Gives a snackbar the app's look: primary colour background and white text in the app's
 * regular font.
 */
public class SnackbarStyler {

    public static void style(Context context, Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(context.getColor(R.color.colorPrimary));
        // The message view is found by Material's snackbar_text id, and the font comes from the
        // app-wide MyApp instance.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(MyApp.getInstance().getRegularFont());
    }
}
