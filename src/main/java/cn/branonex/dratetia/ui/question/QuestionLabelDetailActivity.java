/*
 * Shows the questions filed under one tag in three tabbed pages, each a FragmentNewQuestion built
 * with a fixed numeric type and the tag from the launching intent. initViews reads the "tag" and
 * "title" extras first; setupPager then builds the toolbar menu, the pages and the publish button,
 * and registers with the default EventBus, which onDestroy undoes. The toolbar's "my" item and the
 * publish button act only inside LoginGuard's login callback. A BindPhoneEvent moves the tab strip
 * to its third tab. The scroll-controller methods report a header height and Y of zero and ignore
 * scroll updates.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import android.support.v7.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BindPhoneEvent;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.login.LoginGuard;
import com.dratetia.libraries.clcommunity.widget.CustomViewPager;

import com.dratetia.libraries.clui.callback.UiCallback;
import com.dratetia.libraries.clui.callback.UiCallbackInfo;
import com.dratetia.libraries.clui.scroll.ScrollController;
import com.dratetia.libraries.clui.scroll.ScrollableChild;
import com.dratetia.libraries.clui.tab.ClTabsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionLabelDetailActivity extends BaseActivity implements UiCallback, ScrollController {

    private ClTabsView tabsView;
    private CustomViewPager viewPager;
    private Fragment[] pages;
    private CustomAdapter pagerAdapter;
    private List<String> tabTitles;
    private ImageView postButton;
    private String tag;
    private String title;

    /**
     * Either value may be null; readArguments falls back to a default title when title is empty.
     */
    public static void start(Context context, String tag, String title) {
        Intent intent = new Intent();
        intent.putExtra("tag", tag);
        intent.putExtra("title", title);
        intent.setClass(context, QuestionLabelDetailActivity.class);
        context.startActivity(intent);
    }

    private void readArguments() {
        // Without extras, tag and title stay null, and every page is then built with a null tag.
        if (getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getString("tag");
            title = getIntent().getExtras().getString("title");
        }
        if(TextUtils.isEmpty(title)){
            getToolbar2().setTitle("新车问答");
        }else {
            getToolbar2().setTitle(title);
        }
    }


    private void setupPager() {
        // Registered here and unregistered in onDestroy; onEvent receives BindPhoneEvent only
        // while registered.
        EventBus.getDefault().register(this);
        getToolbar2().addMenu(R.menu.my_menu);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_my) {
                    LoginGuard.getInstance().requireLogin(QuestionLabelDetailActivity.this, new LoginGuard.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            super.onLoginSuccess();
                            Intent intent = new Intent(QuestionLabelDetailActivity.this, MyNewCarQAActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                return false;
            }
        });
        setBackNavigation();
        tabTitles = new ArrayList<>();
        tabTitles.add("已解决");
        tabTitles.add("热门");
        tabTitles.add("待解决");
        viewPager = (CustomViewPager) findViewById(R.id.tv_pager);
        // The array must be filled before setAdapter, because CustomAdapter reads pages directly
        // for its count and items.
        pages = new Fragment[3];
        tabsView = (ClTabsView) findViewById(R.id.asktags_tabview);
        postButton = (ImageView) findViewById(R.id.aliv_publish);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(2);
        // The tab order and the type argument differ: tab 0 (已解决) uses 3, tab 1 (热门) uses 2, tab 2
        // (待解决) uses 4.
        pages[0] = FragmentNewQuestion.newTagInstance(3, tag);
        pages[1] = FragmentNewQuestion.newTagInstance(2, tag);
        pages[2] = FragmentNewQuestion.newTagInstance(4, tag);
        pagerAdapter = new CustomAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                viewPager.setCurrentItem(position);
            }
        });
        // The first tab starts selected.
        tabsView.setTabs(tabTitles, 0);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGuard.getInstance().requireLogin(QuestionLabelDetailActivity.this, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        super.onLoginSuccess();
                        Intent intent = new Intent(QuestionLabelDetailActivity.this, ForumSendTopicActivity.class);
                        // The compose screen gets the display title, not the tag value, as the
                        // question tag name; it is null when no extras were passed.
                        intent.putExtra("tag_req_type", 4);
                        intent.putExtra("tag_topic_has_title", true);
                        intent.putExtra("tag_question_tag_name", title);
                        startActivity(intent);
                    }
                });
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }


        });
    }
     @Override
     protected void onDestroy() {
         super.onDestroy();
         EventBus.getDefault().unregister(this);
     }

     public float getFirstValue() {
         return 0;
     }

     public float getSecondValue() {
         return 0;
     }

     public void onValueChanged(float positionOffset, int z) {

     }

     @Override
     public void onObjectReceived(Object model, UiCallbackInfo info) {

     }

    /**
     * Always 0, because getFirstValue returns the constant 0.
     */
    @Override
    public float getHeaderHeight() {
        return getFirstValue();
    }

    @Override
    public float getHeaderY() {
        return getSecondValue();
    }

    /**
     * Forwarded to onValueChanged, whose body is empty, so scroll updates change nothing here.
     */
    @Override
    public void onScrolled(int dy, int position) {
        onValueChanged(dy, position);
    }

    @Override
    public void addScrollableChild(int position, ScrollableChild child) {
    }

    @Subscribe
    public void onEvent(BindPhoneEvent bindPhoneEvent) {
        tabsView.setCurrentPosition(2);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_label_detail;
    }

    @Override
    protected void initViews() {
        readArguments();
        setupPager();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Serves the fragments prebuilt in setupPager; getItem returns the same instance for a
     * position each time rather than creating one.
     */
    public class CustomAdapter extends FragmentStatePagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }


    }

}
