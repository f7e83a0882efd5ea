/*
 * Shows a forum's numbers grouped by price, with one tab per price category. An intent flag
 * decides whether the screen serves a manager, who sets numbers, or a member, who applies for
 * them. Categories are fetched once at start; success fills CategoryPagerAdapter and refreshes the
 * tab indicator. Each page is a ForumNumListFragment built from the forum id, the user id, the
 * manager flag and the formatted price. The toolbar's search item passes the same values to
 * ForumNumDialogHelper.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.ForumNumCategoryModel;
import cn.branonex.dratetia.model.forum.JsonForumNumCategoryList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumNumDialogHelper;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

import cn.branonex.dratetia.widget.PageAlertView;
import com.net.http.client.callback.JsonHttpCallback;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 会号列表页，用于查看和设置/申请
 */
public class ForumNumListActivity extends BaseActivity {
    
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private CategoryPagerAdapter pagerAdapter;
    
    private String forumId;
    private String userId;
    /**
     * Comes from "extra_is_manager" and defaults to false. It picks the toolbar title and is
     * passed to every fragment and to the search dialog.
     */
    private boolean isManager;
    
    private PageAlertView alertView;
    private View loadingView;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_num_list;
    }
    
    @Override
    protected void init() {
        inflater = LayoutInflater.from(this);
        
        forumId = getIntent().getStringExtra("extra_fid");
        userId = getIntent().getStringExtra("extra_uid");
        isManager = getIntent().getBooleanExtra("extra_is_manager", false);
        
        // The views are assigned before loadCategories starts, so its callbacks find the alert and
        // loading views ready.
        initToolbar();
        initPagerViews();
        loadCategories();
    }
    
    private void loadCategories() {
        ForumApi.getForumNumCategories(
                forumId, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        JsonForumNumCategoryList jsonModel = (JsonForumNumCategoryList) result;
                        // Only code 1 changes the screen; other codes leave the pager empty and
                        // the alert view unchanged, apart from the spinner hidden in onFinish.
                        if (jsonModel.getCode() == 1) {
                            List<ForumNumCategoryModel> categoryModels = jsonModel.getData();
                            if (categoryModels != null && categoryModels.size() > 0) {
                                pagerAdapter.setCategories(categoryModels);
                                pagerAdapter.notifyDataSetChanged();
                                
                                // The indicator is notified separately from the pager adapter so
                                // its tabs are rebuilt from the new titles.
                                tabIndicator.notifyDataSetChanged();
                                
                                alertView.hide();
                            } else {
                                // An empty or missing list shows the no-numbers alert instead of
                                // tabs.
                                alertView.showAlert("没有可选会号", R.drawable.alert_history);
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        alertView.showAlert("网络异常", R.drawable.alert_wifi);
                    }
                    
                    @Override
                    public void onFinish() {
                        // Runs after both success and failure, so the spinner is always hidden.
                        loadingView.setVisibility(View.GONE);
                    }
                    
                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
    }
    
    private void initPagerViews() {
        viewPager = (ViewPager) findViewById(R.id.forum_num_pager);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
    }
    
    private void initToolbar() {
        if (isManager) {
            getToolbar().setTitle("设置会号");
        } else {
            getToolbar().setTitle("申请会号");
        }
        showBackButton();
        getToolbar().inflateMenu(R.menu.forum_num_menu);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_search) {
                    // The search dialog gets the same forum id, user id and manager flag as the
                    // pages.
                    ForumNumDialogHelper.getInstance().showSearchDialog(ForumNumListActivity.this, forumId, userId, isManager);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    // ---------------------分类适配器-----------------------
    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        
        /**
         * Starts empty, so getCount is 0 and getItem is not called before data arrives.
         * fragmentRefs stays null until setCategories runs.
         */
        private List<ForumNumCategoryModel> categories = new ArrayList<>();
        /**
         * Caches one fragment per position through soft references, so getItem can reuse a
         * fragment the garbage collector has not cleared.
         */
        private SoftReference<Fragment>[] fragmentRefs;
        
        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        public void setCategories(List<ForumNumCategoryModel> categoryModels) {
            categories.clear();
            categories.addAll(categoryModels);
            // Each call allocates a fresh array sized to the new list, dropping every previously
            // cached reference.
            fragmentRefs = new SoftReference[categories.size()];
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
        
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // A cached fragment is returned while it is still reachable. Otherwise a new one is
            // built from the category's price and cached at that position.
            if (fragmentRefs[position] != null && fragmentRefs[position].get() != null) {
                fragment = fragmentRefs[position].get();
            } else {
                fragment = ForumNumListFragment.newInstance(forumId, userId, isManager, NumberUtils.formatMoney(categories.get
                        (position).getMoney()));
                fragmentRefs[position] = new SoftReference<>(fragment);
            }
            return fragment;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the list gives an empty title. A price of exactly 0.0 shows 免费. Any
            // other price shows formatMoney's text followed by 元.
            return categories.size() <= position ? "" :
                    (categories.get(position).getMoney() == 0.0 ? "免费" :
                            NumberUtils.formatMoney(categories.get(position).getMoney()) + "元");
        }
        
        @Override
        public int getCount() {
            return categories.size();
        }
    }
    
}
