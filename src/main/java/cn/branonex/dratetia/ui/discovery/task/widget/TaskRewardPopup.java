/*
 * Popup that announces a task reward. The constructor inflates content_task_reward once and sets a
 * transparent background, wrap-content size and a scale animation. showReward then fills the gold
 * and experience lines and shows the popup centered in the window. When both amounts are zero,
 * nothing is shown.
 */
package cn.branonex.dratetia.ui.discovery.task.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class TaskRewardPopup extends PopupWindow {
    private Context context;
    private LayoutInflater inflater;

    private View contentView;
    private TextView goldText, expText;

    public TaskRewardPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A transparent background, so only the inflated content is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DensityUtils.dpToPx(1.0f);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with a null root, so the layout root's own params are dropped; the size comes
        // from the wrap-content width and height set below.
        contentView = inflater.inflate(R.layout.content_task_reward, null);
        goldText = contentView.findViewById(R.id.tvItemTaskGold);
        expText = contentView.findViewById(R.id.tvItemTaskExp);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ScaleAnimationDialog);
    }

    /**
     * holderView only supplies the window for showAtLocation; the popup is centered in that
     * window, not on the view.
     */
    public void showReward(View holderView, int gold, int exp) {
        if (gold == 0) {
            goldText.setVisibility(View.GONE);
        } else {
            goldText.setVisibility(View.VISIBLE);
            goldText.setText("+" + gold + "车轮币");
        }

        if (exp == 0) {
            expText.setVisibility(View.GONE);
        } else {
            expText.setVisibility(View.VISIBLE);
            expText.setText("+" + exp + "经验值");
        }

        // Returns without showing when both lines are hidden, as happens for showReward(v, 0, 0).
        if (goldText.getVisibility() == View.GONE && expText.getVisibility() == View.GONE) {
            return;
        }

        showAtLocation(holderView, Gravity.CENTER, 0, 0);
    }
}
