/*
 * Shows a confirmation dialog for sending a shared image, text or link to a chat user through
 * ImService, and sends the share as chat messages when confirmed. getLayoutId reads the ShareInfo
 * from the intent and picks the layout by its type. initViews fills that layout, wires the confirm
 * button and binds the service through ImServiceConnection, which enables the button only while
 * the service reports a login. sendShareMessage stamps sender, recipient and time on each message,
 * saves it locally, sends it, broadcasts the result and closes the page shortly after. Every close
 * goes through finish, which reports RESULT_OK to the caller.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.core.data.user.session.UserSession;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.ChattingMessageModel;
import cn.branonex.dratetia.service.ImService;
import cn.branonex.dratetia.service.ImServiceBinder;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * 消息分享
 */
public class ShareDialogActivity extends BaseActivity {

    /**
     * Share payload from the intent. It is assigned only in getLayoutId and read by initViews and
     * sendShareMessage, so getLayoutId must run first. Its getters fill different roles per type;
     * for example, getTitle holds the image location and getImageUrl the body text.
     */
    public ShareInfo shareModel;

    private Button confirmButton;

    /**
     * Set once a send reached a bound service. Later taps on confirm then do nothing, which
     * prevents duplicate shares.
     */
    private boolean shareSent;

    /**
     * Null until bound and again after disconnection; sendShareMessage does nothing while it is
     * null.
     */
    private ImService imService;
    private ImServiceConnection serviceConnection;
    /**
     * Created with the activity on the main thread, so its posts run there; the service callbacks
     * use it to touch the button and show the dialog.
     */
    private Handler handler4 = new Handler();


