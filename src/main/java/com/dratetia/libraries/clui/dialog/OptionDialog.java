/*
 * Shows a dialog pinned to the bottom of the screen, listing choices either as a three-column grid
 * of icon-over-text cells or as a single column of centred text rows, with an optional title and a
 * cancel button. The constructors only store the mode, title and options. onCreate inflates the
 * layout, populate applies those values, and the window is then stretched to full width.
 * OptionAdapter builds each item view when it is requested, stores it back into its Option, and
 * gives it a click listener that reports the position to OnOptionClickListener.
 */
package com.dratetia.libraries.clui.dialog;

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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.libraries.clui.R;
import com.dratetia.libraries.clui.dialog.Options.Option;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OptionDialog extends Dialog {
    /**
     * populate and the adapter compare against GRID_MODE only, so any other layoutMode value
     * renders as a list.
     */
    private static final int GRID_MODE = 0;
    private static final int LIST_MODE = 1;
    /**
     * Only read and written by getTheme and setTheme; the dialog's style is the one passed to the
     * Dialog constructor.
     */
    private int theme;
    private GridView gridView;
    private TextView titleView;
    private Button cancelButton;
    private OptionAdapter adapter;
    private int layoutMode;
    private String title;
    private List<Option> options;
    private int titleColor;
    private Resources resources;

    private OnOptionClickListener listener;

    public interface OnOptionClickListener {
        void onOptionClick(int position);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.clui_widget_generic_in_down_dialog);

        titleView = findViewById(R.id.dialog_title_tv);
        gridView = findViewById(R.id.dialog_btn_box);

        // A cache color hint of 0 is transparent, so the layout's background shows through behind
        // the grid while it scrolls.
        gridView.setCacheColorHint(0);
        gridView.setDrawingCacheBackgroundColor(0);

        cancelButton = findViewById(R.id.dialog_cance_btn);

        // Cached for the item builders; getView runs after onCreate, so this is set by the time
        // items are created.
        resources = getContext().getResources();

        populate(); // 设置样式

        // Anchors the window to bottom centre with MATCH_PARENT width, so the panel spans the
        // screen edge to edge.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    /**
     * This constructor leaves layoutMode at 0 (grid), and title and options at null, so populate
     * hides the title and the adapter starts with an empty list.
     */
    public OptionDialog(Context context, int theme) {
        super(context, theme);

    }


    /**
     * 根据传入的layoutMode值生成不同的样式dialog
     *
     * @param layoutMode GRID_MODE 为grid 布局 LIST_MODE 为list 布局
     * @param title      标题，为null时不显示标题
     * @param options    弹出层的内容 请传进一个装有{@link Option} 的list集合
     */
    public OptionDialog(Context context, int layoutMode,
                        String title, List<Option> options) {
        // Always uses the library's update theme.
        super(context, R.style.clui_dialogUpdateTheme);

        this.layoutMode = layoutMode;
        this.options = options;
        if (title != null)
            this.title = title;

    }

    public OptionDialog(Context context, int layoutMode, List<Option> options) {
        this(context, layoutMode, null, options);
    }

    /**
     * LIST_MODE = 1 表示LIST 布局
     */
    public OptionDialog(Context context, List<Option> options) {
        // Defaults to list mode with no title.
        this(context, LIST_MODE, options);
    }

    private void populate() {
        // Both modes use the same GridView; only the column count differs, three for grid and one
        // for list.
        if (this.layoutMode == GRID_MODE) {
            gridView.setNumColumns(3);
        } else {
            gridView.setNumColumns(1);
        }

        // 设置标题
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (titleColor != 0)
            titleView.setTextColor(getContext().getResources().getColor(
                    titleColor));
        // 设置取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; the option listener is not called.
                dismiss();
            }
        });

        // 底部选项
        adapter = new OptionAdapter(options);

        gridView.setAdapter(adapter);
        // Clicks are reported only through the listeners that each item view carries; no item
        // click listener is set on the GridView.
        gridView.setEnabled(false);
    }


    /**
     * Builds a grid cell: 12sp white centred text with the icon drawn above it and a 3dp gap. A
     * null option yields a null view.
     */
    private View createGridItemView(final Option option, final int position) {
        if (option == null)
            return null;

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
        textView.setCompoundDrawablePadding(DensityUtils.dip2px(3.0F));
        // Resource ids are positive, so 0 or a negative value means no icon.
        if (option.getIconRes() > 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, option.getIconRes(),
                    0, 0);
        }
        textView.setTextColor(resources.getColor(android.R.color.white));
        textView.setShadowLayer(0, 0, 0, 0);
        textView.setText(option.getOptionText());
        textView.setGravity(Gravity.CENTER);

        // The position is captured when the cell is built and is what the listener receives.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onOptionClick(position);
                }
            }
        });

        // Stores the view on the Option so the caller can reach the built cell.
        option.setView(textView);
        return textView;
    }

    /**
     * Prepares a list row. An icon, if present, is drawn to the right of the text, and a non-zero
     * text color resource replaces the default black.
     */
    private Option bindTextOption(Option option) {
        if (option == null)
            return null;

        TextView view;
        if (option.getIconRes() > 0) {
            view = new OptionTextView(getContext(), option.getIconRes());
        } else {

            view = new OptionTextView(getContext());

        }
        if (option.getTextColor() != 0)
            view.setTextColor(resources.getColor(option.getTextColor()));
        view.setText(option.getOptionText());
        view.setFocusable(false); // 将父容器获得焦点
        option.setView(view);
        return option;
    }

    /**
     * 获取指定位置上的optionId
     */
    public int getOptionIdAt(int index) {
        // Returns -1 when options is null or the index falls outside 0..size-1; with three
        // options, for example, index 3 gives -1.
        int result = -1;

        if (options == null)
            return result;

        if (index < 0 || index >= options.size()) {
            new IndexOutOfBoundsException("index 超过范围");
        } else {
            result = options.get(index).getOptionId();
        }

        return result;
    }

    /**
     * 获取指定位置上的optionText
     */
    public String getOptionTextAt(int index) {
        // Follows the same bounds rule as getOptionIdAt, but returns null instead of -1.
        String result = null;

        if (options == null)
            return result;

        if (index < 0 || index >= options.size()) {
            new IndexOutOfBoundsException("index 超过范围");
        } else {
            result = options.get(index).getOptionText();
        }
        return result;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public OnOptionClickListener getOnOptionClickListener() {
        return listener;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public int getTheme() {
        return this.theme;
    }

    /**
     * Wraps the caller's list directly, or an empty list when given null, and builds item views
     * only when they are requested.
     */
    class OptionAdapter extends BaseAdapter {

        private List<Option> options = new ArrayList<Option>();

        public OptionAdapter(List<Option> options) {
            if (options != null)
                this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Option getItem(int arg0) {
            return options.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            // A new view is built only when none is offered for reuse; an offered view is returned
            // unchanged.
            if (arg1 == null) {
                // 已 grideView 风格呈现结果
                if (layoutMode == GRID_MODE) {
                    // Grid cells are returned directly, without a wrapping frame.
                    return createGridItemView(getItem(position), position);
                } else {
                    // 已list 方式呈现结果
                    FrameLayout layout = new FrameLayout(getContext());
                    arg1 = layout;
                    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                    layout.setBackgroundResource(R.drawable.clui_selector_titlebar_item_bg);
                    Option option = bindTextOption(getItem(position));

                    // A hidden option sets only its text view to GONE; the frame row is still
                    // added to the list.
                    if (option.isViewVisible()) {

                        option.getView().setVisibility(View.VISIBLE);
                    } else {
                        option.getView().setVisibility(View.GONE);
                    }

                    layout.addView(option.getView());
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOptionClick(position);
                            }
                        }
                    });
                }
            }
            return arg1;
        }

    }


    /**
     * Text view for list rows: 18sp black text with 8dp of padding above and below, centred in its
     * FrameLayout parent through its layout params.
     */
    private class OptionTextView extends AppCompatTextView {

        public OptionTextView(Context context) {
            this(context, 0);
        }

        public OptionTextView(Context context, int resSrc) {
            super(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setLayoutParams(params);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
            setTextColor(getResources().getColor(android.R.color.black));
            // Shadow color 0 is fully transparent, so no shadow is visible.
            setShadowLayer(0.1f, .5f, .5f, 0);
            setBackgroundColor(0);
            // resSrc places a drawable to the right of the text; 0 means none.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, resSrc, 0);
            setCompoundDrawablePadding(DensityUtils.dip2px(3.0F));
            setPadding(0, DensityUtils.dip2px(8.0F), 0, DensityUtils.dip2px(8.0F));
        }
    }


}
