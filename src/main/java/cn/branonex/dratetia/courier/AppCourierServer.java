/*
 * Exposes host-app features to other modules through the courier bus under the module name "app".
 * Each public method is a thin bridge: it launches a screen, reads a value from the prefs,
 * location, push or session helpers, or relays the call to the login, voice, event-bus or network
 * helpers. Actions that need a signed-in user go through LoginGuard and run inside its success
 * callback. Voice and login outcomes go back to the caller as CourierData entries keyed "state",
 * through the CourierCallback the caller passes in.
 */
package cn.branonex.dratetia.courier;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import account.core.data.user.session.UserSession;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.PushHelper;
import cn.branonex.dratetia.courier.login.LoginBroadcasts;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.event.SelectCarEvent;
import cn.branonex.dratetia.model.common.JsonShareRet;
import cn.branonex.dratetia.model.forum.ExtralInfoModel;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;
import cn.branonex.dratetia.module.baojia.FragmentHelpChoose;
import cn.branonex.dratetia.service.TipService;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.chelunhui.ForumClassifyActivity;
import cn.branonex.dratetia.ui.chelunhui.FragmentSearchForum;
import cn.branonex.dratetia.ui.crop.CropImageActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.FullScreenPlayerActivity;
import cn.branonex.dratetia.ui.forum.FullScreenVideoPlayerActivity;
import cn.branonex.dratetia.ui.forum.TopicSendLauncher;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.ExpNotifier;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.SearchDialog;
import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.GsonProvider;
import com.dratetia.support.clutils.check.ValidationUtils;
import com.dratetia.support.courier.CourierData;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.api.CourierCallback;
import com.dratetia.support.courier.api.CourierModule;
import com.dratetia.support.location.LocationUtils;
import com.branonex.libries.send.courier.CourierHub;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

@CourierExported("app")
public class AppCourierServer implements CourierModule {
    @Override
    public void onApplication(String s) {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppExit() {
    }

    /**
     * Opens every incoming URI in the in-app browser, passing its full string form as the page
     * address. A non-Activity context has no task to push onto, so FLAG_ACTIVITY_NEW_TASK is set;
     * without it Android throws when an activity is started from such a context. The method
     * returns false whatever the URI is.
     */
    @Override
    public boolean handleScheme(Context context, Uri uri) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", uri.toString());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CommonBrowserActivity.launchActivity(context, intent);
        return false;
    }

    public boolean isPrePublishEvn() {
        return false;
    }

    public boolean isTestEvn() {
        return false;
    }

    public void setTabBadge(String s, int i) {
    }

    public void startTipService(Context context) {
    }

    public void stopTipService(Context context) {
    }

