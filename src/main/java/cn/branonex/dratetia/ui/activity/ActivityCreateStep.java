/*
 * First of two steps for creating an activity: it collects a title, a start and end time, a
 * location and a type, then checks them and passes them on as an ActivityDraft to
 * ForumSendTopicActivity. On open it fills the form from any draft ActivityDraftStore has saved,
 * and each back press saves a draft built from the current form. Times come from
 * DateTimePickerDialog listeners that hold this activity. Location and type come back from other
 * screens through onActivityResult. The screen closes itself when the
 * "action_activity_create_success" broadcast arrives. The fields hold the form state, and
 * buildDraft copies them into one object.
 */
package cn.branonex.dratetia.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.activity.ActivityCreateTypeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.utils.ToastHelper;
import cn.branonex.dratetia.utils.WeekDayUtils;
import cn.branonex.dratetia.widget.TitleLayout;
import cn.branonex.dratetia.widget.dialog.DateTimePickerDialog;
import storage.ActivityDraftStore;
import util.TextHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityCreateStep extends BaseActivity {

    private View startTimeLayout;
    private View endTimeLayout;
    private View addressLayout;
    private View typeLayout;
    /**
     * This comes from the "extar_fid" extra, and buildDraft copies it into every draft.
     */
    private String forumId;

    /**
     * These stay null until the user picks a time or a draft restores one. refreshTimeViews and
     * submit need both to be non-null.
     */
    private Calendar startTime;
    private Calendar endTime;
    private TextView selectTimeView;
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText titleEdit;

    private TextView locationText;
    private View timeContainer;
    private TextView typeText;

    /**
     * 选择的类型
     */
    private ActivityCreateTypeModel typeModel;

    private Button nextStepButton;

    /**
     * A latitude or longitude of 0 counts as "no location" in both fillFromDraft and submit.
     */
    private double latitude;
    private double longitude;
    private String address;

    /**
     * Null when no draft has been saved.
     */
    private ActivityDraft draft;

    @Override
    protected boolean addFilters(IntentFilter filter) {
        // This registers the action so that onReceive can call finish when it is broadcast.
        filter.addAction("action_activity_create_success");
        return true;
    }

    @Override
    protected void onReceive(Intent intent) {
        if (intent.getAction().equals("action_activity_create_success")) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_activity_step;
    }

    @Override
    protected void initViews() {
        forumId = getIntent().getStringExtra("extar_fid");

        //加载草稿箱
        draft = ActivityDraftStore.load(this);
        // The restored draft takes the forum id of the current launch.
        if (draft != null) {
            draft.setForumId(forumId);
        }

        showBackButton().setOnClickListener(new CreateStepBackClickListener(this));

        getTitleLayout().setTitle("发起活动(1/2)");

        getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_RIGHT, null, new CreateStepNextClickListener(this)).setText("下一步");

        titleEdit = (EditText) findViewById(R.id.act_edit_tv);
        selectTimeView = (TextView) findViewById(R.id.act_selete_time);
        startTimeText = (TextView) findViewById(R.id.start_time_tv);
        endTimeText = (TextView) findViewById(R.id.end_time_tv);
        timeContainer = findViewById(R.id.time_container);

        locationText = (TextView) findViewById(R.id.act_loc_tv);
        typeText = (TextView) findViewById(R.id.act_type_tv);
        nextStepButton = (Button) findViewById(R.id.act_next_step);

        startTimeLayout = findViewById(R.id.act_start_time_layout);
        endTimeLayout = findViewById(R.id.act_end_time_layout);
        addressLayout = findViewById(R.id.act_addr_layout);
        typeLayout = findViewById(R.id.act_type_layout);

        selectTimeView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);

        // The time rows stay hidden until both times exist. refreshTimeViews then swaps them in
        // for the single select prompt.
        timeContainer.setVisibility(View.GONE);

        // This must run after the views are found, because it writes into them.
        fillFromDraft();

    }

    @Override
    public void onClick(View v) {
        if (v == selectTimeView) {
            // The first pick starts from the current time. The listener gets the dialog so it can
            // read the chosen values.
            final DateTimePickerDialog dialog = new DateTimePickerDialog(ActivityCreateStep.this, System.currentTimeMillis());
            dialog.setOnTimeSelectedListener(new SelectTimeConfirmListener(this, dialog));
            dialog.show();
        } else if (v == startTimeLayout) {
            // The start and end pickers both receive the current range and differ only in the
            // trailing 0 or 1.
            final DateTimePickerDialog dialog = new DateTimePickerDialog(ActivityCreateStep.this, startTime, endTime, 0);
            dialog.setOnTimeSelectedListener(new StartTimeConfirmListener(this, dialog));
            dialog.show();
        } else if (v == endTimeLayout) {
            final DateTimePickerDialog dialog = new DateTimePickerDialog(ActivityCreateStep.this, startTime, endTime, 1);
            dialog.setOnTimeSelectedListener(new EndTimeConfirmListener(this, dialog));
            dialog.show();
        } else if (v == addressLayout) {
            Intent intent = new Intent(v.getContext(), LocationActivity.class);
            // The previous pick is passed in, so the location screen opens at the last chosen
            // place.
            intent.putExtra("location_lat", latitude);
            intent.putExtra("location_lng", longitude);
            intent.putExtra("location_addr", address);
            intent.putExtra("handler_type", 10003);
            startActivityForResult(intent, requestLocation);
        } else if (v == typeLayout) {
            Intent intent = new Intent(v.getContext(), ActivityTypeListActivity.class);
            startActivityForResult(intent, requestType);
        } else if (v == nextStepButton) {
            submit();
        }
    }

    /**
     * A zero for either bound makes the call do nothing, so the two calendars are only ever
     * replaced together.
     */
    void updateTimeRange(long startTimestamp, long endTimestamp) {
        if (startTimestamp == 0 || endTimestamp == 0) {
            return;
        }

        startTime = toCalendar(startTimestamp);
        endTime = toCalendar(endTimestamp);
        refreshTimeViews();

    }

    private void fillFromDraft() {
        if (draft == null) {
            return;
        }

        titleEdit.setText(TextHelper.nonNull(draft.getTitle()));
        // Because the test uses ||, a draft with start X and end 0 gives startTime X and endTime
        // null. refreshTimeViews then returns without showing anything, and submit asks for a time
        // again.
        if (draft.getStartTime() != 0 || draft.getEndTime() != 0) {
            startTime = toCalendar(draft.getStartTime());
            endTime = toCalendar(draft.getEndTime());
            refreshTimeViews();
        }
        latitude = draft.getLatitude();
        longitude = draft.getLongitude();
        address = draft.getAddress();
        // The coordinates and address are restored even when this test fails. Only the label stays
        // empty.
        if (latitude != 0 && longitude != 0 && !TextUtils.isEmpty(address)) {
            locationText.setText(address);
        }

        // A type is rebuilt if either its id or its title was saved. The uptime goes back to a
        // string, since the model keeps it as text.
        if (!TextUtils.isEmpty(draft.getTypeId()) || !TextUtils.isEmpty(draft.getTypeTitle())) {
            typeModel = new ActivityCreateTypeModel();
            typeModel.setAct_t_id(draft.getTypeId());
            typeModel.setTitle(draft.getTypeTitle());
            typeModel.setUptime(String.valueOf(draft.getUptime()));
            typeText.setText(typeModel.getTitle());
        }
    }


    private void refreshTimeViews() {
        if (startTime == null || endTime == null) {
            return;
        }

        selectTimeView.setVisibility(View.GONE);
        timeContainer.setVisibility(View.VISIBLE);

        String startString = formatTime(startTime.getTimeInMillis());
        // Each label reads "yyyy-MM-dd HH:mm (weekday)", with the weekday name looked up from
        // Calendar.DAY_OF_WEEK.
        startTimeText.setText(String.format(startString + " (%s)", WeekDayUtils.getWeekDayName(startTime.get(Calendar.DAY_OF_WEEK))));

        String endString = formatTime(endTime.getTimeInMillis());
        endTimeText.setText(String.format(endString + " (%s)", WeekDayUtils.getWeekDayName(endTime.get(Calendar.DAY_OF_WEEK))));

    }

    /**
     * 格式化
     */
    private String formatTime(long millis) {
        Log.v("time", millis + "");
        // A new formatter is made on each call, using the device's default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern("yyyy-MM-dd HH:mm");
        return format.format(new Date(millis));
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and stops the submit.
     */
    final void submit() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            ToastHelper.show(this, "活动名称不能为空");
            return;
        }

        // Only the empty check uses trim. The length checks count the raw text in UTF-16 units, so
        // "  abc" has length 5 and passes the minimum of 4.
        if (title.length() < 4) {
            ToastHelper.show(this, "活动标题至少4个字");
            return;
        }

        if (title.length() > 20) {
            ToastHelper.show(this, "活动标题不能超过20个字");
            return;
        }

        if (startTime == null || endTime == null) {
            ToastHelper.show(this, "请选择活动时间");
            return;
        }

        // Equal start and end times are rejected as well.
        if (startTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
            ToastHelper.show(this, "开始时间不能大于结束时间");
            return;
        }

        // The start is compared with the clock at the moment of submitting, so a draft restored
        // later can fail here.
        if (startTime.getTimeInMillis() < System.currentTimeMillis()) {
            ToastHelper.show(this, "活动时间无效");
            return;
        }

        // Only null counts as no address here, but fillFromDraft also treats an empty address as
        // unset.
        if (latitude == 0 || longitude == 0 || address == null) {
            ToastHelper.show(this, "活动地址不能为空");
            return;
        }

        if (typeModel == null) {
            ToastHelper.show(this, "请选择活动类别");
            return;
        }

        // The draft goes forward without being saved to ActivityDraftStore.
        ForumSendTopicActivity.a(this, buildDraft());
    }


    /**
     * 转换成日历
     */
    private Calendar toCalendar(long timeMillis) {
        // Zero or a negative value gives null, so a time of 0 in a draft means "not set".
        if (timeMillis <= 0) {
            return null;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            return calendar;
        }
    }

    /**
     * onActivityResult matches these codes to tell the location result from the type result.
     */
    private final int requestLocation = 10001;

    private final int requestType = 10002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the current location and type as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestLocation) {
                address = data.getStringExtra("location_addr");
                // A missing coordinate comes back as 0, which submit then rejects as an empty
                // address.
                latitude = data.getDoubleExtra("location_lat", 0);
                longitude = data.getDoubleExtra("location_lng", 0);
                locationText.setText(TextHelper.nonNull(address));
            } else if (requestCode == requestType && data != null) {
                // A null model keeps the earlier choice.
                ActivityCreateTypeModel actModel = (ActivityCreateTypeModel) data.getSerializableExtra("extra_type_model");
                if (actModel != null) {
                    typeModel = actModel;
                    typeText.setText(actModel.getTitle());
                }
            }
        }
    }

    /**
     * The times stay 0 unless both are set, and the type fields are filled only once a type is
     * chosen. The uptime string is turned into a long with TextHelper.parseLong.
     */
    final ActivityDraft buildDraft() {
        String title = titleEdit.getText().toString();
        ActivityDraft activityDraft = new ActivityDraft();
        activityDraft.setTitle(title);
        if (startTime != null && endTime != null) {
            activityDraft.setStartTime(startTime.getTimeInMillis());
            activityDraft.setEndTime(endTime.getTimeInMillis());
        }
        activityDraft.setLatitude(latitude);
        activityDraft.setLongitude(longitude);
        activityDraft.setAddress(address);
        if (typeModel != null) {
            activityDraft.setTypeId(typeModel.getAct_t_id());
            activityDraft.setTypeTitle(typeModel.getTitle());
            activityDraft.setUptime(TextHelper.parseLong(typeModel.getUptime()));
        }

        activityDraft.setForumId(forumId);
        return activityDraft;
    }

    @Override
    public void onBackPressed() {
        // The draft is built after super.onBackPressed, from fields that are still in memory, so
        // even a blank form is saved.
        super.onBackPressed();
        ActivityDraftStore.save(this, buildDraft());
    }

    /**
     * A serializable copy of the form, used both as the saved draft and as what goes to the next
     * step. Times are epoch milliseconds, and 0 in a time or coordinate means unset.
     */
    public static class ActivityDraft implements Serializable {
        private String title;
        private long startTime;
        private long endTime;
        private double latitude;
        private double longitude;
        private String address;
        private String forumId;
        private String typeId;
        private String typeTitle;
        /**
         * The chosen type's uptime, kept as a long.
         */
        private long uptime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getForumId() {
            return forumId;
        }

        public void setForumId(String forumId) {
            this.forumId = forumId;
        }


        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public long getUptime() {
            return uptime;
        }

        public void setUptime(long uptime) {
            this.uptime = uptime;
        }

        public String getTypeTitle() {
            return typeTitle;
        }

        public void setTypeTitle(String typeTitle) {
            this.typeTitle = typeTitle;
        }
    }
}
