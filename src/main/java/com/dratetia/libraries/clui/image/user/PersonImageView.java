package com.dratetia.libraries.clui.image.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * A user's picture: a round head and, at its bottom right, a small badge (a vip or teacher mark)
 * that is hidden until asked for.
 */
public class PersonImageView extends RelativeLayout {

    protected RoundedImageView head;
    protected ImageView badgeView;
    protected boolean showFrame;

    public PersonImageView(Context context) {
        this(context, null, 0);
    }

    public PersonImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        head = new RoundedImageView(context);
        head.setOval(true);
        head.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(head, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badgeView = new ImageView(context);
        int size = DensityUtils.dp2px(context, 14f);
        LayoutParams badgeParams = new LayoutParams(size, size);
        badgeParams.addRule(ALIGN_PARENT_RIGHT);
        badgeParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(badgeView, badgeParams);
        badgeView.setVisibility(View.GONE);
    }

    public void setOval(boolean oval) {
        head.setOval(oval);
    }

    public void setShowFrame(boolean showFrame) {
        this.showFrame = showFrame;
        head.setBorderWidth(showFrame ? DensityUtils.dp2px(getContext(), 1f) : 0);
        head.setBorderColor(0xFFFFFFFF);
    }
}
