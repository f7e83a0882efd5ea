/*
 * Shows the result of grabbing a welfare item and, if needed, plays a coin-deduction animation.
 * initViews reads the launching intent. When result is true, which is the default, it fills the
 * name and price, labels the button by needUnpack, and schedules the animation 500 ms later if a
 * coin cost was passed. The button handler toWelfareGoods either shares a link with user and
 * welfare ids to two chat platforms, or opens WelfareListActivity and closes this screen.
 */
package cn.branonex.dratetia.ui.welfare;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareContentProvider;
import com.dratetia.clshare.share.ShareType;
import cn.branonex.dratetia.common.share.SharePlatform;
import cn.branonex.dratetia.common.share.model.ShareContent;
import cn.branonex.dratetia.model.welfare.Goods;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.BitmapUtils;

/**
 * 抢到物品结果界面
 */
public class LootResultActivity extends BaseActivity {

    /**
     * Set only when result is true, and read by the share branch of toWelfareGoods.
     */
    private Goods goods;

    /**
     * Stays false when result is false, so the button then leads to the welfare list.
     */
    private boolean needUnpack;
    private long welfareId;

    private TextView animationView;

    private Animation reduceAnimation1;
    private Animation reduceAnimation2;

    /**
     * Created with the activity, so delayed tasks run on the thread that built it.
     */
    private Handler handler = new Handler();
    /**
     * Relies on animationView and reduceAnimation1, which are assigned only when cost is positive.
     * That is also the only case in which this task is posted.
     */
    private Runnable showAnimationTask = new Runnable() {

        @Override
        public void run() {
            animationView.setVisibility(View.VISIBLE);
            animationView.startAnimation(reduceAnimation1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loot_success;
    }

    @Override
    protected void initViews() {
        // When false, only the title bar is set up and every other field keeps its default.
        boolean result = getIntent().getBooleanExtra("result", true);
        if (result) {
            goods = getIntent().getParcelableExtra("goods");
            needUnpack = getIntent().getBooleanExtra("needUnpack", false);
            int cost = getIntent().getIntExtra("needCoin", 0);
            welfareId = getIntent().getLongExtra("welfareId", 0);

            ImageView bg = (ImageView) findViewById(R.id.iv_success_bg);
            bg.setImageBitmap(BitmapUtils.decodeResource(this, R.drawable.bg_loot_success));

            TextView nameView = (TextView) findViewById(R.id.nameView);
            nameView.setText(goods.getName());
            TextView goodsView = (TextView) findViewById(R.id.valueView);
            goodsView.setText(goods.getPriceText());

            Button button = (Button) findViewById(R.id.button);
            button.setText(needUnpack ? R.string.weixin_unpack : R.string.look_now);

            // Example: a cost of 30 shows -30, then plays both animations one after the other.
            if (cost > 0) {
                animationView = (TextView) findViewById(R.id.animationView);
                animationView.setText(String.format("-%d", cost));
                reduceAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fubi_reduce1);
                reduceAnimation2 = AnimationUtils.loadAnimation(this, R.anim.fubi_reduce2);
                // Chains the two stages: the end of the first starts the second, and the end of
                // the second hides the view.
                reduceAnimation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animationView.startAnimation(reduceAnimation2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                reduceAnimation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animationView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The 500 ms delay lets the screen appear before the deduction plays.
                handler.postDelayed(showAnimationTask, 500);
            }
        }
        // Runs on both the success and failure paths.
        setupTitleBar();
    }

    private void setupTitleBar() {
        initBaseTitle();
        getToolbar2().setTitle(getString(R.string.welfare_obtain));
    }

    @Override
    public void onClick(View view) {

    }

    public void toWelfareGoods(View view) {
        if (needUnpack) {
            //微信分享拆红包
            long userId = AccountManager.getInstance().getPreferences().getLong("welfare_user_id", 0);
            String clUserId = AccountManager.getInstance().getClUserId();
            // Appends userId, clUserId, welfareId and os as query parameters directly after
            // WELFARE_SHARE_URL, so that prefix must already end ready for parameters.
            final String url = AppUtils.WELFARE_SHARE_URL + "userId=" + userId + "&clUserId=" + clUserId + "&welfareId=" + welfareId + "&os=Android";

            ShareHelper helper = new ShareHelper(this, ShareType.SHARE_TYPE_WEBVIEW);
            final String title = "我抢到了「" + goods.getName() + "」，真是靠谱好福利啊";
            final String picture = goods.getPicture();
            helper.setContentProvider(new ShareContentProvider() {

                @Override
                protected ShareContent createContent(SharePlatform platform) {
                    ShareContent content = new ShareContent();
                    // The friend share uses a fixed title and the item sentence as the
                    // description. The circle share uses the item sentence for both. Any other
                    // platform gets an empty ShareContent, but getPlatforms offers only these two.
                    switch (platform) {
                        case TYPE_WEIXIN:
                            content.setImageUrl(picture);
                            String title1 = "快来帮我拆个包";
                            content.setTitle(TextUtils.isEmpty(title1) ? "悦驾" : title1);
                            content.setDescription(title);
                            content.setLinkUrl(url);
                            break;

                        case TYPE_WEIXIN_CIRCLE:
                            content.setImageUrl(picture);
                            content.setTitle(TextUtils.isEmpty(title) ? "悦驾" : title);
                            content.setDescription(TextUtils.isEmpty(title) ? " " : title);
                            content.setLinkUrl(url);
                            break;

                        default:

                            break;
                    }
                    return content;
                }

                @Override
                protected SharePlatform[] getPlatforms() {
                    return new SharePlatform[]{SharePlatform.TYPE_WEIXIN, SharePlatform.TYPE_WEIXIN_CIRCLE};
                }
            });
            helper.share();
        } else {
            // Finishing removes this result screen from the back stack, so back from the list
            // skips it.
            startActivity(new Intent(view.getContext(), WelfareListActivity.class));
            finish();
        }
    }
}
