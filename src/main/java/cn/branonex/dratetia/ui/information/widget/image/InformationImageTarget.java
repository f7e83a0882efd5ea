package cn.branonex.dratetia.ui.information.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * A target without a view for an image of the information page: the loader fetches the image at
 * the size the page gives it into its disk cache, and the page's listener shows it in the web view.
 * Released, it takes no more images.
 */
public class InformationImageTarget implements ImageAware {
    private final ImageModel image;
    private boolean released;

    public InformationImageTarget(ImageModel image) {
        this.image = image;
    }

    @Override
    public int getWidth() {
        return toInt(image.getWidth());
    }

    @Override
    public int getHeight() {
        return toInt(image.getHeight());
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public ViewScaleType getScaleType() {
        return ViewScaleType.FIT_INSIDE;
    }

    @Override
    public View getWrappedView() {
        return null;
    }

    @Override
    public boolean isCollected() {
        return released;
    }

    @Override
    public int getId() {
        return System.identityHashCode(this);
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        return !released;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        return !released;
    }

    public void release() {
        released = true;
    }
}
