package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A rounded image that marks gif pictures with a small "GIF" label in its bottom right corner
 * (setShowGif), or, in albums, in its top right corner (setShowAlbumGif).
 */
public class CustomGifImageView extends RoundedImageView {

    private boolean showGif;
    private boolean showAlbumGif;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF labelRect = new RectF();

    public CustomGifImageView(Context context) {
        super(context);
    }

    public CustomGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowGif(boolean show) {
        showGif = show;
        invalidate();
    }

    public void setShowAlbumGif(boolean show) {
        showAlbumGif = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showGif && !showAlbumGif) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        labelPaint.setTextSize(10 * density);
        float w = labelPaint.measureText("GIF") + 6 * density;
        float h = 14 * density;
        float top = showAlbumGif ? 0 : getHeight() - h;
        labelRect.set(getWidth() - w, top, getWidth(), top + h);
        labelPaint.setColor(0x99000000);
        canvas.drawRect(labelRect, labelPaint);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("GIF", labelRect.centerX(), labelRect.centerY() - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint);
    }
}
