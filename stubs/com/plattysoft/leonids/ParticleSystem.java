/*
 * Draws each burst in its own overlay view added to the parent, making every particle when the
 * burst starts instead of reusing a pool the way the library does.
 */
package com.plattysoft.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stands for the Leonids particle library (not served): particles drawn from the given drawables,
 * sent out from a view (oneShot) or a point (emit) with speeds and angles from the set ranges,
 * pulled by the acceleration, scaled, spun and faded out, each living timeToLive milliseconds, in an
 * overlay added to the parent view while they run. b(min, max) sets the scale range and a(min, max)
 * the rotation speed range (degrees per second).
 */
public class ParticleSystem {

    private final ViewGroup parent;
    private final Drawable[] drawables;
    private final int maxParticles;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax;
    private int angleMin, angleMax;
    private float acceleration;
    private int accelerationAngle;
    private float scaleMin = 1f, scaleMax = 1f;
    private float rotationMin, rotationMax;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int[] drawableIds, long timeToLive) {
        this((ViewGroup) activity.findViewById(android.R.id.content), activity.getResources(), maxParticles, drawableIds, timeToLive);
    }

    public ParticleSystem(ViewGroup parent, Resources resources, int maxParticles, int[] drawableIds, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        drawables = new Drawable[drawableIds.length];
        for (int i = 0; i < drawableIds.length; i++) {
            drawables[i] = resources.getDrawable(drawableIds[i], null);
        }
    }

    /** Speed in pixels per millisecond; angles in degrees, 0 pointing right, growing clockwise. */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = angleMin;
        this.angleMax = angleMax;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem b(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    public ParticleSystem a(float minRotationSpeed, float maxRotationSpeed) {
        rotationMin = minRotationSpeed;
        rotationMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Sends out a burst of particles from the centre of the view. */
    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        float x = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
        start(x, y, numParticles, timeToLive, interpolator);
    }

    /** Sends out particlesPerSecond particles a second from (x, y) for emittingTime milliseconds. */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        // The library emits at a steady rate, but this stub makes all particles at once and gives
        // each a random start delay within emittingTime. For example, 50 a second for 2000 ms
        // gives 100 particles, animated over 2000 + timeToLive ms.
        int count = (int) Math.max(1, (long) particlesPerSecond * emittingTime / 1000);
        start(x, y, count, emittingTime + timeToLive, new LinearInterpolator());
    }

    private void start(float x, float y, int count, long duration, Interpolator interpolator) {
        final Field field = new Field(parent.getContext());
        // Here maxParticles caps the particles of one burst, while the library caps how many are
        // alive at once; any particles asked for beyond the cap are dropped.
        int n = Math.min(count, maxParticles);
        for (int i = 0; i < n; i++) {
            Particle p = new Particle();
            p.drawable = drawables.length == 0 ? null : drawables[random.nextInt(drawables.length)];
            p.x = x;
            p.y = y;
            double speed = speedMin + random.nextFloat() * (speedMax - speedMin);
            double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin + 1)));
            p.vx = (float) (speed * Math.cos(angle));
            p.vy = (float) (speed * Math.sin(angle));
            p.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
            p.rotationSpeed = rotationMin + random.nextFloat() * (rotationMax - rotationMin);
            p.startDelay = duration > timeToLive ? (long) (random.nextFloat() * (duration - timeToLive)) : 0;
            field.particles.add(p);
        }
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, duration);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator == null ? new LinearInterpolator() : interpolator);
        animator.addUpdateListener(a -> {
            field.time = (float) a.getAnimatedValue();
            field.invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                parent.removeView(field);
            }
        });
        animator.start();
    }

    private static final class Particle {
        Drawable drawable;
        float x, y, vx, vy, scale, rotationSpeed;
        long startDelay;
    }

    private final class Field extends View {
        final List<Particle> particles = new ArrayList<>();
        float time;

        Field(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double ax = acceleration * Math.cos(Math.toRadians(accelerationAngle));
            double ay = acceleration * Math.sin(Math.toRadians(accelerationAngle));
            for (Particle p : particles) {
                float t = time - p.startDelay;
                if (p.drawable == null || t < 0 || t > timeToLive) {
                    continue;
                }
                float px = (float) (p.x + p.vx * t + ax * t * t);
                float py = (float) (p.y + p.vy * t + ay * t * t);
                int alpha = 255;
                if (fadeOutMillis > 0 && t > timeToLive - fadeOutMillis) {
                    float f = (t - (timeToLive - fadeOutMillis)) / fadeOutMillis;
                    alpha = (int) (255 * (1 - fadeOutInterpolator.getInterpolation(Math.min(1f, f))));
                }
                int w = p.drawable.getIntrinsicWidth();
                int h = p.drawable.getIntrinsicHeight();
                canvas.save();
                canvas.translate(px, py);
                canvas.rotate(p.rotationSpeed * t / 1000f);
                canvas.scale(p.scale, p.scale);
                p.drawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
                p.drawable.setAlpha(alpha);
                p.drawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
