/*
 * Shows a full-width search box in a dialog pinned to the top of the screen; when the user
 * searches, it closes the dialog and opens SearchPoiActivity with the typed keyword and the city.
 * The keyboard search action and SearchClickListener both end in startSearchActivity, while
 * cancel, dismiss and the closing handlers only hide the keyboard. SearchTextWatcher replaces the
 * action button's handler on every edit, so the handler set here applies only until the first
 * change. The context must be an Activity, since both methods cast it.
 */
package cn.branonex.dratetia.ui.message.location.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.chelunhui.widget.DratetiaHuiDialog;
import cn.branonex.dratetia.ui.message.location.SearchPoiActivity;

public class PoiSearchDialog {

    /**
     * Reads the box text at call time, so callers may cancel the dialog first. The result comes
     * back to the calling Activity under request code 1000.
     */
    static void startSearchActivity(Context context, EditText editText, String city){
        Intent intent = new Intent(context, SearchPoiActivity.class);
        intent.putExtra("extra_keyword", editText.getText().toString());
        intent.putExtra("extra_city", city);
        ((Activity) context).startActivityForResult(intent, 1000);
    }

    public static void showSearchDialog(final Context context, String hint, final String city) {

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        final LayoutInflater aInflater = LayoutInflater.from(context);
        final DratetiaHuiDialog dialog = new DratetiaHuiDialog(context, R.style.DialogFullscreen);
        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = aInflater.inflate(R.layout.dialog_poi_search, null);

        final EditText editText = (EditText) view.findViewById(R.id.forum_top_seach_boxs);
        dialog.setEditText(editText);
        editText.setHint(hint);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled. Returning false in every case leaves the
                // action unconsumed, so default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    editText.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    dialog.cancel();
                    startSearchActivity(context, editText, city);
                }
                return false;
            }
        });

        // Hiding the keyboard here, and again on dismiss, takes it down even when the dialog
        // closes without going through the button or search handlers.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                editText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        // Until the text first changes, this button only closes the dialog without searching.
        // After that, SearchTextWatcher swaps in ClearClickListener or SearchClickListener.
        final Button actionButton = (Button) view.findViewById(R.id.forum_top_seach_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                dialog.cancel();
            }
        });

        final ImageView clearIcon = (ImageView) view.findViewById(R.id.forum_top_seach_box_images);
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires SearchTextWatcher, which hides this icon and switches
                // the button to its closing handler.
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new SearchTextWatcher(actionButton, clearIcon, editText, inputMethodManager, dialog, context, city));

        dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        // After the content is added and before show, the window is made as wide as the display
        // and aligned to the top.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = display.getWidth();
        window.setAttributes(lp);
        dialog.show();
        // Bring up the keyboard for the search box
        inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
