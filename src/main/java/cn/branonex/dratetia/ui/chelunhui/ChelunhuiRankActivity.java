/*
 * Hosts a ranked-list fragment (created with the argument 10) in the layout's container and passes
 * the toolbar's share and open-in-browser menu items on to that fragment's right-view click
 * listener. initData builds and commits the fragment, logs a click event, then sets up the
 * toolbar, so the fragment field is assigned before any menu click can read it.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.forum.sort.SortListFragment;

/**
 * 『车轮会』热门榜
 */
public class ChelunhuiRankActivity extends ShareActivity {

    SortListFragment sortFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chelunhui_rank;
    }

    @Override
    protected void initData() {
        // The fragment is kept in a field because the toolbar listener below calls into it later.
        sortFragment = SortListFragment.newInstance(10);
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, sortFragment).commit();
        Analytics.onEvent(ChelunhuiRankActivity.this, "320_chelunhui_rank_click");
        setupToolbar();
    }

    private void setupToolbar() {
        initBaseTitle();
        getToolbar().setTitle("热门车轮会");
        getToolbar().inflateMenu(R.menu.sort_list_main_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.sub_menu_share || item.getItemId() == R.id.sub_menu_open_with_browser) {
                    // A throwaway View carrying the menu item's id lets the fragment's click
                    // listener branch on view id as if one of its own buttons had been tapped.
                    View v = new View(ChelunhuiRankActivity.this);
                    v.setId(item.getItemId());
                    sortFragment.getRightViewClickListener().onClick(v);
                }
                // Returning false marks the menu click as not consumed here, after any forwarding
                // is done.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
