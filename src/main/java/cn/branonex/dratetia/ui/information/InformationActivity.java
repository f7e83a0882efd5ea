/*
 * Hosts a media fragment supplied by a courier client for the "id" passed in the intent, under a
 * toolbar titled with the "name" extra. In landscape it hides the toolbar and goes fullscreen, and
 * in portrait it restores the toolbar. The client is looked up once in the constructor; if none is
 * available, the screen shows only the toolbar.
 */
package cn.branonex.dratetia.ui.information;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.ui.BaseActivity;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.courier.ClchelunCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.android.material.R;

public class InformationActivity extends BaseActivity {
    private ClchelunCourierClient courierClient;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
            // In landscape the window is made fullscreen while the toolbar is gone.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            toolbar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // setFlags copies the bits named in the mask from the first argument.
                // FLAG_FULLSCREEN is in the mask but not in the flags, so it is cleared while the
                // translucent status flag is set.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            } else {
                // Only the force-not-fullscreen bit is in the mask here, so an earlier
                // FLAG_FULLSCREEN bit is left as it was.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                );
            }
        }

        // The superclass is notified after the window flags and toolbar have been adjusted.
        super.onConfigurationChanged(newConfig);
    }

    public InformationActivity() {
        // Resolved once per instance. A null result makes initViews skip the fragment.
        courierClient = CourierManager.getInstance().getClient(ClchelunCourierClient.class);
    }

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.activity_information;
    }

    @Override
    protected void initViews() {
        ClToolbar toolBarView = (ClToolbar) findViewById(cn.branonex.dratetia.R.id.information_toolbar);
        String name = getIntent().getStringExtra("name");
        toolBarView.setTitle(name);
        // Passed on to the courier as is, even when the extra is absent and the value is null.
        String id = getIntent().getStringExtra("id");

        setBackNavigation();
        getIntent().getStringExtra("from");
        if (courierClient == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment informationList = courierClient.getFragmentMedia(true, id);
        // R.id.container resolves through the imported material library R class, while the layout
        // and toolbar use the app's own R. Replace swaps out any fragment already in that
        // container.
        ft.replace(R.id.container, informationList);
        ft.commit();

    }

    @Override
    public void onClick(View v) {

    }

}
