/*
 * A title bar built in code: a background image with a Toolbar over it, plus left, center and
 * right slot boxes inflated from widget_navigation_bar. Construction looks up the status bar
 * height so the toolbar, background and boxes can sit below it. Callers then reach a slot through
 * getSlotContainer or its left, middle and right wrappers, or inflate a clickable view into a slot
 * with addCustomView, which relies on the inflater saved during construction.
 */
package cn.branonex.dratetia.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.R.id;

@Deprecated
public class TitleLayout extends RelativeLayout {

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 标题栏的三个插槽位置
     *
     */
    public enum NavigationSlot {
        HORIZONTAL_LEFT,
        HORIZONTAL_CENTER,
        HORIZONTAL_RIGHT
    }

    /** The slots under the name the older screens give them. */
    public enum Position {
        HORIZONTAL_LEFT,
        HORIZONTAL_CENTER,
        HORIZONTAL_RIGHT
    }

    /** The kinds of button the older detail page adds, each the layout of its button (an icon square). */
    public static final class ButtonType {
        public static final Integer HOME_BUTTON = R.layout.widget_nb_item_button;
    }

    /** The slots under the name the older edit screen gives them. */
    public enum HorizontalPosition {
        /**
         * addCustomView turns these into NavigationSlot by constant name, so each name here must
         * match a NavigationSlot constant or valueOf throws IllegalArgumentException.
         */
        HORIZONTAL_LEFT,
        HORIZONTAL_CENTER,
        HORIZONTAL_RIGHT
    }

    /** The look of an icon button the older profile page adds: NONE, the icon alone. */
    public enum ButtonStyle {
        NONE
    }

    private Toolbar toolbar;
    private LinearLayout leftBox;
    private LinearLayout centerBox;
    private LinearLayout rightBox;

    private LayoutInflater inflater; // 布局

    private Activity hostActivity;
    private ImageView backgroundImage;

    /**
     * XML布局需要构造一个方法
     */
    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 获取插槽容器
     *
     */
    public ViewGroup getSlotContainer(NavigationSlot slot) {
        // Only LEFT and CENTER are tested, so any other value, null included, yields rightBox.
        return slot == NavigationSlot.HORIZONTAL_LEFT ? leftBox
                : (slot == NavigationSlot.HORIZONTAL_CENTER ? centerBox
                : rightBox);
    }

    private void initViews(Context context) {
        // The cast makes an Activity context a precondition; any other Context throws
        // ClassCastException here.
        hostActivity = (Activity) context;
        toolbar = new Toolbar(getContext());
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setImageResource(R.drawable.navigation_bar_bg);
        // The background is added before the toolbar, so the toolbar is drawn on top of it.
        addView(backgroundImage);
        addView(toolbar);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the whole title bar.
        View v = inflater.inflate(R.layout.widget_navigation_bar, this, true);

        leftBox = (LinearLayout) v.findViewById(id.leftBox);
        centerBox = (LinearLayout) v.findViewById(id.centerBox);
        rightBox = (LinearLayout) v.findViewById(id.rightBox);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER_VERTICAL);

        // 通过反射读取系统状态栏高度
        int statusHeight = 0;
        try {
            // Reads the status_bar_height dimension id from the platform's internal resource class
            // by reflection; any failure on the way leaves statusHeight at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A height of 0 means the lookup failed, so the margin is not applied now and a pre-draw
        // listener is registered in its place.
        if(statusHeight == 0){
            getViewTreeObserver().addOnPreDrawListener(new StatusBarPreDrawListener(this));
        } else {
            applyTopMargin(statusHeight);
        }
    }

    void applyTopMargin(int topMargin){
        toolbar.setPadding(0, topMargin, 0, 0);
        // The toolbar grows by the status bar height and keeps that space as top padding: with a
        // 48px item height and a 24px status bar it is 72px tall, and its content starts 24px
        // down.
        LayoutParams toolbarParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.navigation_bar_item_height)
                + topMargin);
        toolbar.setLayoutParams(toolbarParams);

        // The cast needs each box's params to be RelativeLayout params, which holds while the
        // boxes are children of this layout.
        LayoutParams leftBoxParams = (LayoutParams) leftBox.getLayoutParams();
        leftBoxParams.topMargin = topMargin;
        leftBox.setLayoutParams(leftBoxParams);

        LayoutParams boxParams = (LayoutParams) rightBox.getLayoutParams();
        boxParams.topMargin = topMargin;
        rightBox.setLayoutParams(boxParams);

        boxParams = (LayoutParams) centerBox.getLayoutParams();
        boxParams.topMargin = topMargin;
        centerBox.setLayoutParams(boxParams);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.navigation_bar_item_height)
                + topMargin);
        backgroundImage.setLayoutParams(layoutParams);
    }

    /**
     * 获取标题栏右侧布局View
     */
    public View getRightView() {
        return getSlotContainer(NavigationSlot.HORIZONTAL_RIGHT);
    }

    /**
     * 获取标题栏中间布局View
     */
    public View getMiddleView() {
        return getSlotContainer(NavigationSlot.HORIZONTAL_CENTER);
    }

    /**
     * 获取标题栏左侧布局View
     */
    public View getLeftView() {
        return getSlotContainer(NavigationSlot.HORIZONTAL_LEFT);
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    /** Puts the layout into the slot at position; a tap on it goes to listener. */
    public View addCustomView(HorizontalPosition position, int layoutId, OnClickListener listener) {
        // The slot is found by matching the enum constant name, not its ordinal.
        ViewGroup slot = getSlotContainer(NavigationSlot.valueOf(position.name()));
        // Inflating against the slot without attaching gives the view the slot's layout params; it
        // is then added and returned so the caller can keep a handle to it.
        View view = inflater.inflate(layoutId, slot, false);
        view.setOnClickListener(listener);
        slot.addView(view);
        return view;
    }
}
