/*
 * Builds a tool bar of five equal-width buttons (collect, share, page, reverse order, report)
 * inside an inflated panel, and forwards taps to one listener. init inflates the panel, creates
 * the buttons with createItem at positions 0 to 4 in that order, and adds the panel at full width.
 * setUpListener may be called at any time, because each click reads the listener field when the
 * tap happens.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import java.util.ArrayList;
import java.util.List;

public class TieBaToolsMenu extends LinearLayout {
	private MenuPanel menuPanel;
	private MenuItemClickListener listener;
	private List<View> itemLayouts;
	private List<ImageView> iconViews;
	private List<TextView> titleViews;

	/**
	 * Only the XML-inflation constructor exists, so the menu is created from a layout.
	 */
	public TieBaToolsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent and cast to MenuPanel, so the layout's root must be that class;
		// the panel is attached below with its own params.
		menuPanel = (MenuPanel) LayoutInflater.from(context).inflate(R.layout.forum_tools_bar, null);
		LinearLayout contentLayout = (LinearLayout) menuPanel.findViewById(R.id.up_menu);
		titleViews = new ArrayList<TextView>(8);
		iconViews = new ArrayList<ImageView>(8);
		itemLayouts = new ArrayList<View>(8);
		contentLayout.addView(createItem(0, R.drawable.selector_forum_tools_collection, "收藏"));
		contentLayout.addView(createItem(1, R.drawable.selector_forum_tools_share, "分享"));
		contentLayout.addView(createItem(2, R.drawable.selector_forum_tools_paging, "翻页"));
		contentLayout.addView(createItem(3, R.drawable.selector_forum_tools_sort, "倒序"));
		contentLayout.addView(createItem(4, R.drawable.selector_forum_tools_jubao, "举报"));

		addView(menuPanel, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setUpListener(MenuItemClickListener listener){
		this.listener = listener;
	}

	/**
	 * @param position
	 *            index passed to the listener; a negative index gets no click handling
	 */
	public View createItem(final int position, int drawableId, String title) {
		// Zero width with weight 0.2: the five items split the row equally, 20% each.
		LayoutParams params = new LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 0.2f;
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setClickable(true);
		// Every item is recorded here, including ones with a negative position.
		itemLayouts.add(layout);

		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView.setBackgroundResource(drawableId);
		// Icon and label copy the clickable item's pressed state, so their selectors and colours
		// react to a tap anywhere on the item.
		imageView.setDuplicateParentStateEnabled(true);

		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(title);
		// A ColorStateList uses the first matching state set: pressed or selected gives the forum
		// blue, and only then does the empty set match every other state with grey 0xff818181, so
		// the empty set must stay last.
		textView.setTextColor(new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_pressed},
						new int[]{android.R.attr.state_selected},
						new int[]{}
				},
				new int[]{
						getContext().getResources().getColor(R.color.forum_dan_blue),
						getContext().getResources().getColor(R.color.forum_dan_blue),
						0xff818181
				}
		));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		textView.setDuplicateParentStateEnabled(true);

		layout.addView(imageView);
		layout.addView(textView);

		// Only non-negative positions get their views tracked and a click handler; while the
		// listener is null, taps do nothing.
		if (position >= 0) {
			iconViews.add(imageView);
			titleViews.add(textView);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null){
						listener.onItemClick(position, view);
					}
				}
			});
		}

		return layout;
	}

	/**
	 * Receives the position passed to createItem and the tapped item layout.
	 */
	public interface MenuItemClickListener {
		public void onItemClick(int position, View view);
	}
}
