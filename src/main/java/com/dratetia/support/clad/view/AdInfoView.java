/*
 * Shows one ad picture with a text line under it, and stays hidden until an ad arrives. resume()
 * picks the slot id (the one from setIds(), or else the ad manager's), asks AdRepository for it
 * and passes the first ad of the answer to show(). show() fills the views, or hides the whole view
 * on failure or an empty answer. A tap opens the current ad through AdManager, and destroy() marks
 * the view so that later callbacks change nothing.
 */
package com.dratetia.support.clad.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.clad.AdManager;
import com.dratetia.support.clad.data.AdRepository;
import com.dratetia.support.clad.model.Advert;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.Collections;
import java.util.List;

/**
 * The ad of the ad manager's slot inside a page (e.g. under a topic): its picture and text, opened
 * through the ad manager on a tap. It loads the slot when resumed; with no ad it stays hidden.
 */
public class AdInfoView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    /**
     * Checked in resume() and again in show(), because a load started before destroy() can answer
     * after it.
     */
    private boolean destroyed;
    private Advert advert;
    private String ids;

    public AdInfoView(Context context) {
        this(context, null);
    }

    public AdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Stays hidden until show() receives an ad.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Before the first ad and after destroy() the field is null, so a tap does nothing.
            if (advert != null) {
                AdManager.getInstance().openAd(this, advert, null);
            }
        });
    }

    /** The size of the whole view. */
    public void setSize(int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        setLayoutParams(params);
    }

    /** The size of the picture. */
    public void setImageSize(int width, int height) {
        imageView.setLayoutParams(new LayoutParams(width, height));
    }

    /** The ad slot that this view shows (the ad manager's slot when none is set). */
    public void setIds(String ids) {
        this.ids = ids;
    }

    public void resume() {
        if (destroyed || !AdManager.getInstance().isAvailable()) {
            return;
        }
        // A set id wins even when it is empty: setIds("") makes the next line return without
        // loading, instead of falling back to the manager's slot.
        String slotId = ids != null ? ids : AdManager.getInstance().getSlotId();
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        // Every resume() sends a new request; this view keeps no earlier answer between calls.
        AdRepository.getInstance().load(Collections.singletonList(slotId), new AdRepository.LoadCallback() {
            @Override
            public void onLoaded(List<Advert> adverts) {
                // When the answer holds several ads, only the first is used.
                show(adverts.isEmpty() ? null : adverts.get(0));
            }

            @Override
            public void onFailed() {
                show(null);
            }
        });
    }

    /**
     * Does nothing, so an answer that arrives while paused is still shown.
     */
    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        advert = null;
        setVisibility(GONE);
    }

    private void show(Advert ad) {
        if (destroyed) {
            return;
        }
        advert = ad;
        if (ad == null) {
            setVisibility(GONE);
            return;
        }
        // Falls back to the name when the text is null or empty.
        textView.setText(!TextUtils.isEmpty(ad.getText()) ? ad.getText() : ad.getName());
        ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                .url(ad.getImgUrl())
                .into(imageView)
                .centerCrop()
                .placeholder(new ColorDrawable(ImageRequest.DEFAULT_PLACEHOLDER_COLOR))
                .build());
        setVisibility(VISIBLE);
    }
}
