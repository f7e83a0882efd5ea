/*
 * Records one trip on a map. A looping traffic-light animation plays while the road info for the
 * given type loads. After that the screen switches to the map, starts recording locations and a
 * timer, and updates speed and distance on each location fix. Pressing the button stops recording
 * and submits the distance text and the recorded points. A successful submit opens the share
 * screen and closes this one. Both server callbacks hold the activity weakly and do nothing once
 * it is gone or finishing. The back key is swallowed, so the screen finishes itself only from
 * those callbacks.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.ontheroad.widget.OnTheRoadMapView;
import cn.branonex.dratetia.ui.discovery.ontheroad.widget.TimeTextView;

import prefs.FirstTimeChecker;

import roadinfo.RoadInfoProvider;

import api.HistoryApi;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dodola.rocoo.Hack;

import java.lang.ref.WeakReference;

import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.discovery.ontheroad.JsonOnTheRoadResultModel;
import com.dratetia.support.cldata.GsonHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 在路上主界面
 */
public class OnTheRoadMainActivity extends BaseActivity implements AMapLocationListener {

    boolean recording = false;
    OnTheRoadMapView mapView;
    View loadingLayout;
    View contentLayout;
    TimeTextView timeText;
    View clickButton;
    ImageView clickImageBg;
    TextView clickText;
    TextView clickImage;

    TextView redLight;
    TextView yellowLight;
    TextView greenLight;
    TextView greenLightAnim;
    int roadId;
    private int roadType;
    private TextView distanceText;
    private TextView speedText;
    /**
     * Bound to the main looper and used only to delay the first light animation.
     */
    private Handler handler;

