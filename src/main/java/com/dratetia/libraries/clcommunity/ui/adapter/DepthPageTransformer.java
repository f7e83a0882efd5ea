/*
 * Gives ViewPager a page-turn effect in which pages stay stacked in place and the page leaving to
 * the left tips over around its bottom centre. transformPage calls applyBaseTransform first, then
 * applyRotation overrides translation and pivot, and finally applyExtra runs as an empty hook for
 * subclasses. The order matters because the base step clears any rotation, scale and pivot left
 * over from the previous frame before new values are applied.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 翻页效果：
 * 向左滑出的页面绕底边中点旋转
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    protected void applyBaseTransform(View view, float position) {
        final int width = view.getWidth();

        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        // Translating by -width*position cancels the pager's own scroll offset, so pages draw on
        // top of one another instead of sliding side by side.
        view.setTranslationX(isTranslationCentered() ? 0 : -width * position);
        if (isFadeEnabled()) {
            // A page at or beyond one full width away is made invisible; every nearer page is
            // fully opaque.
            view.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1);
        }
    }

    protected boolean isTranslationCentered() {
        return false;
    }

    protected boolean isFadeEnabled() {
        return true;
    }

    protected void applyRotation(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        if (position < 0) { //当前视图
            // Translation is cleared here so the outgoing page moves with the scroll while it
            // rotates.
            view.setTranslationX(0);
            view.setPivotX(0.5f * width);
            view.setPivotY(height);
            // The angle works out to 18.75*position: position -0.5 gives -9.375 degrees and -1
            // gives -18.75, pivoting on the midpoint of the bottom edge.
            view.setRotation(-15f * position * -1.25f);
        } else {
            float dx = -view.getWidth() * position;
            view.setTranslationX(dx);
        }
    }

    protected void applyExtra(View page, float position) {
    }

    @Override
    public void transformPage(View view, float position) {
        applyBaseTransform(view, position);

        applyRotation(view, position);
        applyExtra(view, position);
    }

}