    /**
     * The help-choose composer opens at once when checkLoginWithCallback returns true, or later
     * from onLoginSuccess. Both paths convert the same map list and pass its full size. A null
     * mapList fails at mapList.size().
     */
    public void enterForumSendTopicActivity(Context context, List<Map<String, String>> mapList) {
        if (LoginGuard.getInstance().checkLoginWithCallback(context, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                TopicSendLauncher.openHelpChoose(context, carModelTransfrom(mapList, mapList.size()));

            }
        })) {
            TopicSendLauncher.openHelpChoose(context, carModelTransfrom(mapList, mapList.size()));
        }
    }

    public void enterCommonBrowserActivity(Context context, String s) {
        CommonBrowserActivity.openNewsUrl(context, s);
    }

    /**
     * Unlike handleScheme, this adds NEW_TASK only for an Application context. Other non-Activity
     * contexts, such as a Service, get no flag.
     */
    public void openUrl(Context context, String s, String s1) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", s);
        intent.putExtra("news_title", s1);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CommonBrowserActivity.launchActivity(context, intent);
    }

    /**
     * Starts the activity directly with the caller's options Bundle, such as transition settings,
     * bypassing launchActivity. No NEW_TASK flag is added, so the context has to be an Activity.
     */
    public void openUrl(Context context, String s, String s1, android.os.Bundle options) {
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", s);
        intent.putExtra("news_title", s1);
        context.startActivity(intent, options);
    }

    public void selectCarsCallBack(List<Map<String, String>> list) {
        CourierHub.onCarsSelected(list);
    }

    public void enterLocationActivity(Context context, String s, String s1, String s2, int i, String s3, int i1) {
    }

    /**
     * The edit-topic screen opens only from onLoginSuccess, with the fragment as the result
     * target, so requestCode comes back to that fragment. A detached fragment gives a null context
     * to requireLogin.
     */
    public void enterForumSendTopicActivity(Fragment fragment, String s, final int requestCode) {
        final Fragment finalFragment = fragment;
        final String finalStr = s;
        LoginGuard.getInstance().requireLogin(fragment.getContext(), new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                super.onLoginSuccess();
                TopicSendLauncher.openEditTopic(finalFragment, finalStr, requestCode);
            }
        });
    }

    public void enterForumInviteActivity(Context context, String s) {
    }

    /**
     * Returns a new FragmentHelpChoose on each call; nothing is cached.
     */
    public Fragment getBangxuancheFragment() {
        return new FragmentHelpChoose();
    }

    public void enterEditRankTextActivity(Context context, List<String> list) {
    }

    /**
     * The normal topic composer opens only after requireLogin reports success. All five arguments
     * pass through unchanged.
     */
    public void enterForumFromMain(final Context context, final String str, final String str1, final int i, final int i1) {
        LoginGuard.getInstance().requireLogin(context, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                TopicSendLauncher.openNormalTopic(context, str, str1, i, i1);
            }
        });
    }

    public void enterFullScreenVideoPlayerActivity(Context context, String s) {
        FullScreenVideoPlayerActivity.start(context, s);
    }

    public void enterFullScreenVideoPlayerActivity(Context context, String s, boolean b, String s1) {
        FullScreenPlayerActivity.start(context, s, b, s1);
    }

    public void enterPersonCenter(Context context, String s) {
        PersonCenterActivity.launch(context, s);
    }

    /**
     * The cast needs an Activity context; any other context throws ClassCastException. The search
     * fragment gets null as its first argument plus s1 and i, while s goes to the dialog.
     */
    public void showSearchDialog(Context context, String s, String s1, int i) {
        FragmentSearchForum findex = FragmentSearchForum.newInstance(null, s1, i);
        SearchDialog.launch((Activity) context, findex, s);
    }

    /**
     * The Activity cast is required because the cropped result returns to that activity's
     * onActivityResult with request code i.
     */
    public void startCropActivityForResult(Context context, int i) {
        ((Activity) context).startActivityForResult(new Intent(context, CropImageActivity.class), i);
    }

    @TargetApi(24)
    public void enterForumShowPhotoActivity(Context context, String data, int currentIndex) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // TypeToken keeps the generic element type, so Gson builds ImageModel objects rather than
        // generic maps.
        Type t = new TypeToken<ArrayList<ImageModel>>() {
        }.getType();
        List<ImageModel> list = GsonProvider.getGson().fromJson(data, t);
        // Entries with an empty url are dropped. For example, a three-image array in which one url
        // is "" leaves two. The copy into an ArrayList is needed because
        // putParcelableArrayListExtra accepts only ArrayList.
        ArrayList<ImageModel> _list = new ArrayList<>(CollectionsKt.filterNot(list, imageModel -> TextUtils.isEmpty(imageModel.url)));
        // Nothing opens when every image lacked a url.
        if (_list.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ForumShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("tag_need_photo_model_list", _list);
        // currentIndex is passed as given but indexes the filtered list, so each dropped entry
        // before it shifts the image shown.
        intent.putExtra("tag_need_photo_current_index", currentIndex);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public List<String> getTagLike(String s) {
        return AppInitializer.getTagStore().searchNames(s);
    }

    /**
     * Copies twelve fields from the courier data into a SelectCarEvent and posts it on the default
     * EventBus for any registered subscriber. Every value is cast to String, so a stored value of
     * another type throws ClassCastException.
     */
    public void postSelectCarData(CourierData data) {
        SelectCarEvent event = new SelectCarEvent();
        event.brandId = (String) data.get("brandId");
        event.brandName = (String) data.get("brandName");
        event.brandLogo = (String) data.get("brandLogo");
        event.seriesId = (String) data.get("seriesId");
        event.seriesName = (String) data.get("seriesName");
        event.carId = (String) data.get("carId");
        event.carName = (String) data.get("carName");
        event.logo = (String) data.get("logo");
        event.year = (String) data.get("year");
        event.referPrice = (String) data.get("referPrice");
        event.country = (String) data.get("country");
        event.carLevelName = (String) data.get("carLevelName");

        EventBus.getDefault().post(event);
    }

    public Map<String, Fragment> getHeadlineExtra() {
        return null;
    }
    /** The conversion lives with the composer's launcher (TopicSendLauncher), which uses it too. */
    public static ArrayList<ForumCarModel> carModelTransfrom(final List<Map<String, String>> mapList, final int size) {
        return TopicSendLauncher.carModelTransfrom(mapList, size);
    }

    /**
     * This getter and the ones below use AppInitializer's context, so callers from other modules
     * need not supply one.
     */
    public String getACToken() {
        return UserPrefs.getAccessToken(AppInitializer.getContext());
    }

    public String getCity() {
        return LocationUtils.getCity(AppInitializer.getContext());
    }

    public String getCityCode() {
        return LocationUtils.getCityCode(AppInitializer.getContext());
    }

    public String getDeviceToken() {
        return PushHelper.getDeviceToken2(AppInitializer.getContext());
    }

    public boolean isLogin(Context context) {
        return UserPrefs.isLoggedIn(context);
    }

    public String getLoginUserPhone(Context context) {
        return UserSession.getPhone(context);
    }

    /**
     * Each player event reaches the callback as CourierData whose "state" is begin, process, end
     * or error; the listener's integer arguments are not forwarded. The returned boolean is
     * whatever VoiceRecorder.startPlay returns. callback must be non-null, because every event
     * dereferences it.
     */
    public boolean voiceStartPlay(int i, String s, final CourierCallback callback) {
        return VoiceRecorder.getInstance().startPlay(i, s, new VoicePlayListener() {
            @Override
            public void OnPlayBeginEvent(int i) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "begin")
                        .build());
            }

            @Override
            public void OnPlayProcessEvent(int i) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "process")
                        .build());
            }

            @Override
            public void OnPlayEndEvent(int i, int i1) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "end")
                        .build());
            }

            @Override
            public void OnPlayErrEvent(int i, int i1) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "error")
                        .build());
            }
        });
    }

    public void voiceStopPlay() {
        VoiceRecorder.getInstance().stopPlay();

    }

    /**
     * Uses the same state mapping as playback, except at the end of a recording.
     */
    public boolean voiceStartRecord(int i, String s, final CourierCallback callback) {
        return VoiceRecorder.getInstance().startRecord(i, s, new VoiceRecordListener() {
            @Override
            public void OnRecordBeginEvent(int i) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "begin")
                        .build());
            }

            @Override
            public void OnRecordProcessEvent(int i) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "process")
                        .build());
            }

            @Override
            public void OnRecordEndEvent(int i, int i1) {
                // At the end of a recording, the state is a map such as {"end": 5000} that carries
                // the listener's second argument, so consumers must accept either a string or a
                // map under "state".
                Map<String, Integer> stateMap = new HashMap<>();
                stateMap.put("end", i1);
                callback.onResult(new CourierData.Builder()
                        .put("state", stateMap)
                        .build());
            }

            @Override
            public void OnRecordErrEvent(int i, int i1) {
                callback.onResult(new CourierData.Builder()
                        .put("state", "error")
                        .build());
            }
        });
    }

    public void voiceStopRecord() {
        VoiceRecorder.getInstance().stopRecord();
    }

    public boolean isVoicePlaying() {
        return VoiceRecorder.getInstance().isPlaying();
    }

    public boolean isVoiceRecording() {
        return VoiceRecorder.getInstance().isRecording();
    }

    public File genericRecordFile() {
        return VoiceRecorder.getInstance().genericRecordFile();
    }

    public int getRecordLevel() {
        return VoiceRecorder.getInstance().getRecordLevel();
    }

    /**
     * With a callback, b chooses between requireLogin, which takes no source, and launchLogin with
     * source s. Both report "success" or "cancel".
     */
    public void doLogin(Context context, String s, boolean b, final CourierCallback callback) {
        if (callback != null) {
            if (!b) {
                LoginGuard.getInstance().requireLogin(context, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        callback.onResult(new CourierData.Builder()
                                .put("state", "success")
                                .build());
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onResult(new CourierData.Builder()
                                .put("state", "cancel")
                                .build());
                    }
                });
            } else {
                LoginGuard.getInstance().launchLogin(context, s, new LoginGuard.LoginCallback() {
                    @Override
                    public void onLoginSuccess() {
                        callback.onResult(new CourierData.Builder()
                                .put("state", "success")
                                .build());
                    }

                    @Override
                    public void onLoginCancel() {
                        callback.onResult(new CourierData.Builder()
                                .put("state", "cancel")
                                .build());
                    }
                });
            }
        } else {
            // Without a callback, the same b choice goes to LoginRouter, and no outcome is
            // reported back.
            if (!b) {
                LoginRouter.startLogin(context);
            } else {
                LoginRouter.startLoginFromSource(context, s);
            }
        }
    }

    /**
     * These methods forward login-flow outcomes to LoginBroadcasts, but the names differ. For
     * example, loginDestroy calls showLoginPage, and resetPwdSuccess calls
     * handleLoginSuccessEvent.
     */
    public void loginCancel() {
        LoginBroadcasts.sendLoginCancel();
    }

    public void loginDestroy() {
        LoginBroadcasts.showLoginPage();
    }

    public void loginSuccess(String s) {
        LoginBroadcasts.handleLoginSuccess(s);
    }

    public void resetPwdSuccess(String s) {
        LoginBroadcasts.handleLoginSuccessEvent(s);
    }

    public void bindSuccess(Map<String, Object> map, String s) {
        LoginBroadcasts.handleBindPhoneSuccess(map, s);
    }

    /**
     * Latitude and longitude travel as strings, with the address under location_addr. No NEW_TASK
     * flag is set, so an Activity context is expected.
     */
    public void enterShowMsgLocActivity(Context context, String s, String s1, String s2) {
        Intent intent = new Intent(context, ShowMsgLocActivity.class);
        intent.putExtra("location_lat", s);
        intent.putExtra("location_lng", s1);
        intent.putExtra("location_addr", s2);
        context.startActivity(intent);
    }

    /**
     * Builds the reportShare form: type and target_type are always sent as decimal strings, and
     * id1 and id2 only when non-empty. For example, addIntegral(3, 1, "42", null) sends type=3,
     * id1=42, target_type=1.
     */
    public void addIntegral(int type, int target_type, String id1, String id2) {
        Map<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(id1)) {
            param.put("id1", id1);
        }
        if (!TextUtils.isEmpty(id2)) {
            param.put("id2", id2);
        }
        param.put("target_type", String.valueOf(target_type));
        ForumApi forumApi = DataFactory.create(ForumApi.class);
        forumApi.reportShare(param).enqueue(new Callback<JsonShareRet>() {
            @Override
            public void onResponse(Call<JsonShareRet> call, Response<JsonShareRet> response) {
                // The request is asynchronous. Only a body with code 1 and non-null ex_info
                // reaches the experience notifier; failures and other codes produce nothing.
                if (response.body() != null && response.body().getCode() == 1&&response.body().getData()!=null&&response.body().getData().getEx_info()!=null){
                    ExpNotifier.getInstance(AppInitializer.getContext()).handleExtraInfo(response.body().getData().getEx_info());
                }
            }

            @Override
            public void onFailure(Call<JsonShareRet> call, Throwable t) {

            }
        });
    }

    /**
     * Empty input is skipped. Malformed JSON makes Gson throw JsonSyntaxException before the null
     * check.
     */
    public void handleExpGoldUp(String s) {
        if (ValidationUtils.notEmpty(s)) {
            ExtralInfoModel info = new Gson().fromJson(s, ExtralInfoModel.class);
            if (ValidationUtils.notNull(info)) {
                ExpNotifier.getInstance(AppInitializer.getContext()).handleExtraInfo(info);

            }
        }
    }
    /**
     * Gson returns null for null or empty input, which the null check then skips.
     */
    public void createTaskTip(String data) {
        InterceptTaskModel model = new Gson().fromJson(data, InterceptTaskModel.class);
        if (model!=null){
            TipService.showTaskTip(model);
        }
    }

    /**
     * Callback-free form of doLogin that matches its no-callback branch: format false starts a
     * plain login, and true passes source.
     */
    public void doLogin(Context context, String source, boolean format) {
        if (!format) {
            LoginRouter.startLogin(context);
        } else {
            LoginRouter.startLoginFromSource(context, source);
        }
    }

    public void enterActivityForMove(Context context, String moveTopicId) {
        ForumClassifyActivity.start(context, moveTopicId);
    }
}
