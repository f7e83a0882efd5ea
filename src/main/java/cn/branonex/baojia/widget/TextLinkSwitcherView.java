/*
 * Shows ad names one at a time in a two-view switcher, sliding to the next every four seconds
 * while attached and opening the shown ad's link on click. loadAds keeps only the named items,
 * rotates the list so the slot saved under "lastAdId" comes first, and records the offset in
 * startPos. On detach the timer is cleared and startPos plus position is mapped back to an
 * AdSlots.adIds entry and saved for the next load.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.branonex.baojia.AppRes;
import cn.branonex.baojia.ui.ads.AdSlots;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.SharedPrefs;
import com.dratetia.support.clad.model.AdItem;
import com.dratetia.support.ad.model.AdResponse;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class TextLinkSwitcherView extends ViewSwitcher implements ViewSwitcher.ViewFactory
{
	private ArrayList<AdItem> adList = new ArrayList<>();
	private int position = 0;
	/**
	 * Original index of the ad that loadAds rotated to the head of adList.
	 */
	private int startPos = 0;
	private Handler handler = new Handler();
	private TextView linkText;

	public TextLinkSwitcherView(Context context) {
		this(context, null);
	}
	
	public TextLinkSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}
	
	private void initAnimations() {
		Animation in = AnimationUtils.loadAnimation(getContext(),
				AppRes.AnimRes.bj_tips_slide_in_bottom);
		Animation out = AnimationUtils.loadAnimation(getContext(),
				AppRes.AnimRes.bj_tips_slide_out_top);
		setInAnimation(in);
		setOutAnimation(out);
		// setFactory makes the two child views through makeView, so this must run before
		// refreshText calls getCurrentView.
		setFactory(this);
	}
	
	public void loadAds(AdResponse response) {
		String lastAdId = SharedPrefs.getString(getContext(),
				"lastAdId", AdSlots.adIds[0]);
		
		int newPos = 0;
		
		// Resume from the slot that was shown last time
		if (!TextUtils.equals(lastAdId, AdSlots.adIds[0])) {
			newPos = 2;
			if (TextUtils.equals(lastAdId, AdSlots.adIds[1])) {
				newPos = 1;
			}
		}
		
		Map<String, AdItem> ads = response.getData();
		AdItem ad;
		for (String key : (Set<String>) ads.keySet()) {
			ad = ads.get(key);
			if (!TextUtils.isEmpty(ad.getName())) {
				adList.add(ads.get(key));
			}
		}
		
		// A single subtraction wraps the offset: with two named ads an offset of 2 becomes 0, with
		// one ad it becomes 1, and with none it is reset to 0.
		if (adList.isEmpty()) {
			newPos = 0;
		} else if (newPos >= adList.size()) {
			newPos -= adList.size();
		}
		
		AdItem item;
		// Moves the first newPos items to the end, so [A,B,C] with newPos 1 becomes [B,C,A].
		for (int i = 0; i < newPos; i++) {
			item = adList.remove(0);
			adList.add(item);
		}
		startPos = newPos;
		
		refreshText();
	}
	
	private void refreshText() {
		linkText = (TextView) getCurrentView().findViewById(AppRes.IdRes.textview_text_link);
		if (!adList.isEmpty()) {
			int pos = position%adList.size();
			if (!adList.isEmpty()) {
				String name = adList.get(pos).getName();
				if (!TextUtils.isEmpty(name)) {
					linkText.setText(name);
				}
			}
		}
	}
	
	public void stopRotation() {
		handler.removeCallbacksAndMessages(null);
	}

	public void startRotation() {
		scheduleNext();
	}
	
	private void scheduleNext() {
		// Clearing first keeps only one pending timer even when startRotation runs again after
		// attach; each run re-posts itself.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNext();
				refreshText();
				scheduleNext();
			}
		}, 4*1000L);
	}
	
	@Override
	public void showNext() {
		// Incremented before flipping so the following refreshText and any click read the newly
		// shown item.
		position++;
		super.showNext();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refreshText();
		startRotation();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRotation();

		if (!adList.isEmpty()) {
			// Example: startPos 1, position 3 and three ads give (1+3)%3 = 1, so adIds[1] is
			// saved; Math.min keeps the index inside adIds.
			int pos = Math.min((startPos + position) % adList.size(), AdSlots.adIds.length - 1);
			SharedPrefs.putString(getContext(), "lastAdId", AdSlots.adIds[pos]);
		}
	}

	@Override
	public View makeView() {
		View view = LayoutInflater.from(getContext()).inflate(
				AppRes.LayoutRes.bj_layout_text_link_switcher, this, false);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!adList.isEmpty()) {
					int pos = position%adList.size();
					AdItem ad = adList.get(pos);
					LinkOpener.open(getContext(), ad.getOpenURL(), "");
				}
			}
		});
		return view;
	}
}
