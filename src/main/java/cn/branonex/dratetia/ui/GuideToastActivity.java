/*
 * Shows a short guide toast: an icon that bounces in and a speech bubble with text, styled by a
 * guide type passed in the intent. The static start methods launch it only when the type and
 * content are valid, and startWithForum also carries a forum id plus a flag for opening that
 * forum. The toast plays its exit animations after 4.5 seconds, or at once on a touch.
 * openForumPage opens the forum page at most once per forum id.
 */
package cn.branonex.dratetia.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;
import cn.branonex.dratetia.utils.StringUtils;

public class GuideToastActivity extends Activity{

    /**
     * readIntentAndShow compares these type values with equals, so a caller must pass these exact
     * strings.
     */
    public static String typeExerciseValue = "typeExercise";

    public static String typeKnowledgeValue = "typeKnowledge ";
    public static String typeChelunhuiValue = "typeChelunhui";


    /**
     * Intent extra keys shared by the start methods and readIntentAndShow.
     */
    public static String guideTypeKey = "guideType";
    public static String guideContentKey = "guideContent";

    /**
     * Integer extra: 1 and 2 make openForumPage open the forum, and any other value, including the
     * default 0 when the extra is missing, opens nothing.
     */
    public static String needOpenActivityKey = "need_open_activity";

    public static String needOpenActivityForumIdKey = "need_open_activity_forum_id";

    private ImageView iconView;
    private TextView contentView;
    private String forumId;

