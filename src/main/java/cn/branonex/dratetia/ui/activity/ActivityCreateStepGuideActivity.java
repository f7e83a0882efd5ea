/*
 * Shows a guide screen for starting an event, with one button that opens the topic composer for
 * the forum whose id arrived in the "extra_fid" extra, then closes the guide. init reads the
 * extra, sets up the toolbar, binds the button and only then attaches its listener, so the button
 * must be bound before setupListeners runs.
 */
package cn.branonex.dratetia.ui.activity;

import android.view.View;
import android.widget.Button;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.utils.prefs.ActParamUtils;

import com.dratetia.support.clutils.helper.ViewFinder;

/**
 * 发起活动的步骤指引
 */

public class ActivityCreateStepGuideActivity extends BaseActivity {

    private String forumFid;

    private Button nextButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_create_step_guide;
    }

    @Override
    protected void init() {
        // This may be null if the caller gave no fid; it is passed to the composer unchanged.
        forumFid = getIntent().getStringExtra("extra_fid");
        setupToolbar();
        ViewFinder finder = new ViewFinder(this);
        bindViews(finder);
        setupListeners();
    }


    private void setupToolbar() {
        initBaseTitle();
        getToolbar().setTitle("活动");

    }

    private void bindViews(ViewFinder finder) {
        nextButton = (Button) finder.find(R.id.activity_next_btn);
    }

    private void setupListeners() {
        // The ActParamUtils flag is reset to false each time the screen is set up, before the
        // button can be pressed.
        ActParamUtils.setFlag(this, false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForumSendTopicActivity.startForDefaultForum(ActivityCreateStepGuideActivity.this, forumFid);
                // Finishing here means backing out of the composer skips this guide.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
