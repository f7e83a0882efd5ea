/*
 * Plays one video full screen from the "path" extra, and a single tap closes the screen. When the
 * "show" extra is true, a long press opens a two-item menu whose first item adds the "tid" item to
 * favorites. This needs a login and posts a MessageWithExtras on success. On rotation the player's
 * layout is updated and the window's fullscreen and status-bar flags are switched, and onDestroy
 * releases the player.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.event.MessageWithExtras;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.utils.ToastUtils;

import cn.branonex.dratetia.ui.NoStatusBarActivity;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class FullScreenPlayerActivity extends NoStatusBarActivity {

    /**
     * b is stored as the "show" extra and turns the long-press favorite menu on. tid is the id
     * sent when favoriting.
     */
    public static void start(Context context, String path, boolean b, String tid) {
        Intent intent = new Intent(context, FullScreenPlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("show", b);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }


    private ClVideoPlayerView playerView;
    private String path;
    private String tid;

    private void addToFavorites() {
        // Nothing is requested when checkLogin reports no logged-in user.
        if (!LoginGuard.getInstance().checkLogin(this)) {
            return;
        }
        ToastUtils.showLongToast(FullScreenPlayerActivity.this, "正在努力收藏中...");
        Call<JsonBaseResult> call = DataFactory.create(UserApi.class).addFavorite(tid, 1);
        call.enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                // handleResult is given the response, a success handler and a handler for an error
                // message. Each lambda returns null to satisfy a Kotlin function type returning
                // Unit.
                ResultKt.handleResult(
                        response,
                        jsonBaseResult -> {
                            EventBus eventBus = EventBus.getDefault();
                            MessageWithExtras event = new MessageWithExtras();
                            // A MessageWithExtras of code 3000 is posted on the default EventBus
                            // after a successful add. Any subscriber matching on it must use the
                            // same value.
                            event.setCode(3000);
                            eventBus.post(event);
                            ToastUtils.showLongToast(FullScreenPlayerActivity.this, "收藏成功");
                            return null;
                        },
                        message -> {
                            ToastUtils.showLongToast(FullScreenPlayerActivity.this, message);
                            return null;
                        }
                );
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                // Transport failures, such as no connection, get a generic network error toast
                // instead of the server message.
                ToastUtils.showLongToast(FullScreenPlayerActivity.this, "网络错误");
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            // The player adjusts its own layout first, then the window flags are changed below.
            playerView.applyOrientation(newConfig);
        }
        // Landscape sets FLAG_FULLSCREEN. Portrait sets the translucent status bar and clears
        // FLAG_FULLSCREEN, since in setFlags only the bits in the mask argument are changed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT). Older devices instead
            // force the status bar visible with FLAG_FORCE_NOT_FULLSCREEN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_player);
        path = getIntent().getStringExtra("path");
        boolean show = getIntent().getBooleanExtra("show", false);
        tid = getIntent().getStringExtra("tid");
        playerView = findViewById(R.id.video_player);
        // Playback starts at once in onCreate with an empty cover URL.
        playerView.playVideo(path, "", -1, false);
        playerView.setOnClickListener(v -> finish());
        if (show) {
            playerView.setOnLongClickListener(v -> {
                String[] strings = new String[]{"收藏", "取消"};
                AlertDialogs.create(this)
                        .setItems(strings,
                                (dialog, which) -> {
                                    // which is the index in strings: 0 is the favorite entry, 1
                                    // only closes the dialog.
                                    if (which == 0) {
                                        addToFavorites();
                                    }
                                    dialog.dismiss();
                                })
                        .show();
                // Returning true reports the long press as consumed.
                return true;
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released only if findViewById found it, so its resources are freed when
        // the screen goes away.
        super.onDestroy();
        if (playerView != null) {
            playerView.release();
        }
    }
}
