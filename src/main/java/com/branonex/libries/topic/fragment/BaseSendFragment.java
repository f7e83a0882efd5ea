/*
 * Abstract base fragment for a topic-posting screen. It inflates the layout and wires the title
 * field, the content group, the message and tool panel, the tag view, the forum picker and a
 * toolbar publish button, and it keeps local drafts in DraftDb. onCreateView must call initViews,
 * initContentView, initToolbar (which also reads the arguments) and then the subclass's
 * setupContent in that order, because each step uses views found by the one before. An
 * activity-scoped ContentViewModel signals content changes, which drive the length tips and the
 * draft button. The host activity must implement BackHandler, and EventBus delivers select and
 * forum-change events between onCreate and onDestroy.
 */
package com.branonex.libries.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import cn.branonex.common.voice.VoiceRecorder;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.libraries.clui.text.RichEditText;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.branonex.libries.send.R;
import com.branonex.libries.send.db.DraftDb;
import com.branonex.libries.send.content.ContentExtractor;
import com.branonex.libries.send.courier.CourierHub;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import cn.branonex.dratetia.model.forum.ForumCarModel;
import com.branonex.libries.send.model.Media;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import com.dratetia.support.cldata.GsonHolder;
import com.branonex.libries.send.util.PrefsUtils;
import com.branonex.libries.topic.event.ForumChangeEvent;
import com.branonex.libries.topic.event.SelectEvent;
import com.branonex.libries.topic.exception.TranscodeException;
import com.dratetia.libraries.clcommunity.ui.chelunhui.BackHandler;
import com.branonex.libries.topic.model.PhotoItem;
import com.branonex.libries.topic.util.ClickTracker;
import com.branonex.libries.topic.util.KeyboardHeightUtil;
import com.branonex.libries.topic.util.KeyboardUtils;
import account.core.data.user.session.UserSession;
import com.branonex.libries.topic.util.PhotoPicker;
import com.branonex.libries.topic.util.TextFormatter;
import com.branonex.libries.topic.util.prefs.ContentViewModel;
import com.branonex.libries.topic.util.prefs.SendPrefs;
import com.branonex.libries.topic.widget.SendChelunhuiView;
import com.branonex.libries.topic.widget.SendGroupView;
import com.branonex.libries.topic.widget.SendMsgView;
import com.branonex.libries.topic.widget.SendTagView;
import com.branonex.libries.topic.widget.event.ActionEvent;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发帖页面
 * 父类，实现基本的发帖辅助功能。
 */

public abstract class BaseSendFragment extends Fragment {

    private View rootView;
    protected SendGroupView contentView;
    protected SendMsgView msgView;
    protected SendTagView tagView;
    protected SendChelunhuiView chelunhuiView;
    protected RichEditText titleEdit;
    private View draftButton;
    /**
     * The draft record being edited. An id of 0 means it has not been stored yet, so saveDraft
     * inserts it instead of updating it, and createDraft replaces it with the row read back from
     * the database.
     */
    protected ForumDraftModel draftModel;
    /**
     * 图片处理
     */
    protected PhotoPicker photoUtils = new PhotoPicker(this);

    /**
     * Set in onCreateView. The publish handlers log the time spent on the page only while this is
     * above zero; for example, 95,000 ms elapsed is logged as 95.
     */
    private long startTime = 0L;
    /**
     * Bit 0x1 marks the 1500-character tip as shown and bit 0x2 marks the 2000-character tip, so
     * each toast appears once per crossing of its threshold.
     */
    private int tipFlags = 0;
    protected View dividerLine;
    /*
     * 为 true 时跳过草稿保存
     */
    protected boolean isSaving;

    public static int defaultMaxImage = 9;
    /**
     * Static, so the value read from tag_max_image in initArguments applies to every instance in
     * the process. When the key is absent it falls back to 27.
     */
    public static int maxImage = 27;

    protected ClToolbar toolbar;

