/*
 * Shows and edits a member's card inside one forum: phone, join time and car number, with
 * visibility labels for the phone and car number. initViews reads the forum id, an optional card
 * and a join type from the intent. loadCardInfo then either uses that card (join type 1) or
 * fetches one through ForumApi, and refreshCardViews draws it. Phone and car number edits go to
 * ModifyForumMemTextInfoActivity and come back through onActivityResult. Join time is picked in a
 * date picker whose listener saves it through AuthUserApi. With join type 1, finish hands the
 * edited card back to the caller.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.AuthUserApi;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.json.JsonVipCarInfo;
import cn.branonex.dratetia.model.forum.model.VipCardInfoModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.utils.DateHelper;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.DatePickerDialogCompat;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 会内名片
 */
public class ForumMemberCardActivity extends BaseActivity {
    private View container;
    private View phoneRow;
    private View joinTimeRow;
    private View carnoRow;
    private TextView phoneVisibilityText;
    private TextView carnoVisibilityText;
    private TextView phoneText;
    private TextView joinTimeText;
    private TextView carnoText;
    private TextView phoneLabel;
    private TextView joinTimeLabel;
    private TextView carnoLabel;
    private PageAlertView alertView;
    private View loadingView;
    /**
     * Forum id from the intent; sent with every edit and with the card fetch.
     */
    private String forumId;
    /**
     * True when the manage map has is_manager "1", or when is_admin is anything other than "0",
     * including missing.
     */
    private boolean isManager;
    /**
     * Null until passed in or fetched. Click handling and refreshCardViews depend on it being
     * loaded.
     */
    private VipCardInfoModel cardInfo;
    /**
     * 1 means the caller supplied the card: no fetch is made and finish returns the card as a
     * result.
     */
    private int joinType;

