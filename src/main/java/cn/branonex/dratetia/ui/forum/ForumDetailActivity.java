/*
 * Shows one forum's detail screen. It reads a forum id from the launching intent and starts two
 * loads at once: the forum info (from a ten-minute cache or the network) and the list of linked
 * forums. showForum is the single renderer for the forum. The load, join and quit paths all pass
 * the shared forumModel field to it, so a local change to that model shows up by re-rendering.
 * Join and quit patch the membership flag and member count locally, then send a local broadcast.
 * The invite row draws an off-screen share view into an image file on a background task and hands
 * it to a ShareHelper that is created on first use and released in onDestroy.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.common.share.ShareCallback;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.content.ForumShareContent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonConnectForumList;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.model.forum.JsonToJoinBar;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.forumnum.ForumMemberCardActivity;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.ui.setting.widget.SettingUiLinearLayout;
import cn.branonex.dratetia.utils.BitmapUtils2;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;

import com.client.http.core.cache.CacheEntry;
import com.net.http.client.callback.JsonHttpCallback;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * toolbar, tips and setBackNavigation are not declared here and come from ShareActivity; tips is
 * the dialog used for share and join/quit progress, while loadingTips covers the initial page
 * load.
 */
public class ForumDetailActivity extends ShareActivity {
	
	private ImageView forumImage;
	private TextView forumName;
	private TextView topicNum;
	private TextView memberNum;
	private TextView forumDesc;
	private ScrollView contentView;
	private LoadingDataTipsView loadingTips;
	private ImageView goIcon;
	
	private SettingUiLinearLayout renzhenContainer;
	private SettingUiLinearLayout topContainer;
	private SettingUiLinearLayout bottomContainer;
	private SettingUiLinearLayout cardContainer;
	
	/**
	 * Taken from the "tag_forum_td" extra and never changed afterwards; it is used unchanged in
	 * the cache key, every request, and the extras passed to child screens.
	 */
	private String forumId;
	/**
	 * Latest model, from the cache or the server; null until the first successful load. The error
	 * paths check it so that a failed refresh does not replace content that is already shown with
	 * an error.
	 */
	private ForumModel forumModel;
	/**
	 * Assigned in showForum only when the admin manager list is non-empty, and never reset, so a
	 * later render with an empty list keeps the earlier value.
	 */
	private UserInfo manager;
	/**
	 * Like manager, only assigned when the deputy list is non-empty; the rows treat null as having
	 * no deputies.
	 */
	private List<UserInfo> sonManagers;
	
	/**
	 * Filled by loadConnectForums and forwarded to the edit screen as an ArrayList copy; null
	 * until that request succeeds with code 1.
	 */
	private List<ForumModel> connectForums;
	private View connectForumView;
	private GridView forumsGridView;
	private ForumGridAdapter adapter;

