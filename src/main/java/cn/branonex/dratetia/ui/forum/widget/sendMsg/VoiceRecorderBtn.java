/*
 * Text button that, when its background is a LayerDrawable, keeps the first three layers at
 * construction: a plain drawable at index 0 and clip drawables at indexes 1 and 2.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class VoiceRecorderBtn extends TextView {

    private Drawable background;
    private ClipDrawable progressClip;
    private ClipDrawable secondClip;
    private Drawable levelDrawable;
    LayerDrawable layers;

    public VoiceRecorderBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }



    private void initDrawables() {
        background = getBackground();
        // Any other background type leaves all layer fields null, and the casts below expect clip
        // drawables at indexes 1 and 2.
        if (background instanceof LayerDrawable) {
            layers = (LayerDrawable) background;
            levelDrawable = layers.getDrawable(0);
            progressClip = (ClipDrawable) layers.getDrawable(1);
            secondClip = (ClipDrawable) layers.getDrawable(2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
