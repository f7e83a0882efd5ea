package cn.branonex.dratetia.module.cartype.ui.detail;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

/** A help-choose topic of a series: the forum topic, and the car type id that pages the list. */
public class TopicItem extends ForumTopicModel {

    private String cartypeid;

    public String getCartypeid() {
        return cartypeid;
    }
}
