/*
 * Declares the calls other modules make into the host app. The @CourierInject("app") binding ties
 * it to the server that AppCourierIndex registers under "app". CourierManager.getClient reads that
 * value and returns a cached dynamic proxy built from the registered server's class, or null if
 * nothing is registered under "app". The calls cover login, voice recording and playback,
 * environment checks, location, user state and opening screens, and most of the screen-opening
 * methods are deprecated. Unlike the other modules, "app" gets no onApplication call from
 * loadIndexes, and the Uri form of handleScheme2 skips it.
 */
package com.dratetia.support.courier;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierCallback;
import com.dratetia.support.courier.api.CourierService;
import cn.branonex.dratetia.model.forum.ForumCarModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@CourierInject("app")
public interface AppCourierClient extends CourierService {
    /**
     * The overload below adds a CourierCallback; this one gives the caller no way to learn the
     * outcome.
     */
    @Deprecated
    void doLogin(Context context, String uid, boolean clear);

    void doLogin(Context context, String uid, boolean clear, CourierCallback callback);

    @Deprecated
    void loginSuccess(String uid);

    @Deprecated
    void loginCancel();

    @Deprecated
    void loginDestroy();

    @Deprecated
    void bindSuccess(Map<String, Object> photo, String phone);

    @Deprecated
    void resetPwdSuccess(String acTokenObject);

    @Deprecated
    void postSelectCarData(CourierData data);

    File genericRecordFile();

    @Deprecated
    void startCropActivityForResult(Context context, int requestCode);

    @Deprecated
    void addIntegral(int rid, int type, String source_id, String cars_id);

    @Deprecated
    void stopTipService(Context context);

    boolean isPrePublishEvn();

    boolean isTestEvn();

    @Deprecated
    void startTipService(Context context);

    String getACToken();

    @Deprecated
    void handleExpGoldUp(String upType);

    boolean isVoiceRecording();

    boolean isVoicePlaying();

    String getCity();

    String getCityCode();

    /**
     * Returns a boolean and takes a CourierCallback, while the matching stop call is deprecated
     * and takes neither.
     */
    boolean voiceStartRecord(int length, String air, CourierCallback callback);

    @Deprecated
    void voiceStopRecord();

    /**
     * Same shape as voiceStartRecord, with an id and a file path in place of a length and the air
     * string.
     */
    boolean voiceStartPlay(int id, String voicepath, CourierCallback callback);

    @Deprecated
    void voiceStopPlay();


    @Deprecated
    void openUrl(Context context, String url, String title);

    /** openUrl with activity options (a shared-element transition). */
    void openUrl(Context context, String url, String title, android.os.Bundle options);

    @Deprecated
    void selectCarsCallBack(List<Map<String, String>> list);

    String getDeviceToken();

    /**
     * Takes the selected cars as a list of string maps, the same form that selectCarsCallBack and
     * enterForumSendTopicActivity take, and returns ForumCarModel objects.
     */
    ArrayList<ForumCarModel> carModelTransfrom(List<Map<String, String>> selectedCars, int count);

    Fragment getBangxuancheFragment();

    List<String> getTagLike(String tag);

    int getRecordLevel();

    /**
     * isLogin and getLoginUserPhone take a Context, while isVip takes none.
     */
    boolean isLogin(Context context);

    boolean isVip();

    String getLoginUserPhone(Context context);

    @Deprecated
    void setTabBadge(String name, int findCount);

    Map<String, Fragment> getHeadlineExtra();

    @Deprecated
    void showSearchDialog(Context context, String link, String title, int isPush);

    @Deprecated
    void enterCommonBrowserActivity(Context context, String url);

    @Deprecated
    void enterForumSendTopicActivity(Context context, List<Map<String, String>> cars);

    @Deprecated
    void enterShowMsgLocActivity(Context context, String latitude, String longitude, String msgAddr);

    @Deprecated
    void enterLocationActivity(Context context, String locationLatitude, String locationLongitude, String locationAddr, int type, String sendTopicId, int requestCode);

    @Deprecated
    void enterFullScreenVideoPlayerActivity(Context context, String videoUrl);

    @Deprecated
    void enterFullScreenVideoPlayerActivity(Context context, String title, boolean showBack, String url);

    @Deprecated
    void enterPersonCenter(Context context, String upid);

    @Deprecated
    void enterEditRankTextActivity(Context context, List<String> tags);

    /**
     * Unlike the Context overload above, this one starts from a Fragment with a request code and
     * passes the cars as one string.
     */
    @Deprecated
    void enterForumSendTopicActivity(Fragment context, String allCars, int requestCode);

    /**
     * 跳转到论坛邀请函
     *
     * @param context
     * @param fid
     */
    @Deprecated
    void enterForumInviteActivity(Context context, String fid);

    /**
     * 从主页进入论坛
     *
     * @param context
     * @param fid
     * @param name
     * @param type
     * @param position
     */
    @Deprecated
    void enterForumFromMain(Context context, String fid, String name, int type, int position);

    @Deprecated
    void enterForumShowPhotoActivity(Context context, String imgs, int what);

    @Deprecated
    void createTaskTip(String title);

    @Deprecated
    void enterActivityForMove(Context context, String topic_id);

}
