/*
 * Shows a success dialog with a title, a subtitle and content text, at 70% of the screen width.
 * Callers construct it, fill the texts with setContent, and then show it. Both the confirm text
 * and the close icon only dismiss the dialog, and touching outside does not close it.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.baojia.R;

public class SuccessDialog extends Dialog {
    private TextView titleView;
    private TextView subTitleView;
    private TextView contentView;
    private TextView sureView;
    private ImageView closeView;

    public SuccessDialog(@NonNull Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        init(context);
    }

    private void init(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.bj_dialog_success_view, null);

        titleView = dialogView.findViewById(R.id.tv_title);
        subTitleView = dialogView.findViewById(R.id.tv_sub_title);
        contentView = dialogView.findViewById(R.id.tv_content);
        sureView = dialogView.findViewById(R.id.tv_sure);
        closeView = dialogView.findViewById(R.id.iv_close);
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);

        // Neither button reports to the caller; closing the dialog is their only effect.
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        Window window = getWindow();
        // The context must be an Activity, or the cast throws.
        Display d = ((Activity)context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives 756.
        p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        window.setAttributes(p);
    }

    /**
     * Sets the texts as plain text, not HTML. The views exist from construction onward, so this
     * works both before and after show.
     */
    public void setContent(String title, String subTitle, String content) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
        contentView.setText(content);
    }


    /**
     * Dismisses only while the dialog is showing, so a second call does nothing.
     */
    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
