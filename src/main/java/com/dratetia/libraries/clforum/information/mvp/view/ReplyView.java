package com.dratetia.libraries.clforum.information.mvp.view;

import com.dratetia.libraries.clforum.model.detail.TopicDetail;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.UserInfo;

/** What the information reply list (InformationReplyActivity) shows for its presenter P. */
public interface ReplyView<P> {

    void setInputHint(String text);

    void addReply(ReplyToMeModel replyToMeModel);

    void removeReply(ReplyToMeModel replyToMeModel);

    void setReplyText(String text, ReplyToMeModel replyToMeModel);

    void putUserInfo(String uid, UserInfo userInfo);

    void clearReplies();

    void putUserInfos(Map<String, UserInfo> userInfoMap);

    void scrollToPosition(int position);

    void dismissLoading();

    void showError(String msg);

    /** Adds a page of replies after those shown. */
    void setReplies(List<ReplyToMeModel> replies);

    void showNetworkError();

    /** The last page is shown. */
    void showLoadComplete();

    /** More pages follow. */
    void showFooterLoading();

    /** The topic has no reply yet. */
    void showEmptyState();

    void setZanEnabled(boolean enabled);

    void setZanIcon(int resId);

    void scrollToNewReply();

    void setCommentCount(String postCount);

    void share();

    void stopRefresh();

    void onEmptyAction();

    /** result: null when the topic could not be loaded. */
    void onTopicLoaded(TopicDetail.Result result);
}
