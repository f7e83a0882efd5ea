/*
 * Three-column grid of chat add-on actions, built in a fixed order: camera, album, location and
 * question. Each cell is a TextView with its icon above the label, and a click reports the cell
 * and its position to the single AppItemClickListener. ChatMsgView reads those positions as
 * indexes into this order. With four items the grid has two rows, with the question cell alone in
 * the second; removing it leaves one row of three.
 */
package cn.branonex.dratetia.ui.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.dialog.DialogItem;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天下方应用界面
 */
public class ChatOtherAppView extends GridView {

	private int padding;
	private AppAdapter adapter;
	private AppItemClickListener itemListener;

	public ChatOtherAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initItems();
	}

	private void initItems() {
		// 10dp on every side, converted to pixels for this device.
		padding = DensityUtils.dp2px(10.0f);
		setPadding(padding, padding, padding, padding);

		adapter = new AppAdapter();
		setNumColumns(3);
		setVerticalSpacing(DensityUtils.dp2px(5.0f));
		DialogItem photoItem = new DialogItem();
		photoItem.setIcon(R.drawable.bx_page_chat_other_camera);
		photoItem.setText("拍照");

		DialogItem albumItem = new DialogItem();
		albumItem.setIcon(R.drawable.bx_page_chat_other_album);
		albumItem.setText("相册");

		DialogItem locationItem = new DialogItem();
		locationItem.setIcon(R.drawable.bx_page_chat_other_location);
		locationItem.setText("位置");

		DialogItem questionItem = new DialogItem();
		questionItem.setIcon(R.drawable.bx_page_chat_other_workplace);
		questionItem.setText("问答");

		adapter.items.add(photoItem);
		adapter.items.add(albumItem);
		adapter.items.add(locationItem);
		adapter.items.add(questionItem);
		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

    /**
     * Replaces any earlier listener; with none set, clicks do nothing.
     */
    public void setPersonListener(AppItemClickListener listener) {
        this.itemListener = listener;
    }
    

    /**
     * 去除发送问题按钮
     */
    public void removeQuestionItem() {
        // Index 3 is the question item, which is added last; a second call finds no index 3 and
        // throws IndexOutOfBoundsException.
        adapter.items.remove(3);
        adapter.notifyDataSetChanged();
    }

	class AppAdapter extends BaseAdapter {

		public List<DialogItem> items = new ArrayList<DialogItem>();

		public AppAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public DialogItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = createItemView(getItem(position), position);
			}
			return convertView;
		}
	}

	/**
	 * Returns null for a null item, but the items added in initItems are never null.
	 */
	private View createItemView(DialogItem dialogItem, final int position) {
		if (null != dialogItem) {
			final TextView textView = new TextView(getContext());
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
			// 设置drawable到textview之间的间距
			textView.setCompoundDrawablePadding(DensityUtils.dp2px(3.0f));
			// 根据itemicon的值是否大于0，判断是否需要显示图标
			if (dialogItem.getIcon() > 0) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0,
						dialogItem.getIcon(), 0, 0);
			}
			// Gray label; a zero radius and transparent color turn the text shadow off.
			textView.setTextColor(0xff7d7d7d);
			textView.setShadowLayer(0, 0, 0, 0x00000000);
			textView.setText(dialogItem.getText());
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemListener != null) {
						itemListener.onItemClick(textView, position);
					}
				}
			});
			dialogItem.setView(textView);
			return textView;
		}

		return null;
	}

	/**
	 * position is the cell's index in the adapter's item list.
	 */
	public interface AppItemClickListener {
		void onItemClick(View view, int position);
	}
}
