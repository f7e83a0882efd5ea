/*
 * Multi-type list adapter that shows the image URLs attached to a forum post, with providers
 * registered for image items and for a header and footer. The images live in the base adapter's
 * data field: setItems and clearItems replace it through setData2, addItems appends through
 * addData, and removeItem deletes a single entry.
 */
package com.branonex.libries.topic.adapter;

import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;
import com.dratetia.libraries.clui.multitype.list.items.FootItem;
import com.dratetia.libraries.clui.multitype.list.items.HeadItem;
import com.dratetia.libraries.clui.multitype.list.provider.FootProvider;
import com.dratetia.libraries.clui.multitype.list.provider.HeadProvider;
import com.branonex.libries.topic.model.PhotoItem;
import com.branonex.libries.topic.widget.photo.ImageUrlItemProvider;

import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ForumSendContentImgsAdapter extends BaseMultiAdapter<PhotoItem.ImageUrlItem> {

    public ForumSendContentImgsAdapter() {
        register(PhotoItem.ImageUrlItem.class, new ImageUrlItemProvider() );
        register(FootItem.class, new FootProvider(0));
        register(HeadItem.class, new HeadProvider(0));
    }

    /**
     * Removes only the first match found by indexOf, and ignores an item that is not in the list.
     * Because a shown header takes position 0, the index is shifted by one before notifying. For
     * example, data index 2 becomes adapter position 3.
     */
    public void removeItem(PhotoItem.ImageUrlItem item){
        if(data.contains(item)) {
            int position = data.indexOf(item);
            data.remove(position);
            // the header occupies the first adapter position
            notifyItemRemoved(position + (hasHeader()?1:0));
        }
    }

    public List<PhotoItem.ImageUrlItem> getItems(){
       return data;
    }

    public int getImageCount() {
        return data.size();
    }

    public void setItems(List<PhotoItem.ImageUrlItem> items) {
        setData2(items);
    }

    public void clearItems() {
        setData2(new java.util.ArrayList<PhotoItem.ImageUrlItem>());
    }

    public void addItems(List<PhotoItem.ImageUrlItem> items) {
        addData(items);
    }


}
