/*
 * Draws a single row of rounded tag chips that open a link when tapped. setTagModels drops entries
 * with empty names and lays the rest out left to right as TagItem rectangles, each placed after
 * the previous one. onDraw first trims the list to the tags that fit the current width, then
 * paints them. onTouchEvent recognises a short tap and passes its point to handleTagClick, which
 * logs an event chosen by sourceType and routes the tag's link to the browser page through
 * CourierManager. Height is fixed by initPaints, so the paints must exist before any layout or tag
 * creation.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.utils.EventUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.List;

public class TagView extends View {

    /**
     * Gray centred 12sp text, also the source of the tagHeight and textBaseline metrics.
     */
    private Paint textPaint;
    private Paint backgroundPaint;

    /**
     * Shared y position for the text of every tag, since all tags share the same top and height.
     */
    private float textBaseline;
    private int tagHeight;
    private float cornerRadius;
    /**
     * Null until the first setTagModels call; every reader checks for null or empty first.
     */
    private List<TagItem> tags;

    //统计来源，0: 首页, 1: 车轮会详情
    public int sourceType = 0;

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = DensityUtils.dpToPxFloat(2);
        initPaints();
    }

    /**
     * Keeps the leading tags whose running total of chip width plus a 6dp gap stays below the view
     * width, and stops at the first one that does not fit. For example, at density 3 with a 300px
     * view and chips of 100, 120 and 80px, the totals are 118, 256 and 354, so the third chip is
     * dropped. The list is changed in place, so dropped tags stay gone until setTagModels rebuilds
     * it.
     */
    private void trimTags() {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        List<TagItem> temTags = new ArrayList<>();
        int currentWidth = 0;
        for (TagItem tag : tags) {
            currentWidth += tag.bounds.width() + DensityUtils.dpToPx(6);
            if (currentWidth >= getWidth()) {
                break;
            }
            temTags.add(tag);
        }
        tags.clear();
        tags.addAll(temTags);
    }

    public void initPaints() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        Context context = getContext();
        // Falls back to system resources when there is no context, so the sp conversion still has
        // display metrics.
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, res.getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#b6b6b6"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#F4F4F4"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        // Measures a fixed sample label to get one text height for all tags, so tag height does
        // not depend on the actual tag names.
        textPaint.getTextBounds("#原创", 0, 3, bounds);
        // Chip height is the text height plus 5dp of padding above and below; onMeasure uses it as
        // the view height.
        tagHeight = bounds.height() + DensityUtils.dpToPx(5) * 2;
        // metrics.top is negative, so subtracting it together with bottom centres the glyphs
        // vertically; the 4.5dp offset then shifts the baseline down inside the chip.
        textBaseline = (bounds.height() - metrics.bottom - metrics.top) / 2.0f + DensityUtils.dpToPxFloat(4.5f);
    }

    /**
     * Returns the span from the left edge of the first tag to the right edge of the last, using
     * the first tag's top and bottom; it is an empty RectF when there are no tags. After a draw it
     * covers only the tags that trimTags kept.
     */
    public RectF getViewRect() {
        RectF rectF = new RectF();
        if (tags == null || tags.isEmpty()) {
            return rectF;
        }
        RectF tagRect = tags.get(0).bounds;
        rectF.left = tagRect.left;
        rectF.top = tagRect.top;
        rectF.bottom = tagRect.bottom;
        rectF.right = tags.get(tags.size() - 1).bounds.right;
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (tags == null || tags.isEmpty()) {
            return;
        }

        // Runs here because getWidth is only known after layout; this drawing pass also shortens
        // the tag list used for hit testing.
        trimTags(); //去除尾部超出部分

        if (tags == null || tags.isEmpty()) {
            return;
        }

        for (TagItem item : tags) {
            canvas.drawRoundRect(item.bounds, cornerRadius, cornerRadius, backgroundPaint);
            // Text is drawn centred because textPaint uses CENTER alignment, so x is the chip's
            // horizontal middle.
            canvas.drawText(item.text, item.bounds.centerX(), textBaseline, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width whatever the spec mode, and always uses the fixed chip height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, tagHeight);
    }

    private long mDownTime;
    private float mDownX;
    private float mDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Time and position of the press are kept so ACTION_UP can decide whether the
                // gesture was a tap.
                mDownTime = System.currentTimeMillis();
                mDownX = event.getX();
                mDownY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                long time = System.currentTimeMillis();
                // Counts as a tap only when the finger lifts within 500ms and has moved less than
                // 5px on each axis.
                if ((time - mDownTime) < 500) {
                    if (Math.abs(event.getX() - mDownX) < 5 &&
                            Math.abs(event.getY() - mDownY) < 5) {
                        handleTagClick(event.getX(), event.getY());
                    }
                }
                break;

            default:
                break;
        }
        // Always consumes the event, so the view receives the whole gesture, including ACTION_UP.
        return true;
    }

    /**
     * Replaces the current tags. Note that the caller's list is changed: entries with empty names
     * are removed from it directly.
     */
    public void setTagModels(List<TagWrapper> models) {
        if (tags == null) {
            tags = new ArrayList<>();
        } else {
            tags.clear();
        }

        if (models != null && !models.isEmpty()) {
            //过滤name为空的数据
            for (int i = models.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(models.get(i).getName())) {
                    models.remove(i);
                }
            }

            if (!models.isEmpty()) {
                TagItem item = null;
                for (int i = 0; i < models.size(); i++) {
                    // Each tag is placed relative to the one built before it, so list order sets
                    // the left-to-right order.
                    item = createTag(models.get(i), item);
                    tags.add(item);
                }
            }
        }
        invalidate();
    }

    /**
     * Only the first tag containing the point is handled. A tap that lands in a gap or past the
     * last tag does nothing.
     */
    private void handleTagClick(float x, float y) {
        if (tags == null || tags.isEmpty()) {
            return;
        }

        for (TagItem item : tags) {
            if (item.bounds.contains(x, y)) {
                // The logged event depends on sourceType; any value other than 0 or 1 logs nothing
                // but still opens the link.
                if (sourceType == 0) {
                    EventUtils.onEvent(getContext(), "384_homepage", "帖子标签");
                } else if (sourceType == 1) {
                    EventUtils.onEvent(getContext(), "340_chelunhui_detail", "点击帖子标签");
                }
                Bundle bundle = new Bundle();
                bundle.putString("news_url", item.link);
                CourierManager manager = CourierManager.getInstance();
                Context context = getContext();
                CourierRequest.Builder builder = new CourierRequest.Builder();
                builder.host("main");
                builder.path("browser");
                builder.params(bundle);
                manager.handleScheme2(context, builder.build());
                return;
            }
        }
    }

    private TagItem createTag(TagWrapper model, TagItem prevItem) {
        TagItem item = new TagItem();
        Color.parseColor("#97DF00");

        item.text = model.getName();

        Rect bounds = new Rect();
        textPaint.getTextBounds(item.text, 0, item.text.length(), bounds);

        RectF rect = new RectF();
        rect.top = 0;
        // The first chip starts 1dp from the left edge, and each later chip starts 6dp after the
        // previous chip's right edge.
        float startX = prevItem != null ? prevItem.bounds.right + DensityUtils.dpToPxFloat(6) : DensityUtils.dpToPxFloat(1);
        rect.left = startX;
        // Chip width is the measured text width plus 10dp of padding on each side.
        rect.right = startX + bounds.width() + 2 * DensityUtils.dpToPxFloat(10);
        rect.bottom = tagHeight;
        item.bounds = rect;

        item.tagId = model.getId();
        item.link = model.getLink();

        return item;
    }

    private static class TagItem {
        public RectF bounds;
        public String text;
        public String tagId;
        public String link;
    }

}
