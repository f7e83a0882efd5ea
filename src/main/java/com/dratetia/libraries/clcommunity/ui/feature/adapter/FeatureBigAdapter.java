/*
 * Routes each row of a mixed feature list to one of three providers by the row's item class. In
 * getItemClass, a FeatureItem with at least one reply goes to the reply layout under the
 * RepliesItem key, and any other FeatureItem goes to the big layout. Everything else uses the base
 * lookup, so TextItem rows get the gray text layout.
 */
package com.dratetia.libraries.clcommunity.ui.feature.adapter;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.BigFeatureProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.GrayTextProvider;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.provider.ReplyFeatureProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import java.util.List;

public class FeatureBigAdapter extends BaseMultiAdapter<Object> {

    public FeatureBigAdapter(){
        register(FeatureItem.class, new BigFeatureProvider());
        register(RepliesItem.class, new ReplyFeatureProvider());
        register(TextItem.class, new GrayTextProvider());
    }

    @Override
    public void addData(List data) {
        // Appends to the end of the inherited list; the raw List lets FeatureItem and TextItem
        // rows be mixed.
        super.data.addAll(data);
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        if (item instanceof FeatureItem){
            FeatureItem featureItem = (FeatureItem) item;
            // items with replies use the reply layout
            if (featureItem.replys != null && !featureItem.replys.isEmpty()){
                // RepliesItem is used here only as a registration key; the row itself stays a
                // FeatureItem, which ReplyFeatureProvider binds.
                return RepliesItem.class;
            }
            return FeatureItem.class;
        }
        return super.getItemClass(item);
    }

    public class RepliesItem{

    }

    public static class TextItem{
        public String text;

        public TextItem(String text) {
            this.text = text;
        }
    }
}
