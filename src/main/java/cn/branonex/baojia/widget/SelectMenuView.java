/*
 * Builds a horizontal bar of menu items separated by one-pixel dividers inside a layout inflated
 * at construction. Each item is an equal-width cell holding a text and an arrow; both copy the
 * cell's state, so they follow its selected look. Tapping an item toggles its selected state and
 * reports the position and new state to the listener. Selecting one item leaves the others as they
 * are. Text views are kept in a list so setItemText can relabel items later.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：选择菜单
 */

public class SelectMenuView extends LinearLayout {

    private LinearLayout radioGroup;
    private Context context;
    private OnMenuSelectListener menuSelectListener;
    private View selectedView;
    private List<TextView> itemTexts;

    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null root and then added, so any layout params on the inflated root in
        // XML are dropped and addView applies defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.bj_widget_select_menu_view, null);
        radioGroup = (LinearLayout) view.findViewById(R.id.radioGroup);
        addView(view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the text list is gone, and setItemText does nothing until setItems builds
        // new items.
        if (itemTexts != null) {
            itemTexts.clear();
            itemTexts = null;
        }
    }

    public void setOnMenuSelectListener(OnMenuSelectListener menuSelectListener) {
        this.menuSelectListener = menuSelectListener;
    }

    /**
     * Appends to the row without removing earlier items; null or empty input is ignored.
     */
    public void setItems(String[] items) {
        if (items == null || items.length == 0) {
            return;
        }
        for (int i = 0, length = items.length; i < length; i++) {
            View item = createMenuItem(items[i], i);
            // An empty name yields no item and no text-list entry, but its divider is still added.
            // Later items keep their original positions, so setItemText indexes no longer line up
            // with them.
            if (item != null)
                radioGroup.addView(item);
            if (i != length - 1) {
                View line = createDivider();
                radioGroup.addView(line);
            }
        }
    }

    private View createMenuItem(String itemName, final int position) {
        if (TextUtils.isEmpty(itemName)) {
            return null;
        }
        LinearLayout item = new LinearLayout(context);
        // Zero width with weight 1 splits the space left after the dividers evenly among the
        // items.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 1.0f;
        item.setLayoutParams(p);
        item.setGravity(Gravity.CENTER);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setClickable(true);
        item.setBackgroundResource(R.drawable.bj_selector_shape_radiobtn);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same item deselects it; the listener always receives the
                // state after the change.
                if (v.isSelected()) {
                    v.setSelected(false);
                    selectedView = null;
                } else {
                    v.setSelected(true);
                    selectedView = v;
                }

                if (menuSelectListener != null) {
                    menuSelectListener.onMenuItemSelected(v, position, v.isSelected());
                }
            }
        });
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DensityUtils.dp2px(5);
        textView.setLayoutParams(params);
        int vPading = DensityUtils.dp2px(10);
        textView.setPadding(0, vPading, 0, vPading);
        textView.setTextAppearance(context, R.style.bj_selectmeutext);
        textView.setText(itemName);
        // At most six ems on a single line, which bounds the width a long name can take in the
        // cell.
        textView.setMaxEms(6);
        textView.setSingleLine();
        // Lets the text and arrow selectors change with the cell's selected and pressed state.
        textView.setDuplicateParentStateEnabled(true);
        if (itemTexts == null) {
            itemTexts = new ArrayList<>();
        }
        itemTexts.add(textView);

        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.bj_selector_select_menu_open_close);
        arrow.setDuplicateParentStateEnabled(true);
        item.addView(textView);
        item.addView(arrow);
        return item;
    }

    /**
     * 分割线
     */
    private View createDivider() {
        View v = new View(getContext());
        // One pixel wide and as tall as the row.
        LinearLayout.LayoutParams params = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        v.setBackgroundColor(getResources().getColor(R.color.bj_divider));
        return v;
    }


    /**
     * 选定item
     */
    public interface OnMenuSelectListener {
        void onMenuItemSelected(View view, int position, boolean selected);
    }

    /**
     * 设置标题
     */
    public void setItemText(int position, String itemName) {
        // Ignores negative or too-large positions, empty names, and calls made after the list was
        // cleared on detach.
        if (itemTexts != null && !TextUtils.isEmpty(itemName) && position >= 0 && position < itemTexts.size()) {
            TextView view = itemTexts.get(position);
            view.setText(itemName);
        }
    }
}
