/*
 * An EditText for PIN codes. setMaxLength caps input with a length filter and also sets the count
 * at which onTextChanged calls the listener. setMask swaps the drawn characters through a
 * TransformationMethod that wraps the text in a MaskedText. setAnimateText makes onTextChanged
 * fade the field on each added character. Masking changes only what is drawn, so the listener
 * still receives the real digits.
 */
package za.co.jalnonex.thanku.Utils.views;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;

/**
 * PIN entry field. It reports the entry to its OnPinEnteredListener once it reaches the maximum
 * length, and with a mask set it shows the mask in place of each character.
 */
public class PinEntryEditText extends AppCompatEditText {

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }

    private OnPinEnteredListener onPinEnteredListener;
    /**
     * Zero until setMaxLength runs; while it is zero the listener is never called.
     */
    private int maxLength;
    private boolean animateText;

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Readies the field for a new entry: it is cleared, shows no cursor and offers no copy or
     * paste.
     */
    public void prepare() {
        setText(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);
    }

    /**
     * When on, every added character fades the field in briefly.
     */
    public void setAnimateText(boolean animate) {
        animateText = animate;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // This replaces the filter array, including any set from XML. The filter trims typed or
        // pasted input, so the length can reach maxLength but never pass it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Each character shows as the mask's first character; the real text stays in getText().
     */
    public void setMask(final String mask) {
        setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(final CharSequence source, View view) {
                // The mask must be non-empty, because charAt(0) throws on an empty string. For
                // example, the source "1234" with mask "*" reads as "****".
                return new MaskedText(source, mask.charAt(0));
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                                       int direction, Rect previouslyFocusedRect) {
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        onPinEnteredListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only growth animates: deleting a digit gives lengthAfter smaller than lengthBefore and
        // leaves alpha alone.
        if (animateText && lengthAfter > lengthBefore) {
            setAlpha(0.4f);
            animate().alpha(1f).setDuration(150);
        }
        // This fires each time the length equals maxLength, for example on the fifth digit with
        // maxLength 5. The clear in prepare() gives length 0, so it does not fire.
        if (onPinEnteredListener != null && maxLength > 0 && text.length() == maxLength) {
            onPinEnteredListener.onPinEntered(text);
        }
    }

    /**
     * Live view of the entered text with every character replaced by the mask.
     */
    private static class MaskedText implements CharSequence {
        private final CharSequence source;
        private final char mask;

        MaskedText(CharSequence source, char mask) {
            this.source = source;
            this.mask = mask;
        }

        @Override
        public int length() {
            // The length is read from the source on each call rather than copied, so it always
            // matches the current source.
            return source.length();
        }

        @Override
        public char charAt(int index) {
            return mask;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Builds end - start mask characters; start 1 and end 4 give a three-character string
            // of the mask.
            char[] masked = new char[end - start];
            Arrays.fill(masked, mask);
            return new String(masked);
        }

        @Override
        public String toString() {
            return subSequence(0, length()).toString();
        }
    }
}
