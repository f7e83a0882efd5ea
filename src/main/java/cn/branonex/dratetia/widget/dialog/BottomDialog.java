/*
 * Shows a dialog with a fixed bottom layout and the BottomDialogStyle theme. Its window is pinned
 * to the bottom of the screen, centred horizontally and stretched to full width when the dialog is
 * constructed.
 */
package cn.branonex.dratetia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.branonex.dratetia.R;

public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);

        initWindow();
    }

    /**
     * Window gravity and width are set in the constructor right after setContentView, so they are
     * in place before the first show().
     */
    private void initWindow() {
        setContentView(R.layout.dialog_bottom);
        final Window windowNative = getWindow();
        WindowManager.LayoutParams attrsNative = windowNative.getAttributes();
        windowNative.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        attrsNative.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowNative.setAttributes(attrsNative);
    }

    /**
     * show and dismiss only delegate to Dialog and add no behaviour of their own.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
