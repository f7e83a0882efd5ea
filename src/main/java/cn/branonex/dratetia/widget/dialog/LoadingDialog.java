package cn.branonex.dratetia.widget.dialog;

import android.content.Context;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;

/** The login screens' loading and tip dialog: the UI kit's TipDialog under the name they use. */
public class LoadingDialog extends TipDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
