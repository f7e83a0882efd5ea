/*
 * Shows a full-screen dialog stating the time within which the certification review will be done,
 * with that time highlighted; the confirm button closes it.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.branonex.dratetia.R;

public class AuditNoticeDialog extends Dialog implements View.OnClickListener {

    private TextView messageView;
    private TextView confirmButton;

    public AuditNoticeDialog(Context context, String auditTime) {
        super(context, R.style.DialogFullWhite);
        setContentView(R.layout.cs_dialog_audit_notice);
        messageView = (TextView) findViewById(R.id.message_view);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        String message = String.format("我们会在%s内完成认证审核.", auditTime);
        SpannableString spannableString = new SpannableString(message);
        // The span starts at 4 because the template has four characters before %s, so it covers
        // exactly the inserted auditTime; a four-character time colors indices 4 to 7. auditTime
        // must be non-null, since its length is read.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#48b3e3")), 4, 4 + auditTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        messageView.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is centered and resized here, after the content is set, to fill the screen in
        // both directions.
        getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }
}
