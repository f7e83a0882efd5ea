/*
 * Shows weekly and monthly question rankings in two tabs, each a FragmentQuestionRank created with
 * 1 or 2, above a card describing the signed-in user. The activity is the fragments'
 * UserInfoListener: when user info arrives, onUserInfoLoaded shows the card only if the user is
 * logged in and the info is not null, resets the pager margins to fit, and calls bindUserInfo.
 * bindUserInfo fills the avatar, nickname, signature, adoption count, two optional badges, the
 * rank number or medal icon, the logo and the rivalry sentence from showRivalText.
 */
package cn.branonex.dratetia.ui.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import com.dratetia.libraries.clcommunity.widget.CustomViewPager;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.tab.ClTabsView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [标签 - 排行榜页面]
 */
public class QuestionRankActivity extends BaseActivity implements FragmentQuestionRank.UserInfoListener {

    private ClTabsView tabsView;
    private CustomViewPager viewPager;
    private PersonHeadImageView avatarView;
    private TextView nickView;
    private TextView rankView;
    private TextView expertView;
    private TextView identityView;
    private ImageView logoView;
    private TextView signView;
    private TextView adoptView;
    private TextView rivalView;
    private ImageView rankIconView;
    private TextView unsolvedView;
    private RelativeLayout container;

    private List<String> tabTitles;
    private Fragment[] pages;
    /**
     * Indexed by today minus one. Ranks 1 to 3 are reached from bindUserInfo.
     */
    private int[] rankIcons = new int[]{R.drawable.icon_ask_rank_1, R.drawable.icon_ask_rank_2, R.drawable.icon_ask_rank_3};
    /**
     * Fetched when the activity object is built; the avatar click does nothing while it is null.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    private void setupToolbar() {
        getToolbar2().setTitle("排行榜");
    }

    private void setupTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("周排名");
        tabTitles.add("月排名");
        // Filled before the adapter is set, because CustomAdapter reads pages for its count and
        // items.
        pages = new Fragment[2];
        setBackNavigation();
        pages[0] = FragmentQuestionRank.newInstance(1);
        pages[1] = FragmentQuestionRank.newInstance(2);
        tabsView = (ClTabsView) findViewById(R.id.asktags_tabview);
        viewPager = (CustomViewPager) findViewById(R.id.tv_pager);

        container = (RelativeLayout) findViewById(R.id.fl_user_item);
        avatarView = (PersonHeadImageView) findViewById(R.id.asrankitem_avatar);
        nickView = (TextView) findViewById(R.id.tv_username);
        rankView = (TextView) findViewById(R.id.tv_rank);
        expertView = (TextView) findViewById(R.id.atv_expert);
        identityView = (TextView) findViewById(R.id.atv_identity);
        logoView = (ImageView) findViewById(R.id.asrankitem_logoframe);
        signView = (TextView) findViewById(R.id.tv_signature);
        adoptView = (TextView) findViewById(R.id.tv_adopts);
        rankIconView = (ImageView) findViewById(R.id.iv_rank_sign);
        rivalView = (TextView) findViewById(R.id.tv_rival);
        unsolvedView = (TextView) findViewById(R.id.tv_unsolved);
        viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager()));
        tabsView.setTabs(tabTitles, 0);
        tabsView.setupWithViewPager(viewPager);
        tabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    protected void initViews() {
        setupToolbar();
        setupTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_rank;
    }

    @Override
    public void onClick(View v) {

    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionRankActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hands out the fragments built in setupTabs, by position.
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

    private void showRivalText(UserInfo userInfo) {
        String rivalText;
        int today = userInfo.getToday();
        int yesterday = userInfo.getYesterday();
        // A today value of 0 always reads as having surpassed 0 users.
        if (today == 0) {
            rivalText = "昨日你超越了" + 0 + "车友";
        } else if (today == 0 || yesterday != 0) {
            if (today <= yesterday) {
                rivalText = "昨日你超越了" + (yesterday - today) + "车友";
            } else if (today > yesterday) {
                rivalText = "昨日有" + (today - yesterday) + "车友超越你";
            } else {
                rivalText = "榜上有名,继续保持";
            }

        } else {
            // Reached when today is ranked but yesterday is 0, e.g. today 6, yesterday 0.
            rivalText = "榜上有名,继续保持";
        }
        rivalView.setText(rivalText);
        // The unsolved link is wired here, so it responds only after user info has been bound.
        unsolvedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionUnSolveActivity.launch(QuestionRankActivity.this);

            }
        });
    }

    private void bindUserInfo(@NonNull UserInfo info) {
        showRivalText(info);
        // The second argument is true only when auth equals 1.
        avatarView.loadAvatar(info.getAvatar(), info.getAuth() == 1);
        //我的头像点击事件
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarView != null && courierClient != null) {
                    // Opens the person centre for the uid stored in UserPrefs, not an id taken
                    // from info.
                    courierClient.enterPersonCenter(QuestionRankActivity.this, UserPrefs.getUid(QuestionRankActivity.this));
                }
            }
        });
        signView.setText(info.getSign());
        nickView.setText(info.getNick());
        // Concatenation with "" makes a String; a bare int passed to setText would be read as a
        // string resource id.
        adoptView.setText(info.getAdopts() + "");
        // The expert badge is hidden when its data is missing, has if_hide other than 0, or has no
        // name; otherwise it shows the name on the colour from the data, with black40 as fallback.
        if (info.getAsk_daren() == null || info.getAsk_daren().getIf_hide() != 0 || TextUtils.isEmpty(info.getAsk_daren().getName())) {
            expertView.setVisibility(View.GONE);
        } else {
            expertView.setVisibility(View.VISIBLE);
            expertView.setText(info.getAsk_daren().getName());
            try {
                // Any exception is printed and the badge stays visible with its text set.
                applyTagBackground(expertView, info.getAsk_daren().getColor(), getResources().getColor(R.color.black40));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Same rule for the identity badge, with black15 as the fallback colour.
        if (info.getIdentity_auth() == null || TextUtils.isEmpty(info.getIdentity_auth().getContent()) || info.getIdentity_auth().getIf_hide() != 0) {
            identityView.setVisibility(View.GONE);
        } else {
            identityView.setVisibility(View.VISIBLE);
            identityView.setText(info.getIdentity_auth().getContent());
            try {
                applyTagBackground(identityView, info.getIdentity_auth().getColor(), getResources().getColor(R.color.black15));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // today is shown as is. For example, 4 shows "4", 0 shows "暂无", and 1 to 3 show an icon
        // instead of a number.
        int today = info.getToday();
        //显示名次小于第三名
        if (today > 3) {
            rankView.setText(today + "");
            rankView.setVisibility(View.VISIBLE);
            rankIconView.setVisibility(View.GONE);
            rankView.setTextSize(20);
        } else if (today == 0) {
            rankView.setVisibility(View.VISIBLE);
            rankIconView.setVisibility(View.GONE);
            rankView.setText("暂无");
            // The placeholder uses 16 sp, smaller than the 20 sp used for rank numbers.
            rankView.setTextSize(16);
        } else {
            rankIconView.setImageResource(rankIcons[today - 1]);
            rankView.setVisibility(View.GONE);
            rankIconView.setVisibility(View.VISIBLE);
        }

        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(info.getSmall_logo());
        builder.into(logoView);
        ImageLoader.load(this, builder.build());
        try {
            // Width and height arrive as strings and are used as pixels: "40" and "16" give a
            // 40×16 px logo right of the nickname with 5 dp left and 17 dp top margin. A null or
            // non-numeric value throws NumberFormatException, which is printed and leaves the
            // earlier layout params in place.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Integer.parseInt(info.getSmall_logo_w()), Integer.parseInt(info.getSmall_logo_h()));
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_username);
            layoutParams.setMargins(DensityUtils.dp2px(5.0f), DensityUtils.dp2px(17.0f), 0, 0);
            logoView.setLayoutParams(layoutParams);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        // A fresh MATCH_PARENT params object is attached to the pager first and its margins are
        // set afterwards on that same object; the top margin is 86 dp in both branches.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(layoutParams);
        boolean isLogin = UserPrefs.isLoggedIn(this);
        if (isLogin && userInfo != null) {
            container.setVisibility(View.VISIBLE);
            // 125 dp is kept clear at the bottom only while the user card is visible.
            layoutParams.setMargins(0, DensityUtils.dp2px(86.0f), 0, DensityUtils.dp2px(125.0f));
            bindUserInfo(userInfo);
        } else {
            container.setVisibility(View.GONE);
            layoutParams.setMargins(0, DensityUtils.dp2px(86.0f), 0, 0);
        }
    }

    /**
     * Builds a background with 2 dp rounded corners, filled with colorStr as parsed by
     * Color.parseColor, e.g. "#FF8800"; an empty string, or one parseColor rejects such as "abc",
     * uses defaultColor instead.
     */
    private void applyTagBackground(@NonNull TextView tagView, String colorStr, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dp2px(2.0f));
        if (!TextUtils.isEmpty(colorStr)) {
            int tagColor;
            try {
                tagColor = Color.parseColor(colorStr);
            } catch (Throwable e) {
                tagColor = defaultColor;
            }
            drawable.setColor(tagColor);
        } else {
            drawable.setColor(defaultColor);
        }
        tagView.setBackgroundDrawable(drawable);
    }
}
