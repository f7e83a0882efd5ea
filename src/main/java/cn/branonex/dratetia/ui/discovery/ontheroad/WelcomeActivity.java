/*
 * Shows a two-page guide for the on-the-road feature, driven by one button that either moves to
 * the second page or closes the guide. On closing, it records a first-time state and picks the
 * next screen by the current hour in GMT+08. Outside the morning and evening windows it opens
 * DutyRankActivity; inside them it opens the main on-the-road screen. Page changes go to a
 * StepPageListener, and AccountApi requests for this activity are cancelled on destroy.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

import guide.GuideFragments;
import road.RoadType;
import prefs.FirstTimeChecker;
import account.AccountApi;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WelcomeActivity extends BaseActivity {

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Builds each page with GuideFragments.newInstance(position) for positions 0 and 1; getCount
	 * fixes the guide at two pages.
	 */
	public class GuidePagerAdapter extends FragmentPagerAdapter {

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return GuideFragments.newInstance(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
	
	Button startButton;
	
	private ViewPager pager;

	private GuidePagerAdapter pagerAdapter;
	
	/**
	 * Chooses the button's action: 0 moves to page 1, and any other value closes the guide.
	 */
	int step = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ontheroad_welcome;
	}
	
	@Override
	protected void initView() {
		startButton = (Button) findViewById(R.id.ontheroad_welcome_button);
		pager = (ViewPager) findViewById(R.id.container);
		pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		
		startButton.setOnClickListener(this);
		pager.setAdapter(pagerAdapter);
		// pageChangeListener is declared lower in the class but is set during construction, so it
		// is already non-null when initView runs.
		pager.setOnPageChangeListener(this.pageChangeListener);
		pager.setCurrentItem(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ontheroad_welcome_button:
				if (step == 0) {
					pager.setCurrentItem(1);
					Analytics.onEvent(this, "328_road_guide_click", "下一步");
				} else {
					// finish() only schedules closing, so the code after it still runs and can
					// start the next screen.
					finish();
					FirstTimeChecker.setState(this, 1);
					// The hour is read in GMT+08 whatever the device's time zone. For example,
					// 08:30 gives hour 8, which is inside 7–10, so the main screen opens; 12:00
					// gives hour 12, which opens DutyRankActivity.
					GregorianCalendar calendar = new GregorianCalendar(
							TimeZone.getTimeZone("GMT+08"), Locale.CHINA);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);

					// 7-10; 17-20;
					if (hour < 7 || (hour >= 10 && hour < 17) || hour >= 20) {
						Intent intent = new Intent(WelcomeActivity.this,
								DutyRankActivity.class);
						startActivity(intent);
					} else {
						OnTheRoadMainActivity.start(this, RoadType.current());
						// Only this branch logs the start event.
						Analytics.onEvent(this, "328_road_guide_click", "开始");
					}
				}
				break;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new StepPageListener(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels AccountApi requests registered under this activity once it is destroyed.
		AccountApi.cancelRequests(this);
	}
}
