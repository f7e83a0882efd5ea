/*
 * Shows a task as a floating dialog built from the InterceptTaskModel in the "task" extra.
 * onCreate leads through initViews and readTaskFromIntent to bindTask, which fills the logo,
 * title, reward amounts and text. It then plays the open animation. A completed task claims its
 * reward as soon as the dialog binds it, and its button opens the shop page. An unfinished task's
 * button opens the task list instead. Both buttons finish this dialog first.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.TaskApi;
import cn.branonex.dratetia.app.ServerUrls;
import cn.branonex.dratetia.model.discovery.task.JsonGetTaskReward;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.discovery.task.TaskListActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TaskDialogActivity extends FragmentActivity {

    private ImageView logoView;
    private TextView titleView;

    private TextView goldView;
    private TextView expView;
    private TextView descView;
    private Button actionButton;

    private ImageView closeView;
    private FrameLayout rootLayout;
    private TextView progressView;

    private int horizontalMargin;
    private InterceptTaskModel task;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the dialog. The task travels as a
     * Serializable extra.
     */
    public static void start(Context context, InterceptTaskModel task) {
        Intent intent = new Intent(context, TaskDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("task", task);
        context.startActivity(intent);
    }


    private void claimReward(InterceptTaskModel task) {
        // Task id, sub-task id and task time are all sent as strings.
        Call<JsonGetTaskReward> call = DataFactory.create(TaskApi.class)
                .setTaskGold(String.valueOf(task.getTask_id())
                        , String.valueOf(task.getSon_task_id())
                        , String.valueOf(task.getTask_time()));

        call.enqueue(new Callback<JsonGetTaskReward>() {
            @Override
            public void onResponse(Call<JsonGetTaskReward> call, Response<JsonGetTaskReward> response) {
                JsonGetTaskReward details = response.body();
                // Only code 1 with data saves the new gold and experience. Other codes are ignored
                // silently, and only a transport failure shows a toast.
                if (details != null && details.getCode() == 1 && details.getData() != null) {
                    UserPrefs.saveGoldExpFromUser(details.getData().getEx_info().getUser(), TaskDialogActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonGetTaskReward> call, Throwable t) {
                // The application context is used for the toast, so it does not depend on this
                // dialog still being shown.
                Toast.makeText(getApplicationContext(), "奖励领取失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void readTaskFromIntent() {
        if (getIntent() != null) {
            task = (InterceptTaskModel) getIntent().getSerializableExtra("task");
            // With no task in the intent, the views keep their layout defaults and no reward is
            // claimed.
            if (task == null) {
                return;
            }
            bindTask(task);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_floating);
        initViews();
    }

    protected void initViews() {
        rootLayout = findViewById(R.id.dialog_root);
        logoView = findViewById(R.id.task_icon);
        titleView = findViewById(R.id.task_title);
        goldView = findViewById(R.id.task_gold);
        expView = findViewById(R.id.task_exp);
        descView = findViewById(R.id.task_desc);
        actionButton = findViewById(R.id.to_shop);
        progressView = findViewById(R.id.task_progress);

        closeView = findViewById(R.id.close);
        closeView.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Half the width left after a 290dp panel. For example, 1080px wide at 3x density is (1080
        // - 870) / 2 = 105px.
        horizontalMargin = displayMetrics.widthPixels - DensityUtils.dp2px(290.0f);
        horizontalMargin = horizontalMargin / 2;
        readTaskFromIntent();
    }

    public void bindTask(InterceptTaskModel task) {
        if (task == null)
            return;

        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(task.getLogo());
        builder.into(logoView);
        builder.placeholder(Placeholders.grayDrawable);
        // The logo loads asynchronously, and a gray placeholder is shown until it arrives.
        ImageLoader.displayImage(TaskDialogActivity.this, builder.build());

        titleView.setText(TextFormatUtils.formatText(task.getName()));
        // A zero reward hides its view. Any other value is shown as plain digits, for example 50
        // shows "50".
        if (task.getGold() == 0) {
            goldView.setVisibility(View.GONE);
        } else {
            goldView.setVisibility(View.VISIBLE);
            goldView.setText(String.valueOf(task.getGold()));
        }
        if (task.getExp() == 0) {
            expView.setVisibility(View.GONE);
        } else {
            expView.setVisibility(View.VISIBLE);
            expView.setText(String.valueOf(task.getExp()));
        }
        // Only the value 1 counts as complete. The reward request is sent when the task is bound,
        // with no tap needed.
        if (task.getComplate() == 1) {
            progressView.setText(TextFormatUtils.formatText(task.getPorgess()));
            actionButton.setText("前往商城");
            actionButton.setOnClickListener(view -> {
                // The dialog finishes first, and the new screen is started with the view's
                // context.
                TaskDialogActivity.this.finish();
                Intent intent_shop = new Intent(view.getContext(), CommonBrowserActivity.class);
                intent_shop.putExtra("extra_type", 1);
                // The access token is added as an ac_token query parameter to the shop list URL.
                intent_shop.putExtra("news_url", ServerUrls.shopListUrl + "?ac_token=" + UserPrefs.getAccessToken(TaskDialogActivity.this));
                // NEW_TASK is added here as well, since the context used may not be an activity.
                intent_shop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonBrowserActivity.launchActivity(view.getContext(), intent_shop);
            });
            descView.setText(TextFormatUtils.formatText(task.getComplete_info()));
            claimReward(task);
        } else {
            progressView.setText("");
            actionButton.setText("我知道了");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDialogActivity.this.finish();
                    Intent intent = new Intent(view.getContext(), TaskListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                }
            });
            descView.setText(TextFormatUtils.formatText(task.getDescription()));
        }


        // The animation resource comes from getAnimResId, a public method a subclass can override.
        // Here it is popup_open.
        Animation animation = AnimationUtils.loadAnimation(this, getAnimResId());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rootLayout.startAnimation(animation);
    }

    public int getAnimResId() {
        return R.anim.popup_open;
    }


}
