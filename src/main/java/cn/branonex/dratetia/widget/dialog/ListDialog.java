package cn.branonex.dratetia.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A single-choice list of texts (the forum-number length picker): a tap marks the item, tells the
 * listener its position and closes the dialog. The callers also give the rows they want in view
 * at once; this plain list shows them all.
 */
public class ListDialog {

    public interface OnItemSelectListener {
        void onItemSelected(int which);
    }

    private final Context context;
    private final String[] items;
    private int selection = -1;
    private OnItemSelectListener listener;
    private AlertDialog dialog;

    public ListDialog(Context context, String[] items, int visibleRows) {
        this.context = context;
        this.items = items;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).setSingleChoiceItems(items, selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                selection = which;
                if (listener != null) {
                    listener.onItemSelected(which);
                }
                d.dismiss();
            }
        }).create();
        dialog.show();
    }
}
