/*
 * A dismissible tip banner that starts hidden, appears whenever setHotContentText supplies text,
 * and hides again when its close image is tapped.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;

public class TopTipView extends LinearLayout {

    private TextView tipView;

    public TopTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setVisibility(GONE);
        setBackgroundColor(Color.parseColor("#e5eefc"));
        // Inflated with attachToRoot true, so the lookups below find children of this banner.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_top_tip, this, true);
        tipView = parent.findViewById(R.id.bj_hot_content);
        View closeView = parent.findViewById(R.id.iv_img);
        closeView.setOnClickListener(v -> setVisibility(GONE));
    }

    public void setHotContentText(String hotContent) {
        setVisibility(VISIBLE);
        // The text is parsed as HTML, so its tags render as styling instead of appearing
        // literally.
        tipView.setText(Html.fromHtml(hotContent));
    }

}
