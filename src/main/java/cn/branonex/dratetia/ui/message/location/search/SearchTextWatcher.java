/*
 * Keeps the search dialog's button in step with the box. On each edit it sets the button label,
 * shows the clear icon only for non-empty text, and installs a fresh click listener. Its fields
 * are package-visible so ClearClickListener and SearchClickListener can reach the box, keyboard
 * service, dialog, context and city through it.
 */
package cn.branonex.dratetia.ui.message.location.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.branonex.dratetia.ui.chelunhui.widget.DratetiaHuiDialog;

final class SearchTextWatcher implements TextWatcher {
    final Button actionButton;
    final ImageView clearIcon;
    final EditText editText;
    final InputMethodManager inputMethodManager;
    final DratetiaHuiDialog dialog;
    final Context context;
    final String city;

    SearchTextWatcher(Button button, ImageView clearIcon, EditText editText, InputMethodManager inputMethodManager, DratetiaHuiDialog dialog, Context context, String city) {
        this.actionButton = button;
        this.clearIcon = clearIcon;
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        this.dialog = dialog;
        this.context = context;
        this.city = city;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text selects the closing listener and hides the clear icon. Any other text, even
        // only spaces, selects the searching listener, so a search can be sent with whitespace
        // alone.
        if ("".equals(s.toString())) {
            actionButton.setText("取消");
            clearIcon.setVisibility(View.GONE);
            actionButton.setOnClickListener(new ClearClickListener(this));
        } else {
            actionButton.setText("搜索");
            clearIcon.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new SearchClickListener(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
