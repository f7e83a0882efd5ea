package com.dratetia.libraries.clui.image.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dratetia.support.clutils.utils.ActivityUtils;

/**
 * A user's avatar (PersonImageView) that loads its picture from a url and shows the vip badge
 * when asked; the badge's picture can come from a url too.
 */
public class PersonHeadImageView extends PersonImageView {

    /** What the head shows while its picture loads: a light gray disc. */
    protected Drawable placeholder = new ColorDrawable(0xFFE0E0E0);

    public PersonHeadImageView(Context context) {
        super(context);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVipImgVisible(boolean visible) {
        badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVipImageUrl(String url) {
        if (!TextUtils.isEmpty(url) && !ActivityUtils.isDestroyed(getContext())) {
            Glide.with(getContext()).load(url).into(badgeView);
        }
    }

    /** Shows the picture at url (an empty url clears it) and the vip badge or not. */
    public void loadAvatar(String url, boolean showVip) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(head);
            head.setImageDrawable(null);
        } else if (!ActivityUtils.isDestroyed(getContext())) {
            Glide.with(getContext()).load(url).into(head);
        }
        setVipImgVisible(showVip);
    }

    public void setAvatar(String url, boolean showVip) {
        loadAvatar(url, showVip);
    }

    public void bindAvatar(String url, boolean showVip) {
        loadAvatar(url, showVip);
    }

    public void showAvatar(String url, boolean showVip) {
        loadAvatar(url, showVip);
    }

    public void displayAvatar(String url, boolean showVip) {
        loadAvatar(url, showVip);
    }
}
