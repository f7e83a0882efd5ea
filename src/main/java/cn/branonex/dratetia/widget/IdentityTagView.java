/*
 * Shows an identity badge in one of two modes: a rounded image loaded from an icon URL, or a short
 * text label on a coloured background. Both children share one FrameLayout and have the same
 * height, taken from a dimension resource. bind picks the mode per model. Text is used when both
 * title and colour are non-empty. Otherwise the image is used if there is an icon, and if not, the
 * whole view is hidden. A null model hides the view as well.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.ui.forum.utils.RoundDrawables;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 身份标签view
 */

public class IdentityTagView extends FrameLayout {

    private RoundedImageView avatarView;
    private TextView titleView;

    public IdentityTagView(Context context) {
        super(context);
        initViews();
    }

    public IdentityTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IdentityTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Image child: height from the dimension, at least that wide, corners of 10 and not oval.
        avatarView = new RoundedImageView(getContext());
        LayoutParams avatarParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , getResources().getDimensionPixelSize(R.dimen.nearby_friends_identity_height));
        avatarView.setLayoutParams(avatarParams);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarView.setCornerRadius(10);
        avatarView.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.nearby_friends_identity_height));
        avatarView.setOval(false);

        titleView = new TextView(getContext());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , getResources().getDimensionPixelSize(R.dimen.nearby_friends_identity_height));
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        // Both children are added, but bind makes at most one of them visible.
        addView(avatarView);
        addView(titleView);
    }

    /**
     * Despite its name, the second parameter is the DisplayImageOptions passed to the image
     * loader.
     */
    public void bind(IdentityModel message, DisplayImageOptions imageLoadingListener){
        if (message != null) {
            // Made visible first so a view hidden by an earlier bind shows again; the branch below
            // may hide it once more.
            setVisibility(View.VISIBLE);
            // Example: title "VIP" with an empty colour takes the image path, because text mode
            // needs both values.
            if (TextUtils.isEmpty(message.getTitle()) ||  TextUtils.isEmpty(message.getColor())){
                if (message.getIcon() != null){
                    avatarView.setVisibility(VISIBLE);
                    titleView.setVisibility(GONE);
                    ImageLoader.getInstance().displayImage(message.getIcon(), avatarView, imageLoadingListener);
                } else {
                    setVisibility(View.GONE);
                }
            } else {
                avatarView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                //对于传过来的title进行长度问题处理
                String identityTitle = message.getTitle();
                // Titles longer than 4 characters are cut to their first 2: "ABCDE" becomes "AB",
                // while "ABCD" is kept whole.
                if (identityTitle.length() > 4) {
                    identityTitle = identityTitle.substring(0, 2);
                }
                titleView.setText(identityTitle);
                // The colour arrives without '#', so "FF8800" is parsed as "#FF8800";
                // Color.parseColor throws IllegalArgumentException on an unparseable string.
                // RoundDrawables.create receives that colour and 2 dp converted to pixels.
                titleView.setBackgroundDrawable(RoundDrawables.create(Color.parseColor("#" + message.getColor()), DensityUtils.dip2px(getContext(), 2)));
                // 3 dp horizontal padding, converted to pixels, with no vertical padding.
                titleView.setPadding(DensityUtils.dip2px(getContext(), 3), 0, DensityUtils.dip2px(getContext(), 3), 0);
            }
        } else {
            setVisibility(View.GONE);
        }
    }


}
