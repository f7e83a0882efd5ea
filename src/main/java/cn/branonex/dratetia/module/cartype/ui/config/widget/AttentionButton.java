/*
 * A follow toggle laid out as a vertical stack: a text label inflated from a layout, with a
 * spinner of the same 25dp size below it. Callers switch to the spinner with showLoading and back
 * with showStatus, which also repaints the label for the given status. attentionStatus keeps the
 * last status passed in, so getAttentionStatus reports it even while the spinner is showing.
 */
package cn.branonex.dratetia.module.cartype.ui.config.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

public class AttentionButton extends LinearLayout {

    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * 1 means followed, and setAttentionStatus treats every other value as not followed.
     */
    private int attentionStatus = 0;

    public AttentionButton(Context context) {
        super(context);
        initViews(context);
    }

    public AttentionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AttentionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(21)
    public AttentionButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int drawableSize = DensityUtils.dip2px(context, 25);
        // The label is inflated with attachToRoot false so it can be added below at index 0 with
        // its own margins. It must exist before setAttentionStatus(0) runs on it.
        titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.m_ct_compare_view_top_carlist_attention, this, false);
        setAttentionStatus(0);
        // The same 25dp value that sizes the spinner pads the label on its left and right.
        params.setMargins(drawableSize, 0, drawableSize, 0);
        addView(titleView, 0, params);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        // progress的大小使用了drawableSize
        addView(progressBar, 1, new LinearLayout.LayoutParams(drawableSize, drawableSize));
    }

    public void showLoading() {
        titleView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void setAttentionStatus(int status) {
        this.attentionStatus = status;
        // Only status 1 shows "已关注" in a translucent blue (alpha 0xAA). A status of 0, or any
        // other value, shows "关注" in opaque gray.
        if (status == 1) {
            titleView.setText("已关注");
            titleView.setTextColor(0xAA3AACFF);
        } else {
            titleView.setText("关注");
            titleView.setTextColor(0xFF808080);
        }
    }

    public void showStatus(int status) {
        titleView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        setAttentionStatus(status);
    }

    public int getAttentionStatus() {
        return attentionStatus;
    }
}
