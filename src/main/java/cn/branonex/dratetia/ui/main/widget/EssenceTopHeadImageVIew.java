/*
 * Forces the view to the full screen width and a height in a fixed 596:296 ratio, whatever the
 * parent's measure specs. The screen width is read once from the default display when the view is
 * constructed.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

@Deprecated
public class EssenceTopHeadImageVIew extends ImageView {

	private int screenWidth;

	public EssenceTopHeadImageVIew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScreenWidth(context);
	}

	public EssenceTopHeadImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScreenWidth(context);
	}

	private void initScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 1080 px screen gives 1080 / 596 x 296 = about 536.4, which rounds to 536,
        // plus 1 for 537 px.
        float ratio = (screenWidth * 1f) / 596f;
        float h =  ratio * 296f;
		setMeasuredDimension(screenWidth, Math.round(h) + 1);
	}

}
