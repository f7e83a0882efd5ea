/*
 * Shows the president of one forum and lets the current user vote them up or down. initViews reads
 * the forum id and a background url from the intent, builds the toolbar with a hidden menu item,
 * styles the two vote buttons, then starts the background load and loadPresident. A successful
 * load stores the server data in presidentData; bindPresident renders it, and onClick and vote
 * later read and change that same object. The menu item is revealed only when the president's uid
 * equals the logged-in account's uid, and choosing it runs requestHandle, which on success opens
 * ForumReqBZActivity. vote updates counts and icons locally from the previous action instead of
 * reloading.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonCommentPresident;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.utils.RoundDrawables;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.support.clutils.helper.BitmapHelper;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.apache.http.Header;

public class CommentCarPresidentActivity extends BaseActivity {

    /**
     * Intent extra keys: the caller passes the forum id and a background image url under these
     * names.
     */
    public static String FORUM_ID_TAG = "tag_forum_id";
    public static String FORUM_URL_TAG = "tag_forum_url";

    private String forumId;
    private String forumUrl;
    private View contentView;
    /**
     * Null until loadPresident succeeds, so onClick ignores vote and avatar taps before then. Its
     * action value (1 up, -1 down, 0 none) is what onClick and vote compare against.
     */
    private JsonCommentPresident.Data presidentData;

    private View loadingView;
    private TextView dingButton;
    private TextView caiButton;

    private PersonHeadImageView presidentAvatar;
    private TextView presidentName;
    private TextView presidentSign;
    private TextView levelView;
    private ImageView sexView;
    private int placeholderHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_car_president;
    }

    @Override
    protected void initViews() {
        forumId = getIntent().getStringExtra(FORUM_ID_TAG);
        forumUrl = getIntent().getStringExtra(FORUM_URL_TAG);

        setBackNavigation();
        getToolbar().setTitle("评价会长");

        // Adds a menu item with id 1; the listener below matches on that id, and the hide call
        // further down looks it up by the same id.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "卸任");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == 1) {
                    // The handle type 1 goes to applyHandle and is also forwarded to
                    // ForumReqBZActivity as tag_handle_type.
                    requestHandle(forumId, 1);
                }
                return false;
            }
        });
        // 只有会长本人才显示卸任菜单，加载完成后再决定
        getToolbar().getMenu().findItem(1).setVisible(false);

        contentView = findViewById(R.id.content_view);
        presidentAvatar = (PersonHeadImageView) findViewById(R.id.president_img);
        presidentName = (TextView) findViewById(R.id.president_name);
        presidentSign = (TextView) findViewById(R.id.president_sign);
        levelView = (TextView) findViewById(R.id.ulevel);
        sexView = (ImageView) findViewById(R.id.usex);

        loadingView = findViewById(R.id.loading_view);

        dingButton = (TextView) findViewById(R.id.dratetia_ding_btn);
        caiButton = (TextView) findViewById(R.id.dratetia_cai_btn);
        // Converts 4dp to pixels and repeats it in all eight slots (an x and a y radius for each
        // of four corners), so both buttons get the same rounding at every corner.
        int radius = DensityUtils.dipToPx(this, 4.0f);
        dingButton.setBackgroundDrawable(RoundDrawables.create(0xFF13CF6A, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}));
        caiButton.setBackgroundDrawable(RoundDrawables.create(0xFF8DA1B0, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}));
        caiButton.setOnClickListener(this);
        dingButton.setOnClickListener(this);
        presidentAvatar.setOnClickListener(this);

        // Content stays hidden until bindPresident finds a user. The forum url gives a first
        // background; bindPresident starts a second load with the user's wallpaper, and whichever
        // load finishes last sets the background.
        contentView.setVisibility(View.GONE);
        loadBackground(this, forumUrl, contentView);
        loadPresident();
    }

    @Override
    public void onClick(View v) {
        // Down button toggles: with no vote (0) or an up vote (1) it sends -1; if the user already
        // voted down it sends 0 to cancel. Example: action -1 leads to vote(uid, 0).
        if(v == caiButton) {
            if (presidentData != null) {
                UserInfo user = presidentData.getUser();
                if (user != null) {
                    if (presidentData.getAction() == 0 || presidentData.getAction() == 1) {
                        vote(user.getUid(), -1);
                    } else {
                        vote(user.getUid(), 0);
                    }
                }
            }
        } else if(v == dingButton) {
            // Mirror of the down button: action 0 or -1 sends 1, an existing up vote (1) sends 0.
            if (presidentData != null) {
                UserInfo user = presidentData.getUser();
                if (user != null) {
                    if (presidentData.getAction() == 0 || presidentData.getAction() == -1) {
                        vote(user.getUid(), 1);
                    } else {
                        vote(user.getUid(), 0);
                    }
                }
            }
        }else if(v == presidentAvatar){
            if(presidentData != null){
                UserInfo user = presidentData.getUser();
                if(user != null){
                    // Avatar tap opens the president's profile, but only after data with a user
                    // has loaded.
                    PersonCenterActivity.launch(this, user.getUid());
                }
            }
        }
    }

    public void loadPresident() {
        // Loads the president for forumId; onFinish hides the loading view on both success and
        // failure, so the spinner never stays up.
        ForumApi.getPresident(this, forumId, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object jsonObject) {
                handlePresident((JsonCommentPresident) jsonObject);
            }

            public void handlePresident(JsonCommentPresident result) {
                // Code 1 means success. A success with null data leaves the content and the menu
                // item hidden; any other code shows the server's message.
                if (result.getCode() == 1) {
                    if (result.getData() != null) {
                        presidentData = result.getData();
                        bindPresident(result.getData());
                        UserInfo user = presidentData.getUser();
                        // Only here is the menu item made visible, and only when the president's
                        // uid equals the current account's uid.
                        if(user != null && user.getUid().equals(AccountUtils.getUid(CommentCarPresidentActivity.this))){
                            getToolbar().getMenu().findItem(1).setVisible(true);
                        }
                    }
                } else {
                    tipDialog.showFailure(result.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] errorHeaders, String errorBody, Throwable error) {
                super.onFailure(responseCode, errorHeaders, errorBody, error);
                tipDialog.showNetworkError();
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the counts and highlights the icon for the current action. With action 0 neither icon
     * is changed, so both keep their layout defaults.
     */
    private void bindPresident(JsonCommentPresident.Data presidentData) {
        if (presidentData != null) {
            caiButton.setText(String.valueOf(presidentData.getDown()));
            dingButton.setText(String.valueOf(presidentData.getUp()));
            if(presidentData.getAction() == 1){
                dingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_ding_v, 0, 0, 0);
            }else if(presidentData.getAction() == -1){
                caiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_cai_v, 0, 0, 0);
            }

            UserInfo user = presidentData.getUser();
            if (user != null) {
                loadBackground(this, user.getWallpaper(), contentView);
                contentView.setVisibility(View.VISIBLE);
                // The second argument is true only when the user's auth value is 1.
                presidentAvatar.showAvatar(user.getAvatar(), user.getAuth() == 1);
                presidentName.setText(NumberUtils.formatText(user.getNick()));
                presidentSign.setText(NumberUtils.formatText(user.getSign()));
                AvatarLoader.setLevel(levelView, user.getLevel());

                // Any user not reported as a woman gets the man icon.
                if(user.isWoman()){
                    sexView.setImageResource(R.drawable.woman);
                }else {
                    sexView.setImageResource(R.drawable.man);
                }

                Drawable drawable = getResources().getDrawable(R.drawable.woman);
                placeholderHeight = drawable.getIntrinsicHeight();
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static helper. It returns at once for a null container, and a null context or container also
     * ends the load callbacks early. On success the BitmapHelper.convert result, under a dark
     * overlay, becomes the container's background.
     */
    public static void loadBackground(final Context context, String url, final View container) {

        if (container == null) {
            return;
        }

        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (context == null || container == null) {
                    return;
                }

                if (loadedImage != null) {
                    // The loaded bitmap goes through BitmapHelper.convert before being wrapped.
                    loadedImage = BitmapHelper.convert(loadedImage);

                    BitmapDrawable bg = new BitmapDrawable(context.getResources(), loadedImage);
                    // Layers draw in array order, so the translucent black (alpha 0x50, about 31%
                    // of full) is painted over the image to darken it.
                    LayerDrawable ld = new LayerDrawable(new Drawable[]{bg, new ColorDrawable(0x50000000)});

                    if (container != null) {
                        container.setBackgroundDrawable(ld);
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (context == null || container == null) {
                    return;
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }
        };
        // No target view is passed, so the bitmap reaches the container only through the listener
        // above.
        ImageLoader.getInstance().loadImage(url, listener);

    }

    /**
     * Shows a loading tip in onStart. On code 1 it dismisses the tip and opens ForumReqBZActivity
     * with the forum id, the handle type and a request type of 2; otherwise it shows the server
     * message. On network failure it shows a network error.
     */
    protected void requestHandle(final String fid, final int handleType) {

        ForumApi.applyHandle(fid, handleType, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object jsonObject) {
                handleResult((JsonBaseResult) jsonObject);
            }

            @Override
            public void onStart() {
                tipDialog.showTip("正在加载中...");
                super.onStart();
            }

            public void handleResult(JsonBaseResult result) {
                if (result.getCode() == 1) {
                    tipDialog.dismiss();
                    Intent intent = new Intent(CommentCarPresidentActivity.this, ForumReqBZActivity.class);
                    intent.putExtra("tag_fid", fid);
                    intent.putExtra("tag_handle_type", handleType);
                    intent.putExtra("tag_req_type", 2);
                    startActivity(intent);
                } else {
                    tipDialog.showFailure(result.getMsg());
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] errorHeaders, String errorBody, Throwable error) {
                tipDialog.showNetworkError();
            }
        });
    }

    // action 为 1 表示顶，-1 表示踩，0 表示取消
    public void vote(final String uid, final int action) {
        ForumApi.votePresident(forumId, uid, action, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object jsonObject) {
                handleResult((JsonBaseResult) jsonObject);
            }

            public void handleResult(JsonBaseResult result) {
                // On success the counts are adjusted locally instead of reloading. Each branch
                // depends on both the action just sent and the previous action still stored in
                // presidentData.
                if (result.getCode() == 1) {
                    switch (action){
                        case 0:
                            // Cancelling lowers whichever side was active and clamps at zero.
                            // Example: up 3 with action 1 becomes up 2, and the up icon goes back
                            // to its plain version.
                            if (presidentData.getAction() == 1) {
                                int up = presidentData.getUp() -1;
                                if (up < 0) {
                                    up = 0;
                                }
                                presidentData.setUp(up);
                                dingButton.setText(String.valueOf(up));
                                dingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_ding, 0, 0, 0);
                            } else if (presidentData.getAction() == -1) {
                                int down = presidentData.getDown() - 1;
                                if (down < 0) {
                                    down = 0;
                                }
                                presidentData.setDown(down);
                                caiButton.setText(String.valueOf(down));
                                caiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_cai, 0, 0, 0);
                            }
                            break;
                        case 1:
                            // Switching from down to up: up rises by one and down falls by one,
                            // clamped at zero. Example: up 2, down 5 becomes up 3, down 4.
                            if (presidentData.getAction() == -1) {
                                int up = presidentData.getUp() + 1;
                                presidentData.setUp(up);
                                dingButton.setText(String.valueOf(up));
                                dingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_ding_v, 0, 0, 0);

                                int down = presidentData.getDown() - 1;
                                if (down < 0) {
                                    down = 0;
                                }
                                presidentData.setDown(down);
                                caiButton.setText(String.valueOf(down));
                                caiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_cai, 0, 0, 0);
                            } else if (presidentData.getAction() == 0) {
                                int up = presidentData.getUp() + 1;
                                presidentData.setUp(up);
                                dingButton.setText(String.valueOf(up));
                                dingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_ding_v, 0, 0, 0);
                            }
                            break;
                        case -1:
                            // Switching from up to down mirrors the case above: up falls (clamped
                            // at zero) and down rises, and the icons swap.
                            if (presidentData.getAction() == 1) {
                                int up = presidentData.getUp() -1;
                                if (up < 0) {
                                    up = 0;
                                }
                                presidentData.setUp(up);
                                dingButton.setText(String.valueOf(up));
                                dingButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_ding, 0, 0, 0);

                                int down = presidentData.getDown() + 1;
                                presidentData.setDown(down);
                                caiButton.setText(String.valueOf(down));
                                caiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_cai_v, 0, 0, 0);
                            } else if (presidentData.getAction() == 0) {
                                int down = presidentData.getDown() + 1;
                                presidentData.setDown(down);
                                caiButton.setText(String.valueOf(down));
                                caiButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.forum_dratetia_cai_v, 0, 0, 0);
                            }
                            break;
                    }
                    // Stored only after the switch, because every branch above compares against
                    // the previous action.
                    presidentData.setAction(action);
                }
            }

            @Override
            public void onFailure(int responseCode, Header[] errorHeaders, byte[] errorBody, Throwable error) {
                super.onFailure(responseCode, errorHeaders, errorBody, error);
                // Only the error tip is shown; counts and action stay as they were.
                tipDialog.showNetworkError();
            }
        });
    }
}
