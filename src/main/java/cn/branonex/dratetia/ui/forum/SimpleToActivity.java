/*
 * Collects a start time, a location and a group for an activity tied to the forum and topic ids
 * passed to start, then posts them to the server. Each picker writes into one shared ActivityInfo
 * and refreshes its label. The time dialog does this directly, the location screen through
 * onActivityResult with request code 101, and the group screen through a 3003 BusEvent received
 * while the screen is registered on EventBus. The toolbar OK item runs submit, which checks the
 * fields in a fixed order and builds the request. On a code 1 reply it posts a 3004 event with the
 * new ids and closes the screen.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.request.ForumRequestApi;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.ChangeActData;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.utils.prefs.PrefUtils;
import cn.branonex.dratetia.widget.dialog.DatePickerDialog;

import com.android.volley.VolleyError;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 快速发活动
 */
public class SimpleToActivity extends BaseActivity  {

    /**
     * Puts fid and tid as string extras. initViews copies them into activityInfo, and submit sends
     * each one only when it is non-empty, so either may be null.
     */
    public static void start(Context context, String fid, String tid) {
        Intent starter = new Intent(context, SimpleToActivity.class);
        starter.putExtra("fid", fid);
        starter.putExtra("tid", tid);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_topic_change_to_activity;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar().setTitle("发布活动");
        MenuHelper.inflateMenu(getToolbar(), R.menu.send_topic_menu);
        // Only the OK item triggers submit; returning false leaves the click unconsumed for any
        // other handler.
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.menu_ok_btn) {
                    submit();
                }
                return false;
            }
        });

        // activityInfo is created before the click listeners are bound and before EventBus
        // registration, so onEvent and the click handlers find it non-null.
        activityInfo = new ActivityInfo();
        activityInfo.fid = getIntent().getStringExtra("fid");
        activityInfo.tid = getIntent().getStringExtra("tid");

        addressLayout = findViewById(R.id.activity_addr_layout);
        timeLayout = findViewById(R.id.activity_time_layout);
        groupLayout = findViewById(R.id.activity_group_layout);
        addressText = (TextView) findViewById(R.id.activity_addr_tv);
        timeText = (TextView) findViewById(R.id.activity_time_tv);
        groupText = (TextView) findViewById(R.id.activity_group_tv);
        bindListeners();

        // Paired with the unregister in onDestroy, so events are delivered only between these two
        // points.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BusEvent event){
        // 3003: 选择了活动群组
        if(event.code == 3003){
            // The bundle carries the chosen group's id and name. The id is what submit checks
            // against 0 and sends as gid; the name is only displayed.
            Bundle bd = event.data;
            int group_id = bd.getInt("topic_acti_group_id");
            String group_name = bd.getString("topic_acti_group_name");

            activityInfo.groupId = group_id;
            groupText.setText(group_name);
        }
    }

    private void bindListeners() {
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last chosen day, or with a null calendar before any
                // choice.
                final DatePickerDialog dialog = new DatePickerDialog(SimpleToActivity.this, startCalendar, null, 0);
                dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(long time) {
                        dialog.dismiss();
                        if (time != 0) {
                            // The dialog reports milliseconds while the request sends seconds,
                            // e.g. 86,400,000 ms is stored as 86,400. A 0 result leaves both the
                            // earlier time and the label unchanged.
                            activityInfo.startTime = time / 1000;
                        }
                        setStartTime(time);
                    }
                });
                dialog.show();
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current point so the location screen can start from it. Before any
                // pick the coordinates go as "0.0" and the address as null.
                Intent intent = new Intent(v.getContext(), LocationActivity.class);
                if (activityInfo != null) {
                    intent.putExtra("location_lat", String.valueOf(activityInfo.latitude));
                    intent.putExtra("location_lng", String.valueOf(activityInfo.longitude));
                    intent.putExtra("location_addr", activityInfo.address);
                }
                intent.putExtra("handler_type", 10003);
                // Request code 101 is the only one onActivityResult accepts.
                startActivityForResult(intent, 101);
            }
        });
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Started without asking for a result; the group is set only through onEvent code
               // 3003.
               Intent intent = new Intent(SimpleToActivity.this,ForumActiGroupActivity.class);
               startActivity(intent);
            }
        });
    }

    /**
     * Zero is ignored, so the label keeps its previous value.
     */
    private void setStartTime(long timeStamp){
        if(timeStamp!=0){
            startCalendar = toCalendar(timeStamp);
            refreshTimeText();
        }
    }

    /**
     * A non-positive timestamp gives null, and refreshTimeText then leaves the label untouched.
     */
    private Calendar toCalendar(long timstamp) {
        if (timstamp <= 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timstamp);
        return calendar;
    }

    private void refreshTimeText() {
        if (startCalendar != null) {
            String timeStr = formatDate(startCalendar.getTimeInMillis());
            timeText.setText(timeStr);
        }
    }

    /**
     * Shows month and day only, in the default locale, while startTime keeps the full instant to
     * the second.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    /**
     * Checks stop at the first failure with a toast, in this order: start time set, time usable,
     * location complete, group chosen. Only after all of them pass is the loading tip shown and
     * the request sent.
     */
    public void submit(){
        if(activityInfo == null){
            return;
        }

        if(activityInfo.startTime == 0){
            ToastUtils.show(this,"请选择活动开始时间");
            return;
        }else if (!TimeUtils.isFutureTime(activityInfo.startTime)
                && !TimeUtils.isWithinWeek(activityInfo.startTime)) {
            // A time is rejected only when TimeUtils finds it neither in the future nor within the
            // week; passing either check is enough.
            ToastUtils.show(this, "活动时间无效");
            return;
        }

        // A coordinate of exactly 0 counts as unset, matching the 0 default onActivityResult uses
        // when an extra is missing.
        if(activityInfo.latitude == 0 || activityInfo.longitude == 0 || TextUtils.isEmpty(activityInfo.address)){
            ToastUtils.show(this, "活动地址不能为空");
            return;
        }

        if(activityInfo.groupId == 0){
            ToastUtils.show(this, "请选择活动群组");
            return;
        }

        VolleyParams params = new VolleyParams();
        // a_lat and a_lng are the activity's own location. The lat and lng further down come from
        // the stored location preferences and are added only when present.
        params.a("a_lat", Double.valueOf(activityInfo.latitude));
        params.a("a_lng", Double.valueOf(activityInfo.longitude));
        params.a("location", activityInfo.address);
        params.a("city_code", activityInfo.cityCode);
        // Sent in seconds, as stored by the date dialog.
        params.a("start_time",activityInfo.startTime);
        if(!TextUtils.isEmpty(activityInfo.fid)){
            params.a("fid",activityInfo.fid);
        }
        if(!TextUtils.isEmpty(activityInfo.tid)) {
            params.a("tid",activityInfo.tid);
        }
        params.a("gid",activityInfo.groupId);
        String latStr = PrefUtils.getString(this, "pre_location_lat", null);
        String lngStr = PrefUtils.getString(this, "pre_location_lng", null);
        if (!TextUtils.isEmpty(latStr)) {
            params.a("lat", latStr);
        }
        if (!TextUtils.isEmpty(lngStr)) {
            params.a("lng", lngStr);
        }

        loadingTips.showLoading("正在请求网络...");
        // A non-null reply with code 1 and data posts the new ids and closes the screen. Any other
        // reply shows the server message, and a null reply shows a network error.
        ForumRequestApi.createActivity(params,new VolleyListener<JsonGlobalResult<ChangeActData>>() {
            @Override
            public void a(JsonGlobalResult<ChangeActData> response) {
                if (response == null) {
                    loadingTips.showError("网络错误");
                } else {
                    // 服务器验证是否正确
                    if (response.getData() != null && response.getCode() == 1) {
                        loadingTips.showSuccess("");
                        Bundle bd = new Bundle();
                        // act_id and tid are taken from the server reply, not from the fid and tid
                        // this screen was started with, and travel in a 3004 event.
                        bd.putInt("act_id",response.getData().getAct2_id());
                        bd.putInt("tid", response.getData().getTid());
                        //发送事件
                        EventBus.getDefault().post(new BusEvent().setCode(3004).setData(bd));

                        // The screen closes only on success; on any error the form stays open for
                        // another try.
                        finish();
                    } else {
                        loadingTips.showError(response.getMsg());
                    }
                }
            }

            @Override
            public void a(VolleyError error) {
                // Any transport failure shows the same generic network error as a null reply.
                super.a(error);
                loadingTips.showError("网络错误");
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, so a cancelled pick or another request code keeps the
        // old location.
        if (resultCode == RESULT_OK && requestCode == 101 && activityInfo != null) {
            activityInfo.address = data.getStringExtra("location_addr");
            // Missing coordinate extras default to 0, which submit treats as no location.
            activityInfo.latitude = data.getDoubleExtra("location_lat", 0);
            activityInfo.longitude = data.getDoubleExtra("location_lng", 0);
            activityInfo.cityCode = data.getStringExtra("location_city_code");
            String cityName = data.getStringExtra("location_city");
            // The label is the city name followed by the address as formatted by NumberUtils.
            addressText.setText(String.format("%s%s", cityName, NumberUtils.formatAddress(activityInfo.address)));
        }
    }

    private View addressLayout;
    private View timeLayout;
    private View groupLayout;
    private TextView addressText;
    private TextView timeText;
    private TextView groupText;
    /**
     * Day last chosen in the time dialog; it is null until the first pick and is used to reopen
     * the dialog on that day.
     */
    private Calendar startCalendar;
    /**
     * Form state shared by the pickers and read by submit. Numeric fields at 0 mean not yet
     * chosen, and startTime is in seconds.
     */
    private static class ActivityInfo {
        public String fid;
        public String tid;
        public double latitude;
        public double longitude;
        public String address;
        public String cityCode;
        public long startTime;
        public int groupId;
    }
    private ActivityInfo activityInfo;
}
