package com.branonex.libries.send.content;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import account.core.data.user.session.UserSession;

import com.dratetia.libraries.clui.text.RichEditText;
import com.dratetia.libraries.clui.tips.TipToast;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.Media;
import com.branonex.libries.topic.exception.TranscodeException;
import com.branonex.libries.topic.model.PhotoItem;
import com.branonex.libries.topic.widget.SendChelunhuiView;
import com.branonex.libries.topic.widget.SendGroupView;
import com.branonex.libries.topic.widget.SendMsgView;
import com.branonex.libries.topic.widget.SendVideoView;
import com.google.gson.Gson;

import cn.branonex.dratetia.model.forum.TopicImageModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the composer into what a post and a draft hold, and checks it before sending.
 *
 * <p>The composer is a column of blocks, each a text and up to nine pictures. The first block's
 * text is the post's content; the text of each later block describes the last picture before it
 * (the same shape the draft's pictures are turned back into blocks with).
 */
public class ContentExtractor {

    public static final int TITLE_MAX = 20;
    public static final int CONTENT_MAX = 2000;

    /** The content text and the pictures (file or url, with their descriptions). */
    public static Pair<String, List<TopicImageModel>> extractContent(SendGroupView groupView) {
        List<PhotoItem> blocks = groupView.getSendContentModel();
        String content = "";
        List<TopicImageModel> images = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            PhotoItem block = blocks.get(i);
            String text = block.getDescribe() == null ? "" : block.getDescribe();
            if (i == 0) {
                content = text;
            } else if (!images.isEmpty()) {
                images.get(images.size() - 1).setDescribe(text);
            } else if (!TextUtils.isEmpty(text)) {
                content = TextUtils.isEmpty(content) ? text : content + "\n" + text;
            }
            if (block.getUrls() != null) {
                for (PhotoItem.ImageUrlItem url : block.getUrls()) {
                    images.add(new TopicImageModel(url.getDisplayPath(), null));
                }
            }
        }
        return new Pair<>(content, images);
    }

    public static Pair<String, List<TopicImageModel>> extract(SendGroupView groupView) {
        return extractContent(groupView);
    }

    /**
     * The title may have at most 20 characters and the content must have text, at most 2000
     * characters; a failed check is told in a toast.
     */
    public static boolean checkContent(Context context, String title, String content) {
        if (title != null && title.trim().length() > TITLE_MAX) {
            TipToast.show(context, "标题最多" + TITLE_MAX + "个字");
            return false;
        }
        if (content == null || content.trim().isEmpty()) {
            TipToast.show(context, "请输入内容");
            return false;
        }
        if (content.length() > CONTENT_MAX) {
            TipToast.show(context, "最多只能输入" + CONTENT_MAX + "字");
            return false;
        }
        return true;
    }

    /** The content check for a reply (no title); the pictures and voice do not count as text. */
    public static boolean checkContent(Context context, String content, List<TopicImageModel> images, Media voice) {
        boolean hasMedia = (images != null && !images.isEmpty()) || (voice != null && !TextUtils.isEmpty(voice.getUrl()));
        if ((content == null || content.trim().isEmpty()) && !hasMedia) {
            TipToast.show(context, "请输入内容");
            return false;
        }
        return (content == null || content.trim().isEmpty()) || checkContent(context, null, content);
    }

    /**
     * Writes the composer into the draft: forum, title, content (trimmed when filterContent),
     * mentions, voice, vote, tags and video, with the given state and the current time.
     */
    public static boolean fillDraft(Context context, ForumDraftModel model, SendChelunhuiView chelunhuiView,
                                    RichEditText titleEdit, SendGroupView contentView, SendMsgView msgView,
                                    int state, Pair<String, List<TopicImageModel>> content, boolean filterContent) {
        if (model == null) {
            return false;
        }
        if (model.getType() == 0) {
            model.setType(1);
        }
        model.setFid(chelunhuiView.getFid());
        model.setForumName(chelunhuiView.getForumName());
        model.setTitle(titleEdit.getOriginalText().toString());
        String text = content.first == null ? "" : content.first;
        model.setContent(filterContent ? text.trim() : text);
        model.setImgPath(content.second);
        model.setCtime(System.currentTimeMillis());
        model.setState(state);
        model.setUid(UserSession.getUid(context));
        Map<String, String> atFriend = contentView.getAtFriend();
        model.setAtFriendJson(atFriend == null || atFriend.isEmpty() ? null : new Gson().toJson(atFriend));
        Media voice = msgView.getVoiceView().getMediaData();
        if (voice != null) {
            model.setVoicePath(voice.getUrl());
            model.setVoiceLength(voice.getVoiceTime());
        } else {
            model.setVoicePath(null);
            model.setVoiceLength(0);
        }
        if (msgView.getSendTagView() != null) {
            model.setTagId(msgView.getSendTagView().getTagIds());
        }
        ForumDraftModel.DraftExtra extra = model.getExtra();
        if (msgView.getRankView() != null) {
            extra.setCarModels(msgView.getRankView().getVoteCars());
            extra.setRankTexts(msgView.getRankView().getVoteText());
        }
        extra.setFeatureId(msgView.getFeatureId());
        SendVideoView videoView = contentView.getVideoView();
        if (videoView != null && !TextUtils.isEmpty(videoView.getPath())) {
            String path;
            try {
                path = videoView.getTransPath();
            } catch (TranscodeException e) {
                path = null;
            }
            extra.setVideoPaths(single(TextUtils.isEmpty(path) ? videoView.getPath() : path));
            extra.setOriginalVideoPaths(single(videoView.getPath()));
            extra.videoInfo = videoView.getVideoInfo();
        } else {
            extra.setVideoPaths(null);
            extra.setOriginalVideoPaths(null);
        }
        return true;
    }

    private static List<ForumDraftModel.VideoPath> single(String path) {
        List<ForumDraftModel.VideoPath> list = new ArrayList<>();
        ForumDraftModel.VideoPath videoPath = new ForumDraftModel.VideoPath();
        videoPath.setPath(path);
        list.add(videoPath);
        return list;
    }
}
