/*
 * Shows a list of DialogItems in a full-width dialog anchored to the bottom of the screen. When
 * columns is 0 the items form a three-column grid of icon cells; any other value gives a single
 * column of text rows. The constructors only store the items, title, column mode and flags.
 * onCreate inflates the layout, and updateViews then reads those settings once to configure the
 * title and the grid and to attach OptionAdapter. The adapter builds each cell through
 * createGridCell or prepareItem, which write the new view back into the DialogItem. Cell clicks
 * are passed to the listener by position.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionGridDialog extends Dialog {

    private TextView titleView;
    private ImageView closeView;
    private Button confirmButton;
    private List<DialogItem> items;
    private String title;

    private GridView gridView;
    private OptionAdapter adapter;
    private OnItemClickListener listener;
    private Resources resources;
    /**
     * A colour resource id. At 0 the title keeps the colour set in the layout.
     */
    private int titleColor;
    /**
     * Only used in onCreate, where it makes the close image visible.
     */
    private boolean showIcon;

    /**
     * A list-mode row label. It is centred inside its FrameLayout, drawn at 18sp in blue with a
     * transparent background, padded 8dp above and below, and has the optional icon to the right
     * of the text.
     */
    private class OptionTextView extends AppCompatTextView {
        public OptionTextView(Context context) {
            this(context, 0);
        }

        public OptionTextView(Context context, int icon) {
            super(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.setLayoutParams(params);

            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            this.setTextColor(getResources().getColor(R.color.forum_dan_blue));
            this.setShadowLayer(0.1f, 0.5f, 0.5f, 0);
            this.setBackgroundColor(0);
            // An icon of 0 passes no resource, so no right-hand drawable is shown.
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            this.setCompoundDrawablePadding(DensityUtils.dipToPx(3.0F));
            this.setPadding(0, DensityUtils.dipToPx(8.0F), 0, DensityUtils.dipToPx(8.0F));
        }
    }

    class OptionAdapter extends BaseAdapter {
        private List<DialogItem> items = new ArrayList<>();

        /**
         * A null list keeps the empty default, so getCount returns 0 instead of failing.
         */
        public OptionAdapter(List<DialogItem> items) {
            if (items != null) {
                this.items = items;
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // A recycled view is reused only for the position it was built for.
            if (convertView == null || !Integer.valueOf(position).equals(convertView.getTag())) {
                // Grid mode builds a bare TextView cell; list mode wraps the label in a full-width
                // row.
                if (columns == 0) {
                    itemView = createGridCell(getItem(position), position);
                } else {
                    // The frame is MATCH_PARENT wide and WRAP_CONTENT tall and uses the selector
                    // background. The click listener sits on the frame, so the whole row is
                    // clickable.
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                    frameLayout.setBackgroundResource(R.drawable.selector_white_item_bg);
                    // prepareItem creates a fresh TextView and stores it in the item, which
                    // getView then reads below.
                    final DialogItem item = prepareItem(getItem(position));
                    if (item.isVisible()) {
                        item.getView().setVisibility(View.VISIBLE);
                    } else {
                        item.getView().setVisibility(View.GONE);
                    }
                    frameLayout.addView(item.getView());
                    itemView = frameLayout;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onItemClick(position);
                            }
                        }
                    });
                }
            }
            // itemView is null only when createGridCell was given a null item.
            if (itemView != null) {
                // The position tag lets a later call judge a recycled view. For example, a view
                // built for position 2 that comes back for position 5 has tag 2, which is not 5,
                // so a new view is built.
                itemView.setTag(position);
            }
            return itemView;
        }
    }

    /**
     * Builds a new OptionTextView on every call and overwrites the item's stored view. A non-zero
     * colour is a resource id resolved through resources, which is set in onCreate, so this must
     * run after onCreate.
     */
    private DialogItem prepareItem(DialogItem item) {
        if (item == null) {
            return null;
        }

        TextView textView;
        if (item.getIcon() > 0) {
            textView = new OptionTextView(getContext(), item.getIcon());
        } else {
            textView = new OptionTextView(getContext());
        }
        if (item.getColor() != 0) {
            // Overrides the default blue set by OptionTextView.
            textView.setTextColor(resources.getColor(item.getColor()));
        }
        textView.setText(item.getText());
        textView.setFocusable(false);
        item.setView(textView);

        return item;
    }

    /**
     * Grid cell: the icon is drawn above the text, which is 12sp, white and centred. The click
     * listener is attached to the TextView itself, because grid mode has no wrapping frame. A null
     * item yields a null view.
     */
    private View createGridCell(DialogItem item, final int position) {
        TextView view = null;
        if (item != null) {
            view = new TextView(getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(-2, -2));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (item.getIcon() > 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            }
            view.setCompoundDrawablePadding(DensityUtils.dipToPx(3.0F));
            view.setTextColor(resources.getColor(R.color.white));
            view.setShadowLayer(0, 0, 0, 0);
            view.setText(item.getText());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            item.setView(view);
        }
        return view;
    }

    /**
     * Clicks read this field when they happen, so the listener can be set before or after show().
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static abstract class OnItemClickListener {
        public abstract void onItemClick(int position);
    }

    /**
     * Window gravity and width are applied after updateViews, giving the same bottom-anchored,
     * full-width placement as BottomDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_option_grid);
        this.titleView = findViewById(R.id.dialog_title_tv);
        this.gridView = findViewById(R.id.dialog_btn_box);
        // A colour of 0 makes both the cache colour hint and the drawing cache background
        // transparent.
        this.gridView.setCacheColorHint(0);
        this.gridView.setDrawingCacheBackgroundColor(0);
        this.confirmButton = findViewById(R.id.dialog_cance_btn);
        this.closeView = findViewById(R.id.license_img);
        if (showIcon) {
            this.closeView.setVisibility(View.VISIBLE);
        }
        // Must be assigned before any cell is built, because createGridCell and prepareItem
        // resolve colours through it.
        this.resources = getContext().getResources();
        updateViews();
        final Window windowNative = getWindow();
        WindowManager.LayoutParams attrsNative = windowNative.getAttributes();
        windowNative.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        attrsNative.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowNative.setAttributes(attrsNative);
    }

    /**
     * The delegated constructor leaves titleColor at 0, so it is assigned afterwards.
     */
    public OptionGridDialog(Context context, String title, int titleColor, List<DialogItem> items) {
        this(context, 1, title, items);
        this.titleColor = titleColor;
    }


    /**
     * These convenience constructors pass columns as 1, which always selects the single-column
     * list.
     */
    public OptionGridDialog(Context context, String title, List<DialogItem> items) {
        this(context, 1, title, items);
    }

    /**
     * showIcon is assigned after delegation and takes effect in onCreate.
     */
    public OptionGridDialog(Context context, List<DialogItem> items, boolean showIcon) {
        this(context, 1, items);
        this.showIcon = showIcon;
    }

    public OptionGridDialog(Context context, List<DialogItem> items) {
        this(context, 1, items);
    }

    public OptionGridDialog(Context context, int columns, List<DialogItem> items) {
        this(context, columns, null, items);
    }

    /**
     * 0 selects the three-column grid; any other value selects the single-column list.
     */
    private int columns;

    /**
     * A null title leaves the field null, and updateViews then hides the title view.
     */
    public OptionGridDialog(Context context, int columns, String title, List<DialogItem> items) {
        this(context, R.style.BottomDialogStyle);
        this.columns = columns;
        this.items = items;
        if (title != null) {
            this.title = title;
        }
    }

    public OptionGridDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Reads the stored settings once. Changes made to the fields after onCreate are not reflected
     * here.
     */
    private void updateViews() {
        // columns only switches the mode: 0 gives 3 grid columns and every other value gives 1.
        if (columns == 0) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(1);
        }
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (titleColor != 0) {
            titleView.setTextColor(getContext().getResources().getColor(titleColor));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new OptionAdapter(items);
        gridView.setAdapter(adapter);
        // Item handling on the grid itself is turned off, and each cell or row view carries its
        // own click listener.
        gridView.setEnabled(false);

    }
}
