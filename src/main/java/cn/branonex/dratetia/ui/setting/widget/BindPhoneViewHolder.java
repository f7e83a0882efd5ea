package cn.branonex.dratetia.ui.setting.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;

/**
 * The views of the shared bind-phone / password layout (widget_setting_bindphone_view): the phone
 * row with its tip and button, and the form below it (code with its resend button, old and new
 * password) that each screen shows or hides for its step.
 */
public class BindPhoneViewHolder {

    public final TextView tipText;
    public final EditText phoneInput;
    public final Button submitButton;
    public final View formLayout;
    public final View codeLayout;
    public final EditText codeInput;
    public final Button resendButton;
    public final EditText oldPasswordInput;
    public final View oldPasswordLine;
    public final EditText newPasswordInput;
    public final TextView extraActionView;

    public BindPhoneViewHolder(Activity activity) {
        tipText = (TextView) activity.findViewById(R.id.bind_phone_tip);
        phoneInput = (EditText) activity.findViewById(R.id.bind_phone_input);
        submitButton = (Button) activity.findViewById(R.id.bind_phone_submit);
        formLayout = activity.findViewById(R.id.bind_phone_form);
        codeLayout = activity.findViewById(R.id.bind_phone_code_layout);
        codeInput = (EditText) activity.findViewById(R.id.bind_phone_code);
        resendButton = (Button) activity.findViewById(R.id.bind_phone_resend);
        oldPasswordInput = (EditText) activity.findViewById(R.id.bind_phone_old_password);
        oldPasswordLine = activity.findViewById(R.id.bind_phone_old_password_line);
        newPasswordInput = (EditText) activity.findViewById(R.id.bind_phone_new_password);
        extraActionView = (TextView) activity.findViewById(R.id.bind_phone_extra_action);
    }
}
