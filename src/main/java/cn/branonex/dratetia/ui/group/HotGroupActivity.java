/*
 * Holds HotGroupFragment in its container and adds a toolbar item for creating a group. The item
 * logs an analytics event and opens the first creation step through LoginChecker. GroupApi
 * requests tied to this activity are cancelled when it is destroyed.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;

public class HotGroupActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hot_group;
    }

    @Override
    protected void initViews() {
        initToolbar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so a re-run of initViews leaves one fragment in the container.
        transaction.replace(R.id.container, HotGroupFragment.newInstance());
        transaction.commit();
    }

    private void initToolbar() {
        initBaseTitle();
        MenuHelper.addMenuItem(toolbar.getMenu(), this,0,1,1,"创建");
        toolbar.setTitle("热门群组");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1){
                    Analytics.trackEvent(HotGroupActivity.this, "250_group_create_click", "1");
                    // 已登录时直接进入创建页，否则登录成功后再进入
                    if(LoginChecker.getInstance().checkLogin(HotGroupActivity.this, new LoginChecker.LoginCallback() {
                        @Override
                        public void success() {
                            Intent intent = new Intent(HotGroupActivity.this, GroupCreateStepOneActivity.class);
                            startActivity(intent);
                        }
                    })){
                        Intent intent = new Intent(HotGroupActivity.this, GroupCreateStepOneActivity.class);
                        startActivity(intent);
                    }


                }
                // Returning false leaves the click open to other handlers.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Cancelled before the base teardown so requests issued with this activity do not outlive
        // it.
        GroupApi.cancelRequests(this);
        super.onDestroy();
    }
}
