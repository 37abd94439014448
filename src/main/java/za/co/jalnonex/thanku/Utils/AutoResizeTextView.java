/*
 * Every change of size or text reruns fitText, which always starts again from the layout size, so
 * the text also grows back when it gets shorter or the view gets wider.
 */
package za.co.jalnonex.thanku.Utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import za.co.jalnonex.thanku.R;

/**
 * TextView that shrinks its text, one pixel at a time from the size set in the layout down to
 * auto_resize_min_text_size, until the text fits its width on one line.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * The size from the layout; the text never grows beyond it. 0 until the constructor has run.
     */
    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = getResources().getDimension(R.dimen.auto_resize_min_text_size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Skips the calls made while the superclass constructor sets the first text, and any made
        // before layout gives the view a width.
        if (maxTextSize == 0 || available <= 0) {
            return;
        }
        String text = getText().toString();
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // With sizes 40 and 20, text that is too wide tries 40, 39, 38 and so on, stopping at the
        // first size that fits, or at 20 even if it still overflows.
        while (size > minTextSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            // Pixels, because getTextSize and getDimension both return pixels; the one-argument
            // setTextSize would read the number as sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
