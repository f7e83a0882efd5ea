/*
 * Hosts a StarFragment in the container view under a toolbar with a back icon and one menu.
 * addFragment uses replace rather than add, so running initViews again leaves a single fragment in
 * the container instead of stacking a second.
 */
package cn.branonex.dratetia.ui.star;

import androidx.fragment.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class StarMainActivity extends BaseActivity {
    /**
     * Package-private and assigned only in addFragment.
     */
    StarFragment starFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_star_main;
    }

    @Override
    protected void initViews() {
        initToolbar();
        addFragment();
        initListeners();
    }
    private void addFragment(){
        starFragment = StarFragment.newInstance();
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.container,starFragment);
        fm.commit();
    }

    private void initToolbar() {
        setBackNavigation();
        getToolbar2().inflateMenu(R.menu.star_main_menu);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The star menu item's branch is empty and every click returns false, so pressing
                // it has no effect here.
                if(item.getItemId()==R.id.menu_star_main){
                }
                return false;
            }
        });
    }

    private void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
