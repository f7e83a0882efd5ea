/*
 * Shows the result of an on-the-road trip and lets the user share it as an image. The result model
 * arrives as the "info" extra. populateData copies its figures into two parallel sets of views,
 * the temp-prefixed ones and the visible ones. It then sets the visible set to zero alpha or zero
 * scaleY, and AnimationTask animates those values back to 1. Route drawing is deferred by a task
 * posted 500 ms after setup, and both maps receive each lifecycle callback the activity gets.
 * share() renders shareView to a file named after captureTime and hands its path to ShareHelper,
 * whose outcome ShareCallback reports through tipDialog.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.clshare.share.ShareChannel;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.model.discovery.ontheroad.ClLatLng;
import cn.branonex.dratetia.model.discovery.ontheroad.OnTheRoadResultModel;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.StorageUtils;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.dodola.rocoo.Hack;

import road.RoadType;
import json.JsonUtil;
import com.dratetia.support.image.ImageLoader;
import cn.branonex.dratetia.common.share.model.ShareImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnTheRoadShareActivity extends ShareActivity {

	static {
		// Boolean.FALSE unboxes to false, so the print never runs; the block only places a
		// reference to Hack in this class's static initializer.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Reveals the hidden result views one after another. It fades in the image and then the text
	 * block, then unfolds the info block, map, share bar and rank text from their top edges. Each
	 * step takes 400 ms, so six steps take 2.4 s in all. It holds the activity weakly and does
	 * nothing once the activity is gone or finishing.
	 */
	static class AnimationTask implements Runnable {
		
		/**
		 * Weak so this task does not keep the activity reachable after it is destroyed.
		 */
		WeakReference<OnTheRoadShareActivity> activityRef;

		static {
			// Same never-taken branch as the activity's static block.
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public AnimationTask(OnTheRoadShareActivity activity) {
			activityRef = new WeakReference<OnTheRoadShareActivity>(activity);
		}

		@Override
		public void run() {
			playEnterAnimation();
		}

		private void playEnterAnimation() {
			if (activityRef != null) {
				OnTheRoadShareActivity activity = activityRef.get();
				if (activity != null && !activity.isFinishing()) {
					ObjectAnimator coolAnim = ObjectAnimator.ofFloat(activity.coolImage, "alpha", 0, 1);
					coolAnim.setDuration(400);
					ObjectAnimator textAnim = ObjectAnimator.ofFloat(activity.textLayout, "alpha", 0, 1);
					textAnim.setDuration(400);
					ObjectAnimator infoAnim = ObjectAnimator.ofFloat(activity.infoLayout, "scaleY", 0, 1);
					// A pivot of 0 makes scaleY grow the view downward from its top edge instead
					// of from its centre; each scaled view below gets the same pivot.
					activity.infoLayout.setPivotY(0);
					infoAnim.setDuration(400);
					ObjectAnimator mapAnim = ObjectAnimator.ofFloat(activity.shareMapView, "scaleY", 0, 1);
					activity.shareMapView.setPivotY(0);
					mapAnim.setDuration(400);
					ObjectAnimator layoutAnim = ObjectAnimator.ofFloat(activity.shareLayout, "scaleY", 0, 1);
					activity.shareLayout.setPivotY(0);
					layoutAnim.setDuration(400);
					ObjectAnimator rankAnim = ObjectAnimator.ofFloat(activity.rankText, "scaleY", 0, 1);
					activity.rankText.setPivotY(0);
					rankAnim.setDuration(400);
					AnimatorSet set = new AnimatorSet();
					// playSequentially starts each animator when the previous one ends, in list
					// order, so reordering this list changes the reveal order.
					set.playSequentially(coolAnim, textAnim, infoAnim, mapAnim, layoutAnim, rankAnim);
					set.start();
				}
			}
		}
		
	}

	/** The share's outcome replaces the "准备分享" tip. */
	static class ShareCallback implements com.dratetia.clshare.share.ShareManager.ShareListener {

		private final WeakReference<OnTheRoadShareActivity> activityRef;

		ShareCallback(OnTheRoadShareActivity activity) {
			activityRef = new WeakReference<OnTheRoadShareActivity>(activity);
		}

		@Override
		public void onSuccess(ShareChannel channel) {
			// Each callback checks the weak reference, so a result that arrives after the activity
			// has been collected is dropped.
			OnTheRoadShareActivity activity = activityRef.get();
			if (activity != null) {
				activity.tipDialog.showSuccess("分享成功");
			}
		}

		@Override
		public void onCancel(ShareChannel channel) {
			OnTheRoadShareActivity activity = activityRef.get();
			if (activity != null) {
				// A cancel just dismisses the loading tip without showing a message.
				activity.tipDialog.dismiss();
			}
		}

		@Override
		public void onFailure(ShareChannel channel) {
			OnTheRoadShareActivity activity = activityRef.get();
			if (activity != null) {
				activity.tipDialog.showFail("分享失败");
			}
		}
	}

	/**
	 * Opens the result screen with the model as the "info" extra; the rank text stays visible and
	 * clickable.
	 */
	public static void start(Context context, OnTheRoadResultModel model) {
		Intent intent = new Intent(context, OnTheRoadShareActivity.class);
		intent.putExtra("info", model);
		context.startActivity(intent);
	}
	
	/**
	 * Same as start, but sets "fromRank". That makes populateData hide the rank text and onClick
	 * ignore it, so this screen cannot open DutyRankActivity again.
	 */
	public static void startFromRank(Context context, OnTheRoadResultModel model) {
		Intent intent = new Intent(context, OnTheRoadShareActivity.class);
		intent.putExtra("info", model);
		intent.putExtra("fromRank", true);
		context.startActivity(intent);
	}
	
	/**
	 * Root view that share() renders into the shared image.
	 */
	private View shareView;
	
	private View shareLayout;
	
	private View infoLayout;
	
	private View textLayout;
	
	private View contentView;
	
	MapView tempMapView;
	
	MapView shareMapView;
	
	/**
	 * Elapsed-realtime millis taken in initView. It names the share image file, so every share tap
	 * on one screen instance uses the same file.
	 */
	private long captureTime;
	
	private ImageView tempCoolImage;
	
	private ImageView coolImage;
	
	private TextView tempTitleText;
	
	private TextView titleText;
	
	private TextView tempContentText;
	
	private TextView contentText;
	
	private TextView tempDistanceText;
	
	private TextView distanceText;
	
	private TextView tempTimeText;
	
	private TextView timeText;
	
	private TextView tempSpeedText;
	
	private TextView speedText;
	
	private TextView rankText;
	
	/**
	 * Route decoded from the model's route_detail JSON; it starts empty and is replaced in
	 * populateData, so configureMap sees the route only if it runs after that.
	 */
	private ArrayList<ClLatLng> routePoints = new ArrayList<ClLatLng>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ontheroad_share;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// tempMapView and shareMapView must already be bound when super.onCreate returns. Each
		// MapView gets its own onCreate with the saved state, matched by the lifecycle forwards
		// further down.
		tempMapView.onCreate(savedInstanceState);
		shareMapView.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		bindViews();
		captureTime = SystemClock.elapsedRealtime();
		// Any file already at this path is removed, so the first share() on this screen renders a
		// fresh image instead of reusing an old one.
		File file = new File(StorageUtils.getShareDir(this), captureTime + ".jpg");
		file.delete();
		// Reads the platform status_bar_height dimension on API 16 and above and adds it to
		// contentView's top padding; below API 16 nothing is added.
		int statusBarHeight = Build.VERSION.SDK_INT >= 16 ? getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android")) : 0;
		contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() + statusBarHeight, contentView.getPaddingRight(), contentView.getPaddingBottom());
		// The helper and its listener must exist before share() calls setContent and share on it.
		shareHelper = new ShareHelper(this);
		shareHelper.setListener(new ShareCallback(this));
		populateData();
	}

	private void bindViews() {
		tempCoolImage = (ImageView) findViewById(R.id.on_the_road_cool_temp);
		tempTitleText = (TextView) findViewById(R.id.on_the_road_title_text_temp);
		tempContentText = (TextView)findViewById(R.id.on_the_road_content_text_temp);
		tempDistanceText = (TextView)findViewById(R.id.ontheroad_distance_temp);
		tempTimeText = (TextView)findViewById(R.id.ontheroad_time_temp);
		tempSpeedText = (TextView)findViewById(R.id.ontheroad_speed_temp);
		tempMapView = (MapView)findViewById(R.id.ontheroad_share_map_temp);
		coolImage = (ImageView) findViewById(R.id.on_the_road_cool);
		titleText = (TextView) findViewById(R.id.on_the_road_title_text);
		contentText = (TextView)findViewById(R.id.on_the_road_content_text);
		textLayout = findViewById(R.id.ontheroad_text_layout);
		distanceText = (TextView)findViewById(R.id.ontheroad_distance);
		timeText = (TextView)findViewById(R.id.ontheroad_time);
		speedText = (TextView)findViewById(R.id.ontheroad_speed);
		rankText = (TextView)findViewById(R.id.on_the_road_rank);
		shareMapView = (MapView)findViewById(R.id.ontheroad_share_map);
		shareView = findViewById(R.id.on_the_road_share);
		shareLayout = findViewById(R.id.ontheroad_share_layout);
		infoLayout = findViewById(R.id.ontheroad_info_layout);
		contentView = findViewById(R.id.content);
		rankText.setOnClickListener(this);
	}

	private void populateData() {
		OnTheRoadResultModel model = getIntent().getParcelableExtra("info");
		// Gson decodes route_detail into routePoints, using the type that RouteTypeToken reports;
		// configureMap later turns this list into map points.
		routePoints = JsonUtil.getGson().fromJson(model.getRoute_detail(), new RouteTypeToken(this).getType());
		// %.2f keeps two decimals in the default locale; for example, a distance of 3.5 shows as
		// "3.50km".
		tempDistanceText.setText(String.format("%.2fkm", model.getDistance()));
		tempSpeedText.setText(String.format("%.2fkm/h", model.getSpeed()));
		tempTimeText.setText(model.getDuration());
		distanceText.setText(String.format("%.2fkm", model.getDistance()));
		speedText.setText(String.format("%.2fkm/h", model.getSpeed()));
		timeText.setText(String.valueOf(model.getDuration()));
		ImageLoader.getInstance().display(model.getImage(), coolImage);
		ImageLoader.getInstance().display(model.getImage(), tempCoolImage);
		tempTitleText.setText(model.getMain_text());
		titleText.setText(model.getMain_text());
		tempContentText.setText(model.getSub_text());
		contentText.setText(model.getSub_text());
		rankText.setText(model.isHas_enter_rank() ? "我与车友PK排行榜" : "车友排行榜");
		// These starting values equal the from-values of AnimationTask's animators (alpha 0,
		// scaleY 0), so the visible views stay hidden until that task runs; the temp views are
		// left as they are.
		coolImage.setAlpha(0f);
		textLayout.setAlpha(0f);
		infoLayout.setScaleY(0f);
		shareMapView.setScaleY(0f);
		shareLayout.setScaleY(0f);
		rankText.setScaleY(0f);
		// INVISIBLE rather than GONE, so the rank text still takes its space in the layout.
		if (getIntent().getBooleanExtra("fromRank", false)) {
			rankText.setVisibility(View.INVISIBLE);
		}
		// Map setup runs 500 ms later through tempMapView's message queue, not during initView.
		tempMapView.postDelayed(new ConfigureMapTask(this), 500);
	}
	
	/**
	 * Turns off the map's buttons, scale control and gestures. If the route has points, it draws
	 * them as a green geodesic polyline, adds start and end markers, and moves the camera to fit
	 * every point. A null or empty point list leaves the map with only the UI settings applied.
	 */
	void configureMap(MapView mapView) {
		mapView.getMap().getUiSettings().setMyLocationButtonEnabled(false);
		mapView.getMap().getUiSettings().setScaleControlsEnabled(false);
		mapView.getMap().getUiSettings().setAllGesturesEnabled(false);
		mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
		mapView.getMap().getUiSettings().setZoomGesturesEnabled(false);
		List<LatLng> points = ClLatLng.parseLatLngList(routePoints);
		if (points != null && !points.isEmpty()) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.addAll(ClLatLng.parseLatLngList(routePoints));
			polylineOptions.color(Color.parseColor("#3ec856"));
			polylineOptions.geodesic(true);
			mapView.getMap().addPolyline(polylineOptions);
			LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
			for (LatLng point : points) {
				boundsBuilder.include(point);
			}
			BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.marker_start);
			MarkerOptions markerOptions1 = new MarkerOptions().position(points.get(0)).icon(icon1).anchor(0.5f, 0.5f);
			// size is the last index; for a one-point route it is 0, so the start and end markers
			// sit on the same point.
			int size = points.size() - 1;
			BitmapDescriptor icon2 = BitmapDescriptorFactory.fromResource(R.drawable.marker_end);
			MarkerOptions markerOptions2 = new MarkerOptions().position(points.get(size < 0 ? 0 : size)).icon(icon2).anchor(0.5f, 0.5f);
			mapView.getMap().addMarker(markerOptions1);
			mapView.getMap().addMarker(markerOptions2);
			// Zero padding lets the outermost route points touch the map's edges.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0);
			mapView.getMap().moveCamera(cameraUpdate);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click is ignored when the screen was opened with "fromRank", matching the hidden rank
		// text.
		if (v == rankText && !getIntent().getBooleanExtra("fromRank", false)) {
			Intent intent = new Intent(this, DutyRankActivity.class);
			intent.putExtra("road_type", RoadType.current());
			startActivity(intent);
			Analytics.onEvent(this, "328_road_result_click", "车友PK排行榜");
		}
	}
	
	public void close(View view) {
		// Logs the close click before finishing the screen.
		Analytics.onEvent(this, "328_road_result_click", "关闭");
		finish();
	}
	
	/**
	 * Renders shareView to a file in the share directory only if that file does not exist yet, so
	 * later taps reuse it. It then sends the file path to the channel chosen by the clicked view's
	 * id. Any throwable, including a failed compress, shows the failure tip, and the bitmap is
	 * recycled in every case.
	 */
	public void share(View view) {
		tipDialog.showLoading("准备分享");
		Bitmap captureBitmap = null;
		try {
			File file = new File(StorageUtils.getShareDir(this), captureTime + ".jpg");
			if (!file.exists()) {
				FileOutputStream out = null;
				try {
					captureBitmap = BitmapUtils2.fromView(shareView);
					out = new FileOutputStream(file);
					// A false return from compress becomes an IOException, so the outer catch
					// shows the failure tip.
					if (!captureBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
						throw new IOException("compress returned false");
					}
					out.close();
					// Setting out to null marks success. The finally block closes the stream and
					// deletes the file only while out is still set, that is, when writing failed
					// partway. A half-written file is therefore never reused by the exists()
					// check.
					out = null;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
						file.delete();
					}
				}
			}
			ShareImage shareImage = new ShareImage(file.getAbsolutePath());
			shareHelper.setContent(shareImage);
			// An id outside these cases sets the content but shares and logs nothing.
			switch (view.getId()) {
			case R.id.on_the_road_share_weixin:
				shareHelper.share(ShareChannel.TYPE_WEIXIN);
				Analytics.onEvent(this, "328_road_result_click", "微信好友");
				break;
			case R.id.on_the_road_share_qq:
				shareHelper.share(ShareChannel.TYPE_QQ);
				Analytics.onEvent(this, "328_road_result_click", "QQ");
				break;
			case R.id.on_the_road_share_circle:
				shareHelper.share(ShareChannel.TYPE_WEIXIN_CIRCLE);
				Analytics.onEvent(this, "328_road_result_click", "朋友圈");
				break;
			case R.id.on_the_road_share_sina:
				shareHelper.share(ShareChannel.TYPE_SINA);
				Analytics.onEvent(this, "328_road_result_click", "微博");
				break;
			case R.id.on_the_road_share_friend:
				shareHelper.share(ShareChannel.TYPE_CHEYOU);
				Analytics.onEvent(this, "328_road_result_click", "车友");
				break;
			}
		} catch (Throwable error) {
			tipDialog.showFail("分享失败");
		} finally {
			// ShareImage holds only the file path, so the bitmap can be recycled once it has been
			// written.
			if (captureBitmap != null && !captureBitmap.isRecycled()) {
				captureBitmap.recycle();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both maps get this lifecycle call, as they do in the methods below, so they stay in step
		// with the activity.
		tempMapView.onResume();
		shareMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		tempMapView.onPause();
		shareMapView.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Each map writes its own state into the same bundle that onCreate later hands back to
		// both.
		tempMapView.onSaveInstanceState(savedInstanceState);
		shareMapView.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tempMapView.onDestroy();
		shareMapView.onDestroy();
	}
}
