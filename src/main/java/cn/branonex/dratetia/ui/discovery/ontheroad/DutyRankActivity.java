/*
 * A two-page ranking screen. It puts a tab view in the title bar and a ViewPager whose pages are
 * rank fragments built from the road_type and date intent extras. The tab and page listeners are
 * both handed this activity. When called, startCountdown works out the seconds to the next 07:00
 * or 17:00 in GMT+8 and runs a one-second countdown. When the countdown ends, the screen closes
 * and opens the on-the-road screen if RoadType reports a current type.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import rank.RankFragmentFactory;
import road.RoadType;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumUtils;
import cn.branonex.dratetia.widget.CustomTabAnimView;

import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 排行榜
 */
public class DutyRankActivity extends BaseActivity {

    CustomTabAnimView tabView;
    ViewPager viewPager;

    /**
     * Has two entries, the same as the adapter's getCount.
     */
    private String[] tabTitles = new String[]{"", ""};

    /**
     * Built at field initialization and given this activity, before initView runs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new DutyPageChangeListener(this);
    private int roadType;
    private String date;
    private View countdownLayout;
    private TextView countdownText;
    /**
     * Created at most once, on the first startCountdown call that finds a nonzero wait.
     */
    private DutyCountDownTimer countDownTimer;
    private DutyPagerAdapter pagerAdapter;

    static {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ontheroad_dutyrank;
    }

    @Override
    protected void initView() {
        // Runs first, because it sets up the base title bar that the tab view is added to.
        initTabs();
        countdownLayout = findViewById(R.id.countdown_layout);
        countdownText = (TextView) findViewById(R.id.rank_time_countdown);
        viewPager = (ViewPager) findViewById(R.id.container);
        pagerAdapter = new DutyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        ForumUtils.configure(this, true);
        tabView.setCurrentIndex(0);
        // Read after the adapter is set. getItem reads roadType and date only when the pager
        // builds a page, not when the adapter is created.
        roadType = getIntent().getIntExtra("road_type", 0);
        this.date = getIntent().getStringExtra("date");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the AccountApi requests registered for this activity when the screen is
        // destroyed.
        account.AccountApi.cancelRequests(this);
    }

    private void initTabs() {
        initBaseTitle();
        tabView = new CustomTabAnimView(this, tabTitles);
        getTitleBar().addMiddleView(tabView);
        tabView.setCheckListener(new TabCheckListener(this));
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // The hour, minute and second are read in the fixed GMT+8 zone, whatever the device's
        // zone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+08"), Locale.CHINA);
        int hour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = gregorianCalendar.get(Calendar.MINUTE);
        int second = gregorianCalendar.get(Calendar.SECOND);
        long diff = 0;

        // Counts down to 07:00 the same day. At 05:30:00 the elapsed time is 19800 s, so the wait
        // is 25200 minus 19800, which is 5400 s.
        if (hour < 7) {
            diff = (hour + 0) * 60 * 60 + minute * 60 + second;
            diff = 7 * 60 * 60 - diff;
        }

        // From 10:00 through 16:59:59 the target is 17:00. At 16:59:59 the wait is 1 s.
        if (hour >= 10 && hour < 17) {
            diff = (hour + 0) * 60 * 60 + minute * 60 + second;
            diff = 17 * 60 * 60 - diff;
        }

        // From 20:00 the target is 07:00 the next day. At 21:15:30 this gives 86400 minus 76530,
        // plus 25200, which is 35070 s.
        if (hour >= 20) {
            // 钟表差距
            diff = 24 * 60 * 60;
            // 减去
            diff = diff - (hour) * 60 * 60 - minute * 60 - second;
            // 加上凌晨七点
            diff = diff + (7 * 60 * 60);
        }

        // Hours 7 to 9 and 17 to 19 match no window, so the wait stays 0 and the countdown is
        // hidden.
        if (diff == 0) {
            countdownLayout.setVisibility(View.GONE);
        } else {
            countdownLayout.setVisibility(View.VISIBLE);
            // Later calls reuse the running timer instead of starting another one.
            if (countDownTimer == null) {
                // Seconds are turned into milliseconds, and the timer ticks once a second.
                countDownTimer = new DutyCountDownTimer(diff * 1000, 1000, this);
                countDownTimer.start();
            }
        }
    }

    /**
     * 倒计时类
     */
    static class DutyCountDownTimer extends CountDownTimer {

        /**
         * The timer is never cancelled in onDestroy, so each callback goes through this weak
         * reference and skips a finished or finishing activity.
         */
        private WeakReference<DutyRankActivity> activityRef;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());

        static {
            // never executed; only references Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public DutyCountDownTimer(long millisInFuture, long countDownInterval, DutyRankActivity rank) {
            super(millisInFuture, countDownInterval);
            // UTC is used so that a millisecond count formats as a span of time, with no local
            // offset added.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            activityRef = new WeakReference<>(rank);
        }

        @Override
        public void onFinish() {
            if (activityRef != null) {
                DutyRankActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.countdownLayout.setVisibility(View.GONE);
                    int roadType1 = RoadType.getCurrentType();
                    // A zero type leaves this screen open with the countdown hidden. Any other
                    // type replaces this screen with the on-the-road screen for that type.
                    if (roadType1 != 0) {
                        activity.finish();
                        OnTheRoadMainActivity.start(activity, roadType1);
                    }
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (activityRef != null) {
                DutyRankActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    // Shows the remaining time formatted as a span in UTC.
                    activity.countdownText.setText(dateFormat.format(millisUntilFinished));
                }
            }
        }
    }

    /**
     * ViewPager adapter
     */
    public class DutyPagerAdapter extends FragmentPagerAdapter {

        static {
            // never executed; only references Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public DutyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Both positions build the same kind of fragment, from the same roadType and date.
            if (position == 0) {
                fragment = RankFragmentFactory.newInstance(roadType, "", date);
            } else {
                fragment = RankFragmentFactory.newInstance(roadType, "", date);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
