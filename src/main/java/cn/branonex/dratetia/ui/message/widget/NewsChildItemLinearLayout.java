/*
 * Extends LinearLayout for message-center child items; when inflated from XML it converts 1 dp to
 * pixels and derives a square icon size of 20 units from it.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.support.clutils.utils.DensityUtils;

import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 消息中心子项控件
 */
public class NewsChildItemLinearLayout extends LinearLayout {

	private ImageSize iconDrawable;

	private Context context;

	/** 一个单位的像素 */
	private int unitPx;

	public NewsChildItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		// One dp in pixels; at a density of 3, unitPx is 3 and the icon size becomes 60 by 60.
		unitPx = DensityUtils.dpToPx(context, 1);
		iconDrawable = new ImageSize(
				unitPx * 20, unitPx * 20);
	}
}
