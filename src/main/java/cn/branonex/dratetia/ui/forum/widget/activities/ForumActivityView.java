/*
 * Binds one activity model into a row that shows its address, its start time and a group-chat
 * entry, and routes taps on those three views. bindActivity must run before any tap, because it
 * stores the model and a weak reference to the hosting fragment, and onClick reads both. Two
 * checks decide which arrows show and which taps open editors, and both methods repeat them:
 * whether the signed-in uid equals the model's owner uid, and whether status is 1. A picked start
 * time is not applied here; it is posted on the default EventBus as type 3006, in seconds.
 */
package cn.branonex.dratetia.ui.forum.widget.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.model.activity.ActivityModel;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.ForumConstants;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.HandleLineView;
import cn.branonex.dratetia.ui.group.GroupChattingActivity;
import cn.branonex.dratetia.ui.message.location.LocationActivity;
import cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.widget.dialog.DatePickerDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class ForumActivityView extends HandleLineView implements View.OnClickListener {
    private TextView addressView;
    private TextView startTimeView;
    private View enterGroupView;

    /**
     * Held weakly so this view does not keep the fragment alive; it is used only to start the
     * location picker, whose result goes back to that fragment.
     */
    private WeakReference<Fragment> fragmentRef;

    private ActivityModel activityModel;

    public ForumActivityView(Context context) {
        super(context);
        initViews();
    }

    public ForumActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.forum_activity_layout, this, true);
        addressView = (TextView) findViewById(R.id.action_address_tv);
        startTimeView = (TextView) findViewById(R.id.action_start_time_tv);
        enterGroupView = findViewById(R.id.action_enter_group);
        enterGroupView.setOnClickListener(this);
    }

    public void bindActivity(Fragment fragment, ActivityModel activityModel) {
        fragmentRef = new WeakReference<>(fragment);
        this.activityModel = activityModel;

        // The model's owner uid is the receiver of equals, so it must be non-null when binding.
        boolean isSelfActionSponsor = activityModel.getOwner_uid().equals(AccountUtils.getUid(getContext()));
        int actionStatus = activityModel.getStatus();

        String location = activityModel.getLocation();
        addressView.setText(NumberUtils.defaultIfEmpty(location, "地址还在纠结中"));
        // With coordinates and an address all present, the arrow always shows, because any user
        // can tap to view the map. Otherwise only the owner of a status-1 activity sees it,
        // because only they can open the picker. Example: lat "0" with lng and address set takes
        // this first branch.
        if (NumberUtils.isEmptyOrZero(activityModel.getA_lat()) || NumberUtils.isEmptyOrZero(activityModel.getA_lng()) || TextUtils.isEmpty(location)) {
            showLocationArrow(isSelfActionSponsor && actionStatus == 1);
        } else {
            showLocationArrow(true);
        }
        // The listener is set for every viewer; onClick decides what a tap does.
        addressView.setOnClickListener(this);

        // A non-empty, non-zero start time is formatted. Without one, status 4 gets its own fixed
        // text and every other status gets a placeholder.
        if (!NumberUtils.isEmptyOrZero(activityModel.getStart_time())) {
            startTimeView.setText(TimeUtils.formatTime(activityModel.getStart_time()));
        } else if (actionStatus == 4) {
            startTimeView.setText("活动已结束");
        } else {
            startTimeView.setText("时间还在纠结中");
        }
        // Only the owner gets a tap listener on the time, and the right arrow marks it as editable
        // only while status is 1.
        if (isSelfActionSponsor) {
            startTimeView.setOnClickListener(this);
            if (actionStatus == 1) {
                startTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_infor_time_icon, 0, R.drawable.g_dddd_arrow_icon, 0);
            } else {
                startTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_infor_time_icon, 0, 0, 0);
            }
        } else {
            startTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_infor_time_icon, 0, 0, 0);
        }
    }

    @Override
    public void onClick(final View v) {
        // The three views are told apart by identity against the fields saved in initViews.
        if (v == enterGroupView) {
            // The group chat opens only when a model is bound and the login check passes for this
            // context.
            if (activityModel != null && LoginChecker.getInstance().checkLogin(v.getContext())) {
                cn.branonex.dratetia.ui.group.GroupChattingActivity.start(v.getContext(), activityModel.getGroup_id(), "活动群");
            }
        } else if (v == startTimeView) {
            // The model holds times as strings of seconds, while the dialog works in milliseconds,
            // hence *1000 here and /1000 in the callbacks. Example: "1500000000" becomes
            // 1500000000000 ms.
            switch (activityModel.getStatus()) {
                case 1:
                    if (!NumberUtils.isEmptyOrZero(activityModel.getStart_time())) {
                        // With a start time, the dialog gets both the start time and the edit
                        // time; without one, it gets only the edit time.
                        final DatePickerDialog datePicker = new DatePickerDialog(v.getContext(), NumberUtils.parseLong(activityModel.getStart_time()) * 1000L, 0L, NumberUtils.parseLong(activityModel.getEdit_time()) * 1000L, 0);
                        datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(long milliseconds) {
                                // The dialog is dismissed by hand before the result is posted, and
                                // the new time goes out in whole seconds, dropping the
                                // milliseconds.
                                datePicker.dismiss();
                                postChangeActionTime(milliseconds / 1000);
                            }
                        });
                        datePicker.show();
                    } else {
                        final DatePickerDialog datePicker = new DatePickerDialog(v.getContext(), NumberUtils.parseLong(activityModel.getEdit_time()) * 1000L);
                        datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(long milliseconds) {
                                datePicker.dismiss();
                                postChangeActionTime(milliseconds / 1000);
                            }
                        });
                        datePicker.show();
                    }
                    break;
                // Statuses 2, 3 and 4 only show a toast; any other status does nothing.
                case 2:
                    ToastUtils.show(v.getContext(), "活动已经开始,不能编辑");
                    break;
                case 3:
                    ToastUtils.show(v.getContext(), "活动已经结束，不能编辑");
                    break;
                case 4:
                    ToastUtils.show(v.getContext(), "活动已经过期,不能编辑");
                    break;
            }
        } else if (v == addressView) {
            // Recomputed on each tap, so it reflects the uid signed in now, not the one at bind
            // time.
            boolean isSelfActionSponsor = activityModel.getOwner_uid().equals(AccountUtils.getUid(getContext()));
            // The owner of a status-1 activity opens the picker with the current coordinates (as
            // strings), the address, a handler type and the activity id. Nothing happens if no
            // fragment reference was stored.
            if (isSelfActionSponsor && activityModel.getStatus() == 1) {
                if (fragmentRef != null) {
                    Intent mIntent = new Intent(v.getContext(), LocationActivity.class);
                    mIntent.putExtra("location_lat", String.valueOf(activityModel.getA_lat()));
                    mIntent.putExtra("location_lng", String.valueOf(activityModel.getA_lng()));
                    mIntent.putExtra("location_addr", activityModel.getLocation());
                    mIntent.putExtra("handler_type", 10003);
                    mIntent.putExtra("extra_act_id", activityModel.getAct2_id());
                    fragmentRef.get().startActivityForResult(mIntent, ForumConstants.REQUEST_CODE_LOCATION);
                }
            } else if (!NumberUtils.isEmptyOrZero(activityModel.getA_lat()) && !NumberUtils.isEmptyOrZero(activityModel.getA_lng()) && !TextUtils
                    .isEmpty(activityModel.getLocation())) {
                // Every other case with coordinates and an address all present opens a read-only
                // map; here the coordinates are passed as they are, not converted to strings.
                Intent x_intent = new Intent(getContext(), ShowMsgLocActivity.class);
                x_intent.putExtra("location_lat", activityModel.getA_lat());
                x_intent.putExtra("location_lng", activityModel.getA_lng());
                x_intent.putExtra("location_addr", activityModel.getLocation());
                getContext().startActivity(x_intent);
            } else if (isSelfActionSponsor) {
                // An owner whose address is incomplete gets a toast explaining why it cannot be
                // edited; status 1 never reaches this branch, and non-owners get no feedback.
                if (activityModel.getStatus() == 2) {
                    ToastUtils.show(getContext(), "活动已经开始,不能编辑");
                } else if (activityModel.getStatus() == 3) {
                    ToastUtils.show(getContext(), "活动已经结束，不能编辑");
                } else if (activityModel.getStatus() == 4) {
                    ToastUtils.show(getContext(), "活动已经过期,不能编辑");
                }
            }
        }
    }

    /**
     * Puts the time, in seconds, under "change_action_time" in a Bundle on a type-3006 event; any
     * subscriber on the default bus applies the change.
     */
    private void postChangeActionTime(long time) {
        BusEvent busPackage = new BusEvent();
        busPackage.setType(3006);
        Bundle bundle = new Bundle();
        bundle.putLong("change_action_time", time);
        busPackage.setData(bundle);
        EventBus.getDefault().post(busPackage);
    }

    /**
     * The left location icon stays; only the right arrow is added or cleared, so callers can
     * change it after binding.
     */
    public void showLocationArrow(boolean show) {
        if (show) {
            addressView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_infor_location_icon, 0, R.drawable
                    .g_dddd_arrow_icon, 0);
        } else {
            addressView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activity_infor_location_icon, 0, 0, 0);
        }
    }

    /**
     * Replaces only the text; the arrow and the bound model are left as they were.
     */
    public void setActionAddressViewContent(String address) {
        addressView.setText(address);
    }
}
