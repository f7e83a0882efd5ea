/*
 * Drives one screen that composes forum posts: new topics, questions, car votes, activities, saved
 * drafts and edits of existing topics. Each static starter puts a mode number under "tag_req_type"
 * plus its extras. initData reads them and builds the toolbar, title and content rows, then
 * initByMode fills defaults, drafts or a topic for that mode. Content lives in row models with
 * text and up to 9 images each, and collectContents flattens them into contentBuilder and
 * topicImages. New posts are stored through the draft DAO and handed to ServiceSubmitTopic, while
 * edits and activities upload images, voice and video in a chain before calling the API; finish()
 * keeps unsent work as a draft.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.upload.UploadApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.event.BusEvent2;
import cn.branonex.dratetia.event.TopicSentEvent;
import cn.branonex.dratetia.event.VoteRefreshEvent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.Config;
import com.android.volley.a.GsonHolder;
import com.android.volley.a.VolleyListener;
import com.c.a.a.RequestParams;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.activity.ActParam;
import cn.branonex.dratetia.model.chelunbar.BisForumListModel;
import cn.branonex.dratetia.model.chelunbar.JsonForumListModel;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.ForumSendContentImgAddModel;
import cn.branonex.dratetia.model.forum.ForumSendContentModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.forum.JsonToSubmitImg;
import cn.branonex.dratetia.model.forum.JsonToUpLoadVoice;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.model.forum.json.JsonEditTopicResult;
import cn.branonex.dratetia.model.forum.model.TopicExtra;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.chelunhui.ForumClassifyActivity;
import cn.branonex.dratetia.ui.forum.adapter.ImageAdapter;
import cn.branonex.dratetia.ui.forum.adapter.binder.AddImageBinder;
import cn.branonex.dratetia.ui.forum.adapter.binder.UrlImageBinder;
import cn.branonex.dratetia.ui.forum.utils.ForumTypeUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.branonex.libries.topic.widget.RecordVideoView;
import com.branonex.libries.topic.event.SelectEvent;
import cn.branonex.dratetia.ui.forum.video.widget.exception.VideoException;
import cn.branonex.dratetia.ui.forum.widget.actioption.ActOptionView;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.ImagePicker;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.SendMsgView;
import cn.branonex.dratetia.ui.profile.helper.ProfileCodeChecker;
import com.dratetia.libraries.clcommunity.ui.send.QuestionAddTagActivity;
import com.dratetia.libraries.clcommunity.ui.send.ServiceQuestionTag;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.FileUtils;
import cn.branonex.dratetia.utils.LocationHelper;
import com.dratetia.support.clutils.utils.ScreenUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.ActParamUtils;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;
import cn.branonex.dratetia.utils.prefs.BoolPrefs;
import cn.branonex.dratetia.utils.prefs.ForumVisitStorage;
import cn.branonex.dratetia.utils.prefs.PrefUtils;
import cn.branonex.dratetia.utils.prefs.VoteGuideUtils;
import cn.branonex.dratetia.widget.dialog.DatePickerDialog;
import cn.branonex.dratetia.widget.dialog.ForumPickDialog;
import cn.branonex.common.voice.VoiceRecorder;

import com.amap.api.location.AMapLocation;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.mask.MaskView;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.libraries.clui.text.AtRichEditText;
import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.text.span.UserMentionSpan;
import com.dratetia.support.clutils.util.CheckUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.ClForumCourierClient;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.dratetia.support.download.DownloadManager;
import com.dratetia.support.download.naming.FileNameGenerator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fields used here but not declared, such as loadingTips and broadcastManager, and helpers like
 * getToolbar and showKeyBoard come from ShareActivity. The OnTouchListener side handles touches on
 * the title and main content editors so the bottom panel and its buttons follow the field being
 * edited.
 */
public class ForumSendTopicActivity extends ShareActivity implements View.OnTouchListener {
    /**
     * Values for the "tag_topic_type" extra read in mode 1: TYPE_VOTE makes topicStype 3 (the
     * question draft type), anything else makes it 1 and also reads the feature id.
     */
    public static int TYPE_NORMAL = 1;
    public static int TYPE_VOTE = 2;

