/*
 * Builds a horizontal row of two text views in code. The first is a small label that stays hidden
 * until setFirstWord gets a word. The second is a single-line content text that takes the
 * remaining width and ends with an ellipsis. The row handles its own clicks and passes the stored
 * jump url to UrlRouter.open with no title, so the url has to be set before the tap for the tap to
 * do anything.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.utils.UrlRouter;

/**
 * One line of hot news on a car's page: a short coloured label (the first word) before the text;
 * a tap opens the line's link.
 */
public class HotTagView extends LinearLayout implements View.OnClickListener {

    protected final TextView firstWordView;
    protected final TextView contentView;
    private String jumpUrl;

    public HotTagView(Context context) {
        this(context, null);
    }

    public HotTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        firstWordView = new TextView(context);
        firstWordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        firstWordView.setPadding(pad, 0, pad, 0);
        firstWordView.setVisibility(GONE);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.setSingleLine();
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setPadding(pad, 0, 0, 0);
        addView(firstWordView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the content fill whatever the label leaves, so a long text
        // is cut with an ellipsis instead of pushing the label out.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this);
    }

    /** The label before the text, in the given text and background colours; an empty word hides it. */
    public void setFirstWord(String word, String textColor, String backgroundColor) {
        // An empty word only hides the label; its old text and colours stay until the next call
        // that has a word.
        if (TextUtils.isEmpty(word)) {
            firstWordView.setVisibility(GONE);
            return;
        }
        firstWordView.setVisibility(VISIBLE);
        firstWordView.setText(word);
        // Color.parseColor throws IllegalArgumentException on a null or unparsable colour.
        // "#FF5A00" works, but "red1" would throw, so the server colours must be in a form it
        // accepts.
        firstWordView.setTextColor(Color.parseColor(textColor));
        // Each call makes a fresh drawable, so rows never share one background; its corners are
        // rounded by 2dp.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(backgroundColor));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        firstWordView.setBackground(background);
    }

    public void setHotContentText(CharSequence text) {
        contentView.setText(text);
    }

    public CharSequence getHotContentText() {
        return contentView.getText();
    }

    public void setJumpUrl(String url) {
        this.jumpUrl = url;
    }

    @Override
    public void onClick(View v) {
        // With no url a tap is ignored. The boolean UrlRouter returns is dropped, so a link that
        // nothing opens fails without notice.
        if (!TextUtils.isEmpty(jumpUrl)) {
            UrlRouter.open(getContext(), jumpUrl, null);
        }
    }
}
