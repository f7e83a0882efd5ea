/*
 * Runs the information reply list. fetchTopic and fetchReplies go through ReplyFetcher and push
 * their results into ReplyView, with pos carrying the paging point from one page to the next.
 * admireTopic goes through ReplyAdmirer, and onReplySent adds a reply that was just sent to the
 * list. A type 4 fetch made before any page has loaded sends a null pos, so it also asks for the
 * first page.
 */
package com.dratetia.libraries.clforum.information.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyAdmirer;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyDeleter;
import com.dratetia.libraries.clforum.information.mvp.model.ReplyFetcher;
import com.dratetia.libraries.clforum.information.mvp.model.UserBanner;
import com.dratetia.libraries.clforum.information.mvp.view.ReplyView;
import com.dratetia.libraries.clforum.model.detail.TopicDetail;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.reply.SendTopicDialogActivity;

import java.util.List;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonToReplyMe;

/**
 * The information reply list's logic: loads the topic and its replies (type 3 the first page, as
 * a refresh does; type 4 the next one), likes the topic, opens the reply box and adds a reply
 * that was sent to the list.
 */
public class ReplyPresenter {

    private final Context context;
    private final ReplyView<ReplyPresenter> view;
    private final ReplyFetcher fetcher;
    private final ReplyAdmirer admirer;
    private final ReplyDeleter deleter;
    private final UserBanner banner;

    /** Where the next page starts. */
    private String pos;

    public ReplyPresenter(Context context, ReplyView<ReplyPresenter> view, ReplyFetcher fetcher,
                          ReplyAdmirer admirer, ReplyDeleter deleter, UserBanner banner) {
        this.context = context;
        this.view = view;
        this.fetcher = fetcher;
        this.admirer = admirer;
        this.deleter = deleter;
        this.banner = banner;
    }

    public void fetchTopic(String tid) {
        fetcher.loadTopic(tid, new ReplyFetcher.TopicCallback() {
            @Override
            public void onTopic(TopicDetail.Result result) {
                // The result goes to the view as it is: null when the request failed or returned
                // no body.
                view.onTopicLoaded(result);
            }
        });
    }

    public void fetchReplies(String tid, Context context, final int type) {
        // Type 3 ignores pos and asks for the first page; any other type continues from pos.
        fetcher.loadReplies(tid, type == 3 ? null : pos, new ReplyFetcher.RepliesCallback() {
            @Override
            public void onReplies(JsonToReplyMe page) {
                // The refresh and loading indicators stop on every answer, errors included, before
                // the result is judged.
                view.stopRefresh();
                view.dismissLoading();
                // A missing page or a code other than 1 shows the server's message, or a fixed
                // fallback, and leaves both the list and pos unchanged.
                if (page == null || page.getCode() != 1) {
                    view.showError(page != null && page.getMsg() != null ? page.getMsg() : "加载失败");
                    return;
                }
                if (type == 3) {
                    // Only a first page clears the list before its replies are set.
                    view.clearReplies();
                }
                JsonToReplyMe.Data data = page.getData();
                List<ReplyToMeModel> replies = data != null ? data.getPost() : null;
                if (data != null && data.getUser() != null) {
                    view.putUserInfos(data.getUser());
                }
                if (replies != null) {
                    view.setReplies(replies);
                }
                // pos is taken from the page even when the page holds no replies.
                pos = page.getPos();
                // An empty first page shows the empty state. A page of PAGE_SIZE or more replies
                // shows the loading footer for another page, and a shorter page marks the end. For
                // example, 20 replies keep paging, while 7 replies, or an empty later page, end
                // it.
                if (type == 3 && (replies == null || replies.isEmpty())) {
                    view.showEmptyState();
                } else if (replies != null && replies.size() >= ReplyFetcher.PAGE_SIZE) {
                    view.showFooterLoading();
                } else {
                    view.showLoadComplete();
                }
            }

            @Override
            public void onFailed() {
                // A failed call also stops both indicators, shows the network error and leaves pos
                // as it was, so the same page can be asked for again.
                view.stopRefresh();
                view.dismissLoading();
                view.showNetworkError();
            }
        });
    }

    /** The reply box for the topic itself. */
    public void openReplyInput(String tid, int requestCode, View v) {
        // The reply box needs an Activity to start from; with any other context nothing opens.
        if (context instanceof Activity) {
            SendTopicDialogActivity.start((Activity) context, tid, null, null, null, "回复楼主", 0, 0, requestCode);
        }
    }

    /** The comment icon brings the list back to its first reply. */
    public void onCommentClick() {
        view.scrollToPosition(0);
    }

    /** Likes the topic, or takes the like back when it is liked; the icon follows the answer. */
    public void admireTopic(final TopicDetail.Topic topic, View v) {
        // The state before the call decides both the request and the new state. Liked (1) sends an
        // unlike and, on success, becomes 0 with the _v icon; not liked becomes 1 with the _s
        // icon. The icon stays disabled meanwhile, so requests can't overlap.
        final boolean admired = topic.getIs_admire() == 1;
        view.setZanEnabled(false);
        admirer.admire(topic.getTid(), admired, new ReplyAdmirer.Callback() {
            @Override
            public void onResult(boolean success, String message) {
                view.setZanEnabled(true);
                if (success) {
                    topic.setIs_admire(admired ? 0 : 1);
                    view.setZanIcon(admired ? R.drawable.clforum_bottom_zan_icon_v : R.drawable.clforum_bottom_zan_icon_s);
                } else {
                    view.showError(message);
                }
            }
        });
    }

    public void onShareClick() {
        view.share();
    }

    /**
     * A reply sent from the reply box (the "action_send_reply_end" broadcast): one to this topic
     * joins the list, with its author among the users.
     */
    public void onReplySent(String tid, ReplyToMeModel reply, ForumTopicModel topic, Bundle users,
                            ReplyToMeModel quote, Context context) {
        // A reply sent for another topic is dropped. TextUtils.equals counts two nulls as equal.
        if (!TextUtils.equals(tid, reply.getTid())) {
            return;
        }
        if (users != null) {
            // Each key of users is a user id that maps to a parcelable UserInfo; a key whose value
            // is null is skipped.
            for (String uid : users.keySet()) {
                UserInfo user = users.getParcelable(uid);
                if (user != null) {
                    view.putUserInfo(uid, user);
                }
            }
        }
        // The reply is added whether or not any users came with it.
        view.addReply(reply);
    }
}
