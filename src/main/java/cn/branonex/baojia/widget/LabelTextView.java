package cn.branonex.baojia.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text led by a short coloured label (a praise's "优点" or "缺点"): the label is put before the
 * text that the view holds when it is set.
 */
public class LabelTextView extends AppCompatTextView {

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(String label, int backgroundColor, int textColor) {
        SpannableStringBuilder text = new SpannableStringBuilder(label);
        text.setSpan(new BackgroundColorSpan(backgroundColor), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(textColor), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(getText());
        setText(text);
    }

    /** The same label, under the name the praise page calls it by. */
    public void setStyleFlag(String label, int backgroundColor, int textColor) {
        setLabel(label, backgroundColor, textColor);
    }
}
