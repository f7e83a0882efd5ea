/*
 * An ImageView that draws its normal image and then, when enabled, places a GIF badge and/or an
 * album-GIF badge in the bottom-right corner. Each badge drawable is loaded on the first draw that
 * needs it. Each setter stores its flag and calls invalidate so the change shows on the next
 * onDraw.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.branonex.dratetia.R;

import com.dodola.rocoo.Hack;

public class CustonGifImageView extends ImageView {

    private Drawable gifIcon;
    private Drawable albumGifIcon;

    private boolean showGif;
    private boolean showAlbumGif;

    // Never runs; only references the Hack class
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustonGifImageView(Context context) {
        super(context);
    }

    public CustonGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadGifIcon() {
        gifIcon = getResources().getDrawable(R.drawable.generic_gif_icon);
    }

    private void loadAlbumGifIcon() {
        albumGifIcon = getResources().getDrawable(R.drawable.generic_gif_album_icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge sits 10px in from the right and bottom edges, at its intrinsic size. For a
        // 200×150 view and a 40×20 icon, the bounds are (150, 120, 190, 140).
        if (showGif) {
            if (gifIcon == null) {
                loadGifIcon();
            }
            int right = getWidth() - 10;
            int bottom = getHeight() - 10;
            int top = bottom - gifIcon.getIntrinsicHeight();
            int left = right - gifIcon.getIntrinsicWidth();
            gifIcon.setBounds(left, top, right, bottom);
            gifIcon.draw(canvas);
        }
        // This inset is 2px instead of 10px. If both flags are set, this badge is drawn after the
        // GIF badge, so it paints over it where they overlap.
        if (showAlbumGif) {
            if (albumGifIcon == null) {
                loadAlbumGifIcon();
            }
            int right = getWidth() - 2;
            int bottom = getHeight() - 2;
            int top = bottom - albumGifIcon.getIntrinsicHeight();
            int left = right - albumGifIcon.getIntrinsicWidth();
            albumGifIcon.setBounds(left, top, right, bottom);
            albumGifIcon.draw(canvas);
        }
    }

    public void setShowGif(boolean isShowGif) {
        this.showGif = isShowGif;
        invalidate();
    }

    public void setShowAlbumGif(boolean isShowAlbumGif) {
        this.showAlbumGif = isShowAlbumGif;
        invalidate();
    }

}