    /**
     * Mode 6 starter. The text goes in as "tag_question_translate_title", but initByMode puts it
     * into the content editor, not the title; forum and bar type then come only from the last
     * forum saved in BoolPrefs.
     */
    public static void startForQuestionTranslate(Context context, String content) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 6);
        intent.putExtra("tag_topic_has_title", false);
        intent.putExtra("tag_question_translate_title", content);
        context.startActivity(intent);
    }

    /**
     * Mode 4 starter. initByMode treats the given forum as the default only: a last forum saved in
     * BoolPrefs with both id and name wins over it, and mode 4 uses topicStype 3 and the question
     * menu.
     */
    public static void startForForum(Context context, String forumId, String forumName) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 4);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("tag_topic_name", forumName);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * 进入新话题
     */
    public static void startNewTopic(Context context) {
        // Mode 8 starter with no forum extras, so the forum comes from the saved last forum or
        // stays empty; submitTopic refuses to send in mode 8 until a forum is picked.
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 8);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * 车型对比
     */
    public static void startCarVote(Context context, ArrayList<ForumCarModel> carModels) {
        // Mode 8 with preset cars for a vote. initByMode finishes right away with a toast when the
        // list holds fewer than 2 or more than 10 cars, and otherwise skips loading any stored
        // draft.
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 8);
        intent.putParcelableArrayListExtra("tag_topic_car_vote", carModels);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * 从PK中来
     */
    public static void startFromPkCars(Context context) {
        // The car list comes from the ClbaojiaCourierClient; nothing starts when the client or its
        // list is null. Each map supplies carId, carName, carSeries and seriesLogo, and an empty
        // list still starts mode 8, where initByMode treats the empty extra as no cars and loads
        // the stored draft instead.
        ClbaojiaCourierClient client = CourierFactory.getInstance().getClient(ClbaojiaCourierClient.class);
        if (client != null) {
            List<Map<String, String>> pkCars = client.getPKCarInfo(context);
            if (pkCars != null) {

                ArrayList<ForumCarModel> list = new ArrayList<>();

                if (pkCars.size() > 0) {
                    for (Map<String, String> item : pkCars) {
                        ForumCarModel carModel = new ForumCarModel();
                        carModel.setCar_id(item.get("carId"));
                        carModel.setCar_name(item.get("carName"));
                        carModel.setCar_series(item.get("carSeries"));
                        carModel.setSeries_logo(item.get("seriesLogo"));
                        list.add(carModel);
                    }
                }

                Intent intent = new Intent(context, ForumSendTopicActivity.class);
                intent.putExtra("tag_req_type", 8);
                intent.putParcelableArrayListExtra("tag_topic_car_vote", list);
                intent.putExtra("tag_topic_has_title", false);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Mode 0 starter: a plain topic in which forumId and topicName are defaults that a saved last
     * forum can replace.
     */
    public static void startForTopicName(Context context, String forumId, String topicName) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 0);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("tag_topic_name", topicName);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * Mode 1 starter. Unlike modes 0, 4 and 8, the forum id, name and bar type from these extras
     * are used as given and never swapped for the saved last forum.
     */
    public static void startForBar(
            Context context,
            String forumId,
            String forumName,
            int barType,
            int topicType) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 1);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("tag_topic_name", forumName);
        intent.putExtra("tag_bar_type", barType);
        intent.putExtra("tag_topic_type", topicType);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * Same as startForBar plus a feature id, which initByMode reads only when topicType is not
     * TYPE_VOTE and which fillDraft then copies into the draft extra for stype 1.
     */
    public static void startForFeature(Context context, String featureId, String forumId, String forumName, int barType, int topicType) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 1);
        intent.putExtra("tag_feature_id", featureId);
        intent.putExtra("tag_forum_id", forumId);
        intent.putExtra("tag_topic_name", forumName);
        intent.putExtra("tag_bar_type", barType);
        intent.putExtra("tag_topic_type", topicType);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    /**
     * Mode 2 opens a stored draft by id for result; a missing id reads back as -1. The title
     * editor appears only when the draft has a title, since hasTitle is true here.
     */
    public static void startFromDraft(Activity activity, int draftId, int requestCode) {
        Intent intent = new Intent(activity, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 2);
        intent.putExtra("tag_draft_id", draftId);
        intent.putExtra("tag_topic_has_title", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mode 3 edits an existing topic. Publishing goes through submitQuestion, which uploads new
     * media and then calls editTopicRequest rather than storing a draft.
     */
    public static void startEditTopic(Fragment fragment, ForumTopicModel topicModel) {
        Intent intent = new Intent(fragment.getActivity(), ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 3);
        intent.putExtra("tag_topic_model", topicModel);
        intent.putExtra("tag_topic_has_title", true);
        fragment.startActivity(intent);
    }

    /**
     * 通过JSON的生成的topic恢复主题
     */
    public static void startFromJson(Fragment fragment, String topicModel, int maxImageCount) {
        // Nothing starts for an empty string or when Gson yields null. maxImageCount passes
        // through "image_upload_size", and initTitleView raises it to at least 9.
        if (!TextUtils.isEmpty(topicModel)) {
            ForumTopicModel model = new Gson().fromJson(topicModel, ForumTopicModel.class);
            if (model != null) {
                Intent intent = new Intent(fragment.getActivity(), ForumSendTopicActivity.class);
                intent.putExtra("tag_req_type", 3);
                intent.putExtra("image_upload_size", maxImageCount);
                intent.putExtra("tag_topic_model", model);
                intent.putExtra("tag_topic_has_title", true);
                fragment.startActivity(intent);
            }
        }
    }

    /**
     * Mode 3 edit started from an Activity instead of a Fragment; the extras are the same as
     * startEditTopic.
     */
    public static void startEditTopicFromActivity(Activity activity, ForumTopicModel topicModel) {
        Intent intent = new Intent(activity, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 3);
        intent.putExtra("tag_topic_model", topicModel);
        intent.putExtra("tag_topic_has_title", true);
        activity.startActivity(intent);
    }

    /**
     * Mode 7 activity creation. pub is stored as "tag_pub" and submitActivityRequest sends it only
     * when it equals 1.
     */
    public static void startForActivity(Context context, String fid, int pub) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_req_type", 7);
        intent.putExtra("tag_forum_id", fid);
        intent.putExtra("tag_pub", pub);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    public static void startForGroup(Context context, String groupId) {
        Intent intent = new Intent(context, ForumSendTopicActivity.class);
        intent.putExtra("tag_group_id", groupId);
        intent.putExtra("tag_req_type", 4);
        intent.putExtra("tag_topic_has_title", false);
        context.startActivity(intent);
    }

    // 默认论坛
    public static void startForDefaultForum(Context context, String fid) {
        // Opens mode 7 with pub 0, so no "pub" value goes into the create request.
        startForActivity(context, fid, 0);
    }

    /**
     * Mode 7 from the create step: the draft's start (in seconds), place and forum become the
     * stored activity that the composer loads.
     */
    public static void a(Context context, cn.branonex.dratetia.ui.activity.ActivityCreateStep.ActivityDraft draft) {
        // getStartTime is in milliseconds and ActParam keeps seconds, so 90000 ms is saved as 90;
        // initByMode multiplies by 1000 again when it builds startCalendar. The saved param is
        // what ActParamUtils.load returns in mode 7.
        ActParam param = ActParamUtils.load(context);
        param.setFid(draft.getForumId());
        param.setStart_time(draft.getStartTime() / 1000L);
        param.setLocation(draft.getAddress());
        param.setA_lat(draft.getLatitude());
        param.setA_lng(draft.getLongitude());
        ActParamUtils.save(context, param);
        startForActivity(context, draft.getForumId(), 0);
    }

    /**
     * Title editor; its getOriginalText is what validation, drafts and the edit request read as
     * the title.
     */
    private RichEditText titleEdit;
    /**
     * Text editor of the first content row, set by addContentRow for row 0 only. It is the only
     * editor that takes @ mentions and whose text becomes the main content.
     */
    private AtRichEditText contentEdit;

    private ImagePicker imagePicker;

    private View dividerLine;
    private ViewFlipper viewFlipper;

    private SendMsgView sendMsgView;
    private RecordVideoView recordVideoView;
    private LinearLayout contentContainer;
    private ScrollView contentScroll;
    /**
     * One model per row view in contentContainer, kept in the same order; addContentRow appends to
     * both and the row delete button removes from both, so index i of each refers to the same row.
     */
    private List<ForumSendContentModel> contentModels;

    private int draftId;
    private int barType;
    /**
     * Launch mode from "tag_req_type": 0 and 1 topics, 2 draft, 3 edit, 4 and 6 questions, 7
     * activity, 8 topic or car vote, 10 car question. It picks the menu, defaults, validation and
     * publish path.
     */
    private int requestType;
    /**
     * Draft type of what is being written: 1 topic, 3 question, 5 activity, as set by initToolbar
     * and initByMode. fillDraft writes it to the draft, getDraftByType uses it to find a stored
     * draft, and it goes back in "topic_type_result".
     */
    private int topicStype;
    private String forumId;
    private String featureId;
    private String forumName;
    /**
     * Forum from the launch extras, kept apart from forumId so the picker's cancel can fall back
     * to it and the picker dialog can show it.
     */
    private String defaultForumId;
    private String defaultTopicName;
    /**
     * Flattened text of all rows, cleared and rebuilt by each collectContents call before it is
     * validated or stored.
     */
    private StringBuilder contentBuilder;
    /**
     * Images of all rows in row order with their descriptions, rebuilt by collectContents; paths
     * may be local files or http(s) URLs.
     */
    private List<TopicImageModel> topicImages;
    /**
     * Server-side images gathered by submitImages, in the same order as topicImages, and sent by
     * editTopicRequest and submitActivityRequest.
     */
    private List<TopicImageModel> uploadedImages;
    /**
     * Position in topicImages of the next image for submitImages. It is never reset, so a second
     * submit after a failed upload carries on from the image that failed.
     */
    private int uploadIndex = 0;

    private String tagsText;

    /**
     * Images loaded from a draft or an edited topic; restoreDraftImages turns them into rows at
     * the end of initByMode.
     */
    private List<ForumDraftModel.Image> draftImages;
    /**
     * Set by the starters to true only for draft and edit modes.
     */
    private boolean hasTitle;//草稿箱或者编辑帖子时，是否显示标题编辑框

    /**
     * Only set in mode 7, from ActParamUtils plus the forum id extra; the time, place and group
     * options write into it and finish saves it back.
     */
    private ActParam activityParam;

    // date picker param
    private Calendar startCalendar;
    /**
     * "tag_pub" from mode 7, sent as "pub" only when it is 1.
     */
    private int pubType;
    /**
     * Built in initData after initByMode so it gets the default forum; loadForumList fills its
     * forum list and it reports a pick or a cancel.
     */
    private ForumPickDialog forumPickerDialog;

    private String selectedTags;
    /**
     * Makes the car guide in mode 10 show at most once per screen, so a second tap on the menu
     * button goes on to submit.
     */
    private boolean guideShown;

    /**
     * When set, submitTopic stays on screen with a loading tip and handleBroadcast finishes the
     * screen once "action_send_topic_end" arrives.
     */
    private String groupId = null;

    private String questionTranslateTitle;
    private TextView forumNameView;
    private int topicType;
    /**
     * Image limit, from the "image_upload_size" extra or the account config, never below 9 after
     * initTitleView.
     */
    private int maxImageCount;

    private ActOptionView actOptionView;
    private ImageAdapter imageAdapter;

    /**
     * True while a publish is under way; finish() skips its own draft save while it is set, and
     * every failed check sets it back to false.
     */
    private boolean publishing;
    /**
     * From "tag_new_car_type"; the value 1 makes the car guide show on every submit in mode 10
     * while no car is chosen.
     */
    private int newCarType;

    public View locationView;//定位所在的layout
    public TextView locationText;//定位前为正在定位,定位后为定位的城市
    public LocationHelper locationHelper;//高德定位sdk的封装

    private RelativeLayout groupLayout;

    private ForumDraftModel draftModel;
    private ForumTopicModel topicModel;

    /**
     * Holds what the upload chain returns (voice file, short or long video) plus vote data, and is
     * read by editTopicRequest and submitActivityRequest.
     */
    private TopicExtra topicExtra = new TopicExtra();
    /**
     * May be null; submitActivityRequest checks it before opening the new activity.
     */
    ClForumCourierClient forumCourier = CourierFactory.getInstance().getClient(ClForumCourierClient.class);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_send_topic;
    }

    @Override
    protected boolean registerReceiverActions(IntentFilter filter) {
        filter.addAction("action_send_topic_end");
        filter.addAction("action_at_some_one_sueccess");
        filter.addAction("receiver_single_upload_fail");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // The end-of-send broadcast is acted on only when groupId is set, because only then does
        // submitTopic keep the screen open behind a loading tip; the screen finishes only when the
        // extra is a ForumTopicModel.
        if ("action_send_topic_end".equals(intent.getAction())) {
            if (!TextUtils.isEmpty(groupId)) {
                loadingTips.hide();

                if (intent.getParcelableExtra("topics_model") instanceof ForumTopicModel) {
                    ForumTopicModel toModel = intent.getParcelableExtra("topics_model");
                    if (CheckUtils.isNotNull(toModel)) {
                        // Posts TopicSentEvent for subscribers only when the model is not null;
                        // the OK result with topicStype is set either way before finishing.
                        EventBus.getDefault().post(new TopicSentEvent(toModel));

                    }
                    Intent back = new Intent();
                    back.putExtra("topic_type_result",topicStype);
                    setResult(RESULT_OK,back);
                    finish();
                }
            }

        } else if ("receiver_single_upload_fail".equals(intent.getAction())) {
            // An upload failure keeps the screen open with an error; its action sets the OK result
            // with topicStype and finishes, so the caller gets the same result as on success.
            loadingTips.showError("发送失败，请查看草稿箱", true);
            loadingTips.setOnActionListener(new LoadingTips.OnActionListener() {
                @Override
                public void onAction() {
                    Intent back = new Intent();
                    back.putExtra("topic_type_result",topicStype);
                    setResult(RESULT_OK,back);
                    finish();
                }
            });

        } else if ("action_at_some_one_sueccess".equals(intent.getAction())) {
            // A member picked through a broadcast becomes an @ link, but only when the main
            // content editor has focus; otherwise the pick is dropped.
            UserInfo userInfo = intent.getParcelableExtra("action_at_some_one_sueccess");
            RichLinkModel atModel = new RichLinkModel();
            atModel.setUid(userInfo.getUid());
            atModel.setNick(userInfo.getNick());
            if (contentEdit.isFocused()) {
                contentEdit.insertAtLink(atModel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the title closes the bottom panel, shows the keyboard and hides the @ button,
        // since mentions only go into the main content editor.
        if (v == titleEdit) {
            sendMsgView.hidePanel(v);
            showKeyBoard(v);
            if (v == titleEdit) {
                sendMsgView.hideAt();
            }
        }
    }

    @Override
    protected void initData() {
        // The extras are read first because initToolbar picks its menu from requestType, and
        // initByMode relies on maxImageCount and hasTitle.
        requestType = getIntent().getIntExtra("tag_req_type", 0);
        groupId = getIntent().getStringExtra("tag_group_id");
        maxImageCount = getIntent().getIntExtra("image_upload_size", 0);
        newCarType = getIntent().getIntExtra("tag_new_car_type", 0);

        hasTitle = getIntent().getBooleanExtra("tag_topic_has_title", false);
        // Order matters: initTitleView finds sendMsgView, which initContent and addContentRow use,
        // and initContent makes the first row that sets contentEdit, which initByMode writes into.
        initToolbar();
        initOptionView();

        initTitleView();
        initContent();

        initByMode();

        forumPickerDialog = new ForumPickDialog(this, defaultForumId, defaultTopicName);
        forumPickerDialog.setOnForumSelectListener(new ForumPickDialog.OnForumSelectListener() {
            @Override
            public void onSelect(ForumModel forumModel) {
                // A forbidden forum is refused with a toast and keeps the current forum; an
                // accepted pick is also saved by setForum as the last forum for the next launch.
                if (forumModel != null && !isForbiddenForum(forumModel.getFid())) {
                    forumId = forumModel.getFid();
                    forumName = forumModel.getName();
                    barType = forumModel.getCar_type();
                    setForum(forumName, forumId, barType);
                }
            }
        });
        forumPickerDialog.setOnCancelListener(new ForumPickDialog.OnForumCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling falls back to the launch default, not to the saved last forum that
                // initByMode may have chosen.
                forumId = defaultForumId;
                forumName = defaultTopicName;
                forumNameView.setText(NumberUtils.toDisplayText(forumName));
            }
        });

        // Registered for the BusEvent and SelectEvent subscribers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initContent() {
        contentBuilder = new StringBuilder();
        topicImages = new ArrayList<>();
        contentModels = new ArrayList<ForumSendContentModel>();
        // The picker is one shared instance attached to this activity; onActivityResult hands it
        // every result first.
        imagePicker = ImagePicker.Holder.INSTANCE;
        imagePicker.attach(this);

        contentContainer = (LinearLayout) findViewById(R.id.llContent);
        contentScroll = (ScrollView) findViewById(R.id.scrollContent);
        locationView = findViewById(R.id.llLocation);
        locationText = (TextView) findViewById(R.id.tvLocation);

        // The first row built here becomes contentEdit and imageAdapter, so it must exist before
        // initByMode or restoreDraftImages touch them.
        addContentRow(null);
        initLocation();

        sendMsgView.addImgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts images over all rows: with 27 a new row is still allowed, with 28 or more
                // the toast shows and no row is added.
                int imageCount = 0;
                for (ForumSendContentModel row : contentModels) {
                    if (row.getUrls() != null) {
                        imageCount += row.getUrls().size();
                    }
                }
                if (imageCount > 27) {
                    ToastUtils.showShort(ForumSendTopicActivity.this, "已达到添加图片上限");
                } else {
                    addContentRow(null);
                }
            }
        });

    }

    /**
     * Splits a flat image list into rows: a row closes after 9 images or after an image that has a
     * description, and that description becomes the text of the next row. Images A, B (described
     * "x"), C give row 0 [A, B] and row 1 with text "x" and [C], which is the reverse of how
     * collectContents attaches row text to the previous image.
     */
    private void restoreDraftImages(List<ForumDraftModel.Image> models) {
        if (CheckUtils.isNotEmpty(models)) {
            List<ForumSendContentModel> forumSendContentModels = new ArrayList<>();
            ForumSendContentModel contentModel = new ForumSendContentModel();
            List<String> imgLists = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                ForumDraftModel.Image image = models.get(i);
                imgLists.add(image.getImageUrl());
                // The non-short-circuit "|" still evaluates both sides; either condition closes
                // the row.
                if ((imgLists.size() >= 9) | (!CheckUtils.isEmpty(image.getImageDescribe()))) {
                    contentModel.setUrls(imgLists);
                    imgLists = new ArrayList<>();
                    forumSendContentModels.add(contentModel);
                    contentModel = new ForumSendContentModel();
                    contentModel.setDescribe(image.getImageDescribe());
                }
            }
            // The last row is always added, even with no images, so a described final image gives
            // a row with text only.
            contentModel.setUrls(imgLists);
            forumSendContentModels.add(contentModel);

            for (int i = 0; i < forumSendContentModels.size(); i++) {

                ForumSendContentModel model = forumSendContentModels.get(i);
                // The first group is merged into the row that already exists instead of making a
                // new one: its urls join contentModels[0] and its images go to the front of
                // imageAdapter, and the add tile is taken out when the group reaches 9.
                if (i == 0) {
                    if (imageAdapter != null) {
                        ItemList items = new ItemList();

                        if (contentModels != null && contentModels.size() >= 1) {

                            if (contentModels.get(0).getUrls() == null) {
                                contentModels.get(0).setUrls(model.getUrls());
                            } else {
                                contentModels.get(0).getUrls().addAll(model.getUrls());
                            }
                        }

                        items.addAll(model.getUrls());
                        if (items.size() >= 9) {
                            for (Object o : imageAdapter.getItems()) {
                                if (o instanceof ForumSendContentImgAddModel) {
                                    imageAdapter.removeItem(o);
                                }
                            }
                        }
                        imageAdapter.insertItems(items, 0);
                    }
                } else {
                    // Every other group becomes a new row through addContentRow, which fills its
                    // editor from the describe text and its adapter from the urls.
                    addContentRow(model);
                }
            }
        }

        // These listeners sit outside the image check, so they are attached even when models is
        // null or empty; this is why initByMode calls this method last.
        contentEdit.setOnClickListener(ForumSendTopicActivity.this);
        contentEdit.setOnTouchListener(ForumSendTopicActivity.this);
        contentEdit.setCallback(new AtRichEditText.AtCallback() {

            @Override
            public void onAtInput() {
                // Typing @ opens the member page for the current forum, then counts one analytics
                // event for the use and one more chosen by mode.
                Intent intent = new Intent(ForumSendTopicActivity.this, AtMemberActivity.class);
                intent.putExtra("fid",forumId);
                startActivity(intent);

                Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_use_count");
                if(requestType == 0 || requestType == 1){
                    Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_topic");
                }
                if(requestType == 4 || requestType == 6){
                    Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_ask");
                }
                if(requestType == 7){
                    Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_activity");
                }
                // In draft mode the event follows the draft stype: 1 topic, 2 reply, 3 ask; other
                // stypes count nothing extra.
                if (requestType == 2 && draftModel != null){
                    int stype = draftModel.getStype();
                    if(stype ==1){
                        Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_topic");
                    }else if(stype ==2){
                        Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_reply");

                    }else if(stype ==3){
                        Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_ask");

                    }
                }
                if(requestType == 3 && topicModel != null){
                    // The topic type is tested bit by bit: bit 2048 counts the activity event and
                    // bit 256 the ask event, and both can fire. A parse failure leaves tp at 0,
                    // which counts neither.
                    String type = String.valueOf(topicModel.getType());
                    int tp = 0;
                    try{
                        tp = Integer.parseInt(type);

                    }catch (Exception e){

                    }
                    if((tp & 2048) == 2048){
                        Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_activity");

                    }
                    if((tp & 256) == 256){
                        Analytics.onEvent(ForumSendTopicActivity.this,"325_dratetia_at_count_in_ask");

                    }

                }
            }

            @Override
            public void onAtCountChanged(int atCount) {
                // The badge is INVISIBLE while the @ panel is selected so it keeps its space;
                // otherwise it shows the count above zero and is GONE at zero.
                if (sendMsgView.atLayout.isSelected()) {
                    sendMsgView.atNum.setVisibility(View.INVISIBLE);
                } else {
                    if (atCount > 0) {
                        sendMsgView.atNum.setVisibility(View.VISIBLE);
                        sendMsgView.atNum.setText(atCount + "");

                    } else {
                        sendMsgView.atNum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAtSelected(String nick) {
                // The nick goes to the recent history first; checkAtLimit then warns when the
                // mention count is over the configured maximum, and its return value is not used
                // here.
                saveHistory(nick);
                checkAtLimit();
            }
        });
    }


    /**
     * 内容模块
     */
    private void addContentRow(ForumSendContentModel contentModel) {
        // A new row is refused once the container has 28 rows.
        if (contentContainer.getChildCount() > 27) {

            ToastUtils.showShort(this, "已达到添加上限");
            return;
        }

        if (contentModel == null) {
            contentModel = new ForumSendContentModel();
        }

        // The model added here is the same object the listeners below capture, so text and image
        // changes in this row write straight into its entry of contentModels.
        contentModels.add(contentModel);
        final ForumSendContentModel model = contentModels.get(contentModels.size() - 1);

        final View rowView = View.inflate(this, R.layout.row_forum_send_content, null);
        contentContainer.addView(rowView);

        final AtRichEditText etContent = (AtRichEditText) rowView.findViewById(R.id.etContent);

        RecyclerView recyclerImgs = (RecyclerView) rowView.findViewById(R.id.recyclerImgs);

        ImageView ivDelete = (ImageView) rowView.findViewById(R.id.ivDelete);

        final ImageAdapter newImageAdapter = new ImageAdapter();

        // Only the first row has no delete button, and it becomes contentEdit and imageAdapter.
        // Its text is not set from the model here; initByMode and restoreDraftImages fill
        // contentEdit directly, while later rows take their describe text.
        if (contentContainer.getChildCount() == 1) {
            ivDelete.setVisibility(View.GONE);

            contentEdit = etContent;
            imageAdapter = newImageAdapter;
        } else {
            if (CheckUtils.isNotEmpty(model.getDescribe())) {
                etContent.setText(model.getDescribe());
            }
        }
        // Each new row asks for the keyboard and, further down, for focus, so a new row is ready
        // to type into.
        showKeyBoard(etContent);

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The row text is kept in the model as it changes, taken from getOriginalText
                // rather than the displayed text; clearing the editor stores "" instead of null.
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    model.setDescribe(etContent.getOriginalText().toString());
                } else {
                    model.setDescribe("");
                }
            }
        });

        // A focused non-first row hides the @, rank, video and voice buttons, since those belong
        // to the main content only.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendMsgView.setEditTextForEmotion(etContent);
                    showKeyBoard(v);
                    sendMsgView.hidePanel(v);
                    sendMsgView.hideAt();
                    sendMsgView.hideRank();
                    sendMsgView.hideVideo();
                    sendMsgView.hideVoice();
                }
            }
        });
        // Set again on each call: for row 0 this replaces the hide-variant set just above, so
        // focus on the main editor shows all the tool buttons again.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendMsgView.setEditTextForEmotion(contentEdit);
                    showKeyBoard(v);
                    sendMsgView.hidePanel(v);
                    sendMsgView.showAt();
                    sendMsgView.showEmotion();
                    sendMsgView.showRank();
                    sendMsgView.showVideo();
                    sendMsgView.showVoice();
                }
            }
        });


        etContent.requestFocus();
        recyclerImgs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerImgs.setAdapter(newImageAdapter);

        // One add tile per row; the binders below remove it at 9 images and add it back when a
        // delete drops the row under 9.
        final ForumSendContentImgAddModel addModel = new ForumSendContentImgAddModel();

        // Deleting an image removes its path from the row model and the adapter, and puts the add
        // tile back when the row falls under 9 items and lacks it.
        final UrlImageBinder imageBinder = new UrlImageBinder(new UrlImageBinder.OnDeleteListener() {
            @Override
            public void onDelete(String uri) {

                String item = uri;
                if (model.getUrls() != null && model.getUrls().contains(item)) {
                    model.getUrls().remove(item);
                }

                newImageAdapter.removeItem(item);
                if (newImageAdapter.getItems().size() < 9) {
                    if (!newImageAdapter.getItems().contains(addModel)) {
                        newImageAdapter.addItem(addModel);
                    }
                }
            }
        });

        newImageAdapter.register(String.class, imageBinder);

        final ItemList items = new ItemList();

        final AddImageBinder addImageBinder = new AddImageBinder(new AddImageBinder.OnAddListener() {
            @Override
            public void onAdd(int count) {

                imagePicker.pick(ForumSendTopicActivity.this, contentModels, new ImagePicker.OnPickListener() {
                    @Override
                    public void onPicked(final List<String> pickedImagePaths) {
                        if (pickedImagePaths == null || pickedImagePaths.isEmpty()) {
                            return;
                        }

                        // The add tile is removed before counting, so currentSize counts only
                        // images already in the row.
                        newImageAdapter.removeItem(addModel);

                        ItemList items = new ItemList();

                        int currentSize = newImageAdapter.getItems().size();// 已经选择的
                        items.addAll(newImageAdapter.getItems());

                        // Picks that fit stay in this row with the add tile kept. With 4 images
                        // and 3 picked the row holds 7 plus the tile; with 4 and 7 picked, 5 fill
                        // this row to 9 and the other 2 go to new rows.
                        if (pickedImagePaths.size() + currentSize < 9) {
                            items.addAll(pickedImagePaths);
                            items.add(addModel);
                            newImageAdapter.replaceItems(items);

                            List<String> itemString = model.getUrls();
                            if (model.getUrls() == null) {
                                model.setUrls(pickedImagePaths);
                            } else {
                                itemString.addAll(pickedImagePaths);
                            }
                        } else {
                            items.addAll(pickedImagePaths.subList(0, 9 - currentSize));
                            newImageAdapter.replaceItems(items);

                            List<String> itemString = model.getUrls();
                            if (model.getUrls() == null) {
                                model.setUrls(pickedImagePaths.subList(0, 9 - currentSize));
                            } else {
                                itemString.addAll(pickedImagePaths.subList(0, 9 - currentSize));
                            }

                            // Picks past 9 - currentSize go into new rows of up to 9 each, made
                            // through addContentRow, which also enforces the row limit.
                            List<String> subPaths = pickedImagePaths.subList(9 - currentSize, pickedImagePaths.size());

                            // 超出的图片分到新的内容行，每行最多9张
                            do {
                                ForumSendContentModel contentModel = new ForumSendContentModel();
                                List<String> lastPaths = new ArrayList<String>();
                                lastPaths.addAll(subPaths.subList(0, Math.min(9, subPaths.size())));
                                contentModel.setUrls(lastPaths);
                                addContentRow(contentModel);

                                subPaths = subPaths.subList(Math.min(9, subPaths.size()), subPaths.size());

                            } while (subPaths.size() > 0);
                        }
                    }
                });
            }
        });

        newImageAdapter.register(ForumSendContentImgAddModel.class, addImageBinder);

        // Rows made from restored or overflow models start with their urls; the add tile is
        // appended only while the row has fewer than 9 images.
        if (!CheckUtils.isEmpty(model.getUrls())) {
            items.addAll(model.getUrls());
        }

        if (items.size() < 9) {
            items.add(addModel);
        }

        newImageAdapter.setItems(items);

        // The index check keeps the first row, which holds contentEdit; removing view and model
        // together keeps the two lists aligned.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = contentContainer.indexOfChild(rowView);
                if (index > 0) {
                    contentContainer.removeViewAt(index);
                    contentModels.remove(model);
                }

            }
        });


        // The delay lets the new row be laid out before its top is read; the first row is never
        // scrolled to.
        contentScroll.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (contentContainer.getChildCount() != 1) {
                    contentScroll.scrollTo(0, ScreenUtils.getViewTop(rowView));
                }
            }
        }, 100);


    }

    /**
     * The toolbar title is blanked and a forum label view is added; tapping it needs a login and
     * then loads the forum list into the picker dialog.
     */
    private void initToolbar() {
        initBaseTitle();
        getToolbar().setTitle("");

        View txForum = View.inflate(ForumSendTopicActivity.this, R.layout.row_send_topic_forum, null);
        forumNameView = (TextView) txForum.findViewById(R.id.tvForum);
        forumNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (LoginChecker.getInstance().checkLogin(ForumSendTopicActivity.this)) {
                    String uid = AccountUtils.getUid(v.getContext());
                    loadForumList(v.getContext(), uid);
                }
            }
        });
        getToolbar().addCustomView(txForum);
        // Default draft type before initByMode; modes 4, 6, 7, 10 and vote launches of mode 1
        // change it.
        topicStype = 1;

        // Modes 4 and 10 use the question menu, all other modes the topic menu.
        if (requestType == 4 || requestType == 10) {
            MenuHelper.inflateMenu(getToolbar(), R.menu.question_topic_menu);
        } else {
            MenuHelper.inflateMenu(getToolbar(), R.menu.send_topic_menu);

        }
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The OK item dispatches by mode. publishing is set before each publish so
                // finish() does not store the content again as an unsent draft.
                if (item.getItemId() == R.id.menu_ok_btn) {
                    if (requestType == 0
                            || requestType == 1
                            || requestType == 6
                            || requestType == 8) {

                        publishing = true;
                        submitTopic();
                        Analytics.onEvent(ForumSendTopicActivity.this,"dcchamonitor","dccltopic");


                    } else if (requestType == 2) {
                        // Mode 2 saves the edited draft; the screen closes only when
                        // updateDraftAndExit accepted the content.
                        if (updateDraftAndExit(false)) {
                            finish();
                        }

                    } else if (requestType == 3) {
                        // Mode 3 goes through the upload chain and ends in editTopicRequest.
                        submitQuestion();
                    } else if (requestType == 7) {
                        publishing = true;
                        validateActivity();
                    } else if (requestType == 10 || requestType == 4) {
                        publishing = true;

                        // Modes 4 and 10 validate here, then show the tag page; submitting goes on
                        // in onActivityResult with request 104.
                        collectContents();
                        if (!validateTopic()) {
                            return true;
                        }
                        if(requestType == 10) {
                            // In mode 10 with no car chosen, the guide blocks submitting: always
                            // when newCarType is 1, otherwise only while it has been shown fewer
                            // than 2 times in total and not yet on this screen. Once cars are
                            // chosen the guide is marked as shown.
                            int showTipCount = VoteGuideUtils.getShowCount(ForumSendTopicActivity.this);
                            if (sendMsgView.rankView.getVoteCars().isEmpty()) {
                                if (newCarType == 1) {
                                    showCarGuide();
                                    return true;
                                }
                                if (showTipCount < 2 && !guideShown) {
                                    VoteGuideUtils.increaseShowCount(ForumSendTopicActivity.this);
                                    showCarGuide();
                                    guideShown = true;
                                    return true;
                                }
                            } else {
                                VoteGuideUtils.markShown(ForumSendTopicActivity.this);

                            }
                        }

                        loadingTips.showLoading("正在处理贴子");
                        showTagDialog();

                    }
                }

                // Returning false leaves the item click unconsumed.
                return false;
            }
        });
    }

    /**
     * Lays a transparent full-screen mask and a guide image over the window; tapping the mask
     * removes both. Nothing shows when the decor view is not a FrameLayout.
     */
    private void showCarGuide() {
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if(decorView instanceof FrameLayout){
            MaskView maskView = new MaskView(this);
            final ImageView guide = new ImageView(this);
            guide.setId(R.id.carGuide);
            FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(177.0F), DensityUtils.dp2px(87.0F));
            guide.setLayoutParams(guideParams);
            guide.setImageResource(R.drawable.icon_new_car_ask_choose_car);
            WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams(-1,-1);
            maskView.setLayoutParams(maskParams);
            Rect location = new Rect();
            sendMsgView.selectBarText.getGlobalVisibleRect(location);
            // The image is placed from the car button's on-screen box: left at its right edge
            // minus 15dp, top at its top minus 95dp. At density 2 with right 600 px and top 1000
            // px, that gives left 570 and top 810.
            guideParams.setMargins(location.right - DensityUtils.dp2px(15.0F),location.top - DensityUtils.dp2px(95.0F),0,0);
            maskView.setId(R.id.carMask);
            maskView.setType(1);
            maskView.setMaskColor(Color.TRANSPARENT);


            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decorView.removeView(v);
                    decorView.removeView(guide);
                }
            });
            decorView.addView(maskView);
            decorView.addView(guide);
        }

    }

    private void showTagDialog() {

        // Tags from the comma list in tagsText come first, then stored tag names that appear in
        // the title plus content, skipping ones already listed.
        final ArrayList<String> tagIds = new ArrayList<String>();
        if (!TextUtils.isEmpty(tagsText)) {
            String[] tgs = tagsText.split(",");
            for (String tg : tgs) {
                tagIds.add(tg);
            }
        }


        List<String> keywordTags = AppInitializer.getTagStore().loadAllNames();

        StringBuilder contentBus = new StringBuilder();
        if (!TextUtils.isEmpty(titleEdit.getOriginalText().toString())) {
            contentBus.append(titleEdit.getOriginalText().toString());
        }
        if (!TextUtils.isEmpty(contentBuilder)) {
            contentBus.append(contentBuilder);
        }

        String allContent = contentBus.toString();

        if (!TextUtils.isEmpty(allContent) && keywordTags != null && !keywordTags.isEmpty()) {

            for (String tag : keywordTags) {
                // The cap is checked before each add, so at most 5 tags are proposed, and none
                // from keywords when tagsText already gives 5.
                if (tagIds.size() >= 5) {
                    break;
                }
                if (allContent.indexOf(tag) != -1) {
                    if (!tagIds.contains(tag)) {
                        tagIds.add(tag);
                    }
                }
            }
        }

        loadingTips.dismiss();

        // The picked tags come back in onActivityResult with request code 104, which calls
        // submitTopic.
        QuestionAddTagActivity.start(this, tagIds, 104);
    }

    /**
     * Checks in order: mode 8 with no vote option, exactly one vote option, then
     * ForumTypeUtils.validate on title and content; the first failure shows its message and
     * returns false.
     */
    private boolean validateTopic() {
        boolean valid = false;

        String title = titleEdit.getOriginalText().toString();
        if (requestType == 8 && sendMsgView.rankView.getVoteCount() == 0) {

            ToastUtils.show(this, "请添加你想对比的车型，不少于2辆");

        } else if (sendMsgView.rankView.getVoteCount() == 1) {

            ToastUtils.show(this, "请添加你的投票选项，不少于2个");
            publishing = false;

        } else if(!ForumTypeUtils.validate(ForumSendTopicActivity.this, title, contentBuilder.toString())){
            publishing = false;

        }else {
            valid = true;


        }
        return valid;
    }

    private void initOptionView() {
        actOptionView = (ActOptionView) findViewById(R.id.acti_option_view);
        // The option view gets this activity as host for the time, place and group options.
        actOptionView.hostActivity = this;
    }


    private void initTitleView() {
        titleEdit = (RichEditText) findViewById(R.id.topic_title);
        groupLayout = (RelativeLayout) findViewById(R.id.group);
        dividerLine = findViewById(R.id.divier_line);

        // Title taps go to onClick, which hides the @ button and shows the keyboard.
        titleEdit.setOnClickListener(this);

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the title hides the @ button but shows emotion, rank, video and voice.
                if (hasFocus) {
                    sendMsgView.hideAt();
                    sendMsgView.hidePanel(v);
                    sendMsgView.showEmotion();
                    sendMsgView.showRank();
                    sendMsgView.showVideo();
                    sendMsgView.showVoice();
                }
            }
        });
        recordVideoView = (RecordVideoView) findViewById(R.id.record_video_view);
        sendMsgView = (SendMsgView) findViewById(R.id.send_msg_view);
        // viewFlipper is the bottom panel content; onTouch and onBackPressed hide it when visible.
        viewFlipper = sendMsgView.contentFlipper;
        sendMsgView.setEditTextForEmotion(contentEdit);

        sendMsgView.hideEmotion();
        sendMsgView.activity = this;

        // A missing extra reads as 0 and takes the account config limit; the result is then raised
        // to at least 9, so a config of 6 gives 9 and 20 stays 20.
        if (maxImageCount == 0) {
            maxImageCount = AccountUtils.getConfig(this).getMaxUploadPic();
        }
        maxImageCount = Math.max(maxImageCount, 9);

        // The bar button does the same forum loading as the toolbar label; mode 10 replaces this
        // listener in initByMode.
        sendMsgView.selectBarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChecker.getInstance().checkLogin(ForumSendTopicActivity.this)) {
                    String uid = AccountUtils.getUid(v.getContext());
                    loadForumList(v.getContext(), uid);
                }

            }
        });

        titleEdit.setOnTouchListener(this);

        sendMsgView.setAtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ForumSendTopicActivity.this, AtMemberActivity.class);
                intent.putExtra("fid",forumId);
                startActivity(intent);
            }
        });
        // After 500 ms, and only if the screen is still open, a rank tip shows once over the video
        // button under the BadgeStorage key.
        groupLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && BadgeStorage.shouldShow(ForumSendTopicActivity.this, "tip_forum_send_rank_show")) {
                    sendMsgView.showIconAbove(R.drawable.forum_send_topic_rank_tips, sendMsgView.videoLayout, "tip_forum_send_rank_show");

                }
            }
        }, 500);
    }

    /**
     * Keeps the most recent @ nicks, newest first, at most 5. A nick already at index 0 stays put,
     * one further back moves to the front, and a new one is inserted at the front; [a, b, c, d, e]
     * plus f gives [f, a, b, c, d].
     */
    private void saveHistory(String nick) {
        Gson gson = GsonHolder.getGson();
        String historyJson = AccountUtils.getSearchHistory(this);
        ArrayList<String> history;

        if (TextUtils.isEmpty(historyJson)) {
            history = new ArrayList<>();
            history.add(nick);
        } else {
            history = gson.fromJson(historyJson, new TypeToken<ArrayList<String>>() {
            }.getType());
            int index = history.indexOf(nick);
            if (index > 0) {
                history.remove(index);
                history.add(0, nick);

            } else if (index < 0) {
                history.add(0, nick);
            }

            if (history.size() > 5) {
                List<String> sub = new ArrayList<>();
                for (String name : history) {
                    sub.add(name);
                    if (sub.size() == 5) {
                        break;
                    }
                }

                history.clear();
                history.addAll(sub);
            }
        }
        AccountUtils.setSearchHistory(this, gson.toJson(history));
    }

    /**
     * With no config there is no limit; otherwise more mentions than getAt_max_num shows a toast
     * and returns true.
     */
    private boolean checkAtLimit() {
        Config config = AppInitializer.getConfig();
        if (config != null) {
            int atCount = contentEdit.getAtCount();
            if (atCount > config.getAt_max_num()) {
                ToastUtils.show(this, "最多只能@" + config.getAt_max_num() + "个车友");

                return true;
            }
        }

        return false;
    }

    private void initByMode() {
        // The default error action closes the screen; the upload-failure broadcast sets its own
        // action later.
        loadingTips.setOnActionListener(new LoadingTips.OnActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        contentEdit.setHint("内容");
        // Modes 0, 4 and 8 prefer the last forum saved in BoolPrefs when both its id and name are
        // set, and fall back to the launch extras otherwise.
        if (requestType == 0 ||
                requestType == 4 || requestType == 8) {
            defaultForumId = getIntent().getStringExtra("tag_forum_id");
            defaultTopicName = getIntent().getStringExtra("tag_topic_name");
            String savedForumId = BoolPrefs.getLastForumId(this);
            String savedForumName = BoolPrefs.getLastForumName(this);
            barType = BoolPrefs.getLastBarType(this);
            questionTranslateTitle = getIntent().getStringExtra("tag_question_translate_title");
            if (!TextUtils.isEmpty(savedForumId) && !TextUtils.isEmpty(savedForumName)) {
                forumId = savedForumId;
                forumName = savedForumName;
            } else {
                forumId = defaultForumId;
                forumName = defaultTopicName;
            }
            if (requestType == 4) {
                topicStype = 3;
            } else {
                topicStype = 1;
            }

            ArrayList<ForumCarModel> carModels = getIntent().getParcelableArrayListExtra("tag_topic_car_vote");
            updateTitleHint();
            // The bar button is hidden here; the forum is chosen through the toolbar label.
            sendMsgView.selectBarText.setVisibility(View.GONE);
            forumNameView.setText(TextUtils.isEmpty(forumName) ? "请选择车轮会" : forumName);
            // The stored draft of this type is looked up even for car launches; it is not loaded
            // then, but draftModel stays set, so a later save updates that draft instead of
            // inserting a new one.
            draftModel = AppInitializer.getDraftDao().getDraftByType(topicStype);
            if (carModels != null && !carModels.isEmpty()) {

                // Car launches in these modes take 2 to 10 cars; 1 or 11 cars close the screen
                // with a toast.
                if (carModels.size() < 2) {
                    ToastUtils.show(getApplicationContext(), "请至少选择2款需要投票的车型");
                    finish();
                    return;
                } else if (carModels.size() > 10) {
                    ToastUtils.show(ForumSendTopicActivity.this, "最多只能选择10款车型来投票");
                    finish();
                    return;
                }

                sendMsgView.rankView.setCars(carModels);
                // Car launches return here, so restoreDraftImages at the end of this method does
                // not run for them.
                return;
            } else {
                if (draftModel != null) {
                    loadDraft(draftModel, barType);
                }
            }

        } else if (requestType == 6) {

            // Mode 6 takes the forum only from the saved last forum, loads no draft, and puts the
            // passed text into the content editor.
            forumId = BoolPrefs.getLastForumId(this);
            forumName = BoolPrefs.getLastForumName(this);
            barType = BoolPrefs.getLastBarType(this);
            questionTranslateTitle = getIntent().getStringExtra("tag_question_translate_title");
            topicStype = 3;
            sendMsgView.selectBarText.setVisibility(View.GONE);
            forumNameView.setText(TextUtils.isEmpty(forumName) ? "请选择车轮会" : forumName);
            updateTitleHint();

            if (!TextUtils.isEmpty(questionTranslateTitle)) {
                contentEdit.setText(questionTranslateTitle);
            }
        } else if (requestType == 1) {
            // Mode 1 uses the launch forum as given; a vote topicType makes the draft type 3.
            forumId = getIntent().getStringExtra("tag_forum_id");
            forumName = getIntent().getStringExtra("tag_topic_name");
            barType = getIntent().getIntExtra("tag_bar_type", 0);
            topicType = getIntent().getIntExtra("tag_topic_type", TYPE_NORMAL);
            if (topicType == TYPE_VOTE) {
                topicStype = 3;
            } else {
                topicStype = 1;
                featureId = getIntent().getStringExtra("tag_feature_id");
            }
            forumNameView.setText(TextUtils.isEmpty(forumName) ? "请选择车轮会" : forumName);
            updateTitleHint();
            draftModel = AppInitializer.getDraftDao().getDraftByType(topicStype);
            if (draftModel != null) {
                loadDraft(draftModel, barType);
            }
        } else if (requestType == 7) {
            // Mode 7 starts from the stored ActParam with the forum id from the extras. The city
            // location listener is removed and the forum controls hidden; option slot 1 is time, 2
            // place and 3 group.
            pubType = getIntent().getIntExtra("tag_pub", 0);
            activityParam = ActParamUtils.load(this);
            activityParam.setFid(getIntent().getStringExtra("tag_forum_id"));

            actOptionView.setVisibility(View.VISIBLE);
            getToolbar().setTitle("发起活动");
            contentEdit.setHint("请输入活动介绍(不少于10字)\n介绍越详细越容易吸引车友参与");
            locationHelper.removeListener(locationListener);


            sendMsgView.selectBarText.setVisibility(View.GONE);
            forumNameView.setVisibility(View.GONE);

            // The stored start time is in seconds, so it is multiplied by 1000 before the calendar
            // is set and shown as month-day.
            if (activityParam.getStart_time() != 0L) {
                if (activityParam.getStart_time() * 1000L > 0) {
                    startCalendar = Calendar.getInstance();
                    startCalendar.setTimeInMillis(activityParam.getStart_time() * 1000L);
                }
                if (startCalendar != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    sdf.applyPattern("MM-dd");
                    String s = sdf.format(new Date(startCalendar.getTimeInMillis()));
                    actOptionView.setOptionText(1, true, s);
                }

            } else {
                actOptionView.setOptionText(1, false, "活动时间");
            }
            if (TextUtils.isEmpty(activityParam.getLocation())) {
                actOptionView.setOptionText(2, false, "活动地点");
            } else {
                actOptionView.setOptionText(2, true, activityParam.getLocation());

            }
            // Stored activity text is put back with its @ friends, which are parsed from the JSON
            // map only when the text is not empty.
            if (TextUtils.isEmpty(activityParam.getContent())) {
                contentEdit.setText("");
            } else {
                contentEdit.setText(activityParam.getContent());

                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(activityParam.getAt_friend())) {
                        Gson gson = GsonHolder.getGson();
                        Map<String, String> friends = gson.fromJson(activityParam.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        contentEdit.addAtFriends(friends);

                    }
                }

            }

            actOptionView.timeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker returns milliseconds; a 0 result is ignored, and any other value
                    // is stored in seconds and shown as month-day.
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(ForumSendTopicActivity.this, startCalendar, null, 0);
                    datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(long date) {

                            datePickerDialog.dismiss();
                            if (date != 0) {
                                activityParam.setStart_time(date / 1000L);
                                startCalendar = toCalendar(date);
                                if (date > 0L) {
                                    startCalendar = Calendar.getInstance();
                                    startCalendar.setTimeInMillis(date);
                                }
                                if (startCalendar != null) {
                                    SimpleDateFormat sdf = new SimpleDateFormat();
                                    sdf.applyPattern("MM-dd");
                                    String s = sdf.format(new Date(startCalendar.getTimeInMillis()));
                                    actOptionView.setOptionText(1, true, s);
                                }
                            }

                        }
                    });
                    datePickerDialog.show();
                }
            });
            // The activity draft is loaded after ActParam was applied, so text from a stored draft
            // replaces the ActParam text in the editor.
            topicStype = 5;
            draftModel = AppInitializer.getDraftDao().getDraftByType(topicStype);
            if (draftModel != null) {
                loadDraft(draftModel, barType);
            }
            sendMsgView.rankLayout.setVisibility(View.GONE);

        } else if (requestType == 10) {
            // Mode 10 hides the vote button and turns the bar button into "add car", which opens
            // the car selector and selects the rank panel if it is not selected yet.
            sendMsgView.setRankVoteButtonVisiable(false);
            sendMsgView.selectBarText.setVisibility(View.VISIBLE);
            sendMsgView.selectBarText.setText("添加车型");
            sendMsgView.selectBarText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMsgView.rankView.openCarSelector();
                    if (!sendMsgView.rankLayout.isSelected()) {
                        sendMsgView.onRankClick(sendMsgView.rankLayout);
                    }
                }
            });
            defaultForumId = getIntent().getStringExtra("tag_forum_id");
            defaultTopicName = getIntent().getStringExtra("tag_topic_name");
            String savedForumId = BoolPrefs.getLastForumId(this);
            String savedForumName = BoolPrefs.getLastForumName(this);
            barType = BoolPrefs.getLastBarType(this);
            questionTranslateTitle = getIntent().getStringExtra("tag_question_translate_title");
            if (!TextUtils.isEmpty(savedForumId) && !TextUtils.isEmpty(savedForumName)) {
                forumId = savedForumId;
                forumName = savedForumName;
            } else {
                forumId = defaultForumId;
                forumName = defaultTopicName;
            }

            // Mode 10 starts ServiceQuestionTag and shows the title editor with a 20-character
            // hint; forum choice follows the same saved-first rule as modes 0, 4 and 8.
            startService(new Intent(this, ServiceQuestionTag.class));
            titleEdit.setVisibility(View.VISIBLE);
            titleEdit.setHint("可输入最多20个字标题");
            topicStype = 3;

            ArrayList<ForumCarModel> carModels = getIntent().getParcelableArrayListExtra("tag_topic_car_vote");
            updateTitleHint();
            draftModel = AppInitializer.getDraftDao().getDraftByType(topicStype);
            if (carModels != null && !carModels.isEmpty()) {

                // Car launches in mode 10 take 2 to 5 cars, fewer than modes 0, 4 and 8.
                if (carModels.size() < 2) {
                    ToastUtils.show(getApplicationContext(), "请至少选择2款需要投票的车型");
                    finish();
                    return;
                } else if (carModels.size() > 5) {
                    ToastUtils.show(ForumSendTopicActivity.this, "最多只能选择5款车型来投票");
                    finish();
                    return;
                }

                sendMsgView.rankView.setCars(carModels);
                return;
            } else {
                if (draftModel != null) {
                    loadDraft(draftModel, barType);
                }
            }

        } else if (requestType == 2) {//从草稿里来的，那么就找到草稿id
            // Mode 2 loads the draft by id and renames the OK item to save; the title editor shows
            // only when the draft has a title and hasTitle is set.
            draftId = getIntent().getIntExtra("tag_draft_id", -1);
            draftModel = AppInitializer.getDraftDao().getDraftById(draftId);
            loadDraftByType(draftModel);
            MenuHelper.setMenuItemText(getToolbar(), R.id.menu_ok_btn, "保存");

            if (draftModel != null && !TextUtils.isEmpty(draftModel.getTitle()) && hasTitle) {
                titleEdit.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        } else if (requestType == 3) {
            // Mode 3 takes the forum from the topic being edited and fills the editors from it.
            topicModel = getIntent().getParcelableExtra("tag_topic_model");
            if (topicModel == null) {
                finish();
            }
            forumId = topicModel.getFid();
            forumName = topicModel.getForum_name();
            loadTopic(topicModel);

            if (topicModel != null && !TextUtils.isEmpty(topicModel.getTitle()) && hasTitle) {
                titleEdit.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every mode that gets this far, with a null list when nothing was loaded,
        // because it also wires the content editor's click, touch and @ callbacks.
        restoreDraftImages(draftImages);
    }


    /**
     * Returns null for 0 or negative times, so callers keep an unset calendar.
     */
    private Calendar toCalendar(long time) {
        Calendar calendar = null;
        if (time > 0L) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
        }
        return calendar;
    }

    /**
     * Mode 10 is checked first, then the draft type; type 5 leaves the title and hint as they
     * were.
     */
    private void updateTitleHint() {
        if (requestType == 10) {
            getToolbar().setTitle("选车问题");
            contentEdit.setHint("问题描述(选购新车你有什么疑问吗,让老司机给你参谋参谋)");
        } else if (topicStype == 3) {
            getToolbar().setTitle("发布问题");
            contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
        } else if (topicStype == 1) {
            getToolbar().setTitle("新话题");
            contentEdit.setHint("内容");
        }
    }

    /**
     * Fills the editors from a draft of the current type. @ friends are restored only when the
     * content is not empty, and a long video path is applied after a short one, so it is the one
     * kept when both exist.
     */
    public void loadDraft(ForumDraftModel draftModel, int barType) {
        if (draftModel != null) {


            // Images are only read here; restoreDraftImages places them into rows at the end of
            // initByMode.
            draftImages = AppInitializer.getDraftDao().getDraftImages(draftModel.getDid());
            titleEdit.setText(NumberUtils.toDisplayText(draftModel.getTitle()));
            contentEdit.setText(NumberUtils.toDisplayText(draftModel.getContent()));
            if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                if (!TextUtils.isEmpty(draftModel.getAt_friend())) {
                    Gson gson = GsonHolder.getGson();
                    Map<String, String> friends = gson.fromJson(draftModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                    }.getType());
                    contentEdit.addAtFriends(friends);
                }
            }
            final String voicePath = draftModel.getVoicePath();
            if (!TextUtils.isEmpty(voicePath)) {

                sendMsgView.voiceView.setVoice(draftModel.getVoiceSec(), voicePath);
            }
            ForumDraftModel.DraftExtra draftExtra = draftModel.getDraftExtra();
            if (draftExtra != null && draftExtra.getCarModels() != null) {
                sendMsgView.rankView.setCars(draftExtra.getCarModels());
            }
            if (draftExtra != null && draftExtra.getRankTexts() != null) {
                sendMsgView.rankView.setTexts(draftExtra.getRankTexts());
            }
            if (draftExtra != null && draftExtra.getVideoPath() != null && !draftExtra.getVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getVideoPath().get(0).getPath());
            }
            if (draftExtra != null && draftExtra.getLongVideoPath() != null && !draftExtra.getLongVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getLongVideoPath().get(0).getPath());
            }
        }
    }

    /**
     * Mode 2 sets title, hint and text by the draft's own stype: 3 question, 1 topic, 2 reply with
     * the title hidden. Other stype values set no text here, while voice, images and extras below
     * still load.
     */
    private void loadDraftByType(ForumDraftModel forumDraftModel) {
        if (forumDraftModel != null) {
            forumId = forumDraftModel.getFid();
            String title;
            String content;
            if (forumDraftModel.getStype() == 3) {
                getToolbar().setTitle("发布问题");
                contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
                title = forumDraftModel.getTitle();
                content = forumDraftModel.getContent();
                titleEdit.setText(NumberUtils.toDisplayText(title));
                contentEdit.setText(NumberUtils.toDisplayText(content));
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(forumDraftModel.getAt_friend())) {
                        Gson gson = GsonHolder.getGson();
                        Map<String, String> friends = gson.fromJson(forumDraftModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        contentEdit.addAtFriends(friends);
                    }
                }


            } else if (forumDraftModel.getStype() == 1) {
                getToolbar().setTitle("新话题");
                contentEdit.setHint("内容");
                title = forumDraftModel.getTitle();
                content = forumDraftModel.getContent();
                titleEdit.setText(NumberUtils.toDisplayText(title));
                contentEdit.setText(NumberUtils.toDisplayText(content));
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(forumDraftModel.getAt_friend())) {
                        Gson gson = GsonHolder.getGson();
                        Map<String, String> friends = gson.fromJson(forumDraftModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        contentEdit.addAtFriends(friends);
                    }
                }

            } else if (forumDraftModel.getStype() == 2) {
                getToolbar().setTitle("回复");
                contentEdit.setHint("内容");
                titleEdit.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
                content = forumDraftModel.getContent();
                contentEdit.setText(NumberUtils.toDisplayText(content));
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(forumDraftModel.getAt_friend())) {
                        Gson gson = GsonHolder.getGson();
                        Map<String, String> friends = gson.fromJson(forumDraftModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        contentEdit.addAtFriends(friends);
                    }
                }

            }
            final String voicePath = forumDraftModel.getVoicePath();
            if (!TextUtils.isEmpty(voicePath)) {
                sendMsgView.voiceView.setVoice(forumDraftModel.getVoiceSec(), voicePath);
            }


            draftImages = AppInitializer.getDraftDao().getDraftImages(forumDraftModel.getDid());
            ForumDraftModel.DraftExtra draftExtra = forumDraftModel.getDraftExtra();
            if (draftExtra != null && draftExtra.getCarModels() != null) {
                sendMsgView.rankView.setCars(draftExtra.getCarModels());
            }
            if (draftExtra != null && draftExtra.getRankTexts() != null) {
                sendMsgView.rankView.setTexts(draftExtra.getRankTexts());
            }
            if (draftExtra != null && draftExtra.getVideoPath() != null && !draftExtra.getVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getVideoPath().get(0).getPath());
            }
            if (draftExtra != null && draftExtra.getLongVideoPath() != null && !draftExtra.getLongVideoPath().isEmpty()) {
                sendMsgView.videoView.setSourcePath(draftExtra.getLongVideoPath().get(0).getPath());
            }
        }
    }

    /**
     * Status bit 2 marks a question and bit 1 a topic; bit 2 is tested first, so it wins when both
     * are set. Type bit 2048 names the toolbar as an activity edit.
     */
    private void loadTopic(ForumTopicModel topicModel) {
        if (topicModel != null) {
            forumId = topicModel.getFid();
            String title;
            String content;
            final int status = topicModel.getTopic_status();
            if ((status & 2) == 2) {
                //被标记为问题
                getToolbar().setTitle("编辑问题");
                contentEdit.setHint("问题描述(发布问题需要花费10车轮币)");
                title = topicModel.getTitle();
                content = topicModel.getContent();
                titleEdit.setText(NumberUtils.toDisplayText(title));
                contentEdit.setText(NumberUtils.toDisplayText(content));
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(topicModel.getAt_friend())) {
                        Gson gson = GsonHolder.getGson();
                        Map<String, String> friends = gson.fromJson(topicModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (friends != null) {
                            contentEdit.addAtFriends(friends);
                        }
                    }
                }

            } else if ((status & 1) == 1) {
                //被标记为话题
                int parseInt = topicModel.getType();
                if ((parseInt & 2048) == 2048) {
                    //活动
                    getToolbar().setTitle("编辑活动");
                } else {
                    getToolbar().setTitle("编辑话题");
                }
                contentEdit.setHint("内容");
                title = topicModel.getTitle();
                content = topicModel.getContent();
                titleEdit.setText(NumberUtils.toDisplayText(title));
                contentEdit.setText(NumberUtils.toDisplayText(content));
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(topicModel.getAt_friend())) {
                        Gson gson = GsonHolder.getGson();
                        Map<String, String> friends = gson.fromJson(topicModel.getAt_friend(), new TypeToken<Map<String, String>>() {
                        }.getType());
                        if (friends != null) {
                            contentEdit.addAtFriends(friends);
                        }
                    }
                }

            }

            // Topic images are turned into draft images with their descriptions, so
            // restoreDraftImages rebuilds the same rows as for drafts.
            draftImages = new ArrayList<>();
            List<ImageModel> imgs = topicModel.getImg();
            if (imgs != null && imgs.size() != 0) {
                for (int i = 0; i < imgs.size(); i++) {
                    ImageModel imgModel = imgs.get(i);
                    if (imgModel != null) {
                        ForumDraftModel.Image image = new ForumDraftModel.Image();
                        image.setImageDescribe(imgModel.getDescription());
                        image.setImageUrl(imgModel.getUrl());
                        draftImages.add(image);
                    }
                }
            }


            if (topicModel.getMedia() != null) {
                String url = topicModel.getMedia().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    sendMsgView.voiceView.setVoice(NumberUtils.toInt(topicModel.getMedia().getSound_time()), url);
                }
            }

            // A topic that already has vote options hides the rank button, and one that already
            // has a video hides the video button.
            if (topicModel.getVote_options() != null && !topicModel.getVote_options().isEmpty()) {
                sendMsgView.rankLayout.setVisibility(View.GONE);
            } else {
                sendMsgView.rankLayout.setVisibility(View.VISIBLE);
            }
            if ((topicModel.getLong_video() != null && !topicModel.getLong_video().isEmpty()) || (topicModel.getShort_video() != null && !topicModel.getShort_video().isEmpty())) {
                sendMsgView.videoLayout.setVisibility(View.GONE);
            } else {
                sendMsgView.videoLayout.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * A touch on either editor hides the bottom panel, shows the keyboard and sets which buttons
     * show; returning false lets the editor handle the touch as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == titleEdit) {
            if (isVisible(sendMsgView.contentFlipper)) {
                viewFlipper.setVisibility(View.GONE);
            }
            showKeyBoard(titleEdit);
            sendMsgView.hidePanel(v);
            sendMsgView.hideAt();
            sendMsgView.hideEmotion();
            // The same BusEvent2 type 3005 is also posted in onPause and onBackPressed.
            EventBus.getDefault().post(new BusEvent2().withType(3005));
        } else if (v == contentEdit) {
            if (isVisible(viewFlipper)) {
                viewFlipper.setVisibility(View.GONE);
            }
            showKeyBoard(contentEdit);
            sendMsgView.setEditTextForEmotion(contentEdit);
            sendMsgView.hidePanel(v);
            sendMsgView.showAt();
            sendMsgView.showEmotion();
            EventBus.getDefault().post(new BusEvent2().withType(3005));

        }

        return false;
    }

    /**
     * Path for modes 0, 1, 4, 6, 8 and 10. The post is stored as a draft with state 1 and
     * ServiceSubmitTopic is started; nothing is uploaded from this screen.
     */
    public void submitTopic() {
        collectContents();
        // Modes 10 and 4 may go on with no forum; the others stop, clear publishing and flash the
        // forum label.
        if (TextUtils.isEmpty(forumId) && requestType != 10 && requestType != 4) {
            ToastUtils.show(this, "还没有选择车轮会");
            publishing = false;
            Animation anim = AnimationUtils.loadAnimation(ForumSendTopicActivity.this, R.anim.anim_select_bar_aphla);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The alpha is set back to 1 when the flash ends, so the label is fully shown
                    // again.
                    forumNameView.setAlpha(1F);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            forumNameView.startAnimation(anim);

            return;
        }
        String title = titleEdit.getOriginalText().toString();
        if (requestType == 8 && sendMsgView.rankView.getVoteCount() == 0) {

            ToastUtils.show(this, "请添加你想对比的车型，不少于2辆");
            publishing = false;

        } else if (sendMsgView.rankView.getVoteCount() == 1) {

            ToastUtils.show(this, "请添加你的投票选项，不少于2个");
            publishing = false;


        } else if (!ForumTypeUtils.validate(ForumSendTopicActivity.this, title, contentBuilder.toString())) {
            publishing = false;
            return;
        } else if (draftModel != null ? saveDraftRecord(draftModel, 1, false) : saveNewDraft(1, false)) {

            Intent intent = null;
            if (topicStype == 1) {
                intent = new Intent("receiver_type_topics");

            } else if (topicStype == 3) {
                intent = new Intent("receiver_type_question");
            }
            broadcastManager.sendBroadcast(intent);

            // With a group id the screen stays behind a loading tip until the send-end broadcast.
            // Otherwise the OK result is set and the screen closes at once, after the photo tip
            // page opens while the badge allows it and fewer than 4 tips were shown.
            if (!TextUtils.isEmpty(groupId)) {
                loadingTips.showLoading("正在发表");

            } else {
                Intent back = new Intent();
                back.putExtra("topic_type_result",topicStype);
                setResult(RESULT_OK,back);

                if (BadgeStorage.shouldShow(this, "tips_upload_photo_album")) {
                    int uploadPhotoTipCount = AccountUtils.getInt(this, AccountUtils.KEY_UPLOAD_PHOTO_TIP_COUNT);
                    if (uploadPhotoTipCount < 4) {
                        UploadPhotoTipActivity.start(this);

                    }
                }


                finish();

            }
            if(requestType == 10) {
                EventBus.getDefault().post(new VoteRefreshEvent(null));
            }

            startService(new Intent(this, ServiceSubmitTopic.class));

        }

    }

    /**
     * Row 0 text starts the content. Each row's images join topicImages, and the next row's text
     * becomes the description of this row's last image, or a new content line when this row has no
     * images. Rows "hi" [a, b], "cap" [c], "end" [] give content "hi" with b described "cap" and c
     * described "end"; rows "hi" [] and "more" [] give "hi\nmore".
     */
    private void collectContents() {
        contentBuilder.delete(0, contentBuilder.length());
        topicImages.clear();
        for (int i = 0; i < contentModels.size(); i++) {
            ForumSendContentModel contentModel = contentModels.get(i);
            if (i == 0) {
                if (CheckUtils.isNotEmpty(contentModel.getDescribe())) {
                    contentBuilder.append(contentModel.getDescribe());
                }
            }
            if (contentModel.getUrls() != null && !contentModel.getUrls().isEmpty()) {

                for (String item : contentModel.getUrls()) {
                    TopicImageModel topicImageModel = new TopicImageModel();
                    topicImageModel.setUrl(item);
                    topicImages.add(topicImageModel);
                }

            }

            if (contentModels.size() > i + 1) {

                Object o = contentModels.get(i + 1);
                if (o instanceof ForumSendContentModel) {
                    ForumSendContentModel imgAddModel = (ForumSendContentModel) o;
                    if (imgAddModel != null && !TextUtils.isEmpty(imgAddModel.getDescribe())) {

                        if (contentModel.getUrls() != null && !contentModel.getUrls().isEmpty()) {
                            // The last entry of topicImages is this row's last image, since this
                            // row's images were just added.
                            topicImages.get(topicImages.size() - 1).setDescribe(imgAddModel.getDescribe());
                        } else {
                            contentBuilder.append("\n" + imgAddModel.getDescribe());
                        }
                    }
                }


            }

            // For a draft that already exists, its stored images are replaced by the current list.
            if (draftModel != null && CheckUtils.isNotEmpty(draftModel.getDid())) { //删除之前保存过的
                AppInitializer.getDraftDao().deleteDraftImages(draftModel.getDid());
                AppInitializer.getDraftDao().saveDraftImages(topicImages, draftModel.getDid());
            }
        }
    }

    public void refreshLocation(Context context) {
        // Three states: a known city that is enabled shows the city; a known city that was turned
        // off shows a prompt and selects the view; no city shows locating while the helper state
        // is 2, otherwise a retry prompt.
        boolean hasEnable = BoolPrefs.getBool(context, "location_has_enable", true);
        String city = PrefUtils.getString(context, "pre_location_city", null);
        if (!TextUtils.isEmpty(city)) {
            if (hasEnable) {
                locationView.setSelected(false);
                locationText.setText(city);
            } else {
                locationText.setText("点击添加城市");
                locationView.setSelected(true);
            }
        } else {
            if (LocationHelper.getInstance(context).state == 2) {
                locationText.setText("正在定位中...");
            } else {
                locationText.setText("失败,点击重试");
            }
        }
    }

    private void initLocation() {
        locationHelper = LocationHelper.getInstance(this);
        locationHelper.addListener(locationListener);
        refreshLocation(this);
        // With no city, a tap starts locating unless it is already running; with a city, a tap
        // toggles whether the city is used.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean hasEnable = BoolPrefs.getBool(v.getContext(), "location_has_enable", true);
                String city = PrefUtils.getString(v.getContext(), "pre_location_city", null);
                if (TextUtils.isEmpty(city)) {
                    if (locationHelper.state != 2) {
                        locationText.setText("正在定位中...");
                        locationHelper.startLocating();
                    }
                } else {
                    BoolPrefs.putBool(v.getContext(), "location_has_enable", !hasEnable);
                    refreshLocation(v.getContext());
                }

            }
        });
    }

    /**
     * Inserts a new draft only when fillDraft accepts; the same boolean goes back to the caller.
     */
    private boolean saveNewDraft(int state, boolean isClosing) {
        ForumDraftModel draftModel = new ForumDraftModel();
        boolean success = fillDraft(draftModel, state, isClosing);
        if (success) {
            AppInitializer.getDraftDao().insertDraft(draftModel);
        }
        return success;
    }

    /**
     * Same as saveNewDraft but updates the stored draft instead of inserting.
     */
    private boolean saveDraftRecord(ForumDraftModel draftModel,int state,boolean isClosing) {
        boolean success = fillDraft(draftModel, state, isClosing);
        if (success) {
            AppInitializer.getDraftDao().updateDraft(draftModel);
        }
        return success;
    }

    // 用当前编辑内容填充草稿，视频转码未完成时返回false
    private boolean fillDraft(ForumDraftModel draftModel,int state,boolean isClosing){
        if (draftModel != null) {
            String title = titleEdit.getOriginalText().toString();
            String content = contentBuilder.toString();
            // Content is trimmed, but when the main editor ends with an @ mention a space is added
            // back, so the trimmed mention stays closed.
            if(!TextUtils.isEmpty(contentBuilder)){
                content = content.trim();
                Editable editable = contentEdit.getText();
                UserMentionSpan[] spans = editable.getSpans(0, editable.length(), UserMentionSpan.class);// 获取指定范围的span

                if(spans.length!=0){
                    int end = editable.getSpanEnd(spans[spans.length - 1]);

                    if(end==editable.length()){
                        content = content + " ";
                    }
                }
            }
            draftModel.setContent(content);
            draftModel.setTitle(title);
            draftModel.setCtime(System.currentTimeMillis());
            draftModel.setBname(forumName);
            draftModel.setFid(forumId);
            draftModel.setImgPath(topicImages);
            // Callers pass state 1 when publishing and 32 from finish() for unsent work.
            draftModel.setState(state);
            // Modes 0, 4 and 8 mark the draft pub 1.
            if(requestType == 0 || requestType == 4 || requestType == 8){

                draftModel.setPub(1);
            }
            draftModel.setUid(AccountUtils.getUid(this));
            Media mediaInfo = sendMsgView.voiceView.getMediaData();
            if (mediaInfo != null) {
                draftModel.setVoicePath(mediaInfo.getUrl());
                draftModel.setVoiceSec(mediaInfo.getVoiceTime());
            }

            // The @ friends are stored as JSON and read back as a map when the draft is loaded.
            String atJson = GsonHolder.getGson().toJson(contentEdit.getAtFriend());
            draftModel.setAt_friend(atJson);
            ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();

            if (requestType == 10) {
                draftExtra.setAsk_tag("1");
            }
            List<ForumCarModel> carModels = sendMsgView.rankView.getVoteCars();
            if (carModels != null && !carModels.isEmpty()) {
                draftExtra.setCarModels(carModels);
            }
            List<String> rankTexts = sendMsgView.rankView.getVoteText();
            if (rankTexts != null && !rankTexts.isEmpty()) {
                draftExtra.setRankTexts(rankTexts);
            }


            // A short video path is stored when present; only without one is the transcoded long
            // video asked for.
            String videoPath = sendMsgView.videoView.getPath();
            if (!TextUtils.isEmpty(videoPath)) {
                List<ForumDraftModel.VideoPath> vPaths = new ArrayList<>();
                ForumDraftModel.VideoPath vPath = new ForumDraftModel.VideoPath();
                vPath.setPath(videoPath);
                vPaths.add(vPath);
                draftExtra.setVideoPath(vPaths);
            } else {
                draftExtra.setVideoPath(null);
                try {
                    String longVideoPath = sendMsgView.videoView.getTransPath();
                    if (!TextUtils.isEmpty(longVideoPath)) {
                        List<ForumDraftModel.VideoPath> vPaths = new ArrayList<>();
                        ForumDraftModel.VideoPath vPath = new ForumDraftModel.VideoPath();
                        vPath.setPath(longVideoPath);
                        vPaths.add(vPath);
                        draftExtra.setLongVideoPath(vPaths);
                    } else {
                        draftExtra.setLongVideoPath(null);
                    }
                } catch(VideoException e) {
                    e.printStackTrace();
                    if(isClosing) {
                        sendMsgView.videoView.resetVideoView();
                    } else if(e.getCode() == 0){
                        AlertDialogBuilder.newBuilder(this)
                                .setTitle("转码提示")
                                .setMessage(e.getMessage())
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }
                                })
                                .setCancelable(true)
                                .create().show();

                        return false;
                    }
                }
            }

            // Draft types 1, 3 and 5 are copied, and only type 1 keeps the feature id; any other
            // topicStype leaves stype unset.
            if (topicStype == 1) {
                draftModel.setStype(1);
                draftExtra.setFeatureId(featureId);
            } else if (topicStype == 3) {
                draftModel.setStype(3);

            }else if(topicStype == 5){
                draftModel.setStype(5);
            }
            draftModel.setDraftExtra(draftExtra);
            return true;
        }
        return false;
    }

    /**
     * Mode 2 save. Stype 1 and 3 drafts validate the edited title and content; other stypes keep
     * the stored title and validate content, images and voice. A vote with exactly one option is
     * refused in both cases.
     */
    public boolean updateDraftAndExit(boolean isClosing) {

        if (draftModel == null) {
            return false;
        }
        collectContents();
        String title = "";
        String content = "";

        if (draftModel.getStype() == 1 || draftModel.getStype() == 3) {
            title = titleEdit.getOriginalText().toString();
            content = contentBuilder.toString();

            if (sendMsgView.rankView.getVoteCount() == 1) {

                ToastUtils.show(this, "至少添加2个选项进行投票");
                return false;

            } else if (!ForumTypeUtils.validate(ForumSendTopicActivity.this, title, content)) {
                return false;
            }
        } else {
            title = draftModel.getTitle();
            content = contentBuilder.toString();
            if (sendMsgView.rankView.getVoteCount() == 1) {

                ToastUtils.show(this, "至少添加2个选项进行投票");
                return false;
            } else if (!ForumTypeUtils.validate(ForumSendTopicActivity.this, contentBuilder.toString(), topicImages,
                    sendMsgView.voiceView.getMediaData())) {
                return false;
            }
        }

        // Voice is updated only when there is one now; a draft voice that was removed keeps its
        // stored path here.
        Media mediaInfo = sendMsgView.voiceView.getMediaData();
        if (mediaInfo != null) {
            draftModel.setVoicePath(mediaInfo.getUrl());
            draftModel.setVoiceSec(mediaInfo.getVoiceTime());
        }
        ForumDraftModel.DraftExtra draftExtra = new ForumDraftModel.DraftExtra();

        List<ForumCarModel> carModels = sendMsgView.rankView.getVoteCars();
        if (carModels != null && !carModels.isEmpty()) {
            draftExtra.setCarModels(carModels);
        }
        List<String> rankTexts = sendMsgView.rankView.getVoteText();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            draftExtra.setRankTexts(rankTexts);
        }


        String videoPath = sendMsgView.videoView.getPath();
        if (!TextUtils.isEmpty(videoPath)) {
            List<ForumDraftModel.VideoPath> vPaths = new ArrayList<>();
            ForumDraftModel.VideoPath vPath = new ForumDraftModel.VideoPath();
            vPath.setPath(videoPath);
            vPaths.add(vPath);
            draftExtra.setVideoPath(vPaths);
            draftExtra.setLongVideoPath(null);
        } else {
            draftExtra.setVideoPath(null);
            try {
                String longVideoPath = sendMsgView.videoView.getTransPath();
                if (!TextUtils.isEmpty(longVideoPath)) {
                    List<ForumDraftModel.VideoPath> vPaths = new ArrayList<>();
                    ForumDraftModel.VideoPath vPath = new ForumDraftModel.VideoPath();
                    vPath.setPath(longVideoPath);
                    vPaths.add(vPath);
                    draftExtra.setLongVideoPath(vPaths);
                } else {
                    draftExtra.setLongVideoPath(null);
                }
            } catch (VideoException e) {
                e.printStackTrace();
                if(isClosing) {
                    sendMsgView.videoView.resetVideoView();
                } else if(e.getCode() == 0) {
                    AlertDialogBuilder.newBuilder(this)
                            .setTitle("转码提示")
                            .setMessage("视频转码中，是否等待视频转码完成？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    updateDraftAndExit(true);

                                }
                            })
                            .create().show();

                    return false;
                }
            }
        }

        // Same trimming as fillDraft: a trailing @ mention keeps one space after trim.
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            Editable editable = contentEdit.getText();
            UserMentionSpan[] spans = editable.getSpans(0, editable.length(), UserMentionSpan.class);// 获取指定范围的span
            if(spans.length!=0){
                int end = editable.getSpanEnd(spans[spans.length - 1]);
                if(end==editable.length()){
                    content = content + " ";
                }
            }
        }

        draftModel.setTitle(title);
        draftModel.setContent(content);
        draftModel.setImgPath(topicImages);
        draftModel.setCtime(System.currentTimeMillis());
        String s = GsonHolder.getGson().toJson(contentEdit.getAtFriend());
        draftModel.setAt_friend(s);
        draftModel.setDraftExtra(draftExtra);
        // After the update ServiceSubmitTopic is started, the question refresh broadcast is sent
        // whatever the stype, and the screen closes.
        AppInitializer.getDraftDao().updateDraft(draftModel);
        startService(new Intent(this, ServiceSubmitTopic.class));
        Intent intent = new Intent("receiver_type_question");
        broadcastManager.sendBroadcast(intent);
        finish();
        return true;

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open bottom panel; only when it is hidden does back leave the
        // screen, which runs finish() and its draft saving.
        if (isVisible(viewFlipper)) {
            sendMsgView.hidePanel(viewFlipper);
            EventBus.getDefault().post(new BusEvent2().withType(3005));

        } else {
            super.onBackPressed();
        }
    }

    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker sees every result first, whatever its request code.
        imagePicker.handleResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 100 is the forum list page: a forbidden forum keeps the old one, and when no bundle
            // comes back setForum still saves the current forum. 101 is the activity place, 102
            // goes to the rank view and 104 brings the tags and submits.
            if (requestCode == 100) {
                Bundle bundleExtra = data.getBundleExtra("tag_bundle_forum");
                if (bundleExtra != null) {
                    String rfid = bundleExtra.getString("tag_forum_id");
                    if (isForbiddenForum(rfid)) {
                        return;
                    } else {
                        forumId = rfid;
                        forumName = bundleExtra.getString("tag_topic_name");

                    }

                }

                setForum(forumName, forumId, barType);
            } else if (requestCode == 101) {
                if (activityParam != null) {
                    activityParam.setLocation(data.getStringExtra("location_addr"));
                    // A missing latitude or longitude reads as 0, which validateActivity rejects
                    // as an empty address.
                    activityParam.setA_lat(data.getDoubleExtra("location_lat", 0));
                    activityParam.setA_lng(data.getDoubleExtra("location_lng", 0));
                    activityParam.setCity_code(data.getStringExtra("location_city_code"));

                    actOptionView.setOptionText(2, true,
                            NumberUtils.toDisplayText(activityParam.getLocation()));

                }
            } else if (requestCode == 102) {
                sendMsgView.rankView.handleResult(requestCode, resultCode, data);
            } else if (requestCode == 104) {
                selectedTags = data.getStringExtra("tags");
                submitTopic();
            }
        }
    }

    /**
     * One fixed forum id is refused with a toast; every other id, null included, is allowed.
     */
    private boolean isForbiddenForum(String rfid) {
        //禁止论坛
        if (TextUtils.equals("5627", rfid)) {
            ToastUtils.show("该车轮会不允许发帖");
            return true;
        } else {

            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback stops whenever the screen is paused.
        VoiceRecorder.getInstance().stopPlay();
        EventBus.getDefault().post(new BusEvent2().withType(3005));

    }

    @Override
    public void finish() {
        // Unsent content in modes 1, 0, 4, 7 and 8 is saved as a state 32 draft with isClosing
        // true, so a video still transcoding is dropped rather than blocking the exit; mode 7 also
        // stores ActParam for the next launch.
        if (!publishing && (requestType == 1
                || requestType == 0
                || requestType == 4
                || requestType == 7
                || requestType == 8)) {
            collectContents();
            if(draftModel != null) {
                saveDraftRecord(draftModel, 32, true);
            } else {

                saveNewDraft(32, true);
            }
            if (requestType == 7) {
                ActParamUtils.save(this, activityParam);
            }
        }
        super.finish();
    }

    public void setForum(String name, String fid, int barType) {
        if (draftModel != null) {
            draftModel.getTagId();
        }

        // The chosen forum is shown and saved as last forum, which modes 0, 4, 8 and 10 prefer on
        // their next launch.
        forumNameView.setText(NumberUtils.toDisplayText(name));
        BoolPrefs.saveLastForum(getBaseContext(), name, fid, barType);
    }

    @Override
    protected void onDestroy() {
        // Drops the location listener and releases the panel, locator, recorder and main editor;
        // EventBus is unregistered last.
        locationHelper.removeListener(locationListener);
        sendMsgView.reset();
        actOptionView.stopLocating();
        recordVideoView.release();
        if (contentEdit != null) {
            contentEdit.release();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void loadForumList(final Context context, String uid) {
        // Shows a loading tip, then lists the user's forums: a code that fails ProfileCodeChecker
        // is forced to -1 and ignored, an empty list opens the forum classify page with request
        // 100, and a non-empty list is sorted and handed to the picker.
        ForumApi.loadForumList(this, uid, 25, null, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object object) {
                onForumListLoaded((JsonForumListModel) object);
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingTips.showLoading("正在加载...");
            }

            public void onForumListLoaded(JsonForumListModel object) {
                if (!isFinishing()) {
                    loadingTips.dismiss();
                    // A finished screen or a null context ignores the result after the tip is
                    // dismissed.
                    if (context == null) {
                        return;
                    }
                    if (!ProfileCodeChecker.check(context, object.getCode())) {

                        object.setCode(-1);
                    }
                    if (object.getCode() == 1) {
                        BisForumListModel data = object.getData();
                        if (data == null) {
                            data = new BisForumListModel();
                        }

                        List<ForumModel> forum = data.getForum();
                        if (null == forum || forum.size() == 0) {

                            ForumClassifyActivity.start(ForumSendTopicActivity.this, 100);

                        } else {
                            sortForums(forum);
                            forumPickerDialog.setForums(forum);

                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                loadingTips.showFailure();
            }
        });
    }

    private void sortForums(List<ForumModel> list) {
        // Forums are ordered by last visit, most recent first; Collections.sort is stable, so
        // pairs that compare as 0 keep their order.
        final Map<String, Long> visitMap = ForumVisitStorage.getVisitTimes(this);
        Collections.sort(list, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                return comparePair((ForumModel) obj1, (ForumModel) obj2);
            }

            public int comparePair(ForumModel pair1, ForumModel pair2) {
                // Host forums compare equal to anything, as do forums without a visit time, so
                // they keep their places.
                if (pair1.getHost() == 1 || pair2.getHost() == 1) {
                    // 主流车轮会使用另外的排序
                    return 0;
                }
                Long time1 = visitMap.get(pair1.getFid());
                Long time2 = visitMap.get(pair2.getFid());
                if (time1 == null || time2 == null) {
                    return 0;
                }
                // With visits at 200 and 100, data is 100 and the result is -1, so the forum
                // visited at 200 comes first.
                long data = time1 - time2;
                return data > 0 ? -1 : (data < 0 ? 1 : 0);
            }
        });


        // When the first two forums are both host forums, one is removed: index 1 by default, or
        // the last host forum whose fid differs from the user's stored host forum id.
        if (list.size() > 1 && list.get(0).getHost() == 1 && list.get(1).getHost() == 1) {
            // 两个主流车轮会时，去掉不是用户所属的那一个
            String hostFid = AccountUtils.getString(this, AccountUtils.KEY_HOST_FORUM_ID);
            int removeIndex = 1;
            for (int i = 0; i < list.size(); i++) {
                ForumModel f = list.get(i);
                if (f.getHost_forum() != null) {
                    if (f.getHost_forum().getHostForums() == 1 && f.getFid() != null && !f.getFid().equals
                            (hostFid)) {
                        removeIndex = i;
                    }
                }
            }
            list.remove(removeIndex);
        }


    }

    /**
     * Mode 3 publish: a vote with exactly one option is refused, then title and content are
     * validated before the upload chain starts; editTopicRequest later reads the text again from
     * the editors.
     */
    public void submitQuestion() {
        collectContents();
        String title = titleEdit.getOriginalText().toString();
        String content = contentBuilder.toString();

        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            Editable editable = contentEdit.getText();
            UserMentionSpan[] spans = editable.getSpans(0, editable.length(), UserMentionSpan.class);// 获取指定范围的span
            if (spans.length != 0) {
                int end = editable.getSpanEnd(spans[spans.length - 1]);
                if (end == editable.length()) {
                    content = content + " ";
                }
            }
        }

        if (sendMsgView.rankView.getVoteCount() == 1) {

            ToastUtils.show(this, "至少添加2个选项进行投票");
        } else if (ForumTypeUtils.validate(ForumSendTopicActivity.this, title, content)) {

            submitImages();
        }
    }

    /**
     * Uploads the short video. On code 0 its server file goes into topicExtra, clearing any long
     * video, and the edit or create request is sent; the local file is then copied into the
     * download folder under the name generated for the server file, unless that file is already
     * there.
     */
    private void uploadVideo() {
        final String videoPath = sendMsgView.videoView.getPath();
        final File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            loadingTips.showError("视频文件没有找到", false);
        } else {
            try {
                UploadApi.uploadVideo(videoPath, new VolleyListener<JsonToUpLoadVoice>() {
                    @Override
                    public void a(JsonToUpLoadVoice jsonToUpLoadVoice) {
                        if (jsonToUpLoadVoice.getCode() == 0) {
                            String file = jsonToUpLoadVoice.getData().getFile();
                            List<String> paths = new ArrayList<String>();
                            paths.add(file);
                            topicExtra.setVideoPath(paths);
                            topicExtra.setLongVideoPath(null);

                            if (requestType == 3) {
                                editTopicRequest();
                            } else if (requestType == 7) {
                                submitActivityRequest();
                            }

                            FileNameGenerator generator = new FileNameGenerator();
                            String fileName = generator.generate(file);
                            String downloadDir = DownloadManager.getInstance().getDownloadDir();
                            File cacheFile = new File(downloadDir, fileName);
                            if (!cacheFile.exists()) {
                                try {
                                    FileUtils.copy(videoFile, cacheFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            loadingTips.showError(jsonToUpLoadVoice.getMsg());
                        }

                    }

                    @Override
                    public void a(com.android.volley.u error) {
                        loadingTips.showFailure();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                loadingTips.showError("视频文件没有找到");
            } catch (Exception e) {
                loadingTips.showError("未知错误导致失败");
            }
        }
    }

    /**
     * Same as uploadVideo for the transcoded long video; a transcoding error shows its message and
     * stops the chain.
     */
    private void uploadTransVideo() {
        String videoPath = null;
        try {
            videoPath = sendMsgView.videoView.getTransPath();
        } catch (VideoException e) {
            loadingTips.showError(e.getMessage(), false);
            e.printStackTrace();
            return;
        }
        final File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            loadingTips.showError("视频文件没有找到", false);
        } else {
            try {
                UploadApi.uploadVideo(videoPath, new VolleyListener<JsonToUpLoadVoice>() {
                    @Override
                    public void a(JsonToUpLoadVoice jsonToUpLoadVoice) {
                        if (jsonToUpLoadVoice.getCode() == 0) {
                            String file = jsonToUpLoadVoice.getData().getFile();

                            List<String> paths = new ArrayList<String>();
                            paths.add(file);
                            topicExtra.setLongVideoPath(paths);
                            topicExtra.setVideoPath(null);
                            if (requestType == 3) {
                                editTopicRequest();
                            } else if (requestType == 7) {
                                submitActivityRequest();
                            }
                            FileNameGenerator generator = new FileNameGenerator();
                            String fileName = generator.generate(file);
                            String downloadDir = DownloadManager.getInstance().getDownloadDir();
                            File cacheFile = new File(downloadDir, fileName);
                            if (!cacheFile.exists()) {
                                try {
                                    FileUtils.copy(videoFile, cacheFile);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            loadingTips.showError(jsonToUpLoadVoice.getMsg());
                        }

                    }

                    @Override
                    public void a(com.android.volley.u error) {
                        loadingTips.showFailure();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                loadingTips.showError("视频文件没有找到");
            } catch (Exception e) {
                loadingTips.showError("未知错误导致失败");
            }
        }
    }

    /**
     * hasSound is "1" only when the topic already had media and the voice count text reads "0".
     * Title and content come from the title editor and the main content editor, images from
     * uploadedImages, and vote data is added to topicExtra first.
     */
    private void editTopicRequest() {
        String lSound = sendMsgView.voiceNum.getText().toString();
        String hasSound = "0";
        if (null != topicModel.getMedia() && TextUtils.equals(lSound, "0")) {
            hasSound = "1";
        }
        String content = contentEdit.getOriginalText().toString();
        String title = titleEdit.getOriginalText().toString();

        String atJson = GsonHolder.getGson().toJson(contentEdit.getAtFriend());

        List<ForumCarModel> carModels = sendMsgView.rankView.getVoteCars();
        if (carModels != null && !carModels.isEmpty()) {
            topicExtra.setCarModels(carModels);
        }
        List<String> rankTexts = sendMsgView.rankView.getVoteText();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            topicExtra.setRankTexts(rankTexts);
        }

        ForumApi.editTopic(topicModel.getFid(),
                topicModel.getTid(), title, content, uploadedImages, null, atJson, topicExtra, hasSound,
                new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        onEditResult((JsonEditTopicResult) object);
                    }

                    public void onEditResult(JsonEditTopicResult object) {
                        // Code 1 broadcasts "action_update_topic" with the returned topic, if any,
                        // and shows success; any other code shows the server message.
                        if (object.getCode() == 1) {
                            Intent action = new Intent("action_update_topic");
                            if (object.getData() != null) {
                                action.putExtra("action_update_topic_extral", object.getData().getTopic());
                            }
                            LocalBroadcastManager.getInstance(ForumSendTopicActivity.this).sendBroadcast(action);
                            loadingTips.showSuccess("提交成功",true);

                        } else {
                            loadingTips.showError(object.getMsg(), false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        loadingTips.showFailure();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    // 验证活动信息是否符合格式要求
    public void validateActivity() {
        // publishing is cleared first, so any failed check leaves it false and finish() keeps the
        // content as a draft. Checks in order: a time is set, it is neither past nor too far
        // ahead, the place has coordinates and an address, a group is chosen, and the text has at
        // least 10 characters.
        collectContents();
        publishing = false;

        if (activityParam != null) {
            if (activityParam.getStart_time() == 0) {
                ToastUtils.show(this, "请设置活动时间");

            } else if (TimeUtils.isBeforeNow(activityParam.getStart_time()) ||
                    TimeUtils.isTooFar(activityParam.getStart_time())) {
                ToastUtils.show(this, "活动时间无效");

            } else if (activityParam.getA_lat() == 0 || activityParam.getA_lng() == 0
                    || TextUtils.isEmpty(activityParam.getLocation())) {

                ToastUtils.show(this, "活动地址不能为空");

            } else if (activityParam.getGroupId() == 0 || TextUtils.isEmpty(activityParam.getGroupName())) {

                ToastUtils.show(this, "请选择活动群组");

            } else {
                String spannableString = contentEdit.getOriginalText().toString();
                if (TextUtils.isEmpty(spannableString) || spannableString.length() < 10) {
                    ToastUtils.showLong(this, "活动描述至少需要10个字");
                } else {
                    publishing = true;
                    submitImages();
                }
            }
        }
    }

    public void submitActivityRequest() {
        // Reached from the upload chain once images, voice and video are done; without ActParam it
        // clears publishing and stops.
        if (activityParam == null) {
            publishing = false;
            return;
        }
        String content = contentEdit.getOriginalText().toString();
        RequestParams params = new RequestParams();
        params.a("a_lat", Double.valueOf(activityParam.getA_lat()));
        params.a("a_lng", Double.valueOf(activityParam.getA_lng()));
        params.a("location", activityParam.getLocation());
        params.a("start_time", activityParam.getStart_time());

        String atJson = GsonHolder.getGson().toJson(contentEdit.getAtFriend());
        params.a("at_friend", atJson);
        params.a("gid", activityParam.getGroupId());
        if (!TextUtils.isEmpty(activityParam.getFid())) {
            params.a("fid", activityParam.getFid());//发布的车轮会id
        }
        if (pubType == 1) {
            params.a("pub", pubType);
        }

        params.a("content", content);//活动内容
        // Without a stored city code the request is not sent: a toast shows, locating restarts and
        // publishing is cleared so the user can try again.
        String city = PrefUtils.getString(ForumSendTopicActivity.this, "pre_location_city_code", null);

        if (TextUtils.isEmpty(city)) {
            ToastUtils.showLong(this, "定位失败");
            LocationHelper.getInstance(ForumSendTopicActivity.this).startLocating();
            publishing = false;
            return;
        }
        LocationHelper.fillLocation(this, params);//添加定位参数
        params.a("city_code", activityParam.getCity_code());
        if (!TextUtils.isEmpty(topicExtra.getVoicePath())) {//处理是否存在语音文件
            params.a("sound", topicExtra.getVoicePath());
        }

        // Image i goes under key img[i] and its description under description[i], with a missing
        // description turned into "" so each index gets both keys.
        if (uploadedImages != null && uploadedImages.size() != 0) {
            for (int i = 0; i < uploadedImages.size(); i++) {

                params.a("img[" + i + "]", uploadedImages.get(i).getUrl());

                String description = uploadedImages.get(i).getDescribe();
                if (CheckUtils.isEmpty(description)) {
                    description = "";
                }
                params.a("description[" + i + "]", description);
            }
        }

        List<ForumCarModel> carModels = topicExtra.getCarModels();
        if (carModels != null && !carModels.isEmpty()) {
            params.a("vote_type", 1);
            StringBuilder builder = new StringBuilder();
            // Car ids are joined with commas and no trailing comma: 11, 22 and 33 give "11,22,33".
            for (Iterator<ForumCarModel> iterator = carModels.iterator(); iterator.hasNext(); ) {
                ForumCarModel carModel = iterator.next();
                if (iterator.hasNext()) {
                    builder.append(String.format("%s,", carModel.getCar_id()));
                } else {
                    builder.append(String.valueOf(carModel.getCar_id()));

                }
            }
            params.a("car_style_ids", builder.toString());
        }
        List<String> rankTexts = topicExtra.getRankTexts();
        if (rankTexts != null && !rankTexts.isEmpty()) {
            params.a("vote_type", 0);
            params.a("optionText", GsonHolder.getGson().toJson(rankTexts));

        }
        // Only the first short video path is passed.
        if (topicExtra.getVideoPath() != null && !topicExtra.getVideoPath().isEmpty()) {
            params.a("short_video", topicExtra.getVideoPath().get(0));
        }
        ActivityApi.createActivity(params, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                onCreateResult((JsonObject) object);
            }

            public void onCreateResult(JsonObject jsonObject) {
                // On code 1 the stored create count goes up by one ("3" becomes "4"), the new
                // activity opens through the courier when it exists, ActParam and the activity
                // draft are cleared, and the screen closes before the success broadcast;
                // publishing is still true, so finish() stores nothing.
                if (jsonObject.get("code").getAsInt() == 1) {

                    loadingTips.showSuccess("创建成功");

                    String cit = StringUtils.parseIntSafe(AccountUtils.getString(ForumSendTopicActivity.this, AccountUtils.KEY_ACTIVITY_CREATE_COUNT)) + 1 + "";
                    AccountUtils.putString(ForumSendTopicActivity.this, AccountUtils.KEY_ACTIVITY_CREATE_COUNT, cit);
                    JsonObject jsonData = jsonObject.getAsJsonObject("data");
                    String act2_id = jsonData.get("act2_id").getAsString();
                    if(forumCourier!= null) {
                        forumCourier.enterActivitiesTopic(ForumSendTopicActivity.this,act2_id,null,null,null);
                    }
                    ActParamUtils.clear(ForumSendTopicActivity.this);
                    if(draftModel!= null) {
                        AppInitializer.getDraftDao().deleteDraft(draftModel.getDid());
                    }
                    finish();
                    broadcastManager.sendBroadcast(new Intent("action_activity_create_success"));

                } else {
                    String msg = jsonObject.get("msg").getAsString();
                    loadingTips.showError(msg, false);

                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                loadingTips.showFailure();
                // A network failure clears publishing, so leaving the screen afterwards keeps the
                // content as a draft.
                publishing = false;
            }
        });
    }

    // 上传语音
    private void uploadVoice(long timeLong, String path) {
        // Uploads the voice, then moves on: a short video is uploaded next, else a transcoded long
        // video, else the edit or create request is sent directly.
        final File file = new File(path);
        if (!file.exists()) {
            loadingTips.showError("音频文件没有找到", false);
        } else {
            try {
                ForumApi.uploadVoice(timeLong, file, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        onVoiceUploaded((JsonToUpLoadVoice) object);
                    }

                    public void onVoiceUploaded(JsonToUpLoadVoice object) {
                        if (object.getCode() == 0) {
                            String file = object.getData().getFile();

                            topicExtra.setVoicePath(file);
                            if (TextUtils.isEmpty(sendMsgView.videoView.getPath())) {
                                String longVideoPath = null;
                                try {
                                    longVideoPath = sendMsgView.videoView.getTransPath();
                                } catch (VideoException e) {
                                    e.printStackTrace();
                                }
                                if (TextUtils.isEmpty(longVideoPath)) {
                                    if (requestType == 3) {
                                        editTopicRequest();
                                    } else if (requestType == 7) {
                                        submitActivityRequest();
                                    }
                                } else {
                                    uploadTransVideo();// 上传视频，视频可能是经过转码的
                                }
                            } else {
                                uploadVideo();// 上传视频
                            }

                        } else {
                            loadingTips.showError(object.getMsg(), false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                        loadingTips.showFailure();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                loadingTips.showError("音频文件没有找到", false);
            } catch (Exception e) {
                loadingTips.showError("音频文件没有找到", false);
            }
        }
    }

    /**
     * Uploads topicImages one at a time, calling itself after each success, so the order and
     * uploadIndex follow topicImages. When all are done it goes to voice, then video, then the
     * request, the same as when there are no images.
     */
    private void submitImages() {
        loadingTips.showLoading("提交中..");
        if (topicImages != null && topicImages.size() != 0) {
            if (uploadIndex >= topicImages.size()) {
                Media mediaInfo = sendMsgView.voiceView.getMediaData();
                String longVideoPath = null;
                if (mediaInfo != null) {
                    uploadVoice(mediaInfo.getVoiceTime(), mediaInfo.getUrl());// 上传语音
                } else if (TextUtils.isEmpty(sendMsgView.videoView.getPath())) {
                    try {
                        longVideoPath = sendMsgView.videoView.getTransPath();
                    } catch (VideoException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(longVideoPath)) {

                        if (requestType == 3) {
                            editTopicRequest();
                        } else if (requestType == 7) {
                            submitActivityRequest();
                        }

                    } else {
                        uploadTransVideo();// 上传视频，视频可能是经过转码的
                    }
                } else {
                    uploadVideo();// 上传视频
                }


            } else {
                final String path = topicImages.get(uploadIndex).getUrl();
                final String describe = topicImages.get(uploadIndex).getDescribe();
                int type = 0;
                // Images that are already http(s) URLs are kept as they are and skip the upload.
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    if (uploadedImages == null) {
                        uploadedImages = new ArrayList<>();
                    }
                    uploadIndex++;
                    TopicImageModel topicImageModel = new TopicImageModel(path, describe);
                    uploadedImages.add(topicImageModel);

                    submitImages();
                    return;

                }
                InputStream inputStream = BitmapUtils2.loadStream(this, path);
                // A single image is uploaded with type 2 and several with type 3.
                if (topicImages.size() == 1) {
                    type = 2;
                } else if (topicImages.size() > 1) {
                    type = 3;
                }

                ForumApi.uploadImage(inputStream, new VolleyListener<JsonToSubmitImg>() {
                    @Override
                    public void a(JsonToSubmitImg jsonToSubmitImg) {
                        if (jsonToSubmitImg.getCode() == 0) {
                            Map<String, String> mapData = jsonToSubmitImg.getData();
                            // An empty data map still moves to the next image but adds nothing to
                            // uploadedImages; a non-zero code stops the chain with the server
                            // message.
                            if (mapData != null && mapData.size() != 0) {
                                if (uploadedImages == null) {
                                    uploadedImages = new ArrayList<>();
                                }
                                String fileStr = mapData.get("temp");
                                TopicImageModel topicImageModel = new TopicImageModel(fileStr, describe);
                                uploadedImages.add(topicImageModel);
                            }
                            uploadIndex++;
                            submitImages();
                        } else {
                            loadingTips.showError(jsonToSubmitImg.getMsg(), false);
                        }
                    }

                    @Override
                    public void a(com.android.volley.u error) {
                        loadingTips.showFailure();
                    }
                }, "temp", type);
            }
        } else {
            Media mediaInfo = sendMsgView.voiceView.getMediaData();
            String longVideoPath = null;
            if (mediaInfo != null) {
                uploadVoice(mediaInfo.getVoiceTime(), mediaInfo.getUrl());
            } else if (TextUtils.isEmpty(sendMsgView.videoView.getPath())) {
                try {
                    longVideoPath = sendMsgView.videoView.getTransPath();
                } catch (VideoException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(longVideoPath)) {

                    if (requestType == 3) {
                        editTopicRequest();
                    } else if (requestType == 7) {
                        submitActivityRequest();
                    }
                } else {
                    uploadTransVideo();// 上传视频，视频可能是经过转码的
                }
            } else {
                uploadVideo();// 上传视频
            }
        }
    }

    /**
     * Both a fix and a failure only refresh the location label from the stored city.
     */
    LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocated(AMapLocation aMapLocation) {
            refreshLocation(ForumSendTopicActivity.this);
        }

        @Override
        public void onLocateFailed() {

            refreshLocation(ForumSendTopicActivity.this);
        }
    };

    @Subscribe
    public void onEvent(BusEvent event) {
        // Code 3003 carries the chosen group: a 0 id or empty name resets option 3 to its
        // placeholder, and the values are stored in ActParam either way for validateActivity.
        if (event.code == 3003) {//当话题选中一个群组
            Bundle bundle = event.bundle;
            int topic_acti_group_id = bundle.getInt("topic_acti_group_id");
            String topic_acti_group_name = bundle.getString("topic_acti_group_name");
            if (topic_acti_group_id == 0 || TextUtils.isEmpty(topic_acti_group_name)) {
                actOptionView.setOptionText(3, false, "活动群组");
            } else {
                actOptionView.setOptionText(3, true, topic_acti_group_name);
            }
            activityParam.setGroupId(topic_acti_group_id);
            activityParam.setGroupName(topic_acti_group_name);
        }
    }

    /** A member picked on the @ page (AtMemberActivity posts each pick) goes in as a broadcast pick does. */
    @Subscribe
    public void onEvent(SelectEvent event) {
        RichLinkModel atModel = new RichLinkModel();
        atModel.setUid(event.id);
        atModel.setNick(event.name);
        if (contentEdit.isFocused()) {
            contentEdit.insertAtLink(atModel);
        }
    }

}
