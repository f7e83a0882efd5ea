/*
 * Builds a vertical list of rows inside a LinearLayout, in two styles. SettingItem rows are
 * inflated from a layout the caller passes in and filled through fixed view ids, and bindItems
 * puts thin gray dividers between them. RowItem rows are built in code as a horizontal title, an
 * optional avatar and a value with a trailing arrow drawable. Each bind or add appends to the end
 * of this layout and writes the new view back into the item, so callers can reach that row later.
 * The public view fields hold the views of the SettingItem row bound most recently.
 */
package cn.branonex.dratetia.ui.setting.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dratetia.support.clutils.utils.DensityUtils;

import cn.branonex.dratetia.R;

import java.util.List;

public class SettingUiLinearLayout extends LinearLayout {

    /**
     * Starts as 1 dp; init replaces it with the matching pixel value.
     */
    private int spacing = 1;

    /**
     * Loaded once in init and set as the right-hand drawable of every RowItem value, so all rows
     * share this one Drawable instance.
     */
    private Drawable iconDrawable;

    /**
     * Data for one inflated row: bindItem reads the title, right text, its color, the icon id and
     * the listener, and fills itemView; bindItems reads the two divider margins.
     */
    public static class SettingItem {
        public int iconResId;                   // 图标
        public String title;                    // 标题
        public String rightText;                // 右说明
        public int rightTextColor;              // 右说明颜色
        public OnClickListener clickListener;   // 回调
        public View itemView;                   // 与布局相关的View
        public int dividerLeftMargin;           // 分割线左侧Margin值
        public int dividerRightMargin;          // 分割线右侧Margin值
        public int type;                        // 行的类型
        public int drawableSize;                // 图标大小
        public int color;                       // 颜色
    }

    /** A row of the forum's profile: title with its icon, an avatar, and a value on the right (R.id.right_top_tv). */
    public static class RowItem {
        public String title;
        public int iconRes;
        public String avatarUrl;
        public int padding;
        public String value;
        public int valueColor;
        public OnClickListener clickListener;
        public View rowView;                    // the row made by addItem
    }

    /**
     * The only constructor takes attributes, as inflation from XML needs; init runs here, before
     * any row can be added.
     */
    public SettingUiLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Converts the 1 dp default to pixels for the current screen density.
        spacing = DensityUtils.dpToPx(spacing);

        setOrientation(VERTICAL);

        iconDrawable = getResources().getDrawable(R.drawable.bg_arrow);
    }

    /**
     * Views of the last row bound by bindItem; each call overwrites all five fields.
     */
    public RelativeLayout itemView;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;
    public ToggleButton toggle;

    /**
     * 给内嵌的Setting新加一项
     */
    public void bindItem(SettingItem item, int layoutId) {

        // A null item adds no row and leaves the public view fields as they were.
        if (item == null) {
            return;
        }

        // With a null parent the root's layout attributes are dropped, so addView gives the row
        // this vertical layout's default of full width and content height; the cast needs a
        // RelativeLayout root and the lookups need the common_item ids.
        itemView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);
        title = (TextView) itemView.findViewById(R.id.common_item_title_tv);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        subtitle = (TextView) itemView.findViewById(R.id.common_item_right_tv);
        toggle = (ToggleButton) itemView.findViewById(R.id.common_item_toggle);

        if (item.title != null) {
            title.setText(item.title);
        }

        if (item.clickListener != null) {
            itemView.setOnClickListener(item.clickListener);
        }

        // An empty right text keeps whatever the layout set, but the color below is applied in
        // every case, and an unset rightTextColor is 0, which as an ARGB value is fully
        // transparent.
        if (!TextUtils.isEmpty(item.rightText)) {
            subtitle.setText(item.rightText);
        }
        subtitle.setTextColor(item.rightTextColor);
        // A positive resource id shows the icon; 0 or less hides it with GONE, which also frees
        // its space.
        if (item.iconResId > 0) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        icon.setImageResource(item.iconResId);

        // Stored before adding so the caller can later reach, update or remove this row.
        item.itemView = itemView;

        addView(item.itemView);
    }

    /**
     * Binds each non-null item and, after every position but the last, adds a divider with that
     * item's margins. The check is on the index, so a null last entry still leaves a divider after
     * the row before it: [A, B, null] gives A, divider, B, divider. A null or empty list adds
     * nothing.
     */
    public void bindItems(List<SettingItem> items, int layoutId) {
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            SettingItem item = items.get(i);
            if (item == null) {
                continue;
            }
            bindItem(item, layoutId);
            if (i != items.size() - 1) {
                View dv = createDivider(item.dividerLeftMargin, item.dividerRightMargin);
                addView(dv);
            }
        }
    }

    /**
     * A full-width divider exactly 1 pixel tall, not 1 dp, inset by l and r pixels on the left and
     * right, in opaque light gray.
     */
    private View createDivider(int l, int r) {
        View dv = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.leftMargin = l;
        lp.rightMargin = r;
        dv.setLayoutParams(lp);
        dv.setBackgroundColor(0xFFD2D2D2);

        return dv;
    }

    /** Adds one row; its value shows with the arrow, and a tap runs the item's listener. */
    public void addItem(RowItem item) {
        // The item must not be null, since there is no check as in bindItem; a new LinearLayout is
        // horizontal by default, so title, avatar and value sit side by side.
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        // The same padding in pixels on all four sides.
        row.setPadding(item.padding, item.padding, item.padding, item.padding);
        TextView titleView = new TextView(getContext());
        titleView.setText(item.title);
        // An iconRes of 0 means no drawable left of the title.
        titleView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        // Zero width with weight 1 lets the title take all space left over, which pushes the
        // avatar and value to the right edge.
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Only a non-empty URL adds an avatar; it loads through the shared Universal Image Loader
        // instance, so the picture can appear after the row is already on screen.
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            ImageView avatar = new ImageView(getContext());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.avatarUrl, avatar);
            // A 30 dp square.
            int size = DensityUtils.dpToPx(30);
            row.addView(avatar, new LayoutParams(size, size));
        }
        TextView valueView = new TextView(getContext());
        // The fixed id lets callers find the value view inside rowView later; every row uses the
        // same id, so look it up from the row, not from this layout.
        valueView.setId(R.id.right_top_tv);
        valueView.setText(item.value);
        valueView.setTextColor(item.valueColor);
        valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null);
        row.addView(valueView);
        if (item.clickListener != null) {
            row.setOnClickListener(item.clickListener);
        }
        item.rowView = row;
        addView(row);
    }

    /**
     * Appends one row per item in list order with no dividers; a null list or a null item throws.
     */
    public void addItems(List<RowItem> items) {
        for (RowItem item : items) {
            addItem(item);
        }
    }
}
