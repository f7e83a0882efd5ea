/*
 * Turns a list of feed items into a flat list of their data payloads, adding tracking parameters
 * to links along the way. toItems walks the feed in order and checks each item's type code and
 * payload class. Activity lists get their links tagged through addActivityLinkParams, and a
 * topic's src_url is rebuilt with push_from=1. It then adds the payload itself. Activity links are
 * changed in place on the item objects, so running toItems twice on the same items appends the
 * parameters again.
 */
package com.dratetia.libraries.clcommunity.ui.main.push;

import com.dratetia.libraries.clcommunity.model.main.ActivityData;
import com.dratetia.libraries.clcommunity.model.exercise.ExerciseItem;
import com.dratetia.libraries.clcommunity.model.feed.FeedItem;
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;
import com.dratetia.support.clutils.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ListUtils {

    @NotNull
    public static List<Object> toItems(@NotNull List<FeedItem> feedItems) {
        List<Object> list = new ArrayList<>();
        // Empty input returns the fresh empty list, not a shared one.
        if (CollectionUtils.isEmpty(feedItems)) {
            return list;
        }
        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            // Type 2 with an ActivityData payload: when its activity list is non-empty, every link
            // in it gets activity_from=1 and push_from=1 appended.
            if (item.getType() == 2 && item.getData() instanceof ActivityData) {
                ActivityData data = (ActivityData) item.getData();
                if (data.getActivity() != null && !data.getActivity().isEmpty()) {
                    addActivityLinkParams(data.getActivity(), 1);
                }
            }
            if (item.getType() == 4 && item.getData() instanceof MainTopicModel) {
                MainTopicModel data = (MainTopicModel) item.getData();
                // The separator depends on whether src_url already has a query. The value written
                // back into src_url is built from getFinalLink().
                if (data.src_url.contains("?")) {
                    data.src_url = String.format("%s&push_from=1", data.getFinalLink());
                } else {
                    data.src_url = String.format("%s?push_from=1", data.getFinalLink());
                }
            }
            // Every payload is added, tagged or not and of any type, so the output keeps the
            // input's size and order.
            list.add(item.getData());
        }
        return list;
    }

    /**
     * 给活动链接拼接统计参数
     */
    public static void addActivityLinkParams(@NotNull List<ExerciseItem> activities, int from) {
        if (activities.isEmpty()) {
            return;
        }
        // Example with from = 1: a link x becomes x?activity_from=1&push_from=1, while x?a=b
        // becomes x?a=b&activity_from=1&push_from=1.
        for (ExerciseItem article : activities) {
            if (article.getLink().contains("?")) {
                article.setLink(article.getLink() + "&activity_from=" + from + "&push_from=1");
            } else {
                article.setLink(article.getLink() + "?activity_from=" + from + "&push_from=1");
            }
        }
    }
}