    private void bindImService() {
        // Starting the service as well as binding it keeps the service running after this page
        // unbinds.
        startService(new Intent(this, ImService.class));
        bindService(new Intent(this, ImService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindImService() {
        unbindService(serviceConnection);
    }

    @Override
    public void finish() {
        // Every way out goes through here: cancel, a sent share, or the forced-offline dialog.
        // Each one hands the caller RESULT_OK with extra_need_finish set to true.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_need_finish", true);
        setResult(RESULT_OK, resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The login listener calls back into this activity, so it is cleared before unbinding to
        // stop callbacks into a destroyed page.
        if (imService != null) {
            imService.clearLoginListener();
        }
        unbindImService();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        shareModel = (ShareInfo) getIntent().getSerializableExtra("extra_model");
        // The type picks the layout: 10002 gets the image layout, 10003 the text layout, the nine
        // listed codes the link layout, and any other type 0.
        if (shareModel.getType() == 10002) {
            return R.layout.share_image_dialog;
        } else if (shareModel.getType() == 10003) {
            return R.layout.share_text_dialog;
        } else if (shareModel.getType() == 10001 ||
                shareModel.getType() == 10005 ||
                shareModel.getType() == 10004 ||
                shareModel.getType() == 10007 ||
                shareModel.getType() == 10006 ||
                shareModel.getType() == 10008 ||
                shareModel.getType() == 10009 ||
                shareModel.getType() == 10010 ||
                shareModel.getType() == 10011) {
            return R.layout.share_link_dialog;
        } else {
            return 0;
        }
    }

    @Override
    protected void initViews() {
        hideKeyboard();
        // A missing payload closes the page at once and skips the service binding at the end of
        // this method.
        if (shareModel == null) {
            finish();
            return;
        }

        if (shareModel.getType() == 10002) {  //分享图片
            TextView titleTextView = findViewById(R.id.share_text);
            ImageView iconImageView = findViewById(R.id.share_icon);

            // getText is used as a format pattern, with getUrl as its argument.
            titleTextView.setText(String.format(shareModel.getText(), shareModel.getUrl()));

            // getTitle carries the image to show. With no image the default icon is used; the
            // loader also shows that icon as a placeholder while loading.
            if (!TextUtils.isEmpty(shareModel.getTitle())) {
                ImageRequest.ImageRequestBuilder builder4Image = new ImageRequest.ImageRequestBuilder();
                builder4Image.url(shareModel.getTitle());
                builder4Image.into(iconImageView);
                builder4Image.placeholder(R.drawable.share_default_icon);
                ImageLoader.load(this, builder4Image.build());
            } else {
                iconImageView.setImageResource(R.drawable.share_default_icon);
            }

            Button cnacelButton = findViewById(R.id.share_top_button);
            cnacelButton.setOnClickListener(v -> finish());

            confirmButton = findViewById(R.id.chat_input_send);
            confirmButton.setOnClickListener(v -> {
                if (shareSent) {
                    return;
                }
                ChattingMessageModel model = new ChattingMessageModel();
                model.setType(1);
                if (shareModel.getTitle() == null) {
                    return;
                } else if (shareModel.getTitle().startsWith("http:") || shareModel.getTitle().startsWith("https:")) {
                    model.setUrl(shareModel.getTitle());
                } else if (shareModel.getTitle().startsWith("file:///")) {
                    model.setFile_path(shareModel.getTitle().replaceAll("file://", ""));
                } else {
                    model.setFile_path(shareModel.getTitle());
                }

                // The share is marked sent only when the service is bound, because
                // sendShareMessage drops the message otherwise. A tap made before binding can
                // therefore be repeated.
                shareSent = imService != null;
                sendShareMessage(model);

            });
        } else if (shareModel.getType() == 10003) {   //分享文字
            TextView titleTextView = findViewById(R.id.share_text);
            TextView linkView = findViewById(R.id.share_desc);

            titleTextView.setText(String.format(shareModel.getText(), shareModel.getUrl()));
            // For text shares the body comes from getImageUrl; it is both shown and sent as a type
            // 0 message.
            linkView.setText(shareModel.getImageUrl());

            Button cnacelButton = findViewById(R.id.share_top_button);
            cnacelButton.setOnClickListener(v -> finish());

            confirmButton = findViewById(R.id.chat_input_send);
            confirmButton.setOnClickListener(v -> {
                if (shareSent) {
                    return;
                }
                ChattingMessageModel model = new ChattingMessageModel();
                model.setType(0);
                model.setText(shareModel.getImageUrl());

                shareSent = imService != null;
                sendShareMessage(model);

            });
        } else if (shareModel.getType() == 10001 ||
                shareModel.getType() == 10005 ||
                shareModel.getType() == 10004 ||
                shareModel.getType() == 10007 ||
                shareModel.getType() == 10006 ||
                shareModel.getType() == 10008 ||
                shareModel.getType() == 10009 ||
                shareModel.getType() == 10010 ||
                shareModel.getType() == 10011) {
            TextView titleTextView = findViewById(R.id.share_text);
            TextView descriptionTextView = findViewById(R.id.share_desc);
            ImageView iconImageView = findViewById(R.id.share_icon);
            TextView changchengNameTextView = findViewById(R.id.share_changcheng_name);
            final EditText editText = findViewById(R.id.chat_input);

            // The "来自" (from) line shows only for types 10001 and 10007 with a non-empty
            // getImagePath.
            if ((shareModel.getType() == 10001 ||
                    shareModel.getType() == 10007)
                    && !TextUtils.isEmpty(shareModel.getImagePath())) {
                changchengNameTextView.setText("来自" + shareModel.getImagePath());
                changchengNameTextView.setVisibility(View.VISIBLE);
            } else {
                changchengNameTextView.setVisibility(View.GONE);
            }
            titleTextView.setText(shareModel.getText());
            if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
                descriptionTextView.setText(shareModel.getImageUrl());
                descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(shareModel.getTitle())) {
                ImageRequest.ImageRequestBuilder builder4Image = new ImageRequest.ImageRequestBuilder();
                builder4Image.url(shareModel.getTitle());
                builder4Image.into(iconImageView);
                builder4Image.placeholder(R.drawable.share_default_icon);
                ImageLoader.load(this, builder4Image.build());
            } else {
                // Without an image, type 10005 gets its own fallback icon and every other link
                // type gets the default one.
                if (shareModel.getType() == 10005) {
                    iconImageView.setImageResource(R.drawable.share_alt_icon);
                } else {
                    iconImageView.setImageResource(R.drawable.share_default_icon);
                }
            }

            Button cnacelButton = findViewById(R.id.share_top_button);
            cnacelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            confirmButton = findViewById(R.id.chat_input_send);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Link shares also require LoginGuard to pass. If it fails, nothing is sent
                    // and shareSent stays false.
                    if (shareSent || !LoginGuard.getInstance().checkLogin(ShareDialogActivity.this)) {
                        return;
                    }

                    ChattingMessageModel model = new ChattingMessageModel();
                    model.setType(4);
                    model.setText(shareModel.getText());
                    if (!TextUtils.isEmpty(shareModel.getImageUrl())) {
                        // The content is capped at 50 characters; for example, an 80-character
                        // description is cut to its first 50.
                        if (shareModel.getImageUrl().length() > 50) {
                            model.setContent(shareModel.getImageUrl().substring(0, 50));
                        } else {
                            model.setContent(shareModel.getImageUrl());
                        }
                    }
                    // Here the link goes from getThumbUrl into url, and the icon from getTitle
                    // into thumb_url.
                    model.setUrl(shareModel.getThumbUrl());
                    if (!TextUtils.isEmpty(shareModel.getImagePath())) {
                        model.setSource_text(shareModel.getImagePath());
                    }
                    model.setThumb_url(shareModel.getTitle());

                    shareSent = imService != null;
                    sendShareMessage(model);

                    // Text typed in the input box goes out as a second, plain type 0 message in
                    // the same click, right after the link card.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        ChattingMessageModel model1 = new ChattingMessageModel();
                        model1.setType(0);
                        model1.setText(editText.getText().toString());

                        sendShareMessage(model1);
                    }

                }
            });

        }

        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        getWindow().setLayout(-1, -1);

