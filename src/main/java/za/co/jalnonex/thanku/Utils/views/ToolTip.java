/*
 * A builder-style tooltip. create() captures the context and anchor and loads the default colour
 * and corner radius from resources, and the setters only store values. show() builds a new
 * TextView with a rounded GradientDrawable background, wraps it in a PopupWindow and drops it
 * below the anchor. Nothing is drawn until show(), and each call makes a new popup from the
 * current settings. The popup is not kept, so it closes only by a tap, an outside touch or the
 * auto-hide timer.
 */
package za.co.jalnonex.thanku.Utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import za.co.jalnonex.thanku.R;

/**
 * A text bubble shown just below its anchor view in a PopupWindow. A tap on it or outside it
 * closes it; with auto hide on it also closes itself after the given time. Every setter returns
 * the tooltip, so calls can be chained.
 */
public class ToolTip {

    /**
     * Which point of the bubble sits under the anchor's centre.
     */
    public enum ArrowPosition {
        CENTER(0.5f);

        /**
         * The share of the bubble's measured width placed left of the anchor's centre; CENTER's
         * 0.5 centres the bubble.
         */
        private final float fraction;

        ArrowPosition(float fraction) {
            this.fraction = fraction;
        }
    }

    /**
     * How the text lines up inside the bubble.
     */
    public enum Alignment {
        LEFT(Gravity.START);

        /**
         * The gravity constant handed to TextView.setGravity in show().
         */
        private final int gravity;

        Alignment(int gravity) {
            this.gravity = gravity;
        }
    }

    private final Context context;
    private final View anchor;
    private boolean autoHide;
    /**
     * The delay in milliseconds for auto-hide; it is read only when autoHide is true.
     */
    private long duration;
    private int cornerRadius;
    private ArrowPosition arrowPosition = ArrowPosition.CENTER;
    private Alignment alignment = Alignment.LEFT;
    private String text;
    private int color;
    /**
     * Null unless setTypeface is called; it is passed to the TextView as it is.
     */
    private Typeface typeface;
    private int textColor = Color.WHITE;
    /**
     * The vertical offset passed to showAsDropDown; zero puts the bubble right against the
     * anchor's bottom edge.
     */
    private int offset;

    private ToolTip(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        color = context.getColor(R.color.black_view_tool_tip);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.tool_tip_corner_radius);
    }

    public static ToolTip create(View anchor) {
        return new ToolTip(anchor.getContext(), anchor);
    }

    public static ToolTip create(Fragment fragment, View anchor) {
        // requireContext throws if the fragment is not attached, so this must be called while it
        // is.
        return new ToolTip(fragment.requireContext(), anchor);
    }

    /**
     * @param durationMs how long the tooltip stays up when autoHide is true
     */
    public ToolTip setAutoHide(boolean autoHide, long durationMs) {
        this.autoHide = autoHide;
        this.duration = durationMs;
        return this;
    }

    /**
     * @param radius in pixels
     */
    public ToolTip setCornerRadius(int radius) {
        this.cornerRadius = radius;
        return this;
    }

    public ToolTip setArrowPosition(ArrowPosition arrowPosition) {
        this.arrowPosition = arrowPosition;
        return this;
    }

    public ToolTip setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public ToolTip setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * The bubble's colour; the same as setBackgroundColor.
     */
    public ToolTip setColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public ToolTip setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * @param offset gap in pixels between the anchor's bottom and the bubble
     */
    public ToolTip setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        return setColor(color);
    }

    public ToolTip show() {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTypeface(typeface);
        textView.setGravity(alignment.gravity);
        textView.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.tool_tip_max_width));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.tool_tip_padding);
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        textView.setBackground(background);

        final PopupWindow popup = new PopupWindow(textView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets a touch outside the popup dismiss it.
        popup.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // Measuring with UNSPECIFIED gives the bubble's natural size before it is shown, which the
        // x offset below needs.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: an anchor 200 px wide and a bubble 120 px wide with CENTER give 100 - 60 = 40.
        // The bubble then spans 40 to 160 from the anchor's left edge, centred under it.
        int xOffset = (int) (anchor.getWidth() / 2f - textView.getMeasuredWidth() * arrowPosition.fraction);
        popup.showAsDropDown(anchor, xOffset, offset);

        if (autoHide) {
            // Posted through the anchor, so the delay counts from show() and the dismiss runs on
            // the UI thread.
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, duration);
        }
        return this;
    }
}