    /**
     * Called last in onCreateView, after the views, content area and toolbar are set up and the
     * forum id is known, so subclasses can look up drafts and set hints here.
     */
    protected abstract void setupContent();

    /**
     * The host activity, cast in onCreate; onStart marks this fragment as its selected one.
     */
    protected BackHandler backHandler;

    /**
     * Scoped to the activity, so it is shared with other fragments of the same activity. Its
     * contentChange value drives the length tips and the draft button.
     */
    protected ContentViewModel contentViewModel;

    /**
     * Subclasses return false to turn off image adding; the value is read once in initContentView.
     */
    protected boolean canAddImage() {
        return true;
    }

    /**
     * When true, validateRound refuses to publish until a forum id has been chosen.
     */
    protected boolean isRoundRequired() {
        return true;
    }

    /**
     * Runs from initToolbar, after initViews and initContentView, because it writes into the
     * forum, message, tag and content views that those methods find.
     */
    private void initArguments() {
        String fid = null;
        String topicName = null;
        ArrayList tags = null;

        if (getArguments() != null) {
            fid = getArguments().getString("tag_forum_id");

            topicName = getArguments().getString("tag_topic_name");

            maxImage = getArguments().getInt("tag_max_image", 27);

            tags = getArguments().getParcelableArrayList("tags_key");

            // With no forum id in the arguments, the last forum saved by onForumEvent is used and
            // the forum picker is shown so it can be changed.
            if (TextUtils.isEmpty(fid)) { // 默认取上一次的车轮会
                fid = SendPrefs.getDefaultForumFid(getActivity());
                topicName = SendPrefs.getDefaultForumName(getActivity());
                chelunhuiView.setVisibility(View.VISIBLE);
            } else {
                chelunhuiView.setForum(fid, topicName);
                // When a forum is given, the picker stays visible only if tags were passed too;
                // otherwise it is hidden.
                if (tags != null && !tags.isEmpty()) {
                    chelunhuiView.setVisibility(View.VISIBLE);
                } else {
                    chelunhuiView.setVisibility(View.GONE);
                }
                contentView.setFid(fid);
            }
        } else {
            fid = SendPrefs.getDefaultForumFid(getActivity());
            topicName = SendPrefs.getDefaultForumName(getActivity());
        }

        // Applied after every branch, once the branch-specific visibility has been set.
        chelunhuiView.setForum(fid, topicName);
        String featureId = getArguments() != null ? getArguments().getString("tag_feature_id") : null;
        msgView.setFeatureId(featureId);
        // A non-empty feature id marks the forum view as carrying a label; both null and empty
        // clear it.
        if (featureId != null&&!featureId.isEmpty()){
            chelunhuiView.setHasLabel(true);
        }else {
            chelunhuiView.setHasLabel(false);
        }
        contentView.setFid(fid);
        tagView.setTags(tags);

    }


    /**
     * 检查并发布，这里只做一些默认检查。
     */
    protected void checkAndPublish() {
        // Base check only: it returns early when no forum is chosen, and subclasses add their own
        // checks and the actual publish.
        if (!validateRound()) {
            return;
        }
    }

    /**
     * 检查车轮会是否选择
     *
     * @return 车轮会是否选择
     */
    protected boolean validateRound() {
        if (isRoundRequired()) {
            if (TextUtils.isEmpty(chelunhuiView.getFid())) {
                // 如果是必选车轮会时，才做检查
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.cs_anim_select_bar_aphla);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        chelunhuiView.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The listener resets alpha to 1 when the animation ends, so the forum view does
                // not stay at whatever alpha the animation leaves.
                chelunhuiView.startAnimation(animation);
                TipToast.showWarning(getActivity(), "还没有选择车轮会");
                return false;
            }
        }

