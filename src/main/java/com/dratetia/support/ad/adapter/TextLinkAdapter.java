package com.dratetia.support.ad.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdViewContainer;

/**
 * The lines of a text-link slot: each ad's title (or name) on one line; a tap reports the click
 * and opens the ad.
 */
public class TextLinkAdapter extends AdAdapter {
    private final AdViewContainer container;

    public TextLinkAdapter(AdViewContainer container) {
        this.container = container;
    }

    @Override
    public int layoutFor(int position) {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, int layoutId) {
        if (layoutId != 0) {
            return super.createView(parent, layoutId);
        }
        TextView view = new TextView(parent.getContext());
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The view goes into the text switcher, a FrameLayout, which reads FrameLayout params.
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void bindView(View view, int position) {
        final AdData ad = getAd(position);
        if (ad == null || !(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setText(!TextUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : ad.getName());
        view.setOnClickListener(v -> {
            ad.reportClick(container);
            ad.openTarget(container);
            AdStateListenerCalls.clicked(container, ad);
        });
    }
}
