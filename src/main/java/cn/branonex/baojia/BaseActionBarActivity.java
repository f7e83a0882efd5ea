package cn.branonex.baojia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.branonex.baojia.widget.LoadingDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

/**
 * The base of the quote module's screens: the toolbar a screen finds in its layout (titled by
 * setTitle), a loading dialog, and whether the screen is already gone when an answer arrives.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    /** The screen's toolbar; each screen assigns it from its layout. */
    protected ClToolbar toolbar;
    protected LoadingDialog loadingDialog;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
    }

    /** The same toolbar, under the name the Kotlin screens use. */
    public ClToolbar getClToolbar() {
        return toolbar;
    }

    public void setClToolbar(ClToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** True once the screen is finishing or destroyed, so late answers are dropped. */
    public boolean isActivityDead() {
        return destroyed || isFinishing();
    }

    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing() && !isActivityDead()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        dismissLoadingDialog();
        super.onDestroy();
    }
}