        return true;
    }

    /**
     * 初始化内容区域
     */
    private void initContentView() {
        // contentView is looked up here rather than in initViews, so it stays null until this
        // method runs.
        contentView = rootView.findViewById(R.id.cs_llContent);
        msgView.setupViews();

        msgView.getMTvAddImg().setOnClickListener(v -> {
            ClickTracker.track(v.getContext(), "send_topic", "添加图片的按钮");
            // Each tap appends a new PhotoItem to the content group.
            contentView.addSendItem(new PhotoItem());

        });
        contentView.setHasImageAdd(canAddImage());

        if (getArguments() != null) {
            String name = getArguments().getString("tag_content");
            if (!TextUtils.isEmpty(name)) {
                contentView.setText(name);
            }

        }
        contentView.setPhotoUtils(photoUtils);
        contentView.setMsgHandler(new KeyboardHeightUtil(msgView));
    }

    protected void initViews() {
        msgView = rootView.findViewById(R.id.cs_send_msg_view);
        tagView = rootView.findViewById(R.id.cs_send_tag_view);
        chelunhuiView = rootView.findViewById(R.id.viewChelunhui);
        msgView.setSendTagView(tagView);
        msgView.setViewChelunhui(chelunhuiView);
        msgView.setMActivity(getActivity());

        titleEdit = rootView.findViewById(R.id.cs_topic_title);
        dividerLine = rootView.findViewById(R.id.cd_divider_line);
        // Focusing or tapping the title tells the message panel which field receives input and
        // switches it to input state 15.
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                msgView.setFocusView(v);
                msgView.setInputState(15);
            }
        });
        titleEdit.setOnClickListener(v -> {
            KeyboardUtils.showKeyboard(titleEdit);
            msgView.setFocusView(v);
            msgView.setInputState(15);

            // The click also posts a type-3005 ActionEvent, the same event that onBackPressed and
            // onPause post.
            EventBus bus = EventBus.getDefault();
            ActionEvent event = new ActionEvent();
            event.setType(3005);
            bus.post(event);
        });
    }


    protected void initToolbar() {
        toolbar = rootView.findViewById(R.id.cs_navigationBar);
        toolbar.setDividerVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(v -> {
            ClickTracker.track(getActivity(), "send_topic", "返回按钮");
            // Back in the toolbar finishes the host activity directly and does not go through
            // onBackPressed.
            getActivity().finish();
        });
        // Arguments are read here, so the forum id is set before the publish button exists and
        // before setupContent runs.
        initArguments();
        TextView publishBtn = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cs_send_button_layout, toolbar, false);
        toolbar.addCustomView(publishBtn, Gravity.END);
        publishBtn.setOnClickListener(v -> {
            // The stay time is logged in whole seconds before the tap itself is tracked.
            if (startTime > 0) {
                ClickTracker.track(getActivity(), "send_topic", "发帖停留时长:" + ((System.currentTimeMillis() - startTime) / 1000));
            }
            ClickTracker.track(getActivity(), "send_topic", "发布按钮");
            checkAndPublish();
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();
        //统计停留事件
        contentViewModel = ViewModelProviders.of(requireActivity()).get(ContentViewModel.class);
        // The observer is registered before the layout is inflated. LiveData delivers only to a
        // started owner, so contentView and draftButton are already set by the time it runs.
        contentViewModel.contentChange.observe(this, integer -> {
            // 控制提醒吐司初始化
            Pair<String, List<TopicImageModel>> data = ContentExtractor.extractContent(contentView);
            // For text of 1600 characters, the first block shows the 1500 tip once and sets 0x1;
            // at 2000 or more, the second tip shows once and sets 0x2. Dropping back below a
            // threshold clears its bit so the tip can show again, while empty text clears neither
            // bit.
            if (!TextUtils.isEmpty(data.first) && data.first.length() >= 1500) {
                if ((tipFlags & 0x1) != 0x1) {
                    TipToast.show(getActivity(), "已输入1500字， 还可输入500字");
                    tipFlags |= 0x1;
                }
            }
            if (!TextUtils.isEmpty(data.first) && data.first.length() >= 2000) {
                if ((tipFlags & 0x2) != 0x2) {
                    TipToast.show(getActivity(), "最多只能输入2000字");
                    tipFlags |= 0x2;
                }
            }
            if (!TextUtils.isEmpty(data.first) && data.first.length() < 2000) {
                tipFlags &= ~0x2;
            }
            if (!TextUtils.isEmpty(data.first) && data.first.length() < 1500) {
                tipFlags &= ~0x1;
            }
            // Draft handling is skipped for logged-out users, who also get the draft button hidden
            // at inflation.
            if (!UserSession.isLogin(requireContext())) {
                return;
            }
            // Only a change value of 1 updates the draft button: it shows when stored drafts exist
            // and the editor is empty, and it hides otherwise.
            if (integer != null && integer == 1) {
                int draftCount = CourierHub.getDraftDb(getActivity()).getDraftCount();
                if (draftCount <= 0) {
                    draftButton.setVisibility(View.GONE);
                } else {
                    // A non-zero hasDraft preference is rewritten to 0 for an empty editor or to
                    // -1 otherwise; a stored 0 is left unchanged.
                    if (getContext() != null && PrefsUtils.getInt(getContext(), "hasDraft") != 0) {
                        PrefsUtils.putInt(getContext(), "hasDraft", isContentEmpty() ? 0 : -1);
                    }
                    draftButton.setVisibility(isContentEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        rootView = inflater.inflate(getLayoutId(), null);
        draftButton = rootView.findViewById(R.id.cs_go_draft);
        draftButton.setVisibility(UserSession.isLogin(requireContext()) ? View.VISIBLE : View.GONE);
        draftButton.setOnClickListener(v -> {
            ClickTracker.track(v.getContext(), "send_topic", "草稿箱");
            Intent intent = CourierHub.getInstance().getDraftProvider().getDraftIntent(v.getContext());
            // The draft list is opened for draft types 1, 3 and 11.
            intent.putExtra("type", new int[]{1, 3, 11});
            startActivity(intent);
        });
        // Order matters: initViews finds the message, tag and forum views that initContentView and
        // initToolbar use, and setupContent runs last.
        initViews();
        initContentView();
        initToolbar();
        setupContent();
        msgView.getPreview().setOnClickListener(v -> {
            ClickTracker.track(v.getContext(), "send_topic", "预览");
            // The preview builds a fresh model with save mode 1 and no content filtering, so it
            // touches neither draftModel nor the database.
            Pair<String, List<TopicImageModel>> result = ContentExtractor.extractContent(contentView);
            ForumDraftModel model = new ForumDraftModel();
            ContentExtractor.fillDraft(getActivity(), model, chelunhuiView, titleEdit, contentView, msgView, 1, result, false);
            openPreview(model);
        });
        return rootView;
    }


    /**
     * 通过路由打开话题预览页面
     */
    protected void openPreview(ForumDraftModel model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("draft", model);
        // Request code 1001 comes back to onActivityResult, which calls checkAndPublish when the
        // preview finishes with RESULT_OK.
        CourierManager.getInstance().startForResult(this, new CourierRequest.Builder()
                .setPage("topicPreview")
                .setModule("community")
                .setBundle(bundle)
                .build(), 1001);
    }

    /**
     * Returns true only when every part is blank: the title, text, images, voice URL, mentions,
     * vote cars and vote texts, tags, and both video paths. A TranscodeException is logged and
     * leaves the transcoded path null, which counts as empty.
     */
    protected boolean isContentEmpty() {
        String title = titleEdit.getOriginalText().toString();
        Pair<String, List<TopicImageModel>> content = ContentExtractor.extractContent(contentView);
        Media media = msgView.getVoiceView().getMediaData();
        Map<String, String> carModels = contentView.getAtFriend();
        List<ForumCarModel> carModel = msgView.getRankView().getVoteCars();
        List<String> voteText = msgView.getRankView().getVoteText();
        String path = contentView.getVideoView().getPath();
        String transPath = null;
        try {
            transPath = contentView.getVideoView().getTransPath();
        } catch (TranscodeException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(title) && TextUtils.isEmpty(content.first)
                && (content.second == null || content.second.isEmpty())
                && (media == null || TextUtils.isEmpty(media.getUrl())) && carModels.isEmpty() && carModel.isEmpty()
                && voteText.isEmpty() && (tagView.getTags() == null || tagView.getTags().isEmpty()) && TextUtils.isEmpty(path) && TextUtils.isEmpty(transPath);
    }


    /**
     * Extracts the content once and passes it both to the image replacement and to the
     * create-or-update step, using save mode 16 with filtering on.
     */
    protected void saveDraft() {
        if (isSaving) {
            return;
        }
        Pair<String, List<TopicImageModel>> result = ContentExtractor.extractContent(contentView);

        // Images are replaced before the record itself; saveImages does nothing for a draft
        // without a positive id.
        saveImages(result);

        if (draftModel != null) {
            // An id of 0 means the model was never stored, as with the empty model that subclasses
            // set when no draft is found, so it is inserted as new.
            if (draftModel.getId() == 0) {
                createDraft(16, result, true);
            } else {
                persistDraft(draftModel, 16, result, true);
            }
        } else {
            createDraft(16, result, true);
        }
    }

    final DraftDb getForumDbTool() {
        return CourierHub.getDraftDb(getActivity());
    }


    protected int getLayoutId() {
        return R.layout.cs_forum_send_topic;
    }

    protected int getMenuLayout() {
        return R.menu.cs_send_topic_menu;
    }

    /**
     * Runs the same tracking and publish check as the toolbar button, but only for the OK menu
     * item, and the listener always returns false.
     */
    protected final Toolbar.OnMenuItemClickListener getMenuListener() {
        return item -> {
            if (item.getItemId() == R.id.cs_menu_ok_btn) {
                if (startTime > 0) {
                    ClickTracker.track(getActivity(), "send_topic", "发帖停留时长:" + ((System.currentTimeMillis() - startTime) / 1000));
                }
                ClickTracker.track(getActivity(), "send_topic", "发布按钮");
                checkAndPublish();
            }
            return false;
        };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 102 goes to the rank view, 201 to the tag view, 455 carries picked image paths, and
        // 1001 is the preview opened by openPreview.
        if (requestCode == 102) {
            msgView.getRankView().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 201) {
            tagView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 455) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("tag_imgs_normal_list");
                if (paths != null && !paths.isEmpty()) {
                    photoUtils.addPhotos(paths);
                }
            }
        } else if (requestCode == 1001) {
            checkAndPublish();
        }
    }

    /**
     * 更新已有草稿，内容为空时删除该草稿
     */
    protected boolean persistDraft(ForumDraftModel model, int autoSave, Pair<String, List<TopicImageModel>> content, boolean filterContent) {
        // When filling fails, nothing is written and false is returned. Otherwise the record is
        // updated, or deleted by id if the editor is now empty.
        boolean filled = ContentExtractor.fillDraft(getActivity(), model, chelunhuiView, titleEdit, contentView, msgView, autoSave, content, filterContent);
        if (filled) {
            fillDraftExtra(model, model.getExtra());
            if (!isContentEmpty()) {
                getForumDbTool().updateDraft(model);
            } else {
                getForumDbTool().deleteDraft(model.getId());
            }
        }
        return filled;
    }

    /**
     * 创建草稿
     */
    protected boolean createDraft(int autoSave, Pair<String, List<TopicImageModel>> content, boolean filterContent) {
        ForumDraftModel newDraft = new ForumDraftModel();
        boolean filled = ContentExtractor.fillDraft(getActivity(), newDraft, chelunhuiView, titleEdit, contentView, msgView, autoSave, content, filterContent);
        // Nothing is inserted for an empty editor. A positive new id is read back into draftModel,
        // so later saves update that row instead of inserting again.
        if (filled && !isContentEmpty()) {
            fillDraftExtra(newDraft, newDraft.getExtra());
            int draftId = getForumDbTool().insertDraft(newDraft);
            if (draftId > 0) {
                draftModel = getForumDbTool().getDraft(draftId);
            }
        }

        return filled;
    }

    /**
     * 替换已有草稿的图片
     */
    protected void saveImages(Pair<String, List<TopicImageModel>> content) {
        // Old image rows are deleted before the current list is saved, so the stored set matches
        // the editor.
        if (draftModel != null && NumberUtils.isPositive(draftModel.getId())) {
            CourierHub.getDraftDb(getContext()).deleteImages(draftModel.getId());
            CourierHub.getDraftDb(getContext()).saveImages(content.second, draftModel.getId());
        }
    }

    protected void fillDraftExtra(ForumDraftModel newDraft, ForumDraftModel.DraftExtra draftExtra) {
        // The from argument is copied into the draft's extra, defaulting to 其他 when the key is
        // absent or there are no arguments.
        draftExtra.setFrom(getArguments() != null ? getArguments().getString("from", "其他") : "其他");
    }

    protected void restoreDraft(ForumDraftModel draftModel) {
        if (draftModel == null) {
            return;
        }
        // Images are loaded by the draft's id and passed to the content view after the decoded
        // title and text.
        List<ForumDraftModel.Image> images = getForumDbTool().getImages(draftModel.getId());
        titleEdit.setText(TextFormatter.decode(draftModel.getTitle()));

        contentView.setText(TextFormatter.decode(draftModel.getContent()));
        contentView.setImages(images);
        // Mentions are restored only when both the content and the stored mention JSON are
        // non-empty.
        if (!TextUtils.isEmpty(draftModel.getContent()) && !TextUtils.isEmpty(draftModel.getAtFriendJson())) {
            Map<String, String> atFriendMap = GsonHolder
                    .getGson()
                    .fromJson(draftModel.getAtFriendJson(), new TypeToken<Map<String, String>>() {

                    }.getType());
            contentView.setAtFriends(atFriendMap);
        }
        contentView.restoreDraft(draftModel);
        msgView.restoreDraft(draftModel);
        tagView.restoreDraft(draftModel);
        // The forum view is set last, from the draft's own forum id and name.
        chelunhuiView.setForum(draftModel.getFid(), draftModel.getForumName());
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandler.setSelectedFragment(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must implement BackHandler; otherwise creation fails with a ClassCastException.
        if (!(getActivity() instanceof BackHandler)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandler) getActivity();
        }
        // Registered here and unregistered in onDestroy, so select and forum-change events reach
        // this fragment between those two calls.
        EventBus.getDefault().register(this);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public boolean onBackPressed() {
        // When the panel flipper is open, back closes it, posts the type-3005 event and returns
        // true to consume the press; otherwise it returns false and leaves back to the host.
        if (msgView.getFlipper().getVisibility() == View.VISIBLE) {
            msgView.hideFlipper();
            EventBus eventBus = EventBus.getDefault();
            ActionEvent event = new ActionEvent();
            event.setType(3005);
            eventBus.post(event);
            return true;
        }

        return false;
    }

    @Subscribe()
    public void onEvent(SelectEvent event) {
        contentView.addSelection(event.id, event.name);
    }

    @Subscribe
    public void onForumEvent(ForumChangeEvent event) {
        // The chosen forum is stored as the default that initArguments falls back to the next time
        // the page opens.
        SendPrefs.saveDefaultForum(getContext(), event.forumName, event.fid);
        contentView.setFid(event.fid);
        chelunhuiView.setForum(event.fid, event.forumName);
    }

    @Override
    public void onDestroy() {
        msgView.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops any voice playback and posts the type-3005 event.
        VoiceRecorder.getInstance().stopPlay();

        EventBus eventBus = EventBus.getDefault();
        ActionEvent event = new ActionEvent();
        event.setType(3005);
        eventBus.post(event);
    }
}
