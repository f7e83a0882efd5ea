/*
 * Builds the dialog from the shared tip layout with the ask-price title and text, hiding the skip
 * button so only one button is left.
 */
package cn.branonex.baojia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.baojia.R;

/** The ask-price form's note on how the floor price comes back; its one button closes it. */
public class TipDialog extends Dialog {

    public TipDialog(@NonNull Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        // Inflated with no parent; setContentView attaches it to the dialog window.
        View view = LayoutInflater.from(context).inflate(R.layout.bj_dialog_normal_tip_view, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.bj_ask_price_tip_title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.bj_ask_price_tip);
        view.findViewById(R.id.tv_skip).setVisibility(View.GONE);
        TextView ok = view.findViewById(R.id.tv_apply);
        ok.setText("知道了");
        // The "知道了" button only dismisses the dialog and reports no choice to the caller.
        ok.setOnClickListener(v -> dismiss());
        setContentView(view);
    }
}
