/*
 * Shows a rotating headline from a list of tips in a ViewSwitcher and opens the tip's link in a
 * browser screen on tap. The child views come from makeView, and index tracks which tip is on
 * screen; it is wrapped modulo the list size wherever a tip is read. While the view is attached
 * with more than one tip, a handler moves to the next tip every 4000 ms, and detaching cancels it.
 * setModels must receive a non-empty list before reset, updateTitle or a tap, since each of these
 * uses its size.
 */
package cn.branonex.dratetia.ui.discovery.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.DiscoveryTipsModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;

import java.util.List;

/**
 * Rotates through discovery tips, switching to the next one every four seconds.
 */

public class DiscoverySwitcher extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private Handler handler;
    private List<DiscoveryTipsModel> models;

    /**
     * Grows through showNext and is wrapped back into range whenever a tip is read; with 3 tips,
     * index 3 maps back to tip 0.
     */
    int index = 0;

    public DiscoverySwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initAnimations();
    }

    public void setModels(List<DiscoveryTipsModel> models) {
        this.models = models;
    }

    /**
     * Does not call ViewSwitcher's reset; it only returns to the first tip and writes it into the
     * current view.
     */
    @Override
    public void reset() {
        index = 0;
        updateTitle();
    }

    public void updateTitle() {
        index = index % models.size();
        DiscoveryTipsModel model = models.get(index);
        View current = getCurrentView();
        TextView textView = (TextView) current.findViewById(R.id.textview);
        textView.setText(model.getTitle());
    }

    @Override
    public void showNext() {
        // The index moves before the switch, so the updateTitle that follows writes the new tip
        // into the incoming view.
        index++;
        super.showNext();
    }

    private void initAnimations() {
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tips_slide_in_bottom);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tips_slide_out_top);
        setInAnimation(inAnim);
        setOutAnimation(outAnim);
        setFactory(this);
    }

    public void stopAutoSwitch() {
        handler.removeCallbacksAndMessages(null);
    }

    public void startAutoSwitch() {
        scheduleNext();
    }

    private void scheduleNext() {
        // Clearing pending posts first keeps repeated starts from stacking several timers.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
                updateTitle();
                // Each run reschedules itself, so the cycle goes on until stopAutoSwitch clears
                // the handler.
                scheduleNext();
            }
        }, 4000);
    }

    @Override
    public View makeView() {
        View view = View.inflate(getContext(), R.layout.discovery_switcher_item, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(params);
        view.setBackgroundColor(Color.parseColor("#00000000"));

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the index the same way as updateTitle, so the opened link matches the tip
                // on screen.
                index = index % models.size();
                DiscoveryTipsModel model = models.get(index);
                Intent intent = new Intent(getContext(), CommonBrowserActivity.class);
                intent.putExtra("news_url", model.getLink());
                getContext().startActivity(intent);
                Analytics.onEvent(v.getContext(), "326_find_click","滚动栏");
            }
        });
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The tip count is checked only here, so models set after attaching start no
        // auto-switching until the view is attached again.
        if(models != null && models.size() > 1)
            startAutoSwitch();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoSwitch();
    }
}
