/*
 * FeedItem reads this for a type-2 row: a list of ExerciseItem plus two links. In BaseMainModel,
 * getFinalLink returns src_url, but here finalLink is its own field and is not derived from
 * src_url.
 */
package com.dratetia.libraries.clcommunity.model.main;

import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem;
import java.util.List;

/**
 * 首页的活动卡片
 */
public class ActivityData {
    public List<ExerciseItem> activity;
    public String src_url;
    public String finalLink;

    public List<ExerciseItem> getActivity() {
        return activity;
    }

    public void setActivity(List<ExerciseItem> activity) {
        this.activity = activity;
    }

    public String getSrc_url() {
        return src_url;
    }

    public void setSrc_url(String src_url) {
        this.src_url = src_url;
    }

    public String getFinalLink() {
        return finalLink;
    }

    public void setFinalLink(String finalLink) {
        this.finalLink = finalLink;
    }

}
