package cn.branonex.dratetia.ui.chelunhui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A dialog holding a text box: when it goes away it puts the keyboard away from that box first,
 * while the box is still in the dialog's window.
 */
public class DratetiaHuiDialog extends Dialog {

    private EditText editText;

    public DratetiaHuiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void dismiss() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }
}
