package cn.branonex.baojia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** One footer line of a loan platform: a title and its content, each in its own colour. */
public class TipTextView extends AppCompatTextView {

    public TipTextView(Context context) {
        this(context, null);
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(12);
    }

    public void setData(String title, String content, String titleColor, String contentColor) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        append(text, title, titleColor);
        append(text, content, contentColor);
        setText(text);
    }

    private static void append(SpannableStringBuilder text, String part, String color) {
        if (TextUtils.isEmpty(part)) {
            return;
        }
        int start = text.length();
        text.append(part);
        if (!TextUtils.isEmpty(color)) {
            try {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // a colour the platform can't read leaves the part in the default colour
            }
        }
    }
}
