/*
 * Draws a burst of six bubble drawables that fly along cubic curves from a start point to an end
 * point, then hides the view. init stores the endpoints and derives the anchor for each curve's
 * first control point. startAnimation clears the lists, builds one ObjectAnimator per ball, and
 * plays them all through one AnimatorSet. Each animator drives a ShapeHolder's "position" property
 * through PathEvaluator, which sets x, y and scale. The view listens for every update and
 * invalidates, and onDraw paints each ShapeHolder at its current place and size. init must run
 * before startAnimation, because createAnimation reads the coordinates init sets.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.objectanim.PathPoint;

import java.util.ArrayList;
import java.util.Collection;

public class OilAnimalView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * The starting position of the balls
     */
    private int startX;
    private int startY;

    private int endX;
    private int endY;

    /**
     * Anchor for the first control point of every curve. init places it 200 px left of the start
     * and 600 px below the end, so the curves bow down and out before they rise to the end point.
     */
    private int bottomCenterX;
    private int bottomCenterY;

    /**
     * Only used as scratch values while createAnimation builds each ball's path.
     */
    private float angle;
    private float radius;

    /**
     * The ball container
     */
    public final ArrayList<ShapeHolder> balls = new ArrayList<ShapeHolder>();

    /**
     * Holds one animator per ball, in the same order as balls, and is handed to the AnimatorSet by
     * startAnimation.
     */
    public final ArrayList<Animator> animals = new ArrayList<>();


    /**
     * Plays all ball animations together
     */
    AnimatorSet animSet;

    public OilAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public OilAnimalView(Context context) {
        super(context);
    }

    private void createAnimation() {
        // Six balls sized 35, 37, 39, 41, 43 and 45 px, all placed at the start point.
        for (int i = 0; i < 6; ++i) {
            ShapeHolder ball = createBall(startX, startY, i * 2 + 35);
            balls.add(ball);
        }

        // One listener on the whole set hides the view only after the last staggered ball has
        // finished.
        animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });

        // ball animation
        for (int i = 0; i < balls.size(); i++) {
            // Angles step by 60 degrees, so the six control points spread around a full circle,
            // and the radius is random in [100, 300). For example, i = 3 gives angle π, which puts
            // the first control point at (bottomCenterX - radius, bottomCenterY).
            angle = (float) (i * Math.PI / 3);
            radius = (float) (Math.random() * 200) + 100;
            AnimatorPath path = new AnimatorPath();
            path.moveTo(startX, startY);
            // The second control point is the start point itself. The path holds two PathPoints, a
            // moveTo and a curveTo, so the animator runs from the first to the second, and the
            // evaluator's cubic branch reads the controls from the curveTo end value.
            path.curveTo((float) (bottomCenterX + radius * Math.cos(angle)), (float) (bottomCenterY + radius * Math.sin(angle)), startX, startY, endX, endY);
            ObjectAnimator anim = ObjectAnimator.ofObject(balls.get(i), "position",
                    new PathEvaluator(1f), path.getPoints().toArray());
            // Staggers the launches: ball i starts i*70 ms after the set starts, so the last ball
            // starts at 350 ms and lands at 1150 ms.
            anim.setStartDelay(i * 70);
            anim.setDuration(800);
            // Every ball requests redraws, so from 0 ms on each frame repaints every ball.
            anim.addUpdateListener(this);
            animals.add(anim);
        }
    }

    /**
     * Builds a w×w holder around the oil_bubble drawable, shifted 25 px up and left of the given
     * point. The animator overwrites this position once it runs.
     */
    private ShapeHolder createBall(float x, float y, int w) {
        OvalShape circle = new OvalShape();
        circle.resize(w, w);
        Drawable shape = getResources().getDrawable(R.drawable.oil_bubble);
        ShapeHolder shapeHolder = new ShapeHolder(shape);
        shapeHolder.setX(x - 25f);
        shapeHolder.setY(y - 25f);
        shapeHolder.setWidth(w);
        shapeHolder.setHeight(w);
        return shapeHolder;
    }

    /**
     * Must be called before startAnimation. Example: start (500, 300) and end (100, 100) give an
     * anchor of (300, 700).
     */
    public void init(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;

        this.bottomCenterX = startX - 200;
        this.bottomCenterY = endY + 600;
    }

    /**
     * Also hides the view when a View-level Animation attached to it ends.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        setVisibility(GONE);
    }

    /**
     * Each animator frame invalidates the view, which makes onDraw repaint every ball at its
     * latest position.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // save/restore around each translate keeps one ball's offset from carrying into the next.
        // Bounds use the scaled width and height, so the size follows the evaluator's scale.
        for (int i = 0; i < balls.size(); ++i) {
            ShapeHolder shape = balls.get(i);
            canvas.save();
            canvas.translate(shape.getX(), shape.getY());

            shape.getShape().setBounds(0, 0, shape.getWidth(), shape.getHeight());
            shape.getShape().draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Appends another six balls and animators through createAnimation and replaces animSet;
     * nothing is played here.
     */
    public void reverseAnimation() {
        createAnimation();
    }

    public void seek(long time) {
        createAnimation();
    }

    /**
     * Clearing first keeps exactly six balls and six animators per run. playTogether still
     * respects each animator's own start delay.
     */
    public void startAnimation() {
        balls.clear();
        animals.clear();
        createAnimation();
        animSet.playTogether(animals);
        animSet.start();
    }

    /**
     * Mutable state of one ball. onDraw reads its position, drawable and scaled size.
     */
    public static class ShapeHolder {
        private float x = 0, y = 0;
        private int color;
        private RadialGradient gradient;
        private float alpha = 1f;
        private Paint paint;
        private Drawable shape;
        private int width;
        private int height;
        private float scale = 1;

        public ShapeHolder(Drawable shape) {
            this.shape = shape;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public int getColor() {
            return color;
        }

        public Drawable getShape() {
            return shape;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setShape(Drawable shape) {
            this.shape = shape;
        }

        /**
         * Maps 0..1 to the drawable's 0..255 alpha with rounding, so 0.5 becomes 128.
         */
        public void setAlpha(float alpha) {
            this.alpha = alpha;
            shape.setAlpha((int) (alpha * 255f + 0.5f));
        }

        public RadialGradient getGradient() {
            return gradient;
        }

        public void setGradient(RadialGradient gradient) {
            this.gradient = gradient;
        }

        /**
         * Scaled and truncated: width 35 at scale 0.8 gives 28.
         */
        public int getWidth() {
            return (int) (width * scale);
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return (int) (height * scale);
        }

        public void setHeight(int height) {
            this.height = height;
        }


        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public Paint getPaint() {
            return paint;
        }

        // Called by the "position" property animator
        public void setPosition(PathPoint newLoc) {
            // ObjectAnimator calls this by reflection for the "position" property, and it logs at
            // verbose level on every frame.
            Log.v("position", "mx:" + newLoc.mX + "  my:" + newLoc.mY + "  scale" + newLoc.scale);
            x = (newLoc.mX);
            y = (newLoc.mY);
            scale = newLoc.scale;
        }
    }

    /**
     * Interpolates between two PathPoints and multiplies the end-side coordinates by flag. The
     * only construction shown passes 1f, so coordinates come out unscaled.
     */
    public class PathEvaluator implements TypeEvaluator<PathPoint> {

        private float flag;

        public PathEvaluator(float flag) {
            this.flag = flag;
        }

        @Override
        public PathPoint evaluate(float t, PathPoint startValue,
                                  PathPoint endValue) {
            float x, y, scale = 1;
            // 2: cubic curve, 1: straight line
            if (endValue.mOperation == 2) {
                // Standard cubic Bézier from the start value's point, through the end value's two
                // controls, to the end value's point.
                float oneMinusT = 1 - t;
                x = oneMinusT * oneMinusT * oneMinusT * (startValue.mX)
                        + 3 * oneMinusT * oneMinusT * t * (endValue.mControl0X) * flag
                        + 3 * oneMinusT * t * t * (endValue.mControl1X) * flag
                        + t * t * t * (endValue.mX) * flag;
                y = oneMinusT * oneMinusT * oneMinusT * (startValue.mY)
                        + 3 * oneMinusT * oneMinusT * t * (endValue.mControl0Y) * flag
                        + 3 * oneMinusT * t * t * (endValue.mControl1Y) * flag
                        + t * t * t * (endValue.mY) * flag;
                // Scale follows a Bézier with weights 0.2, 1, 1, 0.2. It is 0.2 at both ends and
                // 0.025 + 0.375 + 0.375 + 0.025 = 0.8 at t = 0.5, so a ball grows in mid-flight
                // and shrinks as it lands.
                scale = oneMinusT * oneMinusT * oneMinusT * 0.2f
                        + 3 * oneMinusT * oneMinusT * t * 1f
                        + 3 * oneMinusT * t * t * 1f
                        + t * t * t * 0.2f;
            } else if (endValue.mOperation == 1) {
                // Linear interpolation; scale stays 1.
                x = (startValue.mX) + t
                        * ((endValue.mX)*flag - startValue.mX);
                y = (startValue.mY) + t
                        * ((endValue.mY)*flag - startValue.mY);
            } else {
                // Any other operation, such as moveTo, jumps straight to the end point.
                x = (endValue.mX)*flag;
                y = (endValue.mY)*flag;
            }
            PathPoint newPathPoint = PathPoint.moveTo(x, y);
            newPathPoint.scale = scale;
            return newPathPoint;
        }
    }

    /**
     * Collects PathPoints in call order. ObjectAnimator.ofObject takes them as successive values,
     * so each segment is evaluated against the point before it.
     */
    public class AnimatorPath {
        ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

        public void moveTo(float x, float y) {
            mPoints.add(PathPoint.moveTo(x, y));
        }

        public void lineTo(float x, float y) {
            mPoints.add(PathPoint.lineTo(x, y));
        }


        public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
            mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
        }

        public Collection<PathPoint> getPoints() {
            return mPoints;
        }
    }


}