        // Binding happens only after the views exist, because the connection callbacks enable or
        // disable confirmButton.
        serviceConnection = new ImServiceConnection();
        bindImService();
    }

    private void sendShareMessage(ChattingMessageModel model) {
        if (imService == null) {
            return;
        }
        // The sender comes from the session and preferences, the recipient from the payload's
        // getContent, and the subtype from getPosition. Status 1 and is_read 1 are set on every
        // outgoing share.
        model.setNick(UserSession.getNick(this));
        model.setFrom_user_id(UserPrefs.getUid(this));
        model.setTo_user_id(shareModel.getContent());
        model.setMsgSubType(shareModel.getPosition());
        model.setStatus(1);
        model.setCreate_time(System.currentTimeMillis());
        model.setIs_read(1);

        // The local save returns the id, which is stored on the model before the service sends it.
        model.setId(AppInitializer.getSharedManager().saveMessage(model, false));
        imService.sendMessage(model);

        // A local broadcast reports the successful share; the page then closes 300 ms later rather
        // than at once.
        Intent intent = new Intent("action_share_cheyou");
        intent.putExtra("extra_share_result", true);
        localBroadcastManager.sendBroadcast(intent);
        handler4.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareDialogActivity.this.finish();
            }
        }, 300L);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the bound ImService and keeps confirmButton's enabled state in line with the service's
     * login state.
     */
    class ImServiceConnection implements ServiceConnection {

        private ImServiceConnection() {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Losing the service disables confirm; with imService null, sendShareMessage would
            // drop messages anyway.
            imService = null;
            confirmButton.setEnabled(false);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            imService = ((ImServiceBinder) service).getService();
            // Button updates are posted to the main-thread handler. Confirm starts enabled only if
            // the service is already logged in.
            if (imService.isLoggedIn()) {
                handler4.post(() -> confirmButton.setEnabled(true));
            } else {
                handler4.post(() -> confirmButton.setEnabled(false));
            }
            // Login events keep updating the button while bound: success enables it. A failure
            // with a code disables it and shows a non-cancelable forced-offline notice, whose
            // button closes the dialog and this page through DismissDialogListener. A plain
            // onFailed changes nothing.
            imService.setLoginListener(new ImService.LoginListener() {
                @Override
                public void onFailedWithCode(int code) {
                    handler4.post(() -> {
                        confirmButton.setEnabled(false);
                        AlertDialogs.create(ShareDialogActivity.this)
                                .setCancelable(false)
                                .setMessage("你的账号在其他设备登录了，被迫下线")
                                .setPositiveButton("确定", new DismissDialogListener(ShareDialogActivity.this))
                                .show();
                    });
                }

                @Override
                public void success() {
                    handler4.post(() -> confirmButton.setEnabled(true));
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
}
