package com.dratetia.libraries.clforum.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The forum's one-ad banner. It shows what the ad service serves for its place; the ad service is
 * not part of this program (see stubs/ in the README), so it is served nothing and stays hidden.
 */
public class AdBannerSingleView extends FrameLayout {

    private String ids;
    private float scale;

    public AdBannerSingleView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public AdBannerSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /** Height as a share of the width. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void start() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
