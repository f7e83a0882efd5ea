package com.dratetia.libraries.clui.image.roundimg;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded image with the gif label (CustomGifImageView) under the setter name chat rows use.
 */
public class RoundedWithGifFlagImageView extends CustomGifImageView {

    public RoundedWithGifFlagImageView(Context context) {
        super(context);
    }

    public RoundedWithGifFlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedWithGifFlagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowGifFlag(boolean show) {
        setShowGif(show);
    }
}
