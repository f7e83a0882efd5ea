/*
 * Wish screen that grows the background image, starts a rotating image and checks login when
 * created. After login it loads the wish count and the entry config. The count is cached under
 * "wish_amount" in the default SharedPreferences, and that cached value (or 0) is shown if the
 * count request fails. The config can reveal a clickable entry that opens a URL and a tip title.
 * The toolbar item submits wish text of 1 to 100 characters; on success it stores the new count,
 * returns RESULT_OK and finishes. heightAnimator is created in animateBackgroundHeight and
 * cancelled in onDestroy.
 */
package cn.branonex.dratetia.ui.welfare;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.utils.BitmapUtils;
import cn.branonex.dratetia.utils.JsonCallback;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.risenumber.RiseNumberTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿
 */
public class WishActivity extends BaseActivity {

    private EditText wishInput;

    private ImageView wishBackground;

    private RiseNumberTextView wishCounter;

    private ImageView houseHeartImage;

    private View houseView;
    private TextView tipView;

    /**
     * Kept in a field so onDestroy can cancel the running height animation.
     */
    private ValueAnimator heightAnimator;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wish;
    }

    @Override
    protected void initViews() {
        setupToolbar();

        wishBackground = (ImageView) findViewById(R.id.iv_wish_bg);
        wishInput = (EditText) findViewById(R.id.editText);
        wishCounter = (RiseNumberTextView) findViewById(R.id.wishView);
        houseView = findViewById(R.id.houseView);
        tipView = (TextView) findViewById(R.id.tipView);
        houseHeartImage = (ImageView) findViewById(R.id.iv_house_heart);

        wishBackground.setImageBitmap(BitmapUtils.decodeResource(this, R.drawable.bg_wish));
        ImageView rotateView = (ImageView) findViewById(R.id.rotateView);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.progressbar_circle_reverse);
        rotateView.startAnimation(rotateAnimation);

        animateBackgroundHeight();

        // onStart shows the loading tip. Success hides the tip and starts both requests, and
        // failure shows the message; neither request runs without a login.
        AccountManager.getInstance().checkLogin(new AccountManager.StateCallback() {

            @Override
            public void onSuccess() {
                tips.hide();
                loadWishCount();
                loadEntryConfig();
            }

            @Override
            public void onFailure(String msg) {
                tips.showFailure(msg);
            }

            @Override
            public void onStart() {
                tips.showLoading("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // heightAnimator is created in initViews, so it is set here whenever initViews ran.
        heightAnimator.cancel();
        heightAnimator = null;
    }

    private void setupToolbar() {
        initNavigation();
        getToolbar2().setTitle(getString(R.string.wish));
        MenuHelper.addDefaultMenuItem(toolbar.getMenu(), this, 0, 1, 1, "完成");
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    submitWish();
                    return true;
                }
                return false;
            }
        });
    }

    private void playHouseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.botton_big_anim);
        houseHeartImage.startAnimation(animation);
    }

    /**
     * Both success and failure animate the counter up to the count over 4000 ms. Success also
     * stores the server value so a later failure can show it.
     */
    private void loadWishCount() {
        ApiClient.getInstance().getUserStatistics(new JsonCallback<JSONObject>(this, "获取用户统计数据") {
            @Override
            protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                if (isRealDestroy()) {
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                int amount = data.optInt("wishCount");
                sp.edit().putInt("wish_amount", amount).apply();
                wishCounter.setNumber(amount);
                wishCounter.setDuration(4000L);
                wishCounter.start();
            }

            @Override
            protected void onFailure(Activity activity, int code, String msg, JSONObject json) throws JSONException {
                if (!isRealDestroy()) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppInitializer.getContext());
                    // Falls back to 0 when no count has been cached yet.
                    int amount = sp.getInt("wish_amount", 0);
                    wishCounter.setNumber(amount);
                    wishCounter.setDuration(4000L);
                    wishCounter.start();
                }
            }
        });
    }

    private void loadEntryConfig() {
        ApiClient.getInstance().getSystemVariables(new JsonCallback<JSONObject>(this, "获取系统参数") {
            @Override
            protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                if (isRealDestroy()) {
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                JSONObject variables = data.optJSONObject("variables");
                // The entry is shown only when the URL is present and non-empty; the click handler
                // goes on houseView's parent, so its whole area is tappable.
                if (!variables.isNull("welfare_club_entry_url")) {
                    final String url = variables.optString("welfare_club_entry_url", "");
                    if (!TextUtils.isEmpty(url)) {
                        houseView.setVisibility(View.VISIBLE);
                        playHouseAnimation();
                        ((View) houseView.getParent()).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
                                intent.putExtra("news_url", url);
                                startActivity(intent);
                            }
                        });
                    }
                }
                // A present but empty title shows the default tip_wish_top text; an absent or null
                // title leaves tipView unchanged.
                if (!variables.isNull("welfare_club_entry_title")) {
                    String title = variables.optString("welfare_club_entry_title", "");
                    tipView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(title)) {
                        tipView.setText(title);
                    } else {
                        tipView.setText(getString(R.string.tip_wish_top));
                    }
                }
            }
        }, new String[]{"welfare_club_entry_url", "welfare_club_entry_title"});
    }

    private void submitWish() {
        String text = wishInput.getText().toString();
        // Empty text and text over 100 chars (String.length counts UTF-16 units) only show a
        // toast; for example, 101 chars is rejected before any request.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(AppInitializer.getContext(), "请输入你的愿望");
        } else if (text.length() > 100){
            ToastUtils.show(AppInitializer.getContext(), "内容不能超过100个字");
        } else {
            ApiClient.getInstance().makeWish(new JsonCallback<JSONObject>(this, "许愿") {
                @Override
                protected void onSuccess(Activity activity, JSONObject json) throws JSONException {
                    super.onSuccess(activity, json);
                    int amount = json.getJSONObject("data").optInt("wishCount");
                    // Sets the text directly instead of running the rise animation, since the
                    // screen finishes right after.
                    wishCounter.setText(String.valueOf(amount));

                    PreferenceManager.getDefaultSharedPreferences(AppInitializer.getContext()).edit()
                            .putInt("wish_amount", amount).apply();
                    // RESULT_OK lets the caller know a wish was made.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }, text);
        }
    }

    private void animateBackgroundHeight() {
        // The start value is read as is from the layout params, so the layout is expected to give
        // a fixed pixel height; the end is 200 dp in pixels.
        int mHeightBackground = wishBackground.getLayoutParams().height;
        int mParallaxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        heightAnimator = ValueAnimator.ofInt(mHeightBackground, mParallaxHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams lp = wishBackground.getLayoutParams();
                // Each frame writes the animated height back through setLayoutParams so the image
                // is laid out again.
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                wishBackground.setLayoutParams(lp);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // AnimatorSet.setDuration overrides its children's durations, so the height animation runs
        // for 1000 ms.
        set.setDuration(1000);
        set.playTogether(heightAnimator);
        set.start();
    }

    @Override
    public void onClick(View view) {
    }
}
