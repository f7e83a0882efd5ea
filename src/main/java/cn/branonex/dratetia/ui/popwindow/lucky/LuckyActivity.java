/*
 * Runs a gift-egg lottery popup fed by the InterceptGiftModel in the Intent. The egg wobbles on a
 * repeating animation until tapped. The tap asks the server for the gift, and on success hides the
 * lottery part, shows the prize texts and prepares a WeChat Moments share through ShareHelper. A
 * successful share reports to the server, broadcasts "action_push_arrive" and closes. The Back key
 * is ignored, so the popup is left through its close button, a successful share, or a missing
 * model at start.
 */
package cn.branonex.dratetia.ui.popwindow.lucky;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.provider.CircleShareProvider;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.common.CommonGiftModel;
import cn.branonex.dratetia.model.intercept.InterceptGiftModel;
import cn.branonex.dratetia.ui.ShareActivity;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.support.cldata.DataFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckyActivity extends ShareActivity {

    private ImageView luckyImage;
    private TextView titleText;
    private TextView sloganText;
    private TextView messageText;
    private TextView contentText;

    private View lotteryView;
    private View resultView;
    private View shareButton;
    private View closeButton;

    private ShareHelper shareHelper;
    private InterceptGiftModel giftModel;

    /**
     * Runs the delayed animation starts; cleared in onDestroy so none of them fire after the
     * screen is gone.
     */
    private Handler handler = new Handler();

    /**
     * Once true, the wobble stops repeating; set by a winning response and by onDestroy.
     */
    private boolean hasWon;

    /**
     * Close transition animations from the theme, applied in finish.
     */
    private int closeEnterAnim;
    private int closeExitAnim;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    @Override
    public void onBackPressed() {
        // 不要响应返回键
    }

    @Override
    public void onClick(View v) {

        if (v == luckyImage) {
            // 点击彩蛋
            luckyImage.setEnabled(false);
            // The egg is disabled just above so a second tap can't send another request while this
            // one is pending; both callbacks enable it again.
            tips.showLoading("");
            DataFactory.create(CommunityApi.class).getGift(String.valueOf(giftModel.getLottery_id())).enqueue(new Callback<JsonGlobalResult<CommonGiftModel>>() {
                @Override
                public void onResponse(Call<JsonGlobalResult<CommonGiftModel>> call, Response<JsonGlobalResult<CommonGiftModel>> response) {
                    luckyImage.setEnabled(true);
                    ResultKt.handleGlobalResult(
                            response,
                            commonGiftModel -> {
                                // Setting hasWon here makes the next animation end skip
                                // rescheduling, so the wobble stops.
                                hasWon = true;
                                lotteryView.setVisibility(View.GONE);
                                resultView.setVisibility(View.VISIBLE);

                                titleText.setText(commonGiftModel.title);
                                contentText.setText(commonGiftModel.content);
                                sloganText.setText(commonGiftModel.slogan);
                                // The share picture from the prize is what a later tap on the
                                // share button sends.
                                CircleShareProvider circleShareProvider = new CircleShareProvider(commonGiftModel.share_img);
                                shareHelper.setShareInfo(circleShareProvider);

                                tips.dismiss();

                                // Announces the win on the local broadcast manager under
                                // "action_push_arrive"; the same action is sent again after a
                                // successful share.
                                localBroadcastManager.sendBroadcast(new Intent("action_push_arrive"));
                                // The Kotlin handler expects a Unit result, which Java supplies as
                                // null.
                                return null;
                            },
                            s -> {
                                // s is the error message from the server result, shown as a
                                // failure tip.
                                tips.showFailure(s, false);
                                return null;
                            }
                    );
                }

                @Override
                public void onFailure(Call<JsonGlobalResult<CommonGiftModel>> call, Throwable th) {
                    // A network or parsing failure shows a blank failure tip and lets the egg be
                    // tapped again.
                    tips.showFailure("");
                    luckyImage.setEnabled(true);
                }
            });
        } else if (v == shareButton) {
            // 点击分享
            shareHelper.share(ShareChannel.TYPE_WEIXIN_CIRCLE);
        } else if (v == closeButton) {
            // 点击关闭
            finish();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed start so no Runnable touches the views after destruction.
        handler.removeCallbacksAndMessages(null);

        // Also stops an animation that is still running from scheduling another round when it
        // ends.
        hasWon = true;
        // shareHelper stays null when initViews returned early for a missing model.
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    protected void initViews() {
        // Portrait is requested on every release except API 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowAnimationStyle
        });
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        closeEnterAnim = activityStyle.getResourceId(0, 0);
        closeExitAnim = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();

        // Without the model there is no lottery id to request, so the screen closes before any
        // view or share setup.
        giftModel = (InterceptGiftModel) getIntent().getSerializableExtra("extra_lucky_model");
        if (giftModel == null) {
            finish();
            return;
        }

        shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_AWARD);
        // Share callbacks drive the tips overlay; success also reports the share with the lottery
        // id and closes the popup.
        shareHelper.setListener(new ShareManager.ShareListener() {
            @Override
            public void onStart(ShareChannel channel) {
                tips.showLoading("");
            }

            @Override
            public void onFailure(@NonNull ShareChannel channel) {
                tips.showFailure("");
            }

            @Override
            public void onSuccess(@NonNull ShareChannel channel) {
                tips.showSuccess("");
                localBroadcastManager.sendBroadcast(new Intent("action_push_arrive"));

                // 上报服务器
                DataFactory.create(CommunityApi.class).shareGift(String.valueOf(giftModel.getLottery_id())).enqueue(null);

                finish();
            }

            @Override
            public void onCancel(@NonNull ShareChannel channel) {
                tips.cancel();
            }
        });

        luckyImage = findViewById(R.id.lucky_image);
        lotteryView = findViewById(R.id.lottery_part);
        resultView = findViewById(R.id.result_part);
        shareButton = findViewById(R.id.share_button);
        closeButton = findViewById(R.id.close_button);

        titleText = findViewById(R.id.title);
        contentText = findViewById(R.id.content);
        sloganText = findViewById(R.id.slogan);
        messageText = findViewById(R.id.lucky_msg);

        luckyImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        // An empty lottery message leaves the layout's own text.
        if (!TextUtils.isEmpty(giftModel.getLottery_msg())) {
            messageText.setText(giftModel.getLottery_msg());
        }

        // 彩蛋晃动动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 500 ms delay gives the image time to be measured; before layout the measured
                // size is 0 and the pivot would sit at the top-left corner. A pivot at half width
                // and full height makes the egg rock around the middle of its bottom edge.
                luckyImage.setPivotX(luckyImage.getMeasuredWidth() * 0.5f);
                luckyImage.setPivotY(luckyImage.getMeasuredHeight() * 1.0f);

                // Keyframes in degrees: a 15° swing left, then 8 right, 5 left, 4 right, 2 left
                // and back to rest over 3000 ms, giving a dying wobble.
                final ObjectAnimator animator = ObjectAnimator.ofFloat(luckyImage, "rotation",
                        0, -15, 8, -5, 4, -2, 0);

                animator.setDuration(3000);
                animator.start();

                // 动画播完重新播放动画
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (hasWon) return; // 中奖过了不再播放动画

                        // Each round ends by waiting 2000 ms and starting the same animator again,
                        // so one cycle is 3 s of motion plus 2 s of rest; the hasWon check above
                        // is what ends the loop once it is set.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animator.start();
                            }
                        }, 2000);
                    }
                });
            }
        }, 500);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lucky;
    }
}
