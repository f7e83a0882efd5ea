/*
 * A prompt that asks the user to set an avatar. Opening it marks the tips_upload_photo_album tip
 * as dismissed in TipsPrefs. Confirm logs the event with the value 是 and opens
 * PersonInfoEditActivity; cancel logs 否. Both choices close the prompt.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.PersonInfoEditActivity;
import cn.branonex.dratetia.utils.prefs.TipsPrefs;

/**
 * 上传头像提醒
 */
public class UploadPhotoTipActivity extends BaseActivity {

    private TextView titleView;
    private View cancelView;
    private View confirmView;

    public static void start(android.content.Context context) {
        context.startActivity(new Intent(context, UploadPhotoTipActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity with the stored fields; other clicks do nothing.
        if (confirmView == v) {
            EventTracker.logEventWithValue(this, "296_avatar_tips_choose","是");
            startActivity(new Intent(this, PersonInfoEditActivity.class));
            finish();
        } else if (cancelView == v) {
            EventTracker.logEventWithValue(this, "296_avatar_tips_choose","否");
            finish();
        }
    }

    @Override
    protected void initViews() {
        // Portrait is requested on every SDK level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The tip is marked dismissed as soon as the prompt opens, so it counts as handled even if
        // the user leaves without choosing.
        TipsPrefs.dismissTip(this,"tips_upload_photo_album");
        titleView = findViewById(R.id.title);
        cancelView = findViewById(R.id.cancel_view);
        confirmView = findViewById(R.id.confirm_view);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photo_tip;
    }
}
