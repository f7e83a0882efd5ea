package cn.branonex.baojia.widget.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The good / bad choice over a praise category: a full-window layer holding the two words just
 * under the anchor's rectangle. A word tells the listener 1 (good) or -1 (bad), or 0 when it is
 * the choice already made (which clears it); a tap anywhere goes to the click listener, which
 * takes the layer away.
 */
public class TipPopup extends FrameLayout {

    public interface TipClickListener {
        void onTipClick(int which);
    }

    private TipClickListener listener;
    private final LinearLayout choices;

    public TipPopup(Context context, TipClickListener listener) {
        super(context);
        this.listener = listener;
        choices = new LinearLayout(context);
        choices.setBackgroundColor(Color.WHITE);
        addView(choices, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Places the words under rect; current is the choice already made (1, -1 or 0). */
    public void showAt(Rect rect, final int current) {
        choices.removeAllViews();
        addChoice("好评", 1, current, Color.parseColor("#FF3939"));
        addChoice("差评", -1, current, Color.parseColor("#333333"));
        LayoutParams params = (LayoutParams) choices.getLayoutParams();
        params.leftMargin = rect.left;
        params.topMargin = rect.bottom;
        choices.setLayoutParams(params);
    }

    private void addChoice(String word, final int which, final int current, int color) {
        TextView view = new TextView(getContext());
        view.setText(word);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setSelected(which == current);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTipClick(which == current ? 0 : which);
                }
                performClick();
            }
        });
        choices.addView(view);
    }

    public void setClickListener(OnClickListener clickListener) {
        setOnClickListener(clickListener);
    }

    public void release() {
        listener = null;
        choices.removeAllViews();
    }
}
