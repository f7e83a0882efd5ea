/*
 * A ListView that measures itself to the full height of its rows, so every row is shown when it
 * sits inside a scrolling parent.
 */
package cn.branonex.baojia.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 内嵌入scrollView不会显示不全
 */
public class ScrollWithListView extends ListView {

	public ScrollWithListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// AT_MOST with a very large limit lets the list take the combined height of its rows
		// instead of its parent's height. All rows are then laid out, and the outer scroll view
		// does the scrolling.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(536870911,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

	public ScrollWithListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
