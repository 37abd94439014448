/*
 * Sets MyApp's black font after the superclass has set up sizing, so every later fit measures the
 * text in that font.
 */
package za.co.jalnonex.thanku.Utils;

import android.content.Context;
import android.util.AttributeSet;

import za.co.jalnonex.thanku.MyApp;

/**
 * AutoResizeTextView in MyApp's Nunito Black font. If the font failed to load, the default
 * typeface is used.
 */
public class AutoResizeTextViewWithNunitoBlack extends AutoResizeTextView {

    public AutoResizeTextViewWithNunitoBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApp.getInstance().getBlackFont());
    }
}
