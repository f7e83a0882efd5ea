package cn.branonex.dratetia.ui.main.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Card pager look: the centred card is full size and the cards beside it shrink and fade a little
 * the farther they are from the centre.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    static final float MIN_SCALE = 0.85f;
    static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