    public static void start(Activity activity, String type, String content) {
        // With an invalid type or content, nothing is launched and the caller gets no signal.
        if (StringUtils.isValid(type) && StringUtils.isValid(content)) {
            Intent intent = new Intent(activity, GuideToastActivity.class);
            intent.putExtra(guideTypeKey, type);
            intent.putExtra(guideContentKey, content);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_nothing, R.anim.activity_nothing);
        }
    }

    public static void startWithForum(Activity activity, String type, String content, int needOpenActivity, String forumId) {
        // Unlike start, this also refuses an empty forum id.
        if (StringUtils.isValid(type) && StringUtils.isValid(content) && !TextUtils.isEmpty(forumId)) {
            Intent intent = new Intent(activity, GuideToastActivity.class);
            intent.putExtra(guideTypeKey, type);
            intent.putExtra(guideContentKey, content);
            intent.putExtra(needOpenActivityKey, needOpenActivity);
            intent.putExtra(needOpenActivityForumIdKey, forumId);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_nothing, R.anim.activity_nothing);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_toast);
        initViews();
    }

    /**
     * Back is swallowed, so the toast leaves only through the timer or a touch.
     */
    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        findViews();
        readIntentAndShow();
    }

    private String guideType;
    private String guideContent;

    private void readIntentAndShow() {

        guideType = getIntent().getStringExtra(guideTypeKey);
        guideContent = getIntent().getStringExtra(guideContentKey);
        forumId = getIntent().getStringExtra(needOpenActivityForumIdKey);
        // A missing type or content leaves the views unset, but the auto dismiss below is still
        // scheduled, so an empty toast closes after 4500 ms too.
        if (StringUtils.isNotEmpty(guideType) && StringUtils.isNotEmpty(guideContent)) {
            if (guideType.equals(typeChelunhuiValue)) { //车轮会
                iconView.setImageResource(R.drawable.icon_guide_chelunhui);
                contentView.setBackgroundResource(R.drawable.icon_toast_right);
            } else if (guideType.equals(typeKnowledgeValue)) { //车轮知识
                iconView.setImageResource(R.drawable.icon_guide_knowledge);
                contentView.setBackgroundResource(R.drawable.icon_toast_left);
            } else { //同城的数据
                iconView.setImageResource(R.drawable.icon_guide_message);
                contentView.setBackgroundResource(R.drawable.icon_toast_left);
            }

            contentView.setText(guideContent);

            // The icon bounces for 1500 ms, while the bubble starts at 1000 ms and is done at 1300
            // ms, so the text appears near the end of the bounce.
            animateIconIn();
            animateContentIn();
        }


        // Auto Dismiss
        handler.postDelayed(dismissTask, 4500);

    }

    private void findViews() {
        iconView = (ImageView) findViewById(R.id.ivAnim);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    /**
     * Main-thread handler that keeps dismissTask, so a touch can cancel the timer.
     */
    private Handler handler = new Handler();
    /**
     * Posted 4500 ms after the intent is read; onTouchEvent removes it before dismissing directly.
     */
    Runnable dismissTask = new DismissTask(this);

    private void animateIconIn() {
        // Nine evenly spaced keyframes start at 0.3, overshoot to 1.6 and settle at 1.0 after
        // small bounces.
        final ObjectAnimator viewersSX = ObjectAnimator
                .ofFloat(iconView, "scaleX", 0.3f, 1.6f, 1.3f, 1.0f, 1.2f, 1.1f, 1.0f, 0.95f, 1.0f);

        final ObjectAnimator viewersSY = ObjectAnimator
                .ofFloat(iconView, "scaleY", 0.3f, 1.6f, 1.3f, 1.0f, 1.2f, 1.1f, 1.0f, 0.95f, 1.0f);

        AnimatorSet viewersSet = new AnimatorSet();
        viewersSet.playTogether(viewersSX, viewersSY);
        viewersSet.setDuration(1500);
        viewersSet.setInterpolator(new LinearInterpolator());
        viewersSet.start();

    }

    private void animateIconOut() {
        final ObjectAnimator viewersSX = ObjectAnimator
                .ofFloat(iconView, "scaleX", 1.f, 0.f);

        final ObjectAnimator viewersSY = ObjectAnimator
                .ofFloat(iconView, "scaleY", 1.f, 0.f);

        final ObjectAnimator viewerTranslationY = ObjectAnimator.ofFloat(iconView, "translationY", 0f, 600f);

        AnimatorSet viewersSet = new AnimatorSet();
        viewersSet.playTogether(viewersSX, viewersSY, viewerTranslationY);
        viewersSet.setDuration(400);
        viewersSet.setStartDelay(50);
        viewersSet.setInterpolator(new LinearInterpolator());
        // Only the icon's exit gets an end listener, and it is the longer of the two: a 50 ms
        // delay plus 400 ms, against 300 ms for the bubble.
        viewersSet.addListener(new AnimationEndListener(this));
        viewersSet.start();
    }

    private void animateContentIn() {
        final ObjectAnimator viewersSX = ObjectAnimator
                .ofFloat(contentView, "scaleX", 0.3f, 0.6f, 0.9f, 1.1f, 1.2f, 1.1f, 1.1f, 1.0f);

        final ObjectAnimator viewersSY = ObjectAnimator
                .ofFloat(contentView, "scaleY", 0.3f, 0.6f, 0.9f, 1.1f, 1.2f, 1.1f, 1.1f, 1.0f);

        AnimatorSet viewersSet = new AnimatorSet();
        viewersSet.playTogether(viewersSX, viewersSY);
        viewersSet.setInterpolator(new LinearInterpolator());
        viewersSet.setDuration(300);
        viewersSet.setStartDelay(1000);
        viewersSet.start();
    }


    private void animateContentOut() {
        final ObjectAnimator viewersSX = ObjectAnimator
                .ofFloat(contentView, "scaleX", 1.f, 0.f);

        final ObjectAnimator viewersSY = ObjectAnimator
                .ofFloat(contentView, "scaleY", 1.f, 0.f);
        final ObjectAnimator viewerTranslationY = ObjectAnimator.ofFloat(iconView, "translationY", 0f, 50f);

        AnimatorSet viewersSet = new AnimatorSet();
        viewersSet.playTogether(viewersSX, viewersSY, viewerTranslationY);
        viewersSet.setInterpolator(new LinearInterpolator());
        viewersSet.setDuration(300);
        viewersSet.start();
    }

    final void dismiss() {
        // Dismiss
        animateIconOut();
        animateContentOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pending task is removed first so the timer cannot start a second dismiss after this
        // touch.
        handler.removeCallbacks(dismissTask);
        dismiss();
        return super.onTouchEvent(event);
    }

    final void openForumPage() {
        // forumId is cleared after the first call, so later calls do nothing.
        if (!TextUtils.isEmpty(forumId)) {
            // Flag values 1 and 2 both open ForumMainAreaActivity with the same forum id; any
            // other value only clears the id.
            if (getIntent().getIntExtra(needOpenActivityKey, 0) == 1) { //车轮知识
                ForumMainAreaActivity.start(this, forumId);
            } else if (getIntent().getIntExtra(needOpenActivityKey, 0) == 2) { //车轮会
                ForumMainAreaActivity.start(this, forumId);
            }
            forumId = null;
        }

    }

}
