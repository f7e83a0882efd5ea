/*
 * Shows the notification settings: initViews sets every ToggleButton from NotifyStatusPrefs and
 * only then attaches listeners that write each change back to prefs. Seven toggles also call
 * uploadPushSettings, which sends the device token, push platform, combined notify flags and uid
 * to PushApi; the IM detail and stranger toggles call their own UserApi endpoints instead, and the
 * sound and vibrate toggles only change prefs. loadPushStatus asks the server for the stranger
 * setting and overwrites the local toggle and pref with it.
 */
package cn.branonex.dratetia.ui.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.PushApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.PushHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.prefs.NotifyStatusPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.push.PushUtil;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

public class SettingMessagePushActivity extends BaseActivity {

    /**
     * Kept as a field because loadPushStatus updates it from the network callback.
     */
    private ToggleButton pushToggle;

    /**
     * Sends the current notify flags with the device token; with no token nothing is sent, and a
     * uid of "-1" is sent as null.
     */
    private void uploadPushSettings() {
        String deviceToken =
                PushHelper.getDeviceToken2(this);
        if(TextUtils.isEmpty(deviceToken)) {
            return;
        }
        // Each listener writes its pref before calling this method, so the flags read here already
        // include the change just made.
        int pushFlag = NotifyStatusPrefs.getNotifyFlags(this);
        int pushPlatform = PushUtil.getInstance().getPlatform();
        String uidStr = UserPrefs.getUid(this);
        if ("-1".equals(uidStr)) {
            uidStr = null;
        }
        DataFactory.create(PushApi.class)
                .updatePushSettings(pushPlatform, deviceToken, 8, 14,
                        pushFlag, 1, null, uidStr)
                .enqueue(null);
    }

    /**
     * Reads data.status from the response; 1 turns the stranger toggle and pref on, any other
     * value turns them off, and a missing data object leaves both unchanged.
     */
    private void loadPushStatus() {
        DataFactory.create(UserApi.class)
                .getStrangerTipStatus()
                .enqueue(new CacheCallback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            JsonObject json = response.body();
                            JsonObject data = json.getAsJsonObject("data");
                            if (data != null) {
                                int status = data.get("status").getAsInt();
                                boolean isPush = status == 1;
                                // The stranger toggle uses a click listener rather than a
                                // checked-change listener, so setting it here does not send
                                // setStrangerTip back to the server.
                                pushToggle.setChecked(isPush);
                                NotifyStatusPrefs.setPushStrangerMsg(SettingMessagePushActivity.this, isPush);
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cl_activity_setting_message_push;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar2().setTitle("");
        ToggleButton newReplyInforToggle = (ToggleButton) findViewById(R.id.cl_setting_new_reply_infor);
        ToggleButton newLikeInforToggle = (ToggleButton) findViewById(R.id.cl_setting_new_like_infor);
        ToggleButton systemMsgToggle = (ToggleButton) findViewById(R.id.cl_setting_system_msg);
        ToggleButton kaFangToggle = (ToggleButton) findViewById(R.id.cl_setting_dratetia_hui_msg);
        ToggleButton activityToggle = (ToggleButton) findViewById(R.id.cl_setting_activity_msg);
        ToggleButton questionToggle = (ToggleButton) findViewById(R.id.cl_setting_question_msg);
        ToggleButton pushImToggle = (ToggleButton) findViewById(R.id.cl_setting_push_im);
        ToggleButton pushImDetailToggle = (ToggleButton) findViewById(R.id.cl_setting_push_im_detail);
        pushToggle = (ToggleButton) findViewById(R.id.cl_setting_push_stranger);
        ToggleButton zdNotifyProtectToggle = (ToggleButton) findViewById(R.id.cl_setting_im_sound);
        ToggleButton zdSilentModeToggle = (ToggleButton) findViewById(R.id.cl_setting_im_vibrate);
        // Values are set before any listener is attached, so the initial state triggers no pref
        // writes or uploads.
        newReplyInforToggle.setChecked(NotifyStatusPrefs.isNewReplyEnabled(this));
        newLikeInforToggle.setChecked(NotifyStatusPrefs.isNewLikeEnabled(this));
        systemMsgToggle.setChecked(NotifyStatusPrefs.isSystemMsgEnabled(this));
        kaFangToggle.setChecked(NotifyStatusPrefs.isDratetiaHuiMsgEnabled(this));
        activityToggle.setChecked(NotifyStatusPrefs.isActivityMsgEnabled(this));
        questionToggle.setChecked(NotifyStatusPrefs.isQuestionMsgEnabled(this));
        pushImToggle.setChecked(NotifyStatusPrefs.isPushImEnabled(this));
        pushImDetailToggle.setChecked(NotifyStatusPrefs.isPushImDetailEnabled(this));
        pushToggle.setChecked(NotifyStatusPrefs.isPushStrangerMsgEnabled(this));
        zdNotifyProtectToggle.setChecked(NotifyStatusPrefs.isImSoundEnabled(this));
        zdSilentModeToggle.setChecked(NotifyStatusPrefs.isImVibrateEnabled(this));
        // Runs after the toggle is set from prefs, so the server value replaces the local one when
        // it arrives.
        loadPushStatus();
        newReplyInforToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setNewReply(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        newLikeInforToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setNewLike(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        systemMsgToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setSystemMsg(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        kaFangToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setDratetiaHuiMsg(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        activityToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setActivityMsg(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        questionToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setQuestionMsg(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        pushImToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setPushIm(SettingMessagePushActivity.this, isChecked);
            uploadPushSettings();
        });
        pushImDetailToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            NotifyStatusPrefs.setPushImDetail(SettingMessagePushActivity.this, isChecked);
            // The server value is inverted: checked sends 0 and unchecked sends 1.
            int show = isChecked ? 0 : 1;
            DataFactory.create(UserApi.class).setShowPushConfig(show).enqueue(null);
        });
        pushToggle.setOnClickListener(v -> {
            // Reads the state after the tap has toggled it, so a tap that switches it on sends 1.
            int checked = pushToggle.isChecked() ? 1 : 0;
            NotifyStatusPrefs.setPushStrangerMsg(SettingMessagePushActivity.this, checked == 1);
            DataFactory.create(UserApi.class).setStrangerTip(checked).enqueue(null);
        });
        // Sound and vibrate are local only and trigger no upload.
        zdNotifyProtectToggle.setOnCheckedChangeListener((buttonView, isChecked) -> NotifyStatusPrefs.setImSound(SettingMessagePushActivity.this, isChecked));
        zdSilentModeToggle.setOnCheckedChangeListener((buttonView, isChecked) -> NotifyStatusPrefs.setImVibrate(SettingMessagePushActivity.this, isChecked));
    }

    /**
     * Toggle changes are handled by the listeners set in initViews, so this override has no work
     * to do.
     */
    @Override
    public void onClick(View v) {
    }
}
