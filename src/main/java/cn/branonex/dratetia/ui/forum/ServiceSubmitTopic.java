/*
 * Runs a background queue that takes forum drafts from the draft database one at a time, uploads
 * their attachments and then posts each draft as a topic, a reply or a car-card reply. All steps
 * run as messages on one Handler. msgSubmitNext picks the next draft in state 1. msgSubmitItem
 * then uploads the next pending image, voice clip, video or long video, and dispatchSubmit sends
 * the final request once nothing is left to upload. Each network callback either re-posts
 * msgSubmitItem to continue or calls updateNotification, which shows the shared notification with
 * id 0, records the outcome and posts msgSubmitNext so the queue moves on. The instance flag
 * sending keeps onStartCommand from starting a second chain, and the queue ends with a local
 * broadcast and stopSelf when no state-1 draft remains.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarCardApi2;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.upload.VideoUploadApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.UserInfo;
import com.android.volley.a.GsonHolder;
import com.android.volley.a.VolleyListener;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import cn.branonex.dratetia.model.forum.JsonReplyResult;
import cn.branonex.dratetia.model.forum.JsonToSubmitImg;
import cn.branonex.dratetia.model.forum.JsonToTopics;
import cn.branonex.dratetia.model.forum.JsonToUpLoadVoice;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.ExtraInfoHelper;
import cn.branonex.dratetia.utils.FileUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.TopicPrefs;

import com.android.volley.u;
import com.dratetia.support.clutils.text.TextUtil;
import com.dratetia.support.download.DownloadConfig;
import com.dratetia.support.download.naming.FileNameGenerator;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ServiceSubmitTopic extends Service {

    /**
     * Local broadcasts report progress and results to receivers in the app. It is set in onCreate,
     * so nothing that sends through it may run before that.
     */
    private LocalBroadcastManager broadcastManager;
    private NotificationManager notificationManager;
    /**
     * One builder is reused for every notification, so a title, text or content intent set for one
     * state stays until a later updateNotification call overwrites it.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * True while the message chain is working on a draft. onStartCommand posts msgSubmitNext only
     * when this is false, so repeated starts do not run two chains at once. The final-request
     * callbacks, some upload failures and the empty-queue branch clear it.
     */
    private boolean sending;

    /**
     * Message codes run from 1 to 4, each one more than the previous, and handleMessage compares
     * msg.what against them in that order.
     */
    private final int msgSubmitNext = 1;
    private final int msgSendDraftBroadcast = msgSubmitNext + 1;
    private final int msgCancelNotification = msgSendDraftBroadcast + 1;
    private final int msgSubmitItem = msgCancelNotification + 1;

    /**
     * Built with the Handler(Callback) constructor, so it binds to the looper of the thread that
     * creates the service, which for a Service is the main thread. Every step of the chain
     * therefore runs there, one message at a time.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == msgSubmitNext) {
                sending = true;
                // Only drafts in state 1 are picked. The draft moves to 2 just below, and failures
                // move it to 8, so a draft that is in progress or has failed does not match this
                // lookup again.
                final ForumDraftModel model = AppInitializer.getDraftDb().getDraftByState(1);
                if (model != null) {
                    // Type 3 shows the in-progress notification before any upload starts;
                    // updateNotification skips it for stype 6.
                    ServiceSubmitTopic.this.updateNotification(3, 0, null, model.getStype());
                    submitting = true;
                    model.setLoading(true);
                    // Marking state 2 before the first upload means a msgSubmitNext handled while
                    // this draft is in flight will not select it a second time.
                    AppInitializer.getDraftDb().updateDraftState(model.getDid(), 2);

                    // Work on the draft continues in a separate message instead of inline, so the
                    // attachment loop below always starts from a fresh handleMessage call.
                    Message message = new Message();
                    message.what = msgSubmitItem;
                    message.obj = model;
                    handler.sendMessage(message);
                } else {
                    // Queue empty: both flags are reset, listeners hear receiver_upload_result,
                    // and the service stops itself.
                    sending = false;
                    submitting = false;
                    Intent intent = new Intent("receiver_upload_result");
                    broadcastManager.sendBroadcast(intent);
                    stopSelf();
                }
            } else if (msg.what == msgSendDraftBroadcast) {
                // Only tells draft screens to refresh. updateNotification posts it after every
                // failure.
                broadcastManager.sendBroadcast(new Intent("receiver_type_draft"));
            } else if (msg.what == msgCancelNotification) {
                // Removes the notification with id 0, the only id this service ever posts under.
                notificationManager.cancel(0);
            } else if (msg.what == msgSubmitItem) {
                // State bits: 0x10 voice uploaded, 0x20 video uploaded, 0x40 long video uploaded
                final ForumDraftModel model = (ForumDraftModel) msg.obj;
                // Images go first, one per message. Each uploadImage call re-posts msgSubmitItem
                // when it finishes, so this branch repeats until getNextImage returns null.
                // Example: a draft with two images and a voice clip runs image, image, voice and
                // then dispatchSubmit over four msgSubmitItem passes.
                final ForumDraftModel.Image picModel = AppInitializer.getDraftDb().getNextImage(model.getDid());
                if (picModel != null) {
                    uploadImage(model, picModel);
                } else if (model.getVoicePath() != null && model.getVoiceSec() != 0 &&
                        (model.getState() & 0x10) != 0x10) {
                    // The voice clip is handled only when a path and a non-zero length exist and
                    // bit 0x10 is still clear. markVoiceUploaded sets that bit, which lets the
                    // next pass skip this branch.
                    uploadVoice(model, model.getVoiceSec(), model.getVoicePath());
                } else if (model.getDraftExtra() != null &&
                        model.getDraftExtra().getVideoPath() != null && !model.getDraftExtra()
                        .getVideoPath().isEmpty() &&
                        (model.getState() & 0x20) != 0x20) {
                    // Only the first entry of the video list is uploaded. The flag 0x20 tells the
                    // upload callback which list to replace and which state bit to set.
                    ForumDraftModel.VideoPath videoPath = model.getDraftExtra().getVideoPath()
                            .get(0);
                    uploadVideo(model, videoPath, 0x20);
                } else if (model.getDraftExtra() != null &&
                        model.getDraftExtra().getLongVideoPath() != null && !model.getDraftExtra()
                        .getLongVideoPath().isEmpty() &&
                        (model.getState() & 0x40) != 0x40) {
                    // Same as the short video, but for the long-video list and bit 0x40.
                    ForumDraftModel.VideoPath videoPath = model.getDraftExtra().getLongVideoPath()
                            .get(0);
                    uploadVideo(model, videoPath, 0x40);
                } else {
                    // All attachments are done, so the draft's stored image models are read back
                    // from the database and handed to the request that matches its type.
                    ArrayList<TopicImageModel> topicPic = AppInitializer.getDraftDb().getTopicImages(model.getDid());
                    dispatchSubmit(topicPic, model);
                }
            }
            return true;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service and must start it instead.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a chain is running adds nothing, because the running chain pulls the next
        // state-1 draft itself after each result.
        if (!sending) {
            handler.sendEmptyMessage(msgSubmitNext);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        sending = false;
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // The builder is created once with an empty title and text; updateNotification fills them
        // in for each state.
        notificationBuilder = buildNotification("", "");
    }

    /**
     * Uploads one image of the draft. On success it records the returned key on that image before
     * moving the chain on.
     */
    private void uploadImage(final ForumDraftModel model, final ForumDraftModel.Image picModel) {
        final File file = new File(picModel.getImageUrl());
        // One message is built up front and is sent at most once along the paths below, since a
        // Message must not be queued twice.
        final Message message = new Message();
        message.what = msgSubmitItem;
        message.obj = model;
        if (!file.exists()) {
            // A missing local file is removed from the draft rather than failing the whole post,
            // and the chain goes on with the next image.
            AppInitializer.getDraftDb().deleteImage(picModel.getImageId());
            handler.sendMessage(message);
        } else {
            // Compression level passed to ForumApi.uploadImage: 3 by default, or 2 when
            // getDraftType returns 1 for this draft.
            int compression = 3;
            int sort = AppInitializer.getDraftDb().getDraftType(model.getDid());
            if (sort == 1) {
                compression = 2;
            }

            InputStream ins;
            // GIFs are read from the file as they are. Other images go through
            // BitmapUtils2.getCompressedStream, and a null result from it is reported as a missing
            // file.
            if (AvatarLoader.isGif(picModel.getImageUrl())) {
                try {
                    ins = new FileInputStream(picModel.getImageUrl());
                } catch (FileNotFoundException e) {
                    // A type 2 failure keeps the draft in state 8, or deletes it for stype 6, and
                    // then moves on to the next draft.
                    updateNotification(2, model.getDid(), "gif文件未找到", model.getStype());
                    return;
                }
            } else {
                ins = BitmapUtils2.getCompressedStream(getBaseContext(), picModel.getImageUrl());
                if (ins == null) {
                    updateNotification(2, model.getDid(), "图片文件未找到", model.getStype());
                    return;
                }
            }

            ForumApi.uploadImage(ins, new VolleyListener<JsonToSubmitImg>() {

                @Override
                public void a(JsonToSubmitImg t) {
                    // Uploads report success as code 0, while the final topic and reply requests
                    // use code 1.
                    if (t.getCode() == 0) {
                        Map<String, String> map = t.getData();
                        // The server key found under "temp" is stored on the image row with state
                        // 1. The chain still advances when the data map is null or empty.
                        if (map != null && map.size() != 0) {
                            String key = map.get("temp");
                            AppInitializer.getDraftDb()
                                    .updateImage(picModel.getImageId(), key, 1);
                        }
                        handler.sendMessage(message);
                    } else {
                        // A server rejection ends this draft with type 4, which marks it failed
                        // and moves on.
                        sending = false;
                        updateNotification(4, model.getDid(), t.getMsg(), model.getStype());
                    }
                }

                @Override
                public void a(u volleyError) {
                    // A Volley error, such as no network, is handled as type 2 with a fixed
                    // upload-failure text.
                    sending = false;
                    updateNotification(2, model.getDid(), "图片上传失败", model.getStype());
                }
            }, "temp", compression);
        }
    }

    /**
     * Maps stype to a request: 1 posts a topic with tab 1, 3 posts a topic with tab 2, 2 posts a
     * reply and 6 posts a car-card reply. Any other value makes no request from here.
     */
    private void dispatchSubmit(ArrayList<TopicImageModel> imageIds, ForumDraftModel model) {
        if (model.getStype() == 1) {
            submitTopic(model, imageIds, 1);
        } else if (model.getStype() == 3) {
            submitTopic(model, imageIds, 2);
        } else if (model.getStype() == 2) {
            submitReply(model, imageIds);
        } else if (model.getStype() == 6) {
            submitReplyCarCard(model, imageIds);
        }
    }

    /**
     * Sends the final topic request with the uploaded image models and the voice URL. The draft is
     * deleted only when the server returns code 1; otherwise updateNotification keeps it in state
     * 8.
     */
    public void submitTopic(final ForumDraftModel model, final ArrayList<TopicImageModel> imageIds,
                            int tabId) {
        String uid = AccountUtils.getUid(getBaseContext());
        ForumApi.submitTopic(getBaseContext(),
                uid,
                model.getDraftExtra(),
                model.getFid(),
                model.getTitle(),
                model.getContent(),
                imageIds,
                tabId,
                model.getTagId(),
                model.getVoice_upload_path(),
                model.getPub(), model.getAt_friend(), new JsonHttpCallback() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // A network failure is reported as type 2, so the draft stays in the
                        // database and the notification opens the draft screen for a retry.
                        updateNotification(2, model.getDid(), "网络不给力", model.getStype());
                    }

                    @Override
                    public void onFinish() {
                        // Clears sending once the request ends. The msgSubmitNext already posted
                        // by updateNotification sets it back to true when the handler reaches it.
                        sending = false;
                    }

                    @Override
                    public void onSuccess(final Object jsonToTopics) {
                        onResult((JsonToTopics) jsonToTopics);
                    }

                    public void onResult(JsonToTopics jsonToTopics) {
                        // Loading is cleared for both outcomes before the code is checked.
                        model.setLoading(false);
                        if (jsonToTopics.getCode() == 1) {
                            if (jsonToTopics.getData() != null &&
                                    jsonToTopics.getData().getEx_info() != null) {
                                // Extra info from the response is handed to ExtraInfoHelper before
                                // any listener hears of the new topic.
                                ExtraInfoHelper.get(ServiceSubmitTopic.this.getBaseContext())
                                        .handle(jsonToTopics.getData().getEx_info());
                            }

                            // Listeners get the created topic, the ex_info user when present and
                            // the draft's extra data. Missing response data only leaves the
                            // matching extras out.
                            Intent intent = new Intent("action_send_topic_end");
                            if (jsonToTopics.getData() != null) {
                                intent.putExtra("topics_model",
                                        jsonToTopics.getData().getTopic());
                                if (jsonToTopics.getData().getEx_info() != null) {
                                    intent.putExtra("topics_extral_model",
                                            jsonToTopics.getData().getEx_info().getUser());
                                }
                            }
                            intent.putExtra("topics_extral_draft_extra",
                                    model.getDraftExtra());
                            ServiceSubmitTopic.this.broadcastManager.sendBroadcast(intent);

                            if (jsonToTopics.getData() != null &&
                                    jsonToTopics.getData().getTopic() !=
                                            null) {
                                // The new topic's fid and tid are saved only when the response
                                // carries the topic.
                                TopicPrefs.savePublishedTopic(ServiceSubmitTopic.this.getBaseContext(),
                                        jsonToTopics.getData().getTopic().getFid(),
                                        jsonToTopics.getData().getTopic().getTid());
                            }
                            // The draft is deleted before the type 1 call, so the
                            // receiver_type_draft broadcast sent inside updateNotification already
                            // finds it gone.
                            AppInitializer.getDraftDb().deleteDraft(model.getDid());
                            updateNotification(1, model.getDid(), null, model.getStype());
                            // Stops at the first image with a non-empty description. One such
                            // image is enough to log the caption event once for this post.
                            boolean hasImageCaption = false;
                            Iterator<TopicImageModel> it = imageIds.iterator();
                            while (it.hasNext()) {
                                if (TextUtil.isNotEmpty(it.next().getDescribe())) {
                                    hasImageCaption = true;
                                    break;
                                }
                            }
                            if (hasImageCaption) {
                                Analytics.onEvent(getBaseContext(), "333_ImageCaption",
                                        "成功发表含图片描述的帖数和用户数");
                            }
                        } else {
                            // Any code other than 1 is a server rejection: type 4 shows the server
                            // message and marks the draft failed.
                            updateNotification(4, model.getDid(), jsonToTopics.getMsg(),
                                    model.getStype());
                        }
                    }

                });
    }

    /**
     * Posts a reply. Deletes the draft on code 1, and broadcasts only when data is non-null.
     */
    private void submitReply(final ForumDraftModel model, final ArrayList<TopicImageModel> imageIds) {
        String uid = AccountUtils.getUid(getBaseContext());
        ForumApi.replyTopic(getBaseContext(),
                uid,
                model.getTid(),
                model.getContent(),
                model.getQuote(),
                imageIds,
                model.getVoice_upload_path(),
                model.getAt_friend(), new JsonHttpCallback() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        updateNotification(2, model.getDid(), "网络不给力", model.getStype());
                        // Reply network failures are also logged to analytics with the HTTP status
                        // and the raw response.
                        Analytics.onEvent(ServiceSubmitTopic.this, "325_dratetia_reply_fail", "statusCode:" + statusCode + "---response:" + responseString);
                    }

                    @Override
                    public void onFinish() {
                        sending = false;
                    }

                    @Override
                    public void onSuccess(final Object jsonToTopics) {
                        onResult((JsonReplyResult) jsonToTopics);
                    }

                    public void onResult(JsonReplyResult jsonToTopics) {
                        model.setLoading(false);
                        if (jsonToTopics.getCode() == 1) {
                            if (jsonToTopics.getData() != null) {
                                // The broadcast also needs a non-empty post list, and only its
                                // first post is sent.
                                List<ReplyToMeModel> postList = jsonToTopics.getData().getPost();
                                if (postList != null && !postList.isEmpty()) {
                                    ExtraInfoHelper.get(ServiceSubmitTopic.this.getBaseContext())
                                            .handle(jsonToTopics.getData().getEx_info());

                                    ReplyToMeModel post = postList.get(0);
                                    Intent intent = new Intent("action_send_reply_end");
                                    intent.putExtra("topics_model",
                                            post);
                                    // Users from the response are copied into a Bundle under the
                                    // map's own keys. The extra is added only when the map has
                                    // entries.
                                    Bundle userBundle = new Bundle();
                                    Map<String, UserInfo> userMap = jsonToTopics.getData()
                                            .getUser();
                                    if (userMap != null && userMap.size() != 0) {
                                        for (String key : userMap.keySet()) {
                                            userBundle.putParcelable(key, userMap.get(key));
                                        }
                                        intent.putExtra("reply_user_model",
                                                userBundle);
                                    }
                                    intent.putExtra("reply_topic_model",
                                            jsonToTopics.getData().getTopic());

                                    // The quoted post is whatever quoteMap returns for the new
                                    // post's quote_pid. The extra is skipped only when the map
                                    // itself is null.
                                    Map<String, ReplyToMeModel> quoteMap = jsonToTopics.getData()
                                            .getQuote();
                                    if (quoteMap != null) {
                                        intent.putExtra("reply_quote_model",
                                                quoteMap.get(post.getQuote_pid()));
                                    }

                                    ServiceSubmitTopic.this.broadcastManager.sendBroadcast(intent);
                                }
                            }
                            // The draft is deleted for every code-1 response, even when no
                            // broadcast was sent above.
                            AppInitializer.getDraftDb().deleteDraft(model.getDid());
                            updateNotification(1, model.getDid(), null, model.getStype());
                        } else {
                            updateNotification(4, model.getDid(), jsonToTopics.getMsg(),
                                    model.getStype());
                            String log;
                            try {
                                // The whole response is logged as JSON. If serialisation throws, a
                                // short string with the code, the message and whether data is null
                                // is logged instead.
                                log = GsonHolder.getGson().toJson(jsonToTopics);
                            } catch (Throwable e) {
                                log = "code : " + jsonToTopics.getCode() + "  msg : " + jsonToTopics.getMsg() + " data :" + (jsonToTopics.getData() == null);
                            }
                            Analytics.onEvent(ServiceSubmitTopic.this, "325_dratetia_reply_fail", log);
                        }
                    }

                });
    }

    /**
     * Car-card replies differ from the other requests: a failure deletes the draft instead of
     * keeping it, and a success shows no notification but posts msgSubmitNext directly.
     */
    private void submitReplyCarCard(final ForumDraftModel model, ArrayList<TopicImageModel> arrayList) {
        CarCardApi2.replyCarCard(this, model.getAuthId(), model.getTid(), model.getContent(), model.getQuote(), arrayList, model.getVoice_upload_path(), model.getAt_friend(), new JsonHttpCallback() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable extra) {
                // stype 6 is passed as a literal, which routes updateNotification to the car-card
                // failure broadcast and draft deletion.
                updateNotification(2, model.getDid(), "网络不给力", 6);
                Analytics.onEvent(ServiceSubmitTopic.this, "325_dratetia_reply_fail", "statusCode:" + statusCode + "---response:" + responseString);

            }

            @Override
            public void onSuccess(Object o) {
                onResult((JsonReplyResult) o);
            }

            @Override
            public void onFinish() {
                sending = false;
            }

            public void onResult(JsonReplyResult bean) {
                model.setLoading(false);
                // A code-1 response without at least one post counts as a failure too, so the code
                // below can read post 0 without further checks.
                if (bean.getCode() != 1 || bean.getData() == null || bean.getData().getPost() == null || bean.getData().getPost().isEmpty()) {
                    updateNotification(2, model.getDid(), bean.getMsg(), 6);
                    String log;
                    try {
                        log = GsonHolder.getGson().toJson(bean);
                    } catch (Throwable e) {
                        log = "code : " + bean.getCode() + "  msg : " + bean.getMsg() + " data :" + (bean.getData() == null);
                    }
                    Analytics.onEvent(ServiceSubmitTopic.this, "325_dratetia_reply_fail", log);
                    return;
                }
                Intent intent = new Intent("action_send_reply_carcard_success");
                ReplyToMeModel post = bean.getData().getPost().get(0);
                intent.putExtra("topics_model", post);
                Bundle userBundle = new Bundle();
                Map<String, UserInfo> userMap = bean.getData().getUser();
                if (userMap != null && userMap.size() != 0) {
                    for (String key : userMap.keySet()) {
                        userBundle.putParcelable(key, userMap.get(key));
                    }
                    intent.putExtra("reply_user_model", userBundle);
                }
                intent.putExtra("reply_topic_model", bean.getData().getTopic());
                Map<String, ReplyToMeModel> quoteMap = bean.getData().getQuote();
                if (quoteMap != null) {
                    intent.putExtra("reply_quote_model", quoteMap.get(post.getQuote_pid()));
                }
                broadcastManager.sendBroadcast(intent);
                AppInitializer.getDraftDb().deleteDraft(model.getDid());
                // No type 1 notification is sent on this path, so the next draft is requested here
                // to keep the queue moving.
                handler.sendEmptyMessage(msgSubmitNext);
            }
        });
    }

    /**
     * Uploads the voice clip at most once per draft. A stored voice_upload_path from an earlier
     * attempt skips the upload and only sets the state bit, so a retried draft does not send the
     * clip again.
     */
    private void uploadVoice(final ForumDraftModel model, final long voiceSec, final String path) {
        if (!TextUtils.isEmpty(model.getVoice_upload_path())) {
            markVoiceUploaded(model, model.getVoice_upload_path());
        } else {
            final File voiceFile = new File(path);
            if (!voiceFile.exists()) {
                // A missing voice file fails the draft with type 4.
                updateNotification(4, model.getDid(), "音频文件没有找到", model.getStype());
            } else {
                try {
                    ForumApi.uploadVoice(voiceSec,
                            voiceFile,
                            new JsonHttpCallback() {

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                    sending = false;
                                    updateNotification(2, model.getDid(), "网络不给力",
                                            model.getStype());
                                }

                                @Override
                                public void onFinish() {
                                    // This onFinish leaves sending unchanged, unlike the
                                    // final-request callbacks; the failure branches here clear it
                                    // themselves.
                                    super.onFinish();
                                }

                                @Override
                                public void onSuccess(Object jsonToTopics) {
                                    onResult((JsonToUpLoadVoice) jsonToTopics);
                                }

                                public void onResult(JsonToUpLoadVoice jsonToTopics) {
                                    if (jsonToTopics.getCode() == 0) {

                                        // The returned file URL is stored on the model and
                                        // persisted by markVoiceUploaded. The final request later
                                        // reads it as voice_upload_path.
                                        String uploadUrl = jsonToTopics.getData().getFile();
                                        model.setVoice_upload_path(uploadUrl);
                                        markVoiceUploaded(model, uploadUrl);
                                    } else {
                                        sending = false;
                                        updateNotification(4, model.getDid(),
                                                jsonToTopics.getMsg(),
                                                model.getStype());
                                    }
                                }
                            });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A FileNotFoundException from the API call is reported like a missing file.
                    // Any other exception ends the draft with a generic failure text.
                    updateNotification(4, model.getDid(), "音频文件没有找到", model.getStype());
                } catch (Exception e) {
                    updateNotification(4, model.getDid(), "未知错误导致失败", model.getStype());
                }
            }
        }
    }

    /**
     * Sets bit 0x10 both in memory and in the database, together with the URL, and then re-enters
     * the attachment loop. Example: a state of 1 becomes 1 | 0x10 = 17, so the voice branch in
     * handleMessage is skipped on the next pass.
     */
    private void markVoiceUploaded(ForumDraftModel model, final String uploadUrl) {
        model.setState(model.getState() | 0x10);
        AppInitializer.getDraftDb().updateVoicePath(model.getDid(), model.getState() | 0x10, uploadUrl);

        // Message.obtain takes a pooled Message addressed to this handler, with what set to
        // msgSubmitItem and obj set to the model.
        handler.sendMessage(Message.obtain(handler, msgSubmitItem, model));
    }

    /**
     * Uploads one video for the list chosen by type, 0x20 for short and 0x40 for long. A VideoPath
     * whose state is non-zero counts as already uploaded and goes straight to resumeSubmit.
     */
    private void uploadVideo(final ForumDraftModel model, final ForumDraftModel.VideoPath path, final int type) {
        if (path.getState() != 0) {
            resumeSubmit(model, type);
        } else {
            final File videoFile = new File(path.getPath());
            if (!videoFile.exists()) {
                updateNotification(4, model.getDid(), "视频文件没有找到", model.getStype());
            } else {
                try {
                    VideoUploadApi.uploadVideo(path.getPath(), new VolleyListener<JsonToUpLoadVoice>() {
                        @Override
                        public void a(JsonToUpLoadVoice jsonToUpLoadVoice) {
                            if (jsonToUpLoadVoice.getCode() == 0) {
                                final String uploadUrl = jsonToUpLoadVoice.getData().getFile();
                                // On success the whole list is replaced by a single entry holding
                                // the server URL with state 1, so a later retry of this draft
                                // takes the already-uploaded path above.
                                ForumDraftModel.VideoPath videoPath = new ForumDraftModel.VideoPath();
                                videoPath.setPath(uploadUrl);
                                videoPath.setState(1);
                                List<ForumDraftModel.VideoPath> videoPaths = new ArrayList<>();
                                videoPaths.add(videoPath);
                                if (type == 0x40) {
                                    model.getDraftExtra().setLongVideoPath(videoPaths);
                                } else if (type == 0x20){
                                    model.getDraftExtra().setVideoPath(videoPaths);
                                }

                                // Copies the local video into the download directory under the
                                // name FileNameGenerator derives from the uploaded URL, unless a
                                // file with that name already exists. A copy failure is only
                                // printed and does not stop the post.
                                String filename = new FileNameGenerator().generate(uploadUrl);
                                String videoPath2 = DownloadConfig.getInstance().getDownloadDir();
                                File file = new File(videoPath2, filename);
                                if (!file.exists()) {
                                    try {
                                        FileUtils.copyFile(videoFile, file);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                resumeSubmit(model, type);
                            } else {
                                // A server rejection clears sending and ends the draft with type
                                // 4.
                                sending = false;
                                updateNotification(4, model.getDid(), jsonToUpLoadVoice.getMsg(),
                                        model.getStype());
                            }
                        }

                        @Override
                        public void a(u volleyError) {
                            sending = false;
                            updateNotification(2, model.getDid(), "网络不给力",
                                    model.getStype());
                        }

                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A file that vanishes before the upload opens is reported as missing. Other
                    // exceptions get the generic failure text.
                    updateNotification(4, model.getDid(), "视频文件没有找到", model.getStype());
                } catch (Exception e) {
                    updateNotification(4, model.getDid(), "未知错误导致失败", model.getStype());
                }
            }
        }
    }

    /**
     * Sets the finished video bit in memory and saves the updated draft extra with that bit. It
     * then sends the final request directly instead of returning through msgSubmitItem.
     */
    private void resumeSubmit(ForumDraftModel model, int stateType) {
        model.setState(model.getState() | stateType);
        AppInitializer.getDraftDb().updateDraftExtra(model.getDid(), stateType, model.getDraftExtra());

        ArrayList<TopicImageModel> topicPic = AppInitializer.getDraftDb().getTopicImages(model.getDid());
        dispatchSubmit(topicPic, model);
    }

    /**
     * Central outcome handler keyed by type: 1 is success, 2 is a failure that may delete a
     * car-card draft, 3 is progress, and 4 is a failure that shows the server message. Types 1, 2
     * and 4 always post msgSubmitNext, so every finished draft moves the queue on; type 3 only
     * updates the notification.
     */
    private void updateNotification(int type, int id, String msg, int stype) {
        if (type == 1) {
            // stype 2 gets reply wording, and every other stype gets publish wording.
            if (stype == 2) {
                notificationBuilder.setContentTitle("回复成功");
                notificationBuilder.setContentText("回复成功");
            } else {
                notificationBuilder.setContentTitle("发表成功");
                notificationBuilder.setContentText("发表成功");
            }

            // The success notification's content intent wraps an Intent with no target, and
            // FLAG_ONE_SHOT lets the PendingIntent fire only once.
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent,
                            PendingIntent.FLAG_ONE_SHOT);

            notificationBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(0, notificationBuilder.build());

            // Draft screens refresh right away, since the caller deleted the draft before this
            // call.
            broadcastManager.sendBroadcast(new Intent("receiver_type_draft"));

            handler.sendEmptyMessage(msgSubmitNext);
            // The cancel also targets id 0, so it removes a newer progress notification posted
            // within those 2000 ms as well. Failure notifications drop the pending cancel.
            handler.sendEmptyMessageDelayed(msgCancelNotification, 2000);
        } else if (type == 2) {
            // Car-card failures show no notification. Listeners get the message in result_msg, and
            // the draft is deleted, so it is never retried.
            if (stype == 6) {
                Intent intent = new Intent("action_send_reply_carcard_fail");
                intent.putExtra("result_msg", msg);
                broadcastManager.sendBroadcast(intent);
                AppInitializer.getDraftDb().deleteDraft(id);
            } else {
                if (stype == 2) {
                    notificationBuilder.setContentTitle("回复失败 " + msg);
                } else {
                    notificationBuilder.setContentTitle("发表失败 " + msg);
                }

                // Other failures keep the draft in state 8 and point the notification at
                // ForumDraftActivity so the user can resubmit from there.
                notificationBuilder.setContentText("去草稿箱继续提交");
                Intent notificationIntent = new Intent(getBaseContext(), ForumDraftActivity.class);
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent,
                                PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder.setContentIntent(pendingIntent);
                // Drops a pending delayed cancel from an earlier success, so this failure
                // notification stays visible.
                handler.removeMessages(msgCancelNotification);
                notificationManager.notify(0, notificationBuilder.build());
                AppInitializer.getDraftDb().updateDraftState(id, 8);
                Intent intent = new Intent("receiver_single_upload_fail");
                broadcastManager.sendBroadcast(intent);
            }
            // Both paths move to the next draft and ask draft screens to refresh.
            handler.sendEmptyMessage(msgSubmitNext);
            handler.sendEmptyMessage(msgSendDraftBroadcast);
        } else if (type == 3) {
            // Progress is never shown for car-card replies.
            if (stype != 6) {
                if (stype == 2) {
                    notificationBuilder.setContentTitle("正在回复..");
                    notificationBuilder.setContentText("正在回复..");
                } else {
                    notificationBuilder.setContentTitle("正在发表..");
                    notificationBuilder.setContentText("正在发表..");
                }

                Intent notificationIntent = new Intent(getBaseContext(), ForumDraftActivity.class);
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent,
                                PendingIntent.FLAG_ONE_SHOT);

                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(0, notificationBuilder.build());
            }
        } else if (type == 4) {
            // Unlike type 2, stype 6 is not handled separately here, and the server message
            // appears in both the title and the text.
            if (stype == 2) {
                notificationBuilder.setContentTitle("回复失败 " + msg);
            } else {
                notificationBuilder.setContentTitle("发表失败 " + msg);
            }
            notificationBuilder.setContentText(msg);

            Intent notificationIntent = new Intent(getBaseContext(), ForumDraftActivity.class);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent,
                            PendingIntent.FLAG_ONE_SHOT);

            notificationBuilder.setContentIntent(pendingIntent);
            handler.removeMessages(msgCancelNotification);
            notificationManager.notify(0, notificationBuilder.build());

            handler.sendEmptyMessage(msgSubmitNext);
            handler.sendEmptyMessage(msgSendDraftBroadcast);
            // State 8 takes the draft out of the state-1 lookup in msgSubmitNext, so the queue
            // does not pick it up again.
            AppInitializer.getDraftDb().updateDraftState(id, 8);
            Intent intent = new Intent("receiver_single_upload_fail");
            broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Called once from onCreate. setAutoCancel removes the notification when it is tapped, and
     * only the default lights are requested, with no default sound or vibration.
     */
    public NotificationCompat.Builder buildNotification(String title, String content) {
        return new
                NotificationCompat.Builder(getBaseContext())
                .setWhen(System.currentTimeMillis())
                .setContentText(content)
                .setTicker("论坛助手")
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
    }

    /**
     * Looks through at most 30 running services from ActivityManager and compares each class name
     * with serviceName, so the caller must pass the fully qualified class name. A match beyond the
     * first 30 entries returned is reported as not running.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager myAM = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(30);

        // An empty list returns false at once.
        if (myList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();

            if (mName.equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Static, so it can be read without a service instance. It is set when a draft starts and
     * cleared when the queue empties or the service is destroyed.
     */
    public static boolean submitting = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag so a destroyed service does not leave it reporting an upload in
        // progress.
        submitting = false;
    }
}
