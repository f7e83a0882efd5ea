/*
 * Builds a dialog whose content is one row of tappable texts, one per GREETINGS entry. The
 * dialog's window is placed from the top-left corner at the offsets given. Each text reports its
 * own index to the listener, if one is set, and then closes the dialog.
 */
package cn.branonex.dratetia.ui.forum.widget.ArcMenu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The greetings menu that opens at a point (x, y) of the screen: three greetings in a row; a tap
 * on one tells the listener its number (0 to 2) and closes the menu.
 */
public class ArcMenuDialog extends Dialog {

    public interface OnMenuItemListener {
        void onMenuItemClick(int index);
    }

    static final String[] GREETINGS = {"\u6b22\u8fce", "\u4f60\u597d", "\u4e00\u8d77\u73a9"};

    private OnMenuItemListener listener;

    /**
     * Because the gravity is TOP|START, x and y are offsets from the screen's top-left corner.
     */
    public ArcMenuDialog(Context context, int x, int y) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < GREETINGS.length; i++) {
            // A final copy of i, so that each click listener keeps its own index (0, 1 or 2).
            final int index = i;
            TextView item = new TextView(context);
            item.setText(GREETINGS[i]);
            item.setPadding(30, 30, 30, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be set after construction or not at all, so it is read on
                    // each click; the dialog is dismissed either way.
                    if (listener != null) {
                        listener.onMenuItemClick(index);
                    }
                    dismiss();
                }
            });
            row.addView(item);
        }
        setContentView(row);
        // The params are changed and then written back with setAttributes so that the new position
        // takes effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        getWindow().setAttributes(params);
    }

    public void setMenuItemListener(OnMenuItemListener listener) {
        this.listener = listener;
    }
}
