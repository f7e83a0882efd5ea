/*
 * Shows one information publisher: a header with name, logo, wallpaper, follower count, intro and
 * follow button, above a paged list of that publisher's articles. initViews reads the publisher id
 * from the extra, builds the list and header, then starts two independent requests: publisher
 * details bind into the header, and the article list appends pages. A cached first page, when
 * present, is shown before the network request replaces it. lastPos is the paging cursor, null
 * meaning first page; emptyFooter carries a network or empty alert and is added at most once,
 * tracked by footerAdded. A successful follow change updates the local count and sets RESULT_OK
 * for the caller.
 */
package cn.branonex.dratetia.ui.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.InformationApi;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.information.Information;
import cn.branonex.dratetia.model.information.InformationNum;
import cn.branonex.dratetia.model.information.JsonInformationList;
import cn.branonex.dratetia.model.information.JsonInformationPublisher;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.information.adapter.InformationAdapter;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.client.http.cache.CacheResult;
import com.net.http.client.callback.JsonHttpCallback;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InformationPublisherActivity extends BaseActivity {

	public static void startActivity2(Context context, String infoId) {
		Intent intent = new Intent(context, InformationPublisherActivity.class);
		intent.putExtra("extra_id", infoId);
		context.startActivity(intent);
	}

	/**
	 * Both starters pass the publisher id as extra_id; this one uses REQUEST_CODE, so the caller
	 * receives the RESULT_OK set after a follow change.
	 */
	public static void startActivityForResult(Activity activity, String infoId) {
		Intent intent = new Intent(activity, InformationPublisherActivity.class);
		intent.putExtra("extra_id", infoId);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static final int REQUEST_CODE = 1000;

	private LayoutInflater inflater;

	private ListView listView;
	private InformationAdapter adapter;
	private YFootView footView;

	private DisplayImageOptions wallpaperOptions;

	private DisplayImageOptions logoOptions;

	private String publisherId;

	private View headerView;
	private TextView nameText;
	private ImageView headImage;
	private TextView attentCountText;
	private ImageView wallpaperImage;
	private TextView introText;
	private ImageView attentButton;
	private String lastPos;

	private PageAlertView alertView;

	private LinearLayout emptyFooter;

	/**
	 * Tracks whether emptyFooter is in the list, so it is never added twice or removed when
	 * absent.
	 */
	private boolean footerAdded;

	private View loadingView;

	/**
	 * Publisher details from the last successful info request; null until then, which is why
	 * bindPublisherInfo and onClick check it.
	 */
	private InformationNum publisher;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_information_publisher;
	}

	@Override
	protected void initViews() {
		this.publisherId = this.getIntent().getStringExtra("extra_id");
		// Both option sets cache on disk and in memory and fall back to a placeholder drawable for
		// an empty URL, while loading and on failure.
		wallpaperOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.information_publisher_wallpaper_bg)
				.showImageOnLoading(R.drawable.information_publisher_wallpaper_bg)
				.showImageOnFail(R.drawable.information_publisher_wallpaper_bg).build();
		logoOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.information_logo_default)
				.showImageOnLoading(R.drawable.information_logo_default)
				.showImageOnFail(R.drawable.information_logo_default).build();

		inflater = LayoutInflater.from(this);

		initTitleBar();

		initListView();

		initExtras();
		loadPublisherInfo();
		loadInformationList();
	}

	private void initTitleBar() {
		getTitleBar().setTitle("资讯号");
		initBaseTitle();
	}

	private void initListView() {
		loadingView = findViewById(R.id.dratetia_loading_view);
		listView = (ListView) findViewById(R.id.information_publisher_listview);
		footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
		footView.setListView(listView);
		footView.setOnMoreListener(new YFootView.OnMoreListener() {

			@Override
			public void onMore() {
				loadInformationList();
			}
		});
		listView.addFooterView(footView);

		headerView = inflater.inflate(R.layout.include_information_publisher_head, null);
		initHeaderViews();
		// The header height is fixed to the wallpaper placeholder's intrinsic height, whatever
		// size the loaded image has.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources()
						.getDrawable(R.drawable.information_publisher_wallpaper_bg)
						.getIntrinsicHeight());
		headerView.setLayoutParams(params);
		// The header is added before setAdapter, as older ListView versions require, and is not
		// selectable.
		listView.addHeaderView(headerView, null, false);
		adapter = new InformationAdapter(this);
		listView.setAdapter(adapter);

		// Built once here but only put into the list when an alert needs to show.
		emptyFooter = new LinearLayout(this);
		AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		emptyFooter.setLayoutParams(params2);
		emptyFooter.setPadding(0, 30, 0, 0);
		emptyFooter.setGravity(Gravity.CENTER);

		alertView = new PageAlertView(this);
		emptyFooter.addView(alertView);
	}

	public void initHeaderViews() {
		nameText = (TextView) headerView.findViewById(R.id.information_publisher_name_tv);
		headImage = (ImageView) headerView.findViewById(R.id.information_publisher_head);
		// Taps on the logo go to this activity's onClick, which opens the photo viewer.
		headImage.setOnClickListener(this);
		attentCountText = (TextView) headerView
				.findViewById(R.id.information_publisher_attent_count);
		attentButton = (ImageView) headerView.findViewById(R.id.information_attent_btn);
		introText = (TextView) headerView.findViewById(R.id.information_publisher_intro);
		wallpaperImage = (ImageView) headerView
				.findViewById(R.id.information_publisher_wallpaper_image);
	}

	public void loadPublisherInfo() {
		InformationApi.getPublisherInfo(publisherId, new JsonHttpCallback<JsonInformationPublisher>() {

			@Override
			public void onSuccess(JsonInformationPublisher publisherInfo) {
				// A null data block is replaced by an empty one so getInfo_user can be called;
				// bindPublisherInfo does nothing if that yields null.
				if (publisherInfo.getCode() == 1) {
					JsonInformationPublisher.BisInformationPublisher data = publisherInfo.getData();
					if (data == null) {
						data = new JsonInformationPublisher.BisInformationPublisher();
					}
					publisher = data.getInfo_user();
					bindPublisherInfo();
				}
			}
		});
	}

	public void loadInformationList() {
		if (lastPos == null) {
			// Show cached first page while the network request runs
			CacheResult cache = InformationApi.getCachedData(JsonInformationList.class,
					"cache_key_publisher_information_lsit" + publisherId, 60000L);
			// A cached first page is shown only if its code is 1. appendInformation moves lastPos
			// to the cached cursor, so it is reset to null: the network request then asks for the
			// first page again, and its result clears and replaces the cached rows.
			if (cache.hasData() && ((JsonInformationList) cache.getData()).getCode() == 1) {
				appendInformation((JsonInformationList) cache.getData());
				lastPos = null;
			}
		}

		// 20 is the page size; the same number decides below whether more pages may exist.
		InformationApi.getPublisherInformationList(this, publisherId, 20, lastPos,
				new JsonHttpCallback<JsonInformationList>() {

					@Override
					public void onSuccess(JsonInformationList result) {
						if (result.getCode() == 1) {
							appendInformation(result);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content,
							Throwable error) {
						// With nothing loaded, a failure shows the full network alert. Otherwise a
						// retry message appears in the footer only when the item count is a whole
						// number of pages, e.g. 40 items shows it, 35 does not.
						if (adapter.getCount() == 0) {
							alertView.showAlert("网络异常",
									R.drawable.alert_wifi);
							if (!footerAdded) {
								listView.addFooterView(emptyFooter, null,
										false);
								footerAdded = true;
							}
						} else if (adapter.getItems().size() % 20 == 0) {
							footView.showMessage("点击重新加载", true);
						}
					}

					@Override
					public void onStart() {
						// The loading view covers only the first page; onFinish hides it and shows
						// the list on both success and failure.
						if (lastPos == null) {
							loadingView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						loadingView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				});
	}

	private void appendInformation(JsonInformationList result) {
		JsonInformationList.Data data = result.getData();
		// A null data block becomes an empty one so the getters below can run; on the first page
		// that leads to the no-articles alert.
		if (data == null) {
			data = new JsonInformationList.Data();
		}
		if (lastPos == null) {
			adapter.clear();
		}
		List<Information> informations = data.getTopic();

		// The no-articles alert applies only to the first page; any other case removes the alert
		// footer if it is present.
		if (lastPos == null && (informations == null || informations.size() == 0)) {
			alertView.showAlert("没有资讯",
					R.drawable.alert_history);
			if (!footerAdded) {
				listView.addFooterView(emptyFooter, null, false);
				footerAdded = true;
			}
		} else {
			if (footerAdded) {
				listView.removeFooterView(emptyFooter);
				footerAdded = false;
			}

		}

		// A page of at least 20 items enables load-more, while a shorter or missing list marks the
		// end.
		lastPos = data.getPos();
		if (informations != null && informations.size() >= 20) {
			footView.showLoadMore(false);
		} else {
			footView.showNoMore();
		}

		adapter.setUsers(data.getUser());
		adapter.setInfoUsers(data.getInfo_user());

		if (informations != null) {
			for (int i = 0; i < informations.size(); i++) {
				// Every article loaded here gets view type 2 before it reaches the adapter.
				informations.get(i).setView_type(2);
			}
			adapter.addTopics(informations);
		}
		adapter.notifyDataSetChanged();
	}

	private void bindPublisherInfo() {
		if (publisher != null) {
			nameText.setText(publisher.getName());
			ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(4, publisher.getLogo()), headImage,
					logoOptions);
			ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(2, publisher.getWallpaper()),
					wallpaperImage, wallpaperOptions);
			attentCountText.setText(publisher.getFollowers() + "人关注");
			introText.setText(publisher.getDescription());
			// The button's listener is replaced on each bind and sends the opposite of the current
			// state: 0 to unfollow when following, 1 otherwise.
			if (publisher.getIs_following() == 1) {
				attentButton.setImageResource(R.drawable.information_publisher_attented_btn);
				attentButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						followPublisher(publisher.getInfo_uid(), 0);
					}
				});
			} else {
				attentButton.setImageResource(R.drawable.information_publisher_attent_btn);
				attentButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						followPublisher(publisher.getInfo_uid(), 1);
					}
				});
			}

			// A nofollow value of 1 hides both the count and the button, whatever the follow
			// state.
			if (publisher.getNofollow() == 1) {
				attentCountText.setVisibility(View.GONE);
				attentButton.setVisibility(View.GONE);
			} else {
				attentCountText.setVisibility(View.VISIBLE);
				attentButton.setVisibility(View.VISIBLE);
			}
		}
	}


	private void followPublisher(String infoUid, final int follow) {
		InformationApi.followInformationUser(this, infoUid, follow, new JsonHttpCallback<JsonBaseResult>() {

			@Override
			public void onSuccess(JsonBaseResult result) {
				// Local state changes only on code 1. The count is parsed and moved by one, with
				// an unfollow clamped at 0 (e.g. "0" stays "0"). The header is then rebound, and
				// RESULT_OK lets the list screen that started this page reload.
				if (result.getCode() == 1) {
					// 处理关注结果
					publisher.setIs_following(follow);
					if (follow == 1) {
						int followers = NumberUtils.toInt(publisher.getFollowers());
						followers++;
						publisher.setFollowers(String.valueOf(followers));
					} else {
						int followers = NumberUtils.toInt(publisher.getFollowers());
						followers = followers > 0 ? followers - 1 : 0;
						publisher.setFollowers(String.valueOf(followers));
					}
					bindPublisherInfo();
					setResult(RESULT_OK);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	private void initExtras() {

	}

	@Override
	public void onClick(View v) {
		// Opens the photo viewer with the logo as the only image, and only when a logo URL is set;
		// tag_need_handle_type is passed as 2.
		if (v == headImage && publisher != null) {
			//查看大图
			Intent intent = new Intent(v.getContext(), ForumShowPhotoActivity.class);
			ArrayList<ImageModel> modelList = new ArrayList<ImageModel>();
			ImageModel model = new ImageModel();
			if (!TextUtils.isEmpty(publisher.getLogo())) {
				model.setUrl(publisher.getLogo());
				modelList.add(model);
				intent.putParcelableArrayListExtra(
						"tag_need_photo_model_list", modelList);
				intent.putExtra("tag_need_handle_type", 2);
				v.getContext().startActivity(intent);
			}
		}
	}
}
