/*
 * Runs the picture topic screen. loadTopic fetches the topic through AtlasTopicModel, keeps it in
 * data and shows the first picture. From then on, the page, tap, reply, like and share handlers
 * read and change that same data and drive InformationAtlasView. Until a load succeeds, data is
 * null and every handler that needs it returns without doing anything.
 */
package com.dratetia.libraries.clforum.information.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clforum.information.mvp.model.AtlasAdmireModel;
import com.dratetia.libraries.clforum.information.mvp.model.AtlasReplyModel;
import com.dratetia.libraries.clforum.information.mvp.model.AtlasTopicModel;
import com.dratetia.libraries.clforum.information.mvp.view.InformationAtlasView;
import com.dratetia.libraries.clforum.model.information.AtlasDetailModel;
import com.dratetia.libraries.clforum.utils.NumberFormatUtils;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;

import cn.branonex.dratetia.courier.CommunityCourier;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

/**
 * The picture topic screen's logic: loads the topic, follows the picture shown (count and
 * description), shows or hides the overlay on a tap, and admires, replies and shares.
 */
public class InformationAtlasPresenter {

    private final Context context;
    private final InformationAtlasView<InformationAtlasPresenter> view;
    private final AtlasTopicModel topicModel;
    private final AtlasAdmireModel admireModel;
    private final AtlasReplyModel replyModel;

    /**
     * Holds the loaded topic, null until loadTopic succeeds. onReplySent and admire change its
     * fields in place, and the view shows the new values.
     */
    private AtlasDetailModel.Data data;

    public InformationAtlasPresenter(Context context, InformationAtlasView<InformationAtlasPresenter> view,
                                     AtlasTopicModel topicModel, AtlasAdmireModel admireModel, AtlasReplyModel replyModel) {
        this.context = context;
        this.view = view;
        this.topicModel = topicModel;
        this.admireModel = admireModel;
        this.replyModel = replyModel;
    }

    /**
     * Shows loading first. On success it stores the data before showing it, then calls
     * onPageSelected(0) so the count and the description match the first picture. On failure the
     * message is shown with the flag true, where a failed like passes false.
     */
    public void loadTopic(String tid) {
        view.showLoading();
        topicModel.loadTopic(tid, new AtlasTopicModel.Callback() {
            @Override
            public void onLoaded(AtlasDetailModel.Data loaded) {
                data = loaded;
                view.showTopic(loaded);
                onPageSelected(0);
            }

            @Override
            public void onFailed(String message) {
                view.showTips(message, true);
            }
        });
    }

    /** The picture at position is shown: "n/total" and its description. */
    public void onPageSelected(int position) {
        List<AtlasDetailModel.Image> images = images();
        // Nothing changes when there are no pictures or the position is past the last one. For
        // example, with 5 pictures, position 2 shows "3/5" and the third picture's description; a
        // null picture shows an empty description.
        if (images == null || images.isEmpty() || position >= images.size()) {
            return;
        }
        view.setCount((position + 1) + "/" + images.size());
        AtlasDetailModel.Image image = images.get(position);
        view.setContent(image != null ? image.getDescription() : "");
    }

    /** A tap on a picture shows or hides the title, description and bottom bar. */
    public void onImageClick() {
        view.showViews();
    }

    /** A long press on a picture shares it. */
    public void onImageLongClick(int position) {
        if (data != null) {
            // The position is passed on so the view can tell which picture was pressed.
            view.shareImage(data, position);
        }
    }

    /**
     * The post count is stored as a string: it is read as a number, raised by one and stored back
     * ("12" becomes "13"), then shown through NumberFormatUtils.
     */
    public void onReplySent(ReplyToMeModel reply, ForumTopicModel topic) {
        if (data == null) {
            return;
        }
        AtlasDetailModel.Topic t = data.getTopic();
        t.setPosts(String.valueOf(TextFormatUtils.toInt(t.getPosts()) + 1));
        view.setCommentText(NumberFormatUtils.formatCount(t.getPosts()));
    }

    public void reply(int requestCode, View v) {
        // The reply box is started from an Activity, so with any other context nothing opens.
        if (data != null && context instanceof Activity) {
            replyModel.reply((Activity) context, data.getTopic().getTid(), requestCode);
        }
    }

    /** The replies of the topic are on the topic's own page. */
    public void openComments() {
        if (data != null) {
            // The replies open on the topic's page in the forum, using the tid of the loaded data.
            CommunityCourier.openSingleForumInForum(context, data.getTopic().getTid(), null);
        }
    }

    /**
     * The like icon stays disabled until the answer comes back, so a second tap can't send a
     * second request. admired is read before the call, and on success the state flips from that
     * value: 1 becomes 0 and 0 becomes 1. On failure the state stays as it was and the message is
     * shown.
     */
    public void admire(View v) {
        if (data == null) {
            return;
        }
        final AtlasDetailModel.Topic topic = data.getTopic();
        final boolean admired = topic.getIs_admire() == 1;
        view.setZanEnabled(false);
        admireModel.admire(topic.getTid(), admired, new AtlasAdmireModel.Callback() {
            @Override
            public void onResult(boolean success, String message) {
                view.setZanEnabled(true);
                if (success) {
                    topic.setIs_admire(admired ? 0 : 1);
                    view.setZanState(topic.getIs_admire());
                } else {
                    view.showTips(message, false);
                }
            }
        });
    }

    public void share() {
        if (data != null) {
            view.shareTopic(data);
        }
    }

    private List<AtlasDetailModel.Image> images() {
        // Returns null when no topic is loaded or the data has no topic, so callers must check for
        // null as well as for an empty list.
        return data == null || data.getTopic() == null ? null : data.getTopic().getImg();
    }
}
