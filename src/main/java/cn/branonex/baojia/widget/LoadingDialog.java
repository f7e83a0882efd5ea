/*
 * Builds its content in code: a rounded, translucent black panel holding a spinner and a white
 * text line that is hidden while empty. Both forms of setTitle write into that text line instead
 * of a window title, and the window title is turned off before the content is set. getMessage
 * reads the line back.
 */
package cn.branonex.baojia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal spinner with a line of text (the dialog's title) while a quote form submits.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80 percent opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setVisibility(TextView.GONE);
        content.addView(messageView);
        setContentView(content);
        // The window's own background is cleared so that only the rounded panel shows.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // A tap outside does not close it, but back still cancels it.
        setCanceledOnTouchOutside(false);
    }

    /** The text under the spinner. */
    @Override
    public void setTitle(CharSequence title) {
        messageView.setText(title);
        // A null or empty title hides the line, leaving the panel with only the spinner.
        messageView.setVisibility(title == null || title.length() == 0 ? TextView.GONE : TextView.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the text form, so the same hide rule applies.
        setTitle(getContext().getText(titleId));
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    private static int dp(Context context, int dp) {
        // Converts dp to whole pixels, cutting toward zero; for example, 16dp at density 1.5 gives
        // 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
