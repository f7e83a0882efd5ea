package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import com.dratetia.libraries.clcommunity.event.RefreshEvent;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainUserView extends LinearLayout {

	private RoundedImageView avatarView;
	private TextView badgeView;

	public MainUserView(Context context) {
		this(context, null);
	}

	public MainUserView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public MainUserView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * The four-argument LinearLayout constructor only exists from API 21.
	 */
	public MainUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}

	@Subscribe
	public void onEvent(RefreshEvent event) {
		// Only refresh events of type 1001 update this view.
		if (event.type == 1001) {
			refresh();
		}
	}

	private void initView() {
		// The owner must call unregister() when finished with this view; nothing here does it on
		// detach.
		EventBus.a().a(this);
		LayoutInflater.from(getContext()).inflate(R.layout.widget_user_layout, this);
		avatarView = (RoundedImageView) findViewById(R.id.user_button_img);
		badgeView = (TextView) findViewById(R.id.user_badge_tv);
		refresh();
	}

	public void refresh() {
		if (AccountUtils.isLogin(getContext())) {
            ImageLoader.getInstance().displayImage(AccountUtils.getUserInfo(getContext()).getAvatar(), avatarView,
                    ImageOptions.avatarOptions());
			// The badge shows the sum of the three unread counters and is hidden when the sum is
			// zero.
			int newNotice = AppInitializer.unreadMessageCount + AppInitializer.unreadReplyCount + AppInitializer.getUnreadNoticeCount();
			if (newNotice == 0) {
				badgeView.setVisibility(View.GONE);
			} else {
				badgeView.setVisibility(View.VISIBLE);
				badgeView.setText(String.valueOf(newNotice));
			}
		} else {
			// A logged-out user gets the local icon, and badge visibility is left as it was.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_enter);
			avatarView.setImageBitmap(bitmap);
		}
	}

	public void unregister() {
		EventBus.a().c(this);
	}

}
