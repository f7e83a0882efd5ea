/*
 * Shows three stacked 50dp rows in a window with no title. The first is a heading that does
 * nothing on tap, the second opens the person-centre page for the uid AccountUtils returns, and
 * the third cancels. Both active rows dismiss the dialog, and the open row does so before starting
 * the page.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.account.AccountUtils;

/**
 * The pop-up an authenticated user's "my card" opens on the card square: a way to the user's own
 * page, where the car card shows, or back.
 */
public class CarCardPopDialog extends Dialog {

    public CarCardPopDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Heading only, with no click listener.
        content.addView(row(context, "我的汽车名片", Color.BLACK));
        TextView open = row(context, "查看我的名片", Color.rgb(0x1E, 0x88, 0xE5));
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The uid is whatever AccountUtils.getUid gives for this context, read at tap time
                // rather than when the dialog is built.
                PersonCenterActivity.enter(context, AccountUtils.getUid(context));
            }
        });
        content.addView(open);
        TextView cancel = row(context, "取消", Color.DKGRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
        setContentView(content);
    }

    /**
     * Every row fills the width and is 50dp high in pixels, so the three rows line up evenly.
     */
    private static TextView row(Context context, String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return row;
    }
}
