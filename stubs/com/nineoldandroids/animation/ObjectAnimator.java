/*
 * Unlike NineOldAndroids' ObjectAnimator, which is a ValueAnimator subclass, this wrapper offers
 * no listeners, update callbacks or other Animator members.
 */
package com.nineoldandroids.animation;

import android.animation.TimeInterpolator;

/**
 * NineOldAndroids' ObjectAnimator (the back-port isn't needed on today's Android): each call is
 * handed on to android.animation.ObjectAnimator.
 */
public final class ObjectAnimator {

    private final android.animation.ObjectAnimator animator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        this.animator = animator;
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static ObjectAnimator ofInt(Object target, String propertyName, int... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofInt(target, propertyName, values));
    }

    public ObjectAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public void end() {
        animator.end();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }
}
