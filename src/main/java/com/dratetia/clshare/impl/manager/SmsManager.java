/*
 * Builds one message from the headline and the link and hands it to the messaging app through a
 * smsto intent, reporting start, then success or failure, to the inherited shareListener.
 */
package com.dratetia.clshare.impl.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;

/**
 * The SMS channel: opens the messaging app with the headline (ShareInfo.text) and the link
 * (ShareInfo.thumbUrl) as the message.
 */
public class SmsManager extends ShareManager {
    private final Activity activity;

    public SmsManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(ShareInfo shareInfo) {
        if (shareInfo == null) {
            return;
        }
        if (shareListener != null) {
            shareListener.onStart(ShareChannel.TYPE_SMS);
        }
        // Empty parts are skipped, and a space goes between the parts only when both exist: text
        // "Sale" with link "u" gives "Sale u", and a link alone gives just "u".
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.getText())) {
            body.append(shareInfo.getText());
        }
        if (!TextUtils.isEmpty(shareInfo.getThumbUrl())) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(shareInfo.getThumbUrl());
        }
        // smsto: carries no number, so the user picks the recipient in the messaging app.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body.toString());
        try {
            // Success means the messaging app opened, not that a message was sent; if no app
            // handles the intent, failure is reported.
            activity.startActivity(intent);
            if (shareListener != null) {
                shareListener.onSuccess(ShareChannel.TYPE_SMS);
            }
        } catch (ActivityNotFoundException e) {
            if (shareListener != null) {
                shareListener.onFailure(ShareChannel.TYPE_SMS);
            }
        }
    }
}
