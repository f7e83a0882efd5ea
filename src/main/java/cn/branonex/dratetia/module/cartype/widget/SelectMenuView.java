/*
 * Builds a horizontal row of equal-width tappable menu items, each a label plus an arrow icon,
 * with thin dividers between them, inside a container inflated from a layout. setItems creates the
 * items and records each label view, so setItemText can later change a label by its position. The
 * recorded labels are dropped when the view is detached from its window.
 */
package cn.branonex.dratetia.module.cartype.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectMenuView extends LinearLayout{

    private Context context;
    private List<TextView> menuItems;
    /**
     * Receives every item and divider; setItems only appends to it, so a second call adds more
     * items instead of replacing the first set.
     */
    private LinearLayout radioGroup;
    View selectedView;

    public SelectMenuView(Context context) {
        super(context);
        this.context = context;

        inflateLayout();
    }

    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflateLayout();
    }

    private void inflateLayout() {
        // Inflated without a parent, then added as the only child of this view.
        View layout = LayoutInflater.from(context).inflate(R.layout
                .m_ct_widget_select_menu_view, null);
        radioGroup = (LinearLayout) layout.findViewById(R.id.m_ct_radioGroup);
        addView(layout);
    }

    public void setItems(String[] labels) {
        if (labels == null || labels.length == 0) {
            return;
        }
        // Dividers go only between entries: for three labels the order is item, divider, item,
        // divider, item.
        for (int i = 0; i < labels.length; i++) {
            View menu = createItem(labels[i], i);
            if (menu != null) {
                radioGroup.addView(menu);
            }
            if (i != labels.length -1) {
                radioGroup.addView(createDivider());
            }
        }
    }
    private View createItem(String label, int index) {
        if (TextUtils.isEmpty(label)) {
            // A null or empty label produces no item and adds nothing to menuItems.
            return null;
        }
        LinearLayout layout = new LinearLayout(context);
        // Zero width with weight 1 makes the items share the row's width equally, whatever the
        // length of their labels.
        LayoutParams layoutParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setClickable(true);
        layout.setBackgroundResource(R.drawable.m_ct_radiobtn_bg);
        // The listener gets the label's index in the array passed to setItems.
        layout.setOnClickListener(new MenuItemClickListener(this, index));
        TextView textView = new TextView(context);
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        textViewParams.rightMargin = DensityUtils.dp2px(getContext(), 5);
        textView.setLayoutParams(textViewParams);
        int testVMargin = DensityUtils.dp2px(getContext(), 10);
        textView.setPadding(0, testVMargin, 0, testVMargin);
        textView.setTextAppearance(context, R.style.m_ct_selectmeutext);
        textView.setText(label);
        textView.setMaxEms(6);
        textView.setSingleLine();
        // The label and the arrow copy the container's pressed and selected state, so any state
        // lists on them follow the tapped item.
        textView.setDuplicateParentStateEnabled(true);
        if (menuItems == null) {
            menuItems = new ArrayList<TextView>();
        }
        menuItems.add(textView);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.m_ct_menu_open_close);
        imageView.setDuplicateParentStateEnabled(true);
        layout.addView(textView);
        layout.addView(imageView);
        return layout;
    }

    private View createDivider() {
        View view = new View(getContext());
        // One pixel wide and as tall as the row.
        view.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(getResources().getColor(R.color.m_ct_gray));
        return view;
    }

    public void setItemText(int index, String label) {
        // Does nothing for an empty label, for an index out of range, or after detach until
        // setItems runs again.
        if (menuItems != null && !TextUtils.isEmpty(label) && index < menuItems.size() && index >= 0) {
            menuItems.get(index).setText(label);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (menuItems != null) {
            menuItems.clear();
            menuItems = null;
        }
    }

    OnMenuSelectListener listener;

    public interface OnMenuSelectListener {
        public void onMenuSelect(View v, int index, boolean firstTime);
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }
}
