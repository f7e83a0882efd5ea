/*
 * Shares by opening the in-app chat screen with the share info attached, then waits for a local
 * broadcast from that screen to learn the result. share() fires onStart right after the launch and
 * registers a one-shot receiver for the result action. That receiver turns a boolean extra into
 * onSuccess or onFailure and then unregisters itself. When the context is an Activity, the default
 * enter transition is replaced with a slide-in from the bottom.
 */
package cn.branonex.dratetia.common.share.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.ui.message.InitiateChattingActivity;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.model.ShareInfo;

public class CheYouShareManager extends ShareManager {

    private Context context;

    public CheYouShareManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(@NonNull ShareInfo shareInfo) {
        Intent intent = new Intent(context, InitiateChattingActivity.class);
        // The chat screen reads the share model and a type flag of 1 from these two extras.
        intent.putExtra("extra_model", shareInfo);
        intent.putExtra("extra_type", 1);
        context.startActivity(intent);

        // 访问聊天页只能说是启动common聊天页面成功, 分享成功失败需要从chat回传值
        if (this.shareListener != null) {
            this.shareListener.onStart(ShareChannel.TYPE_CHEYOU);
        }

        // A fresh receiver is registered on each share() call and listens only for the result
        // action.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null){
                    // The default of false means a broadcast without the result extra is reported
                    // as a failure.
                    if(intent.getBooleanExtra("extra_share_result", false)){
                        if (CheYouShareManager.this.shareListener != null) {
                            CheYouShareManager.this.shareListener.onSuccess(ShareChannel.TYPE_CHEYOU);
                        }
                    } else {
                        if (CheYouShareManager.this.shareListener != null) {
                            CheYouShareManager.this.shareListener.onFailure(ShareChannel.TYPE_CHEYOU);
                        }
                    }
                }

                // Runs after every broadcast it receives, including a null intent, so each
                // receiver delivers at most one result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }, new IntentFilter("action_share_cheyou"));

        // 如果是activity, 设置页面跳转动画
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(cn.branonex.dratetia.R.anim.slide_in_bottom, cn.branonex.dratetia.R.anim.activity_nothing);
        }
    }

}
