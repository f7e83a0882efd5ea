/*
 * Arranges child views in lines, filling the main axis (horizontal by default, vertical when the
 * orientation attribute is non-zero) and starting a new line when the next child would overflow or
 * asks for one. onMeasure does all the placement: it measures each visible child, walks the
 * children in order while tracking running main and cross offsets, and stores each child's
 * top-left corner and its line's thickness in the child's LayoutParams. onLayout only reads those
 * stored values back, so it relies on onMeasure having run for the current children. Spacing comes
 * from a child's LayoutParams when set there, otherwise from the layout's own attributes.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;

public class FlowLayout extends ViewGroup {

    /**
     * Per-child settings read by the parent: spacing overrides, a forced line break, gravity
     * across the line, and the position and line thickness that onMeasure writes for onLayout to
     * read.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Marks a spacing as not set, so the parent's spacing is used instead;
         * hasHorizontalSpacing and hasVerticalSpacing compare against it.
         */
        private static int NO_VALUE = -1;

        private int horizontalSpacing = NO_VALUE;
        private int verticalSpacing = NO_VALUE;
        private boolean newLine = false;
        /** Where the child sits across its line (e.g. Gravity.CENTER_VERTICAL); by default at its start. */
        private int gravity = Gravity.NO_GRAVITY;
        /** The thickness of the child's line, set by onMeasure for the gravity. */
        private int lineThickness;

        /**
         * The child's top-left corner in the parent, padding included; onMeasure writes them and
         * onLayout reads them, so they hold whatever the last measure pass left.
         */
        private int x;
        private int y;

        /**
         * Only the width and height of the given params are kept; spacing stays unset and no line
         * break is forced.
         */
        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        /**
         * Used for children inflated from XML: the standard size and margin attributes are read
         * first, then this layout's own child attributes.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != NO_VALUE;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != NO_VALUE;
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Attributes missing from the XML leave NO_VALUE for both spacings and false for the line
         * break; the TypedArray is recycled even if reading throws.
         */
        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing = t.getDimensionPixelSize(1, NO_VALUE);
                verticalSpacing = t.getDimensionPixelSize(3, NO_VALUE);
                newLine = t.getBoolean(2, false);
            } finally {
                t.recycle();
            }
        }
    }

    /**
     * Defaults used for any child whose LayoutParams has no spacing of its own.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = 0; // 0: horizontal, otherwise vertical
    /**
     * When true, drawChild draws spacing arrows and line-break ticks over the children.
     */
    private boolean debugDraw = false;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @Override
    protected FlowLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected FlowLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * A false result makes the framework replace the params through
     * generateLayoutParams(ViewGroup.LayoutParams), so each added child ends up with this class's
     * params, which onMeasure and onLayout cast to.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The child is drawn first so the debug markers land on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawSpacingMarkers(canvas, child);
        return more;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are the content area with padding removed; in UNSPECIFIED mode the size is
        // not used as a limit, because the wrap check below skips that mode.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // maxSize and mode are the limit along the main axis: the width for horizontal lines, the
        // height for vertical ones.
        int maxSize = 0;
        int mode = 0;
        if (orientation == 0) {
            maxSize = widthSize;
            mode = widthMode;
        } else {
            maxSize = heightSize;
            mode = heightMode;
        }

        // mainAxis is where the next child would start on the current line (after trailing
        // spacing), lineAxis where the current child ends; crossAxis is the current line's offset
        // and crossAxisAdd the largest child thickness plus spacing on it, i.e. how far away the
        // next line starts.
        int mainAxis = 0;
        int crossAxis = 0;
        int lineAxis = 0;
        int crossAxisAdd = 0;
        int lineThickness = 0;

        int maxCross = 0;
        int maxMain = 0;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // An EXACTLY size is passed on as AT_MOST so children size to their content, up to the
            // whole content area; the child's own width and height params and its margins are not
            // consulted here.
            int childWidthSelfMode;
            if (widthMode == MeasureSpec.EXACTLY) {
                childWidthSelfMode = MeasureSpec.AT_MOST;
            } else {
                childWidthSelfMode = widthMode;
            }
            int childHeightSelfMode;
            if (heightMode == MeasureSpec.EXACTLY) {
                childHeightSelfMode = MeasureSpec.AT_MOST;
            } else {
                childHeightSelfMode = heightMode;
            }
            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, childWidthSelfMode),
                    MeasureSpec.makeMeasureSpec(heightSize, childHeightSelfMode)
            );
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            int horizontalSpacing = getChildHorizontalSpacing(lp);
            int verticalSpacing = getChildVerticalSpacing(lp);

            int cross;
            int main;
            int lineH;
            int lineW;
            if (orientation == 0) {
                cross = child.getMeasuredHeight();
                main = child.getMeasuredWidth();
                lineW = horizontalSpacing;
                lineH = verticalSpacing;
            } else {
                cross = child.getMeasuredWidth();
                main = child.getMeasuredHeight();
                lineW = verticalSpacing;
                lineH = horizontalSpacing;
            }
            // Example, horizontal with 100 px available, 10 px spacing, three children 40 px wide:
            // the first ends at 40 (next start 50), the second ends at 90 (next start 100), the
            // third would end at 140 > 100 and wraps. The trailing spacing is left out of the
            // overflow test, so a child may end exactly at the edge.
            lineAxis = mainAxis + main;
            mainAxis = lineAxis + lineW;

            // Wrap when the child asks for a new line or the line overflows the available size
            boolean newLine = (lp.newLine || (mode != MeasureSpec.UNSPECIFIED && lineAxis > maxSize));
            if (newLine) {
                int newCrossAxis = crossAxis + crossAxisAdd;
                lineAxis = main;
                mainAxis = main + lineW;
                crossAxis = newCrossAxis;
                crossAxisAdd = cross + lineH;
                lineThickness = cross;
            }

            // Grows the line's thickness when this child is thicker than those before it on the
            // same line.
            crossAxisAdd = Math.max(crossAxisAdd, cross + lineH);
            lineThickness = Math.max(lineThickness, cross);

            // lineAxis - main is the child's start along the main axis, e.g. 90 - 40 = 50 for the
            // second child in the example above.
            if (orientation == 0) {
                lp.setPosition(
                        getPaddingLeft() + lineAxis - main,
                        getPaddingTop() + crossAxis
                );
            } else {
                lp.setPosition(
                        getPaddingLeft() + crossAxis,
                        getPaddingTop() + lineAxis - main
                );
            }

            // maxCross is overwritten, not maxed, because lines only move forward, so the last
            // child's line gives the full cross extent; spacing after the last line is not counted
            // (the example gives 90 by 45 with 20 px tall children and 5 px vertical spacing).
            maxMain = Math.max(maxMain, lineAxis);
            maxCross = crossAxis + lineThickness;
        }

        // Each line's thickness, keyed by the line's cross offset, for the children's gravity.
        java.util.Map<Integer, Integer> lines = new java.util.HashMap<>();
        // Children on one line share the same cross offset, so each key collects the thickness of
        // that line's thickest visible child.
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int size = orientation == 0 ? child.getMeasuredHeight() : child.getMeasuredWidth();
                Integer line = lines.get(orientation == 0 ? lp.y : lp.x);
                lines.put(orientation == 0 ? lp.y : lp.x, line == null ? size : Math.max(line, size));
            }
        }
        // This pass also covers GONE children, which get the thickness of whichever line their
        // stored offset matches, or 0.
        for (int i = 0; i < count; ++i) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            Integer line = lines.get(orientation == 0 ? lp.y : lp.x);
            lp.lineThickness = line == null ? 0 : line;
        }

        // width and height here hold the main and cross extents; the vertical branch swaps them
        // back when setting the measured size.
        int width;
        int height;
        if (orientation == 0) {
            width = maxMain + getPaddingLeft() + getPaddingRight();
            height = maxCross + getPaddingTop() + getPaddingBottom();
        } else {
            width = maxMain + getPaddingBottom() + getPaddingTop();
            height = maxCross + getPaddingLeft() + getPaddingRight();
        }

        if (orientation == 0) {
            // resolveSize keeps the wanted size under UNSPECIFIED, caps it at the spec size under
            // AT_MOST and takes the spec size under EXACTLY.
            setMeasuredDimension(
                    resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec)
            );
        } else {
            setMeasuredDimension(
                    resolveSize(height, widthMeasureSpec),
                    resolveSize(width, heightMeasureSpec)
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child gets its measured size and the position stored by onMeasure, moved across its
        // line as its gravity says.
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            int x = lp.x;
            int y = lp.y;
            int free = lp.lineThickness - (orientation == 0 ? child.getMeasuredHeight() : child.getMeasuredWidth());
            // Only the gravity bits across the line are kept, so Gravity.CENTER matches as
            // CENTER_VERTICAL in a horizontal layout.
            int across = orientation == 0 ? lp.gravity & Gravity.VERTICAL_GRAVITY_MASK
                    : lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int offset = across == Gravity.CENTER_VERTICAL || across == Gravity.CENTER_HORIZONTAL ? free / 2
                    : across == Gravity.BOTTOM || across == Gravity.RIGHT ? free : 0;
            if (orientation == 0) {
                y += offset;
            } else {
                x += offset;
            }
            child.layout(
                    x,
                    y,
                    x + child.getMeasuredWidth(),
                    y + child.getMeasuredHeight()
            );
        }
    }

    /**
     * A child's own spacing wins; otherwise the layout's value applies.
     */
    private int getChildHorizontalSpacing(LayoutParams lp) {
        return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
    }

    private int getChildVerticalSpacing(LayoutParams lp) {
        return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
    }

    /**
     * Missing attributes leave both spacings at 0, the orientation horizontal and debug drawing
     * off.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = t.getDimensionPixelSize(4, 0);
            verticalSpacing = t.getDimensionPixelSize(8, 0);
            orientation = t.getInteger(3, 0);
            debugDraw = t.getBoolean(2, false);
        } finally {
            t.recycle();
        }
    }

    /**
     * Draws an arrow from the child's right edge at mid-height, as long as the horizontal spacing,
     * and one from its bottom edge at mid-width, as long as the vertical spacing, each with two 4
     * px strokes for the head. A child's own spacing uses one paint and the layout's default
     * another; an unset child spacing (-1) fails the > 0 test and falls back to the default. A
     * forced break gets a 12 px tick at the child's leading edge.
     */
    private void drawSpacingMarkers(Canvas canvas, View child) {
        if (!debugDraw) {
            return;
        }

        Paint paint = createPaint(0xffffff00);
        Paint globalPaint = createPaint(0xff00ff00);
        Paint newLinePaint = createPaint(0xffff0000);

        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        if (lp.horizontalSpacing > 0) {
            float startX = child.getRight();
            float startY = child.getTop() + (child.getHeight() / 2f);

            canvas.drawLine(
                    startX,
                    startY,
                    startX + lp.horizontalSpacing,
                    startY,
                    paint
            );

            canvas.drawLine(
                    startX + lp.horizontalSpacing - 4,
                    startY - 4,
                    startX + lp.horizontalSpacing,
                    startY,
                    paint
            );

            canvas.drawLine(
                    startX + lp.horizontalSpacing - 4,
                    startY + 4,
                    startX + lp.horizontalSpacing,
                    startY,
                    paint
            );
        } else if (horizontalSpacing > 0) {
            float startX = child.getRight();
            float startY = child.getTop() + (child.getHeight() / 2f);

            canvas.drawLine(
                    startX,
                    startY,
                    startX + horizontalSpacing,
                    startY,
                    globalPaint
            );

            canvas.drawLine(
                    startX + horizontalSpacing - 4,
                    startY - 4,
                    startX + horizontalSpacing,
                    startY,
                    globalPaint
            );

            canvas.drawLine(
                    startX + horizontalSpacing - 4,
                    startY + 4,
                    startX + horizontalSpacing,
                    startY,
                    globalPaint
            );
        }

        if (lp.verticalSpacing > 0) {
            float startX = child.getLeft() + (child.getWidth() / 2f);
            float startY = child.getBottom();

            canvas.drawLine(
                    startX,
                    startY,
                    startX,
                    startY + lp.verticalSpacing,
                    paint
            );

            canvas.drawLine(
                    startX - 4,
                    startY + lp.verticalSpacing - 4,
                    startX,
                    startY + lp.verticalSpacing,
                    paint
            );

            canvas.drawLine(
                    startX + 4,
                    startY + lp.verticalSpacing - 4,
                    startX,
                    startY + lp.verticalSpacing,
                    paint
            );
        } else if (verticalSpacing > 0) {
            float startX = child.getLeft() + (child.getWidth() / 2f);
            float startY = child.getBottom();

            canvas.drawLine(
                    startX,
                    startY,
                    startX,
                    startY + verticalSpacing,
                    globalPaint
            );

            canvas.drawLine(
                    startX - 4,
                    startY + verticalSpacing - 4,
                    startX,
                    startY + verticalSpacing,
                    globalPaint
            );

            canvas.drawLine(
                    startX + 4,
                    startY + verticalSpacing - 4,
                    startX,
                    startY + verticalSpacing,
                    globalPaint
            );
        }

        if (lp.newLine) {
            if (orientation == 0) {
                float startX = child.getLeft();
                float startY = child.getTop() + (child.getHeight() / 2f);

                canvas.drawLine(
                        startX,
                        startY - 6,
                        startX,
                        startY + 6,
                        newLinePaint
                );
            } else {
                float startX = child.getLeft() + (child.getWidth() / 2f);
                float startY = child.getTop();

                canvas.drawLine(
                        startX - 6,
                        startY,
                        startX + 6,
                        startY,
                        newLinePaint
                );
            }
        }
    }

    /**
     * Anti-aliased 2 px stroke paint used by the debug markers.
     */
    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2);
        return paint;
    }
}
