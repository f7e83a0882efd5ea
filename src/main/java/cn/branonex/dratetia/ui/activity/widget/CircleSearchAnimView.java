/*
 * Two animators drive the drawing through shared fields. The ring animator loops ringPhase from 0
 * to 1 every two seconds, and the point animator counts shownPoints up to the number of placed
 * points; each update invalidates the view, and onDraw reads both fields. Rings are drawn only
 * while ringAnimator is set, so stopping it clears them on the next draw. placePoints turns the
 * distances into polar points when showPoints or showPointsAnimated is called, and the rings and
 * points run independently of each other.
 */
package cn.branonex.dratetia.ui.activity.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The radar of pushing an activity to nearby users: rings spread from the centre while the search
 * runs, and the users reached are drawn as points, each at a radius that grows with its distance
 * (the farthest on the outer edge). With showPointsAnimated the points appear one after another and
 * the listener hears when the last one is drawn.
 */
public class CircleSearchAnimView extends View {

    public interface DrawPointListener {
        void onFinished();
    }

    /**
     * Rings drawn at the same time, spaced a third of a cycle apart.
     */
    private static final int RING_COUNT = 3;
    private static final long RING_DURATION = 2000L;
    /**
     * Time per point in showPointsAnimated; the whole run lasts this times the point count.
     */
    private static final long POINT_DURATION = 150L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Points as fractions of the radius (0 centre, 1 edge) and angles in radians. */
    private final List<float[]> points = new ArrayList<>();
    /**
     * How many leading entries of points onDraw draws.
     */
    private int shownPoints;
    private float ringPhase;
    private ValueAnimator ringAnimator;
    private ValueAnimator pointAnimator;
    private DrawPointListener drawPointListener;

    public CircleSearchAnimView(Context context) {
        this(context, null);
    }

    public CircleSearchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(0xFFF6C11D);
        pointPaint.setColor(0xFFF6C11D);
    }

    public void setDrawPointListener(DrawPointListener listener) {
        this.drawPointListener = listener;
    }

    public void startRingAnimation() {
        // Stopping first means only one animator ever writes ringPhase.
        stopRingAnimation();
        ringAnimator = ValueAnimator.ofFloat(0f, 1f);
        ringAnimator.setDuration(RING_DURATION);
        ringAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ringAnimator.setInterpolator(new LinearInterpolator());
        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ringAnimator.start();
    }

    public void stopRingAnimation() {
        if (ringAnimator != null) {
            ringAnimator.cancel();
            ringAnimator = null;
        }
        // Reset so the next start begins from phase 0.
        ringPhase = 0f;
        invalidate();
    }

    public boolean isRingAnimating() {
        return ringAnimator != null;
    }

    /** Draws the points at once. distances holds numbers or numeric text; others count as 0. */
    public void showPoints(List<?> distances) {
        placePoints(distances);
        shownPoints = points.size();
        invalidate();
    }

    /** Draws the points one by one, then tells the listener. */
    public void showPointsAnimated(List<?> distances) {
        placePoints(distances);
        shownPoints = 0;
        // Listeners are removed before cancel, because cancelling a running animator still calls
        // onAnimationEnd. That call would report a finish for the run being replaced.
        if (pointAnimator != null) {
            pointAnimator.removeAllListeners();
            pointAnimator.cancel();
        }
        // With no points there is nothing to animate, so the listener hears at once.
        if (points.isEmpty()) {
            finished();
            return;
        }
        pointAnimator = ValueAnimator.ofInt(0, points.size());
        // For example, 4 points run for 600 ms while the animated int steps from 0 to 4.
        pointAnimator.setDuration(POINT_DURATION * points.size());
        pointAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPoints = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        pointAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the full count so that every point shows even when the run ended by cancel
                // before its last frame.
                shownPoints = points.size();
                invalidate();
                finished();
            }
        });
        pointAnimator.start();
    }

    /** How many points are drawn now. */
    public int getShownPointCount() {
        return shownPoints;
    }

    private void finished() {
        if (drawPointListener != null) {
            drawPointListener.onFinished();
        }
    }

    private void placePoints(List<?> distances) {
        points.clear();
        if (distances == null || distances.isEmpty()) {
            return;
        }
        // max starts at 0, so negative or non-numeric distances never raise it.
        double max = 0;
        double[] values = new double[distances.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = toDouble(distances.get(i));
            max = Math.max(max, values[i]);
        }
        // A fixed seed keeps each user at the same angle every time the view is drawn.
        Random random = new Random(values.length);
        // The generator is seeded with the point count, so any list of the same length gets the
        // same sequence of angles.
        for (double value : values) {
            // For non-negative distances each fraction lies between 0.2 and 1: with 100, 50 and 0,
            // max is 100 and the fractions are 1.0, 0.6 and 0.2. If max is 0, every point sits
            // halfway out.
            float fraction = max <= 0 ? 0.5f : (float) (0.2 + 0.8 * value / max);
            points.add(new float[]{fraction, (float) (random.nextDouble() * Math.PI * 2)});
        }
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // null gives 0, "12.5 " is trimmed and gives 12.5, and "far" gives 0.
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRingAnimation();
        // A running point animator still calls its end listener when cancelled here, so the
        // listener may hear onFinished as the view leaves the window.
        if (pointAnimator != null) {
            pointAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest circle that fits the view, centred in it.
        float radius = Math.min(cx, cy);
        if (ringAnimator != null) {
            for (int i = 0; i < RING_COUNT; i++) {
                // For example, ringPhase 0.5 gives ring phases 0.5, 0.83 and 0.17. Each ring grows
                // with its phase and fades from opaque at the centre to clear at the edge.
                float phase = (ringPhase + i / (float) RING_COUNT) % 1f;
                ringPaint.setAlpha((int) (255 * (1f - phase)));
                canvas.drawCircle(cx, cy, radius * phase, ringPaint);
            }
        }
        // A 300 px radius gives 10 px dots; small views keep dots of at least 4 px.
        float dot = Math.max(4f, radius / 30f);
        for (int i = 0; i < shownPoints && i < points.size(); i++) {
            float[] point = points.get(i);
            // Pulled in by the dot's radius, so a point at fraction 1 touches the edge without
            // crossing it.
            float r = radius * point[0] - dot;
            canvas.drawCircle(cx + (float) Math.cos(point[1]) * r, cy + (float) Math.sin(point[1]) * r, dot, pointPaint);
        }
    }
}