    /**
     * Rebuilt on every refresh so it opens on the current join time.
     */
    private DatePickerDialogCompat datePickerDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_member_card;
    }

    private void findViews() {
        // Month is zero-based, so monthOfYear 0 shows and sends month 1. The local card stores the
        // join time as a seconds string, while the server gets the unpadded "year-month-day" text.
        this.dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
            joinTimeText.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
            joinTimeLabel.setText("入会时间");
            String dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            cardInfo.setJoin_time(DateUtils.parseDateToMillis(dateStr, "yyyy-MM-dd") / 1000L + "");
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("join_time", dateStr);
            paramsMap.put("uid", cardInfo.getUid());
            paramsMap.put("fid", forumId);
            // The local card is already updated; on failure only a toast is shown and the new join
            // time stays.
            submitJoinInfo(paramsMap);
        };

        container = findViewById(R.id.container);
        phoneRow = findViewById(R.id.holder_phone);
        joinTimeRow = findViewById(R.id.holder_join_time);
        carnoRow = findViewById(R.id.holder_carno);
        phoneText = (TextView) findViewById(R.id.info_phone);
        joinTimeText = (TextView) findViewById(R.id.info_join_time);
        carnoText = (TextView) findViewById(R.id.info_carno);
        phoneLabel = (TextView) findViewById(R.id.label_phone);
        joinTimeLabel = (TextView) findViewById(R.id.label_join_time);
        carnoLabel = (TextView) findViewById(R.id.label_carno);
        phoneVisibilityText = (TextView) findViewById(R.id.info_phone_visibility);
        carnoVisibilityText = (TextView) findViewById(R.id.info_carno_visibility);

        loadingView = findViewById(R.id.loading_progress);
        alertView = (PageAlertView) findViewById(R.id.list_alert_view);
    }

    private void loadCardInfo() {
        // The caller's card is shown with no network call, so for join type 1 the intent must
        // carry a non-null card.
        if (joinType == 1) {
            container.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            isManager = "1".equals(cardInfo.getManage().get("is_manager"));
            isManager = isManager || !"0".equals(cardInfo.getManage().get("is_admin"));
            refreshCardViews();
        } else {
            // Fetches this user's card for the forum; the second argument is passed as null.
            DataFactory.create(ForumApi.class).getCardInfo(forumId, null).enqueue(new Callback<JsonVipCarInfo>() {
                @Override
                public void onResponse(Call<JsonVipCarInfo> call, Response<JsonVipCarInfo> response) {
                    // A missing body shows the network alert only when no card is shown yet; an
                    // existing card stays on screen.
                    if (response.body() == null) {
                        if (cardInfo == null) {
                            alertView.showAlert("网络不给力", R.drawable.alert_wifi);
                        }
                        loadingView.setVisibility(View.GONE);
                        return;
                    }
                    // Only code 1 replaces the card; other codes just hide the loading view and
                    // leave the screen unchanged.
                    if (response.body().getCode() == 1) {
                        cardInfo = response.body().getData();
                        if (cardInfo == null) return;
                        isManager = "1".equals(cardInfo.getManage().get("is_manager"));
                        isManager = isManager || !"0".equals(cardInfo.getManage().get("is_admin"));
                        refreshCardViews();
                        container.setVisibility(View.VISIBLE);
                    }
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonVipCarInfo> call, Throwable throwable) {
                    if (cardInfo == null) {
                        alertView.showAlert("网络不给力", R.drawable.alert_wifi);
                    } else {
                        alertView.hide();
                    }
                    loadingView.setVisibility(View.GONE);
                }
            });
            // Shown after enqueue; the callbacks above hide it again when the request ends.
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires cardInfo to be non-null. Empty values show "无" and hide their visibility label with
     * INVISIBLE, so the row layout keeps its space.
     */
    private void refreshCardViews() {
        if (TextUtils.isEmpty(cardInfo.getPhone())) {
            phoneVisibilityText.setVisibility(View.INVISIBLE);
        } else {
            phoneVisibilityText.setVisibility(View.VISIBLE);
            if ("1".equals(cardInfo.getShow_phone())) {
                phoneVisibilityText.setText("会内成员可见");
            } else {
                phoneVisibilityText.setText("仅会长可见");
            }
        }
        phoneText.setText(TextUtils.isEmpty(cardInfo.getPhone()) ? "无" : cardInfo.getPhone());
        // Join time is a seconds string; empty or "0" means none is set.
        if (TextUtils.isEmpty(cardInfo.getJoin_time()) || "0".equals(cardInfo.getJoin_time())) {
            joinTimeText.setText("无");
        } else {
            joinTimeText.setText(DateHelper.formatTimestamp(TextFormatUtils.toLong(cardInfo.getJoin_time()), "yyyy年M月d日"));
        }
        if (TextUtils.isEmpty(cardInfo.getCarno())) {
            carnoVisibilityText.setVisibility(View.INVISIBLE);
        } else {
            carnoVisibilityText.setVisibility(View.VISIBLE);
            if ("1".equals(cardInfo.getShow_carno())) {
                carnoVisibilityText.setText("会内成员可见");
            } else {
                carnoVisibilityText.setText("仅会长可见");
            }
        }
        carnoText.setText(TextUtils.isEmpty(cardInfo.getCarno()) ? "无" : cardInfo.getCarno());

        // Starts at the current time and moves to the stored join time (seconds x 1000) only when
        // it parses to non-zero.
        Calendar calendar = Calendar.getInstance();
        if (TextFormatUtils.toLong(cardInfo.getJoin_time()) != 0) {
            calendar.setTimeInMillis(TextFormatUtils.toLong(cardInfo.getJoin_time()) * 1000L);
        }
        // Picks the holo light theme from Honeycomb on; older releases use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePickerDialog = new DatePickerDialogCompat(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        } else {
            datePickerDialog = new DatePickerDialogCompat(this, dateSetListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
    }

    /**
     * The activity itself handles all three rows, and onClick dispatches on the view id.
     */
    private void setClickListeners() {
        phoneRow.setOnClickListener(this);
        joinTimeRow.setOnClickListener(this);
        carnoRow.setOnClickListener(this);
    }

    private void initTitleBar() {
        getToolbar2().setTitle("会内名片");
        setBackNavigation();
    }

    /**
     * Only join type 1 returns the card, under the same key initViews reads, so the caller gets
     * local edits back.
     */
    @Override
    public void finish() {
        if (joinType == 1) {
            Intent intent = new Intent();
            intent.putExtra("extra_card_model", cardInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            String data;
            boolean isOpen;
            switch (requestCode) {
                case 1001:
                    if (intent == null) {
                        return;
                    }
                    data = intent.getStringExtra("extra_data");
                    // The returned switch becomes the "1" or "0" show flag read by
                    // refreshCardViews.
                    isOpen = intent.getBooleanExtra("extra_bool", false);
                    cardInfo.setPhone(data);
                    if (isOpen) {
                        cardInfo.setShow_phone("1");
                    } else {
                        cardInfo.setShow_phone("0");
                    }
                    refreshCardViews();
                    break;
                case 1002:
                    if (intent == null) {
                        return;
                    }
                    data = intent.getStringExtra("extra_data");
                    isOpen = intent.getBooleanExtra("extra_bool", false);
                    cardInfo.setCarno(data);
                    if (isOpen) {
                        cardInfo.setShow_carno("1");
                    } else {
                        cardInfo.setShow_carno("0");
                    }
                    refreshCardViews();
                    break;
                case 1000:
                    if (intent == null) {
                        return;
                    }
                    data = intent.getStringExtra("extra_data");
                    if (TextUtils.isEmpty(data)) {
                        cardInfo.setStatus("1");
                    } else {
                        cardInfo.setNo(data);
                    }
                    refreshCardViews();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.holder_phone:
                // Rows that need the card do nothing until it is loaded.
                if (cardInfo == null) return;
                intent.setClass(this, ModifyForumMemTextInfoActivity.class);
                intent.putExtra("extra_fid", forumId);
                intent.putExtra("extra_uid", cardInfo.getUid());
                intent.putExtra("extra_is_manager", isManager);
                // extra_type tells the editor which field it edits: 10000 is phone and 10001 is
                // car number. Request codes 1001 and 1002 route each result back.
                intent.putExtra("extra_type", 10000);
                intent.putExtra("extra_data", cardInfo.getPhone());
                intent.putExtra("extra_bool", "1".equals(cardInfo.getShow_phone()));
                startActivityForResult(intent, 1001);
                break;
            case R.id.holder_join_time:
                // the dialog only exists once the card info has been loaded
                if (datePickerDialog != null) {
                    datePickerDialog.show();
                }
                break;
            case R.id.holder_carno:
                if (cardInfo == null) return;
                intent.setClass(this, ModifyForumMemTextInfoActivity.class);
                intent.putExtra("extra_uid", cardInfo.getUid());
                intent.putExtra("extra_is_manager", isManager);
                intent.putExtra("extra_type", 10001);
                intent.putExtra("extra_fid", forumId);
                intent.putExtra("extra_data", cardInfo.getCarno());
                intent.putExtra("extra_bool", "1".equals(cardInfo.getShow_carno()));
                startActivityForResult(intent, 1002);
                break;
        }
    }

    @Override
    protected void initViews() {
        forumId = getIntent().getStringExtra("extra_fid");
        cardInfo = getIntent().getParcelableExtra("extra_card_model");
        joinType = getIntent().getIntExtra("extra_join_type", 0);
        initTitleBar();
        findViews();
        setClickListeners();
        loadCardInfo();
    }

    /**
     * Shows the loading view during the save; the response body is not checked, and only a failed
     * call shows a toast.
     */
    private void submitJoinInfo(Map<String, String> paramsMap) {
        DataFactory.create(AuthUserApi.class).saveCardInfo(paramsMap).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showShortToast(ForumMemberCardActivity.this, "网络不给力");
            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }
}
