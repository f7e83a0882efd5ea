package com.dratetia.support.clchelun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumClassifyActivity;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import com.dratetia.libraries.clcommunity.ui.detail.ForumSingleActivity;
import com.dratetia.libraries.clcommunity.ui.send.ChangeNickDialog;
import com.dratetia.libraries.clcommunity.ui.send.JiWenSendTopic;
import com.branonex.libries.topic.SendActivity;

import cn.branonex.dratetia.ui.forum.ForumDraftActivity;
import cn.branonex.dratetia.ui.question.NewCarQAActivity;

/**
 * The community's entry behind the route "dratetia:community" (CommunityCourier): it opens the
 * screen that the request's "type" names, with the request's arguments, and closes. It shows
 * nothing itself.
 */
public class ClDratetiaCommunityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        if ("forum_single".equals(type)) {
            String tid = intent.getStringExtra("tid");
            String quoteId = intent.getStringExtra("quote_id");
            if (!TextUtils.isEmpty(tid)) {
                if (TextUtils.isEmpty(quoteId)) {
                    ForumSingleActivity.start(this, tid);
                } else {
                    ForumSingleActivity.startWithPid(this, tid, quoteId);
                }
            }
        } else if ("main_area".equals(type)) {
            String fid = intent.getStringExtra("fid");
            if (!TextUtils.isEmpty(fid)) {
                ForumMainAreaActivity.Companion.start(this, fid);
            }
        } else if ("draft".equals(type)) {
            startActivity(new Intent(this, ForumDraftActivity.class));
        } else if ("jiwen".equals(type)) {
            SendActivity.start(this, JiWenSendTopic.class, intent.getExtras());
        } else if ("newCarQA".equals(type)) {
            startActivity(new Intent(this, NewCarQAActivity.class).putExtras(intent));
        } else if ("classify".equals(type)) {
            // The caller's classify_type is the category page's handling (3: a forum chosen for a post).
            startActivity(new Intent(this, ForumClassifyActivity.class)
                    .putExtra("tag_handle_type", intent.getIntExtra("classify_type", 1)));
        } else if ("nickDialog".equals(type)) {
            // A reply answered with errcode 8115 (about the user's nick): the nick dialog asks for a new one.
            startActivity(new Intent(this, ChangeNickDialog.class));
        }
        finish();
    }
}
