/*
 * Feeds a live feature list that mixes FeatureItem rows, TextItem rows and whole lists of
 * ForumInfo. A list row is looked up by the class of its first element. So a List of ForumInfo
 * reaches ForumRowProvider, which draws the whole list as one horizontal row.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.ForumRowProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.LiveFeatureProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.TextItemProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import java.util.List;

public class FeatureLiveAdapter extends BaseMultiAdapter<Object> {

    public FeatureLiveAdapter() {
        register(FeatureItem.class, new LiveFeatureProvider());
        register(FeatureBigAdapter.TextItem.class, new TextItemProvider());
        register(ForumInfo.class, new ForumRowProvider());
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        // a list item is typed by its first element
        if (item instanceof List) {
            List data = (List) item;
            // The list must be non-empty, since its first element is read; for example, a list of
            // three ForumInfo resolves to ForumInfo.class.
            return super.getItemClass(data.get(0));
        }
        return super.getItemClass(item);
    }

    @Override
    public void addData(List data) {
        super.data.addAll(data);
    }
}
