/*
 * Declares what the presenter can ask of the picture topic screen: loading and tips, the topic
 * with its title and text, the text's fade, the admire state and count, the comment text, and
 * sharing of the whole topic or one picture.
 */
package com.dratetia.libraries.clforum.information.mvp.view;

import com.dratetia.libraries.clforum.model.information.AtlasDetailModel;

/** What the picture topic (atlas) screen shows for its presenter P. */
public interface InformationAtlasView<P> {

    void onPrepare();

    void showTopic(AtlasDetailModel.Data topicDetail);

    void shareImage(AtlasDetailModel.Data topicDetail, int position);

    void setContent(String content);

    void setContentAlpha(float alpha);

    void showViews();

    void shareTopic(AtlasDetailModel.Data data);

    void setTitle(String title);

    void setContentVisibility(boolean atlas, int whichAd);

    void setZanState(int state);

    void setCount(String count);

    void showLoading();

    void showTips(String tips, boolean isFinish);

    void setCommentText(String topic);

    void setZanEnabled(boolean enabled);
}
