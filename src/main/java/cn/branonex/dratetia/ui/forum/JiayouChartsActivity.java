/*
 * Shows two ranking tabs in the toolbar and swaps two fragments in R.id.fragment_container.
 * joinType picks the page: 1 maps to tab 0 and the member fragment, and any other value to tab 1
 * and the bar fragment. Each fragment is created once, the first time it is shown, with the forum
 * id and the addBarAlready flag. After that it is detached and reattached instead of being
 * rebuilt.
 */
package cn.branonex.dratetia.ui.forum;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.CustomTabAnimView;

/**
 * 加油排行：个人油量/本会油量两个标签页
 */
public class JiayouChartsActivity extends BaseActivity {


    private CustomTabAnimView tabView;
    private Fragment barFragment;
    private Fragment memberFragment;

    private int joinType;
    private String forumId;
    private boolean addBarAlready;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jiayou_charts_layout;
    }

    @Override
    protected void initViews() {
        forumId = getIntent().getStringExtra("extra_forum_id");
        // When no extra is given, joinType defaults to 1, so the screen opens on tab 0.
        joinType = getIntent().getIntExtra("join_type", 1);
        addBarAlready = getIntent().getBooleanExtra("add_bar_already", false);
        initTabs();
        // The fragment is shown before the tab index is set, so the content does not wait on the
        // tab view.
        showFragment(joinType);
        if (joinType == 1){
            tabView.setCurrentIndex(0);
        }else {
            tabView.setCurrentIndex(1);
        }
    }

    private void initTabs() {
        tabView = new CustomTabAnimView(this, new String[]{"个人油量", "本会油量"});
        getToolbar().addMiddleView(tabView);
        tabView.setUnselectedTextColor(android.graphics.Color.GRAY);
        tabView.setCheckListener(new CustomTabAnimView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                switch (index){
                    case 0:
                        joinType = 1;
                        // Selecting a tab detaches the other tab's fragment in its own
                        // transaction. showFragment then attaches or adds the selected one in a
                        // second transaction.
                        if (barFragment != null && !barFragment.isDetached()) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.detach(barFragment);
                            fragmentTransaction.commit();
                        }
                        showFragment(joinType);
                        break;
                    case 1:
                        joinType = 2;
                        if (memberFragment != null && !memberFragment.isDetached()) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.detach(memberFragment);
                            fragmentTransaction.commit();
                        }
                        showFragment(joinType);
                        break;
                }
            }
        });
        setBackNavigation();

    }

    private void showFragment(int type) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (type == 1) {
            // memberFragment is built lazily and added once, with a tag. Later calls attach the
            // detached instance again, which rebuilds its views.
            if (memberFragment == null) {
                memberFragment = JiayouMemberFragment.newInstance(addBarAlready, forumId);
                fragmentTransaction.add(R.id.fragment_container, memberFragment, "memberFragment");
            } else {
                fragmentTransaction.attach(memberFragment);
            }
        } else {
            // Same lazy create-then-attach rule as the member branch, for the bar fragment.
            if (barFragment == null) {
                barFragment = JiayouBarFragment.newInstance(addBarAlready, forumId);
                fragmentTransaction.add(R.id.fragment_container, barFragment, "barFragment");
            } else {
                fragmentTransaction.attach(barFragment);
            }
        }

        fragmentTransaction.commit();
    }
}
