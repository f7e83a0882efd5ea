/*
 * ImageView that can draw a GIF badge, an album GIF badge or both over its image, each anchored to
 * the bottom-right corner. The flag setters store the flag and invalidate the view. onDraw loads
 * each badge drawable the first time it is needed and draws it after the image.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.branonex.dratetia.R;

public class CustonGifImageView extends ImageView {

	private Drawable gifDrawable;

	private boolean showGif;

	private Drawable albumGifDrawable;

	private boolean showAlbumGif;

	public CustonGifImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	private void initGifDrawable() {
		gifDrawable = getResources().getDrawable(R.drawable.ic_gif);
	}
	
	private void initAlbumGifDrawable() {
	    albumGifDrawable = getResources().getDrawable(R.drawable.ic_album_gif);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showGif) {
			if (gifDrawable == null) {
				initGifDrawable();
			}
			// The badge sits 10px in from the right and bottom edges at its intrinsic size.
			// Example: a 200x200 view and a 40x20 badge give bounds from 150,170 to 190,190.
			int right = getWidth() - 10;
			int bottom = getHeight() - 10;
			int left = right - gifDrawable.getIntrinsicWidth();
			int top = bottom - gifDrawable.getIntrinsicHeight();
			gifDrawable.setBounds(left, top, right, bottom);
			gifDrawable.draw(canvas);
		}
		
		if(showAlbumGif) {
		    if(albumGifDrawable == null) {
		        initAlbumGifDrawable();
		    }
            // The album badge uses a 2px inset, and when both flags are set it is drawn over the
            // GIF badge.
            int right = getWidth() - 2;
            int bottom = getHeight() - 2;
            int left = right - albumGifDrawable.getIntrinsicWidth();
            int top = bottom - albumGifDrawable.getIntrinsicHeight();
            albumGifDrawable.setBounds(left, top, right, bottom);
            albumGifDrawable.draw(canvas);
		}
	}

	public void setShowAlbumGif(boolean show) {
        this.showAlbumGif = show;
        invalidate();
    }
	
	public void setShowGif(boolean show) {
		this.showGif = show;
		invalidate();
	}
}