	/**
	 * Created lazily on the first successful invite render so its listener is set once; onDestroy
	 * releases it.
	 */
	private ShareHelper shareHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_detail;
	}

	@Override
	protected void initView() {
		forumId = getIntent().getStringExtra("tag_forum_td");
		setBackNavigation();
		getToolbar().setTitle("\u8f66\u8f6e\u4f1a\u8be6\u60c5");
		// The item id is 1, and findItem(1) below and in showForum uses that id to toggle the
		// item; only id 1 is handled in the click listener.
		MenuItem menuItem = MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "\u7ba1\u7406");
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
					if (forumModel != null) {
						Intent intent = new Intent(ForumDetailActivity.this, ForumEditInfoActivity.class);
						intent.putExtra("f_model", forumId);
                        // True only when the model has an admin block whose manager list is
                        // non-empty; a null admin or null list counts as no chairman.
                        intent.putExtra("tag_has_chairman", forumModel.getAdmin() != null && forumModel.getAdmin().getManager() != null && forumModel.getAdmin().getManager().size() != 0);
						if (connectForums != null)
							intent.putExtra("tag_forums_connect", new ArrayList<>(connectForums));
						startActivity(intent);
					}
				}
                // Returning false leaves the event unconsumed, so normal menu handling still runs
                // after this listener.
                return false;
            }
        });

		// Hidden while loading, so the manage entry only appears after showForum has checked the
		// user's role.
		getToolbar().getMenu().findItem(1).setVisible(false);
		
		ViewFinder find = new ViewFinder(this);
		forumImage = (ImageView) find.find(R.id.forum_img);
		forumName = (TextView) find.find(R.id.forum_name);
		forumDesc = (TextView) find.find(R.id.forum_desc);
		goIcon = (ImageView) find.find(R.id.group_go_icon);
		contentView = (ScrollView) find.find(R.id.content_view);
		loadingTips = (LoadingDataTipsView) find.find(R.id.loading_tips);
		topicNum = (TextView) find.find(R.id.forum_topic_num);
		memberNum = (TextView) find.find(R.id.forum_member_num);
		renzhenContainer = (SettingUiLinearLayout) find.find(R.id.renZhen_container);
		topContainer = (SettingUiLinearLayout) find.find(R.id.top_container);
		bottomContainer = (SettingUiLinearLayout) find.find(R.id.bottom_container);
		cardContainer = (SettingUiLinearLayout) find.find(R.id.card_container);
		connectForumView = find.find(R.id.connect_forum_view);

		forumsGridView = (GridView) find.find(R.id.forums_gridview);
		adapter = new ForumGridAdapter(this);
		forumsGridView.setAdapter(adapter);

		// Retry from an error state closes the screen instead of reloading; the error calls in
		// this class pass true where a retry action applies.
		tips.setOnRetryListener(new LoadingTips.OnRetryListener() {
            @Override
            public void onRetry() {
                finish();
            }
        });
        loadData();
	}
	
	/**
	 * Hides the content and shows the loading view, then fires both requests without waiting; each
	 * callback updates its own part of the UI, so they can complete in either order.
	 */
	private void loadData() {
		contentView.setVisibility(View.GONE);
		loadingTips.showLoading();
		loadForumInfo(false);
		loadConnectForums();
	}

	/**
	 * Called again after every load, join and quit, so each section first clears or hides its
	 * container before adding rows; otherwise repeated calls would stack duplicate rows. A null
	 * forum shows the not-found error and leaves the content hidden.
	 */
	private void showForum(final ForumModel forum) {
		if (forum == null) {
			tips.showError("\u8f66\u8f6e\u4f1a\u4e0d\u5b58\u5728", true);
		} else {
			
			contentView.setVisibility(View.VISIBLE);
			loadingTips.hideLoading();
			ImageLoader.getInstance().displayImage(forumModel.getPicture(), forumImage);
			forumName.setText(NumberUtils.filterText(forum.getName()));
			forumDesc.setText(NumberUtils.filterText(forum.getIntro()));
			// Both counters go through StringUtils.formatWan; the online count is an int and is
			// turned into a String first.
			topicNum.setText("\u4eca\u65e5\u8bdd\u9898 " + StringUtils.formatWan(forum.getAllposts()));
			memberNum.setText("\u5728\u7ebf\u6210\u5458 " + StringUtils.formatWan(String.valueOf(forum.getOnline_num())));

			if (forum.getAdmin() != null) {
				if (forum.getAdmin().getManager() != null && forum.getAdmin().getManager().size() != 0) {
					manager = forum.getAdmin().getManager().get(0);
				}
				if (forum.getAdmin().getSon_manager() != null&& forum.getAdmin().getSon_manager().size() != 0) {
					sonManagers = forum.getAdmin().getSon_manager();
				}
			}

			// The exit icon and its handler need both membership and a logged-in account. A
			// logged-out user who is listed as a member gets the join icon, and joinForum then
			// asks them to log in.
			if (forum.getIs_member() == 1 && AccountUtils.isLogin(ForumDetailActivity.this)) {
				goIcon.setImageResource(R.drawable.forum_exit_icon);
				goIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						// Deputy managers are warned through a confirm dialog before quitting;
						// everyone else quits immediately on tap. Both paths use the same
						// quitForum call.
						if (forum.getIs_son_manager() == 1) {
							AlertDialogBuilder.with(v.getContext())
									.setMessage("\u9000\u51fa\u8f66\u8f6e\u4f1a\uff0c\u4f60\u7684\u526f\u4f1a\u957f\u4e00\u804c\u5c06\u88ab\u64a4\u9500")
									.setNegativeButton("\u53d6\u6d88", null)
									.setPositiveButton("\u786e\u5b9a",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													quitForum(forumId);
												}
											})
									.show();
						} else {
							quitForum(forumId);
						}
					}
				});
			} else {
				goIcon.setImageResource(R.drawable.forum_join_icon);
				goIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						joinForum(forumId);
					}
				});
			}

            // The manage menu is shown to the forum's manager, its deputies, or anyone
            // ForumRoleUtils treats as an admin, and is hidden again on re-render when none apply.
            if (forumModel.getIs_manager() == 1 || forumModel.getIs_son_manager() == 1 || ForumRoleUtils.isAdmin(ForumDetailActivity.this)) {
                getToolbar().getMenu().findItem(1).setVisible(true);
            } else {
                getToolbar().getMenu().findItem(1).setVisible(false);
            }
            // Only certified forums (auth == 1) show the certification row, which opens a browser
            // page. The member card row additionally needs membership and login, so it is hidden
            // for non-members even in certified forums.
            if (forum.getAuth() == 1) {
                renzhenContainer.removeAllViews();
                renzhenContainer.setVisibility(View.VISIBLE);
                renzhenContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), CommonBrowserActivity.class);
                        intent.putExtra("news_url", "http://picture.branonex.cn/carwheel/play30600/rzclh.html");
                        startActivity(intent);
                    }
                });
                SettingUiLinearLayout.RowItem renzhenItem = new SettingUiLinearLayout.RowItem();
                renzhenItem.title = "\u5df2\u901a\u8fc7\u8f66\u8f6e\u5b98\u65b9\u8ba4\u8bc1";
                renzhenItem.iconRes = R.drawable.forum_renzhen_icon;
                // The certification row uses 5dp padding, while the role rows below share the 10dp
                // value computed next.
                renzhenItem.padding = DensityUtils.dp2px(ForumDetailActivity.this, 5.0F);
                renzhenContainer.addItem(renzhenItem);

                if (forum.getIs_member() == 1 && AccountUtils.isLogin(ForumDetailActivity.this)) {
                    cardContainer.removeAllViews();
                    cardContainer.setVisibility(View.VISIBLE);
                    SettingUiLinearLayout.RowItem cardItem = new SettingUiLinearLayout.RowItem();
                    cardItem.title = "\u4f1a\u5185\u540d\u7247";
                    cardItem.valueColor = 0xffa0a0a0;
                    cardItem.clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), ForumMemberCardActivity.class);
                            intent.putExtra("extra_fid", forumId);
                            startActivity(intent);
                        }
                    };
                    cardContainer.addItem(cardItem);
                } else {
                    cardContainer.setVisibility(View.GONE);
                }
            } else {
                renzhenContainer.setVisibility(View.GONE);
                cardContainer.setVisibility(View.GONE);
            }

			int padding = DensityUtils.dp2px(this, 10.0F);
			ArrayList<SettingUiLinearLayout.RowItem> topItems = new ArrayList<>();

			SettingUiLinearLayout.RowItem chairmanItem = new SettingUiLinearLayout.RowItem();
			chairmanItem.title = "\u4f1a\u957f";
			chairmanItem.iconRes = 0;
			// With no manager, the chairman row gets an empty avatar URL and a placeholder value.
			chairmanItem.avatarUrl = manager == null ? "" : manager.getAvatar();
			chairmanItem.padding = padding;
			chairmanItem.value = manager == null ? "\u6682\u65e0" : manager.getNick();
			chairmanItem.valueColor = 0xffa0a0a0;

			SettingUiLinearLayout.RowItem deputyItem = new SettingUiLinearLayout.RowItem();
			deputyItem.title = "\u526f\u4f1a\u957f";
			deputyItem.iconRes = 0;
			deputyItem.padding = padding;
			deputyItem.value = sonManagers == null ? "\u6682\u65e0" : sonManagers.size() + "";
			deputyItem.valueColor = 0xffa0a0a0;

			SettingUiLinearLayout.RowItem onlineItem = new SettingUiLinearLayout.RowItem();
			onlineItem.title = "\u5728\u7ebf\u6210\u5458";
			onlineItem.iconRes = 0;
			onlineItem.padding = padding;
			onlineItem.value = forumModel.getOnline_num() + "\u4eba";
			onlineItem.valueColor = 0xffa0a0a0;

			SettingUiLinearLayout.RowItem inviteItem = new SettingUiLinearLayout.RowItem();
			inviteItem.title = "\u9080\u8bf7\u597d\u53cb\u52a0\u5165";
			inviteItem.iconRes = 0;
			inviteItem.padding = padding;
			inviteItem.valueColor = 0xffa0a0a0;
			// Tapping invite loads the forum's QR code image first; the share image is built only
			// in onLoadingComplete, and failure or cancellation of the load shows an error in
			// tips.
			inviteItem.clickListener = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {

					ImageLoader.getInstance().loadImage(forumModel.getQrcode_url(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							tips.showLoading("\u6b63\u5728\u5206\u4eab");
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							tips.showError("\u5206\u4eab\u5931\u8d25");
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
							tips.hideLoading();
                            // The share layout is inflated once and reused; fillShareView
                            // overwrites every field on each share, so reuse does not carry stale
                            // text.
                            if (shareView == null) {
                                shareView = LayoutInflater.from(v.getContext()).inflate(R.layout.dratetia_share_forum_view, null);
                            }
                            fillShareView(loadedImage);

                            // The view is never attached to a window, so it is measured and laid
                            // out by hand before being drawn. Width is exactly the screen width
                            // and height is at most Integer.MAX_VALUE >> 2 = 536870911, which fits
                            // in the 30 bits a MeasureSpec keeps for the size.
                            int screenWidth = (int) ScreenUtils.getScreenSize(v.getContext()).first;
                            shareView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
                            shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
                            // Drawing the view to a bitmap and writing the file run in
                            // doInBackground; onPostExecute runs on the main thread and starts the
                            // share dialog.
                            new AsyncTask<String, Void, ForumShareContent>() {
                                @Override
                                protected void onPreExecute() {

                                }

                                @Override
                                protected ForumShareContent doInBackground(String... params) {
                                    Bitmap bitmap = null;
                                    FileOutputStream out = null;
                                    try {
                                        bitmap = BitmapUtils2.fromView(shareView);
                                        // The name comes from elapsedRealtime, so each share
                                        // writes a new file in the cache directory; the bytes are
                                        // PNG even though the name ends in .jpg.
                                        File file = new File(StorageUtils.getCacheDir(ForumDetailActivity.this), SystemClock.elapsedRealtime() + ".jpg");
                                        out = new FileOutputStream(file);
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                                        return new ForumShareContent(ForumDetailActivity.this, forumModel, file.getAbsolutePath());
                                    } catch (Throwable e) {
                                        return null;
                                    } finally {
                                        if (out != null) {
                                            try {
                                                out.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                        // The bitmap is recycled once written, because
                                        // ForumShareContent only carries the file path.
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                    }
                                }

                                @Override
                                protected void onPostExecute(ForumShareContent item) {
                                    shareContent(item);
                                }

                                protected void shareContent(ForumShareContent item) {
                                    // Skips sharing when the image step failed or the activity is
                                    // finishing, since the share dialog would need a live
                                    // activity.
                                    if (item == null || v.getContext() == null || isFinishing()) {
                                        ToastUtils.show(v.getContext(), "\u5206\u4eab\u5931\u8d25");
                                        return;
                                    }
                                    if (shareHelper == null) {
                                        shareHelper = new ShareHelper(ForumDetailActivity.this, ShareType.SHARE_TYPE_FORUM);
                                        shareHelper.setShareListener(new ShareCallback.ShareListener() {
                                            @Override
                                            public void shareSuccess(SharePlatform platform) {
                                                // A success on TYPE_CHEYOU is reported with flag 1
                                                // and shows an icon tip; any other platform is
                                                // reported with 0. Fail, cancel and start feedback
                                                // are only shown for platforms other than
                                                // TYPE_CHEYOU.
                                                if (platform == SharePlatform.TYPE_CHEYOU) {
                                                    tips.showWithIcon("\u53d1\u9001\u9080\u8bf7\u6210\u529f", R.drawable.widget_tips_dialog_success_icon);
                                                    ShareReporter.reportShareLegacy(ForumDetailActivity.this, ShareType.SHARE_TYPE_FORUM, 1, forumId, null);
                                                }else{
                                                    tips.showSuccess("\u53d1\u9001\u9080\u8bf7\u6210\u529f");
                                                    ShareReporter.reportShareLegacy(ForumDetailActivity.this, ShareType.SHARE_TYPE_FORUM, 0, forumId, null);
                                                }
                                            }

                                            @Override
                                            public void shareFail(SharePlatform platform) {
                                                if (platform != SharePlatform.TYPE_CHEYOU) {
                                                    tips.showError("\u53d1\u9001\u9080\u8bf7\u5931\u8d25");
                                                }
                                            }

                                            @Override
                                            public void shareCancel(SharePlatform platform) {
                                                if (platform != SharePlatform.TYPE_CHEYOU) {
                                                    tips.cancel();
                                                }
                                            }

                                            @Override
                                            public void shareStart(SharePlatform platform) {
                                                if (platform != SharePlatform.TYPE_CHEYOU) {
                                                    tips.showLoading("\u51c6\u5907\u9080\u8bf7..");
                                                }
                                            }
                                        });
                                    }
                                    // The share info is replaced on every invite, so the reused
                                    // helper always shares the newest image file.
                                    shareHelper.setShareInfo(item);
                                    shareHelper.show();
                                }
                            }.execute();
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							tips.showError("\u5206\u4eab\u5931\u8d25");
						}
					});

				}
			};

			// The order added here is the display order in the top container: chairman, deputy,
			// online members, invite.
			topItems.add(chairmanItem);
			topItems.add(deputyItem);
			topItems.add(onlineItem);
			topItems.add(inviteItem);

			SettingUiLinearLayout.RowItem fuelItem = new SettingUiLinearLayout.RowItem();
			// The title carries the forum level as a percentage and the value shows the fueling
			// rank, e.g. lv 80 and rank 3 give the title suffix "80%" and a value containing 3.
			fuelItem.title = "\u672c\u4f1a\u6cb9\u91cf" + forum.getLv() + "%";
			fuelItem.iconRes = 0;
			fuelItem.padding = padding;
			fuelItem.value = "\u7b2c" + forumModel.getFueling_rank() + "\u4f4d";
			fuelItem.valueColor = 0xffa0a0a0;
			fuelItem.clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), JiayouChartsActivity.class);
					intent.putExtra("extra_forum_id", forumModel.getFid());
					// The charts screen gets join type 2 and whether the user is already a member,
					// read from the model at tap time.
					intent.putExtra("join_type", 2);
                    intent.putExtra("add_bar_already", forumModel.getIs_member() == 1);
					startActivity(intent);
				}
			};

			// Both containers are cleared before rows are added, which keeps repeated showForum
			// calls from duplicating rows.
			topContainer.removeAllViews();
			bottomContainer.removeAllViews();
			topContainer.addItems(topItems);
			bottomContainer.addItem(fuelItem);

			// rowView is read only after addItems/addItem above, so these lookups depend on the
			// containers having built the row views. The right-hand text is overwritten here, and
			// with no manager the trailing drawable is removed and no click handler is set.
			if (manager == null) {
				TextView view = (TextView) chairmanItem.rowView.findViewById(R.id.right_top_tv);
				view.setText("\u6682\u65e0");
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				TextView view = (TextView) chairmanItem.rowView.findViewById(R.id.right_top_tv);
				view.setText(NumberUtils.filterText(manager.getNick()));
                chairmanItem.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the manager field when tapped, so it opens whichever user
                        // that field holds at that moment.
                        PersonCenterActivity.launch(v.getContext(), manager.getUid());
                    }
                });
			}

			// With deputies present, the row shows the count and opens the manager list. It copies
			// both admin lists into ArrayLists, skipping either list when it is null.
			if (sonManagers == null || sonManagers.size() == 0) {
				TextView view = (TextView) deputyItem.rowView.findViewById(R.id.right_top_tv);
				view.setText("\u6682\u65e0");
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				TextView view = (TextView) deputyItem.rowView.findViewById(R.id.right_top_tv);
				view.setText(sonManagers.size() + "\u4eba");
                deputyItem.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ForumDetailActivity.this, ForumManagerActivity.class);
                        if (forumModel.getAdmin().getManager() != null)
                            intent.putExtra("tag_forum_manager_list", new ArrayList<>(forumModel.getAdmin().getManager()));
                        if (forumModel.getAdmin().getSon_manager() != null)
                            intent.putExtra("tag_forum_son_manager_list", new ArrayList<>(forumModel.getAdmin().getSon_manager()));
                        startActivity(intent);
                    }
                });
			}

			// The online row is only clickable when the count is above zero; at zero, its trailing
			// drawable is cleared instead.
			int count = forumModel.getOnline_num();
			TextView view = (TextView) onlineItem.rowView.findViewById(R.id.right_top_tv);
			view.setText(count + "\u4eba");
			if (count > 0)
				onlineItem.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), ForumMemberListActivity.class);
                        intent.putExtra("tag_fid", forumModel.getFid());
                        intent.putExtra("tag_is_renzhen", forumModel.getAuth() == 1);
                        intent.putExtra("tag_huihao_function", forumModel.getFunctions());

                        // Member type is picked in priority order: admin 4, manager 3, member 2,
                        // otherwise 1. A deputy who is also a member gets 2, because
                        // is_son_manager is not checked here.
                        int memberType = 1;
                        if (ForumRoleUtils.isAdmin(ForumDetailActivity.this)) {
                            memberType = 4;
                        } else if (forumModel.getIs_manager() == 1) {
                            memberType = 3;
                        } else if (forumModel.getIs_member() == 1) {
                            memberType = 2;
                        }
                        intent.putExtra("tag_memeber_type", memberType);

                        startActivity(intent);
                    }
                });
			else
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Lazily inflated share layout, kept for reuse across invites and used by fillShareView and
	 * the background render.
	 */
	private View shareView;

    /**
     * Fills the share layout from forumModel and manager, using nullToEmpty so that null text
     * becomes empty. The QR bitmap is set directly, and the forum picture is loaded asynchronously
     * with forumOptions.
     */
    private void fillShareView(Bitmap img) {
        TextView nameView = (TextView) shareView.findViewById(R.id.dratetia_share_name);
        TextView ownerView = (TextView) shareView.findViewById(R.id.dratetia_share_owner);
        TextView memberView = (TextView) shareView.findViewById(R.id.dratetia_share_member);
        TextView topicView = (TextView) shareView.findViewById(R.id.dratetia_share_topic);
        ImageView imgView = (ImageView) shareView.findViewById(R.id.dratetia_share_code);
        ImageView imgView2 = (ImageView) shareView.findViewById(R.id.dratetia_share_forum_img);

        nameView.setText(StringUtils.nullToEmpty(forumModel.getName()));
        ownerView.setText(StringUtils.nullToEmpty(manager == null ? "\u6682\u65e0":manager.getNick()));
        memberView.setText(StringUtils.nullToEmpty(forumModel.getMembers()));
        topicView.setText(StringUtils.nullToEmpty(forumModel.getAll_posts()));

        if (manager != null) {
            // Sex "1" selects the male drawable; any other value, including null, selects the
            // female one. The icon is only set when there is a manager.
            ownerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, TextUtils.equals(manager.getSex(), "1") ? R.drawable.dratetia_share_man : R.drawable.dratetia_share_woman, 0);
        }

        imgView.setImageBitmap(img);

        ImageLoader.getInstance().displayImage(forumModel.getPicture(), imgView2, ImageOptions.forumOptions());
    }

    @Override
	public void onClick(View v) {

	}

	/**
	 * The cache entry is keyed by a fixed prefix plus forumId and is considered fresh for 600000
	 * ms, i.e. 10 minutes. speed = true skips a fresh cache and always hits the server; the join
	 * success path uses it for that reason. This method only reads the cache and does not write
	 * it.
	 */
	public void loadForumInfo(final boolean speed) {
		CacheEntry<JsonForumModel> cache = ForumApi.loadCache(JsonForumModel.class, "cache_base_key_bar_info" + forumId, 600000L);
		if (cache.exists() && !cache.isExpired() && !speed) {
			forumModel = cache.getData().getData();
			showForum(forumModel);
		} else {
			String token = AccountUtils.getToken(this);
			ForumApi.requestForumInfo(this, forumId, token, new JsonHttpCallback<JsonForumModel>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(JsonForumModel jsonForumModel) {
					handleResult(jsonForumModel);
				}

				public void handleResult(JsonForumModel resultModel) {
					// Code 1 with data replaces forumModel and re-renders. Code 1 without data
					// always shows an error. Any other code shows the server message only when
					// nothing has been displayed yet.
					if (resultModel.getCode() == 1) {
						if (resultModel.getData() != null) {
							forumModel = resultModel.getData();
							showForum(forumModel);
						} else {
							tips.showError("\u6570\u636e\u51fa\u9519,\u7a0d\u540e\u518d\u8bd5", true);
						}
					} else if(forumModel == null) {
						tips.showError(resultModel.getMsg(), true);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String errorString, Throwable error) {
					// A network failure is likewise shown only when no model has loaded, so a
					// failed background refresh leaves the current content in place.
					if(forumModel == null) {
						tips.showError("\u7f51\u7edc\u5f02\u5e38", true);
					}
				}
			});
		}

	}

    /**
     * Only code 1 updates the grid. A null or empty list clears the adapter and hides the section;
     * a non-empty list shows it and scrolls the page back to the top. A request failure is just
     * logged and leaves the section unchanged.
     */
    public void loadConnectForums() {
        ForumApi.requestConnectForums(this, forumId, new JsonHttpCallback<JsonConnectForumList>() {
            @Override
            public void onSuccess(JsonConnectForumList jsonConnectForumList) {
                handleConnectForums(jsonConnectForumList);
            }

            public void handleConnectForums(JsonConnectForumList resultModel) {
                if (resultModel.getCode() == 1) {
                        connectForums = resultModel.getData();
                    if (connectForums == null || connectForums.size() == 0) {
                        adapter.clear();
                        connectForumView.setVisibility(View.GONE);
                    } else {
                        connectForumView.setVisibility(View.VISIBLE);
                        adapter.setItems(connectForums);
                        contentView.scrollTo(0, 0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                super.onFailure(statusCode, headers, errorResponse, error);
                LogUtils.e("reqConnectForums:" + error.getMessage());
            }
        });
    }

	/** Joins the forum once the user is logged in. */
	private void joinForum(final String fid) {
		// checkLogin gates the request; when it returns false, no request is made here.
		if (LoginChecker.getInstance().checkLogin((Context) this)) {
			ForumApi.joinForum(this, fid, new JsonHttpCallback<JsonToJoinBar>() {
				@Override
				public void onStart() {
					super.onStart();
					// The join icon is disabled from onStart until onFinish, so repeated taps
					// cannot send several join requests while one is in flight.
					goIcon.setEnabled(false);
					tips.showLoading("\u6b63\u5728\u52a0\u8f7d...");
				}

				@Override
				public void onSuccess(JsonToJoinBar result) {
					handleJoinResult(result);
				}

				@Override
				public void onFinish() {
					super.onFinish();
					goIcon.setEnabled(true);
				}

				public void handleJoinResult(JsonToJoinBar resp) {
					if (resp.getCode() == 1) {
						tips.showSuccess("\u52a0\u5165\u6210\u529f");
						if (forumModel != null) {
							forumModel.setIs_member(1);
							// The member count is stored as a String, so it is parsed, incremented
							// and written back, e.g. "41" becomes "42" before re-rendering.
							// loadForumInfo(true) then fetches fresh data without using the cache.
							int members = Integer.parseInt(forumModel.getMembers());
							members++;
							forumModel.setMembers(String.valueOf(members));
							showForum(forumModel);
						}
						loadForumInfo(true);
						// Sent on success even if no model had loaded; receivers get no forum id
						// extra for joins.
						LocalBroadcastManager.getInstance(ForumDetailActivity.this).sendBroadcast(new Intent("join_chelunhui"));
					} else if (resp.getCode() == 3431) {
						// joining needs approval first
						tips.dismiss();
						// Only the forum id is passed to the approval screen; this screen stays
						// open beneath it.
						Intent intent = new Intent(ForumDetailActivity.this, ForumJoinCheckActivity.class);
						intent.putExtra("tag_forum_id", fid);
						startActivity(intent);
					} else {
						tips.showError(resp.getMsg(), false);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					tips.hideLoading();
				}
			});
		}
	}

	/** Leaves the forum once the user is logged in. */
	private void quitForum(final String fid) {
		// Unlike joinForum, the icon stays enabled during the quit request.
		if (LoginChecker.getInstance().checkLogin((Context) this)) {
			ForumApi.quitForum(this, fid, new JsonHttpCallback<JsonBaseResult>() {
				@Override
				public void onStart() {
					super.onStart();
					tips.showLoading("\u6b63\u5728\u52a0\u8f7d...");
				}

				@Override
				public void onSuccess(JsonBaseResult result) {
					handleQuitResult(result);
				}

				public void handleQuitResult(JsonBaseResult resp) {
					if (resp.getCode() == 1) {
						tips.showSuccess("\u9000\u51fa\u6210\u529f");
						if (forumModel != null) {
							forumModel.setIs_member(0);
							// Mirrors the join path: e.g. "42" becomes "41". No server reload
							// follows a quit, so the page shows the locally patched model.
							int members = Integer.parseInt(forumModel.getMembers());
							members--;
							forumModel.setMembers(String.valueOf(members));
							showForum(forumModel);
						}
						// The quit broadcast carries the forum id in the "fid" extra, so receivers
						// can tell which forum was left.
						Intent intent = new Intent("quit_chelunhui");
						intent.putExtra("fid", fid);
						LocalBroadcastManager.getInstance(ForumDetailActivity.this).sendBroadcast(intent);
					} else {
						tips.showError(resp.getMsg());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					tips.hideLoading();
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		// Releases the share helper before the superclass teardown; it is null if no invite ever
		// reached the share step.
		if (shareHelper != null) {
			shareHelper.release();
		}
		super.onDestroy();
	}

	/**
	 * Adapts linked forums into the grid, sizing each icon from the screen width. itemWidth is the
	 * screen width minus 70dp, and each icon side is a third of it. For example, a 1080 px screen
	 * at density 3 subtracts 210 px, leaving 870 px and a 290 px square icon.
	 */
	public class ForumGridAdapter extends AnnotatedListAdapter<ForumModel, ForumItemHolder> {

		private int itemWidth;

		public ForumGridAdapter(Context context) {
			this(context, ForumItemHolder.class);
			itemWidth = ForumDetailActivity.this.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getContext(), 70.0F);
		}

		public ForumGridAdapter(Context context, Class<ForumItemHolder> holderClass) {
			super(context, holderClass);
		}

		@Override
		public void convert(int pos, final View convertView, ViewGroup parent, final ForumModel model, ForumItemHolder holder) {
			// Layout params are set on every bind because recycled views pass through here too.
			ImageLoader.getInstance().displayImage(model.getPicture(), holder.icon, ImageOptions.forumOptions());
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
			params.width = itemWidth/3;
			params.height = itemWidth/3;
			holder.icon.setLayoutParams(params);
			holder.name.setText(NumberUtils.filterText(model.getName()));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (model != null) {

						// When the tapped forum is the one already shown, this detail screen is
						// finished; the main-area screen is started for the tapped forum in both
						// cases.
						if (model.getFid().equals(forumModel.getFid())) {
							finish();
						}
						Intent intent = new Intent(view.getContext(), ForumMainAreaActivity.class);
						intent.putExtra("tag_forum_model_main", model.getFid());
						startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * The adapter builds this holder from the annotations: the layout comes from LayoutBinding and
	 * each field is bound to the view id in its ViewBinding.
	 */
	@LayoutBinding(value = R.layout.row_forum_select_item)
	public static class ForumItemHolder {
		@ViewBinding(value = R.id.forum_icon)
		public ImageView icon;
		@ViewBinding(value = R.id.forum_name)
		public TextView name;
	}

}
