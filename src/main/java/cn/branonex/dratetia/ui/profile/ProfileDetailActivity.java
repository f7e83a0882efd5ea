/*
 * Shows a user's profile details for the user id passed in the intent. initView looks up the
 * views, and initData adds the title buttons and click listeners before starting loadUserInfo. For
 * the signed-in user's own profile, a cached copy is drawn first, and then the network result
 * arrives through UserInfoCallback. Both results go through renderUserInfo, so it may run twice
 * and must not duplicate views. renderUserInfo switches between a banned layout and the full
 * profile. The full profile includes managed forums, hosted forums and a coin tooltip that is
 * shown only once.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.profile.JsonUserInfoModel;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.profile.util.DrivingYearsUtils;
import com.client.http.cache.CacheResult;
import com.dratetia.support.clutils.utils.DisplayUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.AccountManager;
import cn.branonex.dratetia.utils.prefs.PreferenceHelper;
import cn.branonex.dratetia.widget.TitleLayout;
import cn.branonex.dratetia.widget.tipsView.ToolTip;
import cn.branonex.dratetia.widget.tipsView.ToolTipRelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProfileDetailActivity extends BaseProfileActivity implements Handler.Callback, View.OnClickListener
{

	private DisplayImageOptions imageOptions;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_profile_detail;
	}

	@Override
	public void initView()
	{
		imageOptions = ImageOptions.getDefaultOptions();
		EventTracker.onEvent(this, "019_user_detail");

		loadingView = findViewById(R.id.loading);
		containerView = (ScrollView) findViewById(R.id.activity_profile_detail_container);
		avatarImage = (ImageView) findViewById(R.id.profile_detail_head_avatar_image);
		nicknameText = (TextView) findViewById(R.id.profile_detail_head_nickname);
		levelText = (TextView) findViewById(R.id.profile_detail_level);
		goldText = (TextView) findViewById(R.id.profile_gold_tv);
		sexImage = (ImageView) findViewById(R.id.profile_detail_sex);
		cheIcon = (ImageView) findViewById(R.id.che_icon);
		beizhuLayout = findViewById(R.id.profile_beizhu_layout);
		beizhuText = (TextView) findViewById(R.id.profile_beizhu_tv);
		signText = (TextView) findViewById(R.id.profile_detail_sign);
		drivingYearsText = (TextView) findViewById(R.id.profile_detail_driving_years);
		carNameText = (TextView) findViewById(R.id.profile_detail_carname);
		carTypeText = (TextView) findViewById(R.id.profile_detail_carType);
		addressText = (TextView) findViewById(R.id.profile_address_detail);
		manageLayout = (LinearLayout) findViewById(R.id.bazhuLayout);
		// Both the managed-forum list and the remark row start hidden, and renderUserInfo reveals
		// them only when the data calls for it.
		manageLayout.setVisibility(View.GONE);
		banContainer = (ViewGroup) findViewById(R.id.activity_profile_detail_ban_container);
		banAvatarImage = (ImageView) findViewById(R.id.activity_profile_detail_ban_avatar_image);

		carNameLayout = findViewById(R.id.car_name_layout);
		zhunCheZhuLayout = findViewById(R.id.zhun_che_zhu);

		beizhuLayout.setVisibility(View.GONE);

		tipsLayout = (ToolTipRelativeLayout) findViewById(R.id.tips_tool_layout);
	}

	@Override
	public void initData()
	{
		userId = getIntent().getStringExtra("extra_userid");

		getTitleLayout().setTitle("详细资料");
		getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new BackListener(this));
		// The edit button is added only when the profile being viewed belongs to the signed-in
		// user.
		if (userId != null && userId.equals(AccountManager.getCurrentUser(this).getUid()))
		{
			getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_RIGHT, TitleLayout.ButtonType.HOME_BUTTON, new EditListener(this)).setBackgroundResource(R.drawable.selector_user_info_edit_icon);
		}
		avatarImage.setOnClickListener(new AvatarClickListener(this));
		carNameText.setOnClickListener(new CarNameClickListener(this));
		carTypeText.setOnClickListener(new CarTypeClickListener(this));
		beizhuLayout.setOnClickListener(new BeizhuClickListener(this));

		loadUserInfo();
	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	private void loadUserInfo()
	{
		// 载入缓存
		if (userId != null && userId.equals(AccountManager.getCurrentUser(this).getUid()))
		{
			// Only the user's own profile is read from cache. The key appends the uid, and the
			// third argument, 300000L, bounds how old the cached data may be.
			CacheResult cacheResult = DataCache.getCache(JsonUserInfoModel.class, "cache_key_userinfo" + AccountManager.getCurrentUser(this).getUid(), 300000L);
			if (cacheResult.hasData())
				renderUserInfo((JsonUserInfoModel) cacheResult.getData());
		}
		// The network load runs even after a cache render, so its result can replace the cached
		// one.
		DataCache.loadUserInfo(userId, new UserInfoCallback(this));
	}

	/**
	 * 页面渲染
	 */
	void renderUserInfo(JsonUserInfoModel result)
	{
		// Results with a code other than 1, or with no data, leave the page as it is.
		if (result.getCode() == 1 && result.getData() != null)
		{
			UserInfo data = result.getData();
			avatarUrl = data.getAvatar();
			// A banned user gets only the ban container with a size-4 avatar. The main scroll view
			// is hidden, and none of the other fields are filled.
			if (data.getIs_ban() == 1)
			{
				containerView.setVisibility(View.GONE);
				banContainer.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(4, avatarUrl), banAvatarImage, imageOptions);

			}
			else
			{
				ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(3, data.getAvatar()), avatarImage, imageOptions);
				// The remark row is shown only when viewing another user whom the current user
				// follows, where getIs_following returns 1.
				if (userId != null && userId.equals(AccountManager.getCurrentUser(this).getUid()))
				{
					beizhuLayout.setVisibility(View.GONE);
				}
				else
				{
					if (data.getIs_following() == 1)
					{
						beizhuLayout.setVisibility(View.VISIBLE);
					}
					else
					{
						beizhuLayout.setVisibility(View.GONE);
					}
				}
				nicknameText.setText(data.getNick());
				levelText.setText("" + data.getLevel());
				goldText.setText("车轮币 " + data.getGold());
				// Sex values "1" and "0" pick an icon. Any other value leaves the current
				// background unchanged.
				if ("1".equals(data.getSex()))
				{
					sexImage.setBackgroundResource(R.drawable.man);
				}
				else if ("0".equals(data.getSex()))
				{
					sexImage.setBackgroundResource(R.drawable.woman);
				}

				if (!TextUtils.isEmpty(data.getSmall_logo()))
				{
					// The small logo loads asynchronously. LogoLoadListener handles the finished
					// image.
					ImageLoader.getInstance().loadImage(data.getSmall_logo(), imageOptions, new LogoLoadListener(this));
				}

				// 显示管理的论坛
				if (data.getAdmin() != null)
				{
					// The admin map is read under the key "manages" and cast to a forum list. When
					// getAdmin returns null, the managed-forum layout keeps its earlier
					// visibility.
					List<ForumModel> manages = (List<ForumModel>) data.getAdmin().get("manages");
					if (manages != null && manages.size() != 0)
					{
						// Every child after the first is removed before the forums are added
						// again. For example, 3 children become 1, so a second render does not
						// stack duplicates.
						if (manageLayout.getChildCount() > 1)
							manageLayout.removeViews(1, manageLayout.getChildCount() - 1);
						manageLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < manages.size(); i++)
						{
							addManageView(manages.get(i));
						}
					}
					else
					{
						manageLayout.setVisibility(View.GONE);
					}
				}

				// The remark comes from CustomApplication and falls back to "未设置" when it is
				// empty.
				beizhuText.setText(StringUtils.defaultIfEmpty(CustomApplication.getRemark(userId), "未设置"));
				signText.setText(data.getSign());
				drivingYearsText.setText(DrivingYearsUtils.getText(data.getDriving_years()));
				addressText.setText(data.getCity_name());

				List<ForumModel> host_forum = data.getHost_forum();
				// Hosted forums replace the zhunCheZhu layout. With one forum, only its name is
				// shown. With two or more, the first name and the second forum's sort name are
				// shown, and any entries after the second are ignored.
				if (host_forum != null && host_forum.size() != 0)
				{
					zhunCheZhuLayout.setVisibility(View.GONE);
					carNameLayout.setVisibility(View.VISIBLE);
					if (host_forum.size() == 1)
					{
						carNameText.setText(host_forum.get(0).getName());
						// A forum of type "2" has its text made non-clickable and drawn in
						// 0xff333333.
						if ("2".equals(host_forum.get(0).getType()))
						{
							carNameText.setClickable(false);
							carNameText.setTextColor(0xff333333);
						}
						carTypeText.setVisibility(View.GONE);
					}
					else
					{
						carNameText.setText(host_forum.get(0).getName());
						carTypeText.setText(host_forum.get(1).getSort_name());
						if ("2".equals(host_forum.get(0).getType()))
						{
							carNameText.setClickable(false);
							carNameText.setClickable(false);
							carNameText.setTextColor(0xff333333);
						}
						if ("2".equals(host_forum.get(1).getType()))
						{
							carTypeText.setClickable(false);
							carTypeText.setClickable(false);
							carTypeText.setTextColor(0xff333333);
						}
					}
				}
				else
				{
					zhunCheZhuLayout.setVisibility(View.VISIBLE);
					carNameLayout.setVisibility(View.GONE);
				}

				// The container is made visible only after all fields are filled.
				containerView.setVisibility(View.VISIBLE);

				// tipsShown limits the check to once per activity instance, and the
				// "tips_user_detail" preference flag keeps the coin tooltip to one showing. The
				// flag is saved as soon as the tooltip is shown.
				if (!tipsShown)
				{
					boolean shown = PreferenceHelper.getFlag(ProfileDetailActivity.this, "tips_user_detail");
					if (!shown)
					{
						showTips(goldText);
						PreferenceHelper.setFlag(this, "tips_user_detail", true);
						// Touch handling on the tips layout is attached only when the tooltip is
						// actually shown. Otherwise the layout is hidden.
						tipsLayout.setOnTouchListener(new TipsTouchListener(this));
					}
					else
					{
						tipsLayout.setVisibility(View.GONE);
					}
					tipsShown = true;
				}

			}
		}
	}

	/**
	 * 添加管理的论坛
	 */
	private void addManageView(ForumModel model)
	{
		// A null forum entry adds no view.
		if (model != null)
		{
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each forum name is a teal 16sp text with a 20dp left margin. Its click listener
			// carries that forum's model.
			lp.leftMargin = DisplayUtils.dpToPx(this, 20.0F);
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(0xff25c2c9);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setText(model.getName());
			textView.setOnClickListener(new ManageForumClickListener(this, model));
			manageLayout.addView(textView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Returning with request code 100 reloads the profile, running both the cache step and the
		// network step again.
		if (requestCode == 100)
		{
			loadUserInfo();
		}
	}

	ScrollView containerView;

	/**
	 * 车友头像
	 */
	private ImageView avatarImage;

	/**
	 * 车友昵称
	 */
	private TextView nicknameText;

	/**
	 * 车友等级
	 */
	private TextView levelText;

	/**
	 * 车轮币
	 */
	private TextView goldText;

	/**
	 * 车友性别
	 */
	private ImageView sexImage;

	/**
	 * 车友车型认证标签
	 */
	ImageView cheIcon;

	/**
	 * 车友备注
	 */
	private View beizhuLayout;

	private TextView beizhuText;

	/**
	 * 车友个性签名
	 */
	private TextView signText;

	/**
	 * 车友驾龄
	 */
	private TextView drivingYearsText;

	/**
	 * 车友车名
	 */
	private TextView carNameText;

	/**
	 * 车友车系
	 */
	private TextView carTypeText;

	/**
	 * 地址显示详细
	 */
	private TextView addressText;

	private LinearLayout manageLayout;

	ToolTipRelativeLayout tipsLayout;

	private ViewGroup banContainer;

	private ImageView banAvatarImage;

	String userId;
	String avatarUrl;
	UserInfo userInfo;

	/**
	 * The handler uses this activity as its callback. handleMessage handles no message types and
	 * returns false.
	 */
	Handler handler = new Handler(this);

	View loadingView;

	/**
	 * 爱车认证布局
	 */
	private View carNameLayout;

	/**
	 * 准车主
	 */
	private View zhunCheZhuLayout;

	@Override
	protected void onDestroy()
	{
		// Pending messages and callbacks are removed so none run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		loadingView.setVisibility(View.GONE);

		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// Shows a network-error toast whenever userInfo is still null.
		if (userInfo == null)
		{
			ToastUtils.show(this, "网络异常");
		}
	}

	/**
	 * 是否已处理过车轮币提示
	 */
	private boolean tipsShown;

	/**
	 * Builds a bottom-positioned, amber tooltip with no arrow alignment and shows it on the tips
	 * layout, anchored to the given view.
	 */
	private void showTips(View anchor)
	{
		ToolTip toolTip = new ToolTip();
		toolTip.setText("悄悄告诉你，车轮币\n可在兑换商城里兑换礼物哦");
		toolTip.setColor(0xffffb208);
		toolTip.setArrowAlignment(ToolTip.ArrowAlignment.NONE);
		toolTip.setPosition(ToolTip.Position.BOTTOM);
		toolTip.build();

		tipsLayout.show(toolTip, anchor);
	}
}
