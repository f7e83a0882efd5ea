/*
 * LinearLayout that turns its enabled children into selectable items once inflation finishes. In
 * mode 1 it acts like a radio group, where a tap selects the view and unselects the rest; in mode
 * 2 each item toggles on its own. Every tap reports the view, its new selected state and its
 * position in the items list to the listener. The items list exists only after onFinishInflate, so
 * before that setCurrentItem does nothing.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyRadioGroup extends LinearLayout {

	public interface OnItemCheckedListener {
		/**
		 * 
		 * @param v
		 *            当前点击的view
		 * @param isChecked
		 *            当前true或者false
		 * @param currentPos
		 *            index
		 */
		void onItemChecked(View v, boolean isChecked, int currentPos);
	}

	// 模式
	private int mode;
	// 用于保存需要加入点击事件的View
	private List<View> items;
	// 监听
	private OnItemCheckedListener listener;
	// 最近一次被点击的View
	private View selectedView;

	private void init() {
		items = new ArrayList<View>();
		// Mode 1 is the default; any mode other than 1 or 2 changes no selection but still
		// notifies the listener.
		mode = 1;
		setupItems();
	}

	public EasyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void childDrawableStateChanged(View child) {
		super.childDrawableStateChanged(child);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// items is also cleared, so a later setupItems call does not keep removed views.
		if (items != null) {
			items.clear();
		}
	}

	public void setCheckedListener(OnItemCheckedListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {

		// Selects by simulating a tap, so the listener fires and, in mode 2, the item toggles; a
		// negative item throws from the list.
		if (items != null && item < items.size()) {
			items.get(item).performClick();
		}
	}

	/** Unselects every item, so that the next tap counts as a new choice. */
	public void clearCheck() {
		if (items != null) {
			for (View v : items) {
				v.setSelected(false);
			}
		}
		selectedView = null;
	}

	public void setFunction(int mode) {
		this.mode = mode;
	}

	/**
	 * 取消别的item的选中状态
	 * 
	 * @param view
	 *            当前View
	 * */
	private void uncheckOthers(View view) {
		for (int i = 0; i < items.size(); i++) {
			View v = items.get(i);

			// 如果该View不为当前选中的View, 则设置其选中状态为未选中状态
			if (v != view && v.isSelected()) {
				v.setSelected(false);
			}
		}
	}

	/**
	 * 设置item点击事件
	 * */
	public void setupItems() {
		int childCount = getChildCount();

		// 将所有子View, 逐个取出, 添加到items集合
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);

			// 如果该View可用, 且没有添加到items集合, 则将该View添加到items集合
			if (v.isEnabled() && !items.contains(v)) {
				items.add(v);
			}
		}

		// 为所有子View, 设置OnClickListener监听器
		for (int i = 0; i < items.size(); i++) {
			// position is the item's index in items at setup time; calling setupItems again
			// replaces every item's listener.
			final int position = i;
			items.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// In mode 1, tapping an item that is already selected leaves it selected.
					if (mode == 1) {
						if (!view.isSelected()) {
							view.setSelected(true);
						}
						uncheckOthers(view);
					} else if (mode == 2) {
						if (view.isSelected()) {
							view.setSelected(false);
						} else {
							view.setSelected(true);
						}
					}
					if (listener != null) {
						listener.onItemChecked(view, view.isSelected(),
								position);
					}
					selectedView = view;
				}
			});
		}
	}
}
