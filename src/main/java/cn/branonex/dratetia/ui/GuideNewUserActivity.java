/*
 * Shows a first-run guide with three choices that pop in one after another, and on a tap sends the
 * chosen option to the rest of the app as a GuideEvent. start passes a forum list in the intent. A
 * tap plays the exit animations, and after 800 ms DelayedJumpTask reads that list, picks a forum
 * for the chosen option, posts the event on the default EventBus and finishes the activity.
 */
package cn.branonex.dratetia.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.forum.ForumModel;
import com.dratetia.support.clutils.utils.DensityUtils;

import event.GuideEvent;
import config.ABTestUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class GuideNewUserActivity extends Activity implements View.OnClickListener{

    private TextView jiaoyouText;
    private TextView zhishiText;
    private TextView tongchengText;

    /**
     * The forums travel under the "extra_host_forum" key and are read back in run as ForumModel,
     * so every element must be a ForumModel; both transitions use the activity_nothing animation.
     */
    public static void start(Activity activity, ArrayList<Parcelable> forums) {
        Intent intent = new Intent(activity, GuideNewUserActivity.class);
        intent.putParcelableArrayListExtra("extra_host_forum", forums);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_nothing, R.anim.activity_nothing);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_new_user);
        init();
    }

    /**
     * Left empty so the back key cannot leave the guide before a choice is made.
     */
    @Override
    public void onBackPressed() {
    }

    private void init() {
        bindViews();
        // 入场动画
        playEntranceAnimations();
        Analytics.onEvent(this, "325_NoviceGuide ");
    }

    private void bindViews() {
        jiaoyouText = (TextView) findViewById(R.id.guide_new_user_tv_jiaoyou);
        tongchengText = (TextView) findViewById(R.id.guide_new_user_tv_tongcheng);
        zhishiText = (TextView) findViewById(R.id.guide_new_user_tv_zhishi);

        jiaoyouText.setOnClickListener(this);
        tongchengText.setOnClickListener(this);
        zhishiText.setOnClickListener(this);
    }

    private void playEntranceAnimations() {
        // Starts are 200 ms apart and each animation lasts 200 ms, so each choice begins as the
        // one before it finishes.
        animateIn(jiaoyouText, 0);
        animateIn(zhishiText, 200);
        animateIn(tongchengText, 400);
    }

    private void animateIn(View view, long delay) {
        // Scale overshoots to 1.5 and settles back to 1.0 through evenly spaced keyframes.
        final ObjectAnimator viewersSX = ObjectAnimator
                .ofFloat(view, "scaleX", 1.0f, 1.5f, 1.2f, 1.1f, 0.9f, 1.0f);

        final ObjectAnimator viewersSY = ObjectAnimator
                .ofFloat(view, "scaleY", 1.0f, 1.5f, 1.2f, 1.1f, 0.9f, 1.0f);

        // Four keyframes over 200 ms reach full opacity after about 133 ms and hold it.
        ObjectAnimator viewerAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.f, 0.5f, 1f, 1f);

        AnimatorSet viewersSet = new AnimatorSet();
        viewersSet.playTogether(viewersSX, viewersSY, viewerAlpha);
        viewersSet.setInterpolator(new LinearInterpolator());
        viewersSet.setDuration(200);
        viewersSet.setStartDelay(delay);
        viewersSet.start();
    }

    private void animateOut(View view, long startDelay) {

        final ObjectAnimator viewersSX = ObjectAnimator
                .ofFloat(view, "scaleX", 1.f, 0.f);

        final ObjectAnimator viewersSY = ObjectAnimator
                .ofFloat(view, "scaleY", 1.f, 0.f);

        final ObjectAnimator viewersAlpha = ObjectAnimator
                .ofFloat(view, "alpha", 1.f, 0.f);

        final ObjectAnimator viewerRotation = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
        // Over 300 ms each view shrinks to nothing, fades out, turns half a circle and drops by
        // 160 dp.
        final ObjectAnimator viewerTranslationY = ObjectAnimator.ofFloat(view, "translationY", 0f, DensityUtils.dp2px(this, 160));

        AnimatorSet viewersSet = new AnimatorSet();
        viewersSet.playTogether(viewersSX, viewersSY, viewersAlpha, viewerRotation, viewerTranslationY);
        viewersSet.setDuration(300);
        viewersSet.setInterpolator(new LinearInterpolator());
        viewersSet.setStartDelay(startDelay);
        viewersSet.start();

    }

    /**
     * Created with the activity on the main thread, so the tasks posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onClick(View v) {
        // Scheduled before the exit animations start, so the 800 ms delay lets them play before
        // the event is posted and the activity closes.
        handler.postDelayed(new DelayedJumpTask(v), 800);
        // The exits are staggered at 0, 300 and 600 ms whichever choice was tapped.
        animateOut(jiaoyouText, 0);
        animateOut(zhishiText, 300);
        animateOut(tongchengText, 600);
    }

    class DelayedJumpTask implements Runnable{

        /**
         * The tapped view; its id decides the event type in run.
         */
        private View target;

        public DelayedJumpTask(View v) {
            target = v;
        }

        @Override
        public void run() {
            ABTestUtils.report(GuideNewUserActivity.this.getApplicationContext(), false);
            ArrayList<ForumModel> forums = getIntent().
                    getParcelableArrayListExtra("extra_host_forum");
            ForumModel zhishiHostForums = null;
            ForumModel dratetiaHostForums = null;

            // For each forum, cid "2" is checked before car type 2, and a later match replaces an
            // earlier one, so the last matching forum of each kind is used.
            if (forums != null && forums.size() > 0) {
                for (ForumModel v : forums) {
                    if (TextUtils.equals(v.getCid(), "2")) {
                        dratetiaHostForums = v;
                    } else if (v.getCar_type() == 2) {
                        zhishiHostForums = v;
                    }
                }
            }

            // The guide_new_user_tv_jiaoyou choice posts type 3000 with an empty bundle; types
            // 3002 and 3001 add the host forum id and name only when a matching forum was found.
            GuideEvent event = new GuideEvent();
            int type;
            Bundle data = new Bundle();
            switch (target.getId()) {
                case R.id.guide_new_user_tv_jiaoyou:
                    type = 3000;
                    event.setType(type);

                    Analytics.onEvent(target.getContext(), "332_guide", "");
                    break;
                case R.id.guide_new_user_tv_tongcheng:
                    type = 3002;
                    event.setType(type);
                    if (dratetiaHostForums != null) {
                        data.putString("host_forum_id", dratetiaHostForums.getFid());
                        data.putString("host_forum_name", dratetiaHostForums.getName());
                    }
                    Analytics.onEvent(target.getContext(), "332_guide", "");
                    break;
                case R.id.guide_new_user_tv_zhishi:
                    type = 3001;
                    event.setType(type);
                    if (zhishiHostForums != null) {
                        data.putString("host_forum_id", zhishiHostForums.getFid());
                        data.putString("host_forum_name", zhishiHostForums.getName());
                    }
                    Analytics.onEvent(target.getContext(), "332_guide", "");
                    break;
            }
            // A view id outside the switch still posts an event, with no type set and an empty
            // bundle.
            event.setData(data);
            EventBus.getDefault().post(event);
            GuideNewUserActivity.this.finish();
            // Set right after finish, so closing uses the same empty animation as opening.
            GuideNewUserActivity.this.overridePendingTransition(R.anim.activity_nothing, R.anim.activity_nothing);
        }
    }
}
