/*
 * Shows one headline at a time from a MainModel list and scrolls the next one up every 4 seconds
 * while attached to a window. The switcher builds its two child views through makeView, and a
 * shared index tracks which list item the visible view shows. Each tick calls showNext, which
 * increments index and switches views, and then updateCurrentItem, which wraps index and fills the
 * newly visible view. Tapping a view logs an analytics event and opens the item's link in
 * CommonBrowserActivity.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.main.fornew.MainModel;
import cn.branonex.dratetia.model.main.fornew.MainNewsModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * ClassName: MainViewSwitcher
 * Description: 主页头条列表，向上滚动显示
 */
public class MainViewSwitcher extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Must be set through setModels with a non-empty data list before reset, updateCurrentItem or
     * a click, since each of these takes index modulo the list size.
     */
    private MainModel<MainNewsModel> models;
    /**
     * Bound to the looper of the constructing thread; it carries the single pending Runnable that
     * drives the auto switch.
     */
    private Handler handler = new Handler();

    public MainViewSwitcher(Context context) {
        super(context);
        initView();
    }

    public MainViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setModels(MainModel<MainNewsModel> models) {
        this.models = models;
    }

    /**
     * Rewinds to the first item and fills the current view with it, without switching views.
     */
    @Override
    public void reset() {
        index = 0;
        updateCurrentItem();
    }

    public void updateCurrentItem() {
        // Wraps the counter. For example, with 3 items an index of 3 after showNext becomes 0.
        this.index = this.index % models.getData().size();
        MainNewsModel mainNewsModel = models.getData().get(index);
        View v = getCurrentView();

        // 标签
        TextView tag = ((TextView) v.findViewById(R.id.swtich_tag));
        if (!TextUtils.isEmpty(mainNewsModel.getName())) {
            tag.setText(mainNewsModel.getName());
            GradientDrawable dr = new GradientDrawable();
            dr.setCornerRadius(DensityUtils.dip2px(getContext(), 5));
            dr.setColor(Color.TRANSPARENT);

            // A non-empty colour string sets both the border and the text colour, and
            // Color.parseColor throws IllegalArgumentException for one it cannot parse; otherwise
            // a fixed colour is used for both.
            String color = mainNewsModel.getBtn_color();
            if (!TextUtils.isEmpty(color)) {
                int c = Color.parseColor(color);
                dr.setStroke(DensityUtils.dip2px(getContext(), 1), c);
                tag.setTextColor(c);
            } else {
                dr.setStroke(DensityUtils.dip2px(getContext(), 1), 0xffd55962);
                tag.setTextColor(0xffd55962);
            }
            tag.setBackgroundDrawable(dr);
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
        ((TextView) v.findViewById(R.id.swtich_text)).setText(mainNewsModel.getTitle());
    }

    /**
     * Grows by one on each showNext and is brought back into range only by the modulo in
     * updateCurrentItem and in the click handler.
     */
    int index = 0;

    @Override
    public void showNext() {
        index++;
        super.showNext();
    }

    public MainModel<MainNewsModel> getModels() {
        return models;
    }

    private void initView() {
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.tips_slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.tips_slide_out_top);
        setInAnimation(in);
        setOutAnimation(out);

        setFactory(this);
        // 调用makeView方法得到下一个显示的View
    }

    public void stopAutoSwitch() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoSwitch() {
        scheduleNextSwitch();
    }

    private void scheduleNextSwitch() {
        // Clearing first keeps at most one switch pending, so repeated startAutoSwitch calls do
        // not speed up the rotation.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // showNext must run before updateCurrentItem so the text goes into the view that
                // has just become current.
                showNext();
                updateCurrentItem();
                scheduleNextSwitch();
            }
        }, 4000);
    }

    // 先调用工厂方法makeView产生一个View对象,放到ViewSwitcher当中。然后每次调用showNext就会去Switch到这个View对象。
    @Override
    public View makeView() {
        View view = View.inflate(getContext(), R.layout.main_item_switcher_item, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                index = index % models.getData().size();
                MainNewsModel mainNewsModel = models.getData().get(index);
                Analytics.onEvent(getContext(), "300_shouye_click_1", models.getType_name() + "_" + mainNewsModel.getLink());
                Intent intent = new Intent(getContext(), CommonBrowserActivity.class);
                intent.putExtra("news_url", mainNewsModel.getLink());
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto switching starts only with more than one item, so a single headline stays still.
        if (models != null && models.getData().size() > 1) {
            startAutoSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoSwitch();
    }
}
