package com.dratetia.libraries.clforum.information.mvp.model;

import android.app.Activity;

import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

/** Opens the reply box of a picture topic. */
public class AtlasReplyModel {

    public void reply(Activity activity, String tid, int requestCode) {
        SendTopicDialogActivity.start(activity, tid, null, null, null, "回复楼主", 0, 0, requestCode);
    }
}