    static {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 开始路上
     */
    public static void start(Activity activity, int day) {
        // The int is passed as the type extra, which initView reads as roadType and falls back to
        // 1 if it is missing.
        Intent intent = new Intent(activity, OnTheRoadMainActivity.class);
        intent.putExtra("type", day);
        activity.startActivity(intent);
    }

    /**
     * 过渡
     */
    public static void startWithTransition(Activity activity, int day) {
        Intent intent = new Intent(activity, OnTheRoadMainActivity.class);
        intent.putExtra("type", day);
        activity.startActivity(intent);
        // Must follow startActivity to replace the transition for this launch. This is the only
        // difference from start.
        activity.overridePendingTransition(-1, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initView, so initView must already have run inside
        // super.onCreate for this call to work.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ontheroad_main;
    }

    @Override
    protected void initView() {
        handler = new Handler(Looper.getMainLooper());
        loadingLayout = findViewById(R.id.ontheroad_loading_main_layout);
        contentLayout = findViewById(R.id.ontheroad_content_detail_layout);
        mapView = (OnTheRoadMapView) findViewById(R.id.ontheroad_content_detail_map);
        clickButton = findViewById(R.id.ontheroad_click_button);
        clickImageBg = (ImageView) findViewById(R.id.ontheroad_click_image_bg);
        clickImage = (TextView) findViewById(R.id.ontheroad_click_image);
        clickText = (TextView) findViewById(R.id.ontheroad_click_text);
        clickButton.setOnClickListener(this);
        distanceText = (TextView) findViewById(R.id.ontheroad_distance);
        timeText = (TimeTextView) findViewById(R.id.ontheroad_time);
        speedText = (TextView) findViewById(R.id.ontheroad_speed);
        redLight = (TextView) findViewById(R.id.ontheroad_loading_red_light);
        yellowLight = (TextView) findViewById(R.id.ontheroad_loading_yellow_light);
        greenLight = (TextView) findViewById(R.id.ontheroad_loading_green_light);
        greenLightAnim = (TextView) findViewById(R.id.ontheroad_loading_green_light_anim);
        roadId = RoadInfoProvider.getRoadInfo(this).second;
        // Type 1 picks the first pair of labels in the analytics event below. Any other value
        // picks the second pair.
        roadType = getIntent().getIntExtra("type", 1);

        // 上报统计
        int oldCount = FirstTimeChecker.getCount(this);
        String item;
        if (oldCount == 0) {
            if (roadType == 1) {
                item = "第一次上班路上成功";
            } else {
                item = "第一次下班路上成功";
            }
        } else {
            if (roadType == 1) {
                item = "非第一次上班路上成功";
            } else {
                item = "非第一次下班路上成功";
            }
        }
        Analytics.onEvent(this, "328_road_entrance_click", item);

        // 开启灯光动画
        startLightAnimation();

        // 加载数据
        loadRoadInfo();
    }

    /**
     * 启动路灯动画
     */
    private void startLightAnimation() {
        // Yellow and green start invisible, so only red shows until their animators run.
        yellowLight.setAlpha(0f);
        greenLight.setAlpha(0f);
        LightAnimTask task = new LightAnimTask(this);
        // The task holds the activity weakly, so if the screen closes during the 500 ms delay the
        // task does nothing.
        handler.postDelayed(task, 500);
    }

    @Override
    public void onClick(View v) {
        // Recording and location updates stop before the timer, so no more updates reach the
        // distance and speed texts that are about to be submitted.
        mapView.setRecord(false);
        mapView.getLocationClient().stopLocation();
        mapView.clearLocationListener();
        timeText.stop();
        submitRecord();
    }

    /**
     * 灯光动画
     */
    static class LightAnimTask implements Runnable {

        /**
         * Held weakly so that a posted task or a running animator chain does not keep a closed
         * activity alive.
         */
        WeakReference<OnTheRoadMainActivity> activityRef;

        static {
            // never executed; only references Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public LightAnimTask(OnTheRoadMainActivity oncomeActivity) {
            activityRef = new WeakReference<>(oncomeActivity);
        }

        @Override
        public void run() {
            startAnimation();
        }

        private void startAnimation() {
            if (activityRef == null) {
                return;
            }

            final OnTheRoadMainActivity context = activityRef.get();
            if (context == null || context.isFinishing()) {
                return;
            }

            // Each light fades from full to 0.4 opacity over 450 ms.
            final long animTime = 450;
            // red light start
            ObjectAnimator redStart = ObjectAnimator.ofFloat(context.redLight, "alpha", 1f, 0.4f);
            redStart.setDuration(animTime);

            // yellow light start
            ObjectAnimator yellowStart = ObjectAnimator.ofFloat(context.yellowLight, "alpha", 1f, 0.4f);
            yellowStart.setDuration(animTime);

            // green light start
            ObjectAnimator greenStart = ObjectAnimator.ofFloat(context.greenLight, "alpha", 1f, 0.4f);
            greenStart.setDuration(animTime);

            // yellow light end
            yellowStart.addListener(new YellowEndListener(this, greenStart));

            // red light end
            redStart.addListener(new RedEndListener(this, yellowStart));

            // green light end
            greenStart.addListener(new GreenEndListener(this, redStart));

            // Only red is started here. The other lights wait for the listeners.
            redStart.start();
        }
    }

    /**
     * 加载数据
     */
    public void loadRoadInfo() {
        HistoryApi.loadRoadInfo(roadType, new LoadRoadCallback(this));
    }

    /**
     * 提交记录
     */
    public void submitRecord() {
        // The text shown on screen, as formatted in onLocationChanged, is exactly what the server
        // receives as the distance.
        String distance = distanceText.getText().toString();
        // Stays up until SubmitRecordCallback dismisses it or turns it into a failure message.
        loadingDialog.show("");
        HistoryApi.submitRoadRecord(roadType, distance, mapView.getLatLngList(),  new SubmitRecordCallback(this));
    }

    /** The road's window is in: the lights give way to the map, which records from now on. */
    static class LoadRoadCallback implements Callback<BaseResult> {

        /**
         * Held weakly so that a slow response does not keep a closed activity alive.
         */
        private final WeakReference<OnTheRoadMainActivity> activityRef;

        LoadRoadCallback(OnTheRoadMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(BaseResult result, Response response) {
            OnTheRoadMainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A reply that reports no success ends the screen in the same way as a network
            // failure.
            if (!result.isSuccess()) {
                failed(activity, result.getMsg());
                return;
            }
            activity.loadingLayout.setVisibility(View.GONE);
            activity.contentLayout.setVisibility(View.VISIBLE);
            // This activity becomes the location listener, and setRecord(true) opens the gate in
            // onLocationChanged.
            activity.mapView.setLocationListener(activity);
            activity.mapView.setRecord(true);
            activity.timeText.start();
        }

        @Override
        public void failure(RetrofitError error) {
            OnTheRoadMainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                failed(activity, "网络异常");
            }
        }

        private static void failed(OnTheRoadMainActivity activity, String msg) {
            // The screen shows the message and closes, because there is nothing to record without
            // road info.
            android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /** The run is recorded: its result opens on the share screen. */
    static class SubmitRecordCallback implements Callback<BaseResult> {

        private final WeakReference<OnTheRoadMainActivity> activityRef;

        SubmitRecordCallback(OnTheRoadMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(BaseResult result, Response response) {
            OnTheRoadMainActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            JsonOnTheRoadResultModel model = null;
            if (result.isSuccess()) {
                // The data member is taken from the JSON text of result.toString() and mapped with
                // the shared Gson instance.
                JsonElement data = new JsonParser().parse(result.toString()).getAsJsonObject().get("data");
                model = GsonHolder.getGson().fromJson(data, JsonOnTheRoadResultModel.class);
            }
            // Covers both an unsuccessful reply and a successful one with no info. Either way the
            // server's message is shown and the screen stays open.
            if (model == null || model.getInfo() == null) {
                activity.loadingDialog.showFail(result.getMsg());
                return;
            }
            activity.loadingDialog.dismiss();
            // Counted before leaving the screen, so the next entry is reported with a non-first
            // label.
            FirstTimeChecker.increaseCount(activity);
            OnTheRoadShareActivity.start(activity, model.getInfo());
            activity.finish();
        }

        @Override
        public void failure(RetrofitError error) {
            OnTheRoadMainActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The screen stays open with recording already stopped. Each press of the button
                // calls submitRecord again.
                activity.loadingDialog.showFail("网络异常");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The map view gets the activity's resume, pause, save-state and destroy steps forwarded
        // to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.release();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed before super runs, on both press and release, so it never
        // closes this screen.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Updates are applied only while the map is recording, that is, after the road info loads
        // and before the button is pressed.
        if (mapView.isRecord()) {
            float distance = mapView.getDistance();
            // The speed is multiplied by 3.6 and the distance divided by 1000, so a speed of 10
            // shows as 36 and a distance of 2500 shows as 2.5.
            speedText.setText(String.format("", mapView.getM_speed() * 3.6f));
            distanceText.setText(String.format("", distance / 1000f));
        }
    }
}
