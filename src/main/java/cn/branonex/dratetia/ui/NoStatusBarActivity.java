/*
 * Base activity that lets its content draw under the status bar. onCreate checks the overridable
 * usesNoStatusBar hook and marks the decor view's first child to fit system windows, so that child
 * is padded clear of the bars. It then sets layout flags that differ by API level. On KitKat it
 * also makes the status bar translucent through enableTranslucentStatusBar.
 */
package cn.branonex.dratetia.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class NoStatusBarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (usesNoStatusBar()) {
            // getChildAt returns null when the decor view has no children yet, so
            // fitsSystemWindows is set only when a first child exists.
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            View checkView = view.getChildAt(0);
            if (checkView != null) {
                ViewCompat.setFitsSystemWindows(checkView, true);
            }
            // Lollipop and later get the layout flags alone; KitKat adds the window flags and
            // sticky immersive mode; Jelly Bean gets the layout flags; older releases get nothing
            // beyond the fit-system-windows step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                enableTranslucentStatusBar();
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableTranslucentStatusBar() {
        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Keep the status bar from being hidden
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Subclasses can override this to return false and keep the default window layout; here it
     * always returns true.
     */
    protected boolean usesNoStatusBar() {
        return true;
    }

}
