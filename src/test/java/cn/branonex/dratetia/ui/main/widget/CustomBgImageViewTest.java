/*
 * Draws a CustomBgImageView through its parent into a bitmap and reads one pixel, to check that
 * the colour given to setBgColor is the one the background paints. Native graphics mode is used so
 * that the draw produces real pixels.
 */
package cn.branonex.dratetia.ui.main.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The trapezoid background, drawn by the view's parent as a window draws it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomBgImageViewTest {

    @Test
    public void theBackgroundIsPaintedInTheChosenColour() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CustomBgImageView view = new CustomBgImageView(parent.getContext());
        parent.addView(view);
        view.setBgColor(Color.RED);
        // Unspecified specs with size 0 let the view choose its own size, and the bitmap is then
        // made exactly the laid-out size.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        parent.measure(any, any);
        parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
        Bitmap shot = Bitmap.createBitmap(parent.getWidth(), parent.getHeight(), Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(shot));
        // Pixel (2, 2) is near the top-left corner, so the painted shape must cover that corner;
        // the parent must also be at least 3 pixels each way, or getPixel throws.
        assertEquals(Color.RED, shot.getPixel(2, 2));
    }
}
