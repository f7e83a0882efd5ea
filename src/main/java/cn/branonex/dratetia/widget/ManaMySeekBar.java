/*
 * Shows a tip popup above the thumb while the user drags this seek bar, and stores each dragged
 * value as the text-size level. onStartTrackingTouch sets the tracking flag. onProgressChanged
 * then positions the popup, sets its text and sizes that text from the stored level.
 * onStopTrackingTouch schedules the dismissal 500 ms later. Showing and dismissing go through a
 * Handler as messages 1 and 2. The constructor casts its Context to Activity, so the view must be
 * inflated with an Activity context.
 */
package cn.branonex.dratetia.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import cn.branonex.dratetia.R;

import com.dratetia.libraries.clui.text.setting.TextSizeSetting;
import com.dratetia.libraries.clui.text.size.TextSizeHelper;

public class ManaMySeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private PopupWindow popupWindow;
    private Activity activity;
    private View popupView;
    private TextView popupText;
    private int location[];
    private boolean tracking;
    /**
     * Pixel allowance for the thumb: x is computed over the width minus this value, and half of it
     * (12 by integer division) is added back to center the popup on the thumb.
     */
    private int thumbOffset = 25;
    private LayoutInflater inflater;
    /**
     * Created at field init, so it runs on the looper of the thread that constructs the view;
     * message 1 shows the popup at the thumb, message 2 dismisses it if showing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getLocationOnScreen(location);
                        // Example: progress 50, max 100, width 525 gives x = 50 * 500 / 100 = 250;
                        // the popup's left is x plus the view's screen x, minus half the popup
                        // width, plus 12, and its top is one popup height above the view.
                        int x = getProgress() * (getWidth() - thumbOffset) / getMax();
                        popupWindow.showAtLocation(ManaMySeekBar.this,
                                Gravity.TOP |Gravity.LEFT,
                                x + location[0] - measureWidth(popupView) / 2 + thumbOffset / 2, location[1] - popupWindow.getHeight());
                    break;
                case 2:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    break;
            }
            return false;
        }
    });

    public ManaMySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.comm_text_sb_tip, null);
        popupText = (TextView) popupView.findViewById(R.id.text);
        popupWindow = new PopupWindow(popupView,
                measureWidth(popupView), measureHeight(popupView), false);
        popupWindow.setBackgroundDrawable(null);
        location = new int[2];
        this.setOnSeekBarChangeListener(this);
        activity = (Activity) context;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        // Progress changes outside a drag, such as setProgress calls, neither move the popup nor
        // change the stored level.
        if (!tracking){
            return;
        }
        handler.sendEmptyMessage(1);

        int progress = i;
        int x = this.getProgress() * (this.getWidth() - thumbOffset) / this.getMax();

        if (popupWindow != null) {
            try {
                this.getLocationOnScreen(location);

                popupText.setText(TextSizeHelper.getLevelText(progress));

                // The level is written and then read back, so the text size comes from the stored
                // level rather than straight from progress.
                TextSizeSetting.setLevel(getContext(), progress);
                int fontLevel = TextSizeSetting.getLevel(getContext());

                float textSize = TextSizeHelper.getTextSize(getContext(), fontLevel
                        , TextSizeHelper.BASE_SIZE);
                popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // The popup view is measured again after the text size change, so the popup is
                // resized and recentered on the thumb.
                popupWindow.update(x + location[0] - measureWidth(popupView) / 2 + thumbOffset / 2, location[1] - popupWindow.getHeight()
                        , measureWidth(popupView), measureHeight(popupView));
            } catch (Exception e) {}
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking=true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The delay keeps the tip visible briefly after release; nothing is scheduled once the
        // Activity is finishing.
        if(activity!=null && !activity.isFinishing()){
            handler.sendEmptyMessageDelayed(2, 500);
        }
        tracking=false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending show or dismiss so none runs after the view has left its window.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true even when the superclass does not consume the event, so this view keeps
        // receiving the whole gesture.
        super.onTouchEvent(event);
        return true;
    }

    public void setSeekBarText(String str) {
        popupText.setText(str);
    }


    /**
     * Measures with unspecified specs to get the natural size, and does so again on every call, so
     * the result reflects the latest text and text size.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private int measureHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
