/*
 * Image view whose size comes from the screen, not from its layout: it is as wide as the screen
 * minus 40 dp, and as tall as a 440:240 ratio of that width plus one pixel. The width is computed
 * once, in the constructor.
 */
package cn.branonex.dratetia.ui.forum.message;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratetia.support.clutils.utils.DensityUtils;

public class ForumSendMessageImageView extends AppCompatImageView {
    private int width;

    public ForumSendMessageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWidth(context);
    }

    public ForumSendMessageImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWidth(context);
    }

    private void initWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        width = outMetrics.widthPixels - DensityUtils.dpToPx(40.0f);
    }

    /**
     * The measure specs are ignored. Example: a width of 1000 px gives round(1000 / 440 * 240) + 1
     * = 545 + 1 = 546 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fixed 440:240 aspect ratio
        setMeasuredDimension(width, Math.round(width * 1.0f / 440 * 240) + 1);
    }
}
