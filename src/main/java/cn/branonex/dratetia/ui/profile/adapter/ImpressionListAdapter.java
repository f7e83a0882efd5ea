/*
 * Backs the impression list screen, binding each row's avatar, nick and content, plus a delete
 * button in edit mode. A delete goes through LikeReporter. Only on code 1 is the item dropped
 * locally, the list redrawn, the activity marked as changed and showEmpty called.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.LikeReporter;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.profile.ImpressionModel;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.profile.MyImpressionListActivity;
import cn.branonex.dratetia.utils.ToastUtils;

/**
 * The impressions left on the user: the writer's avatar and nick with the words. In edit mode each
 * row has a delete button; a deleted impression leaves the list and the screen reports the change.
 */
public class ImpressionListAdapter extends BaseAdapter {

    private final MyImpressionListActivity activity;
    private final List<ImpressionModel> impressions = new ArrayList<>();
    /**
     * Read on each bind; changing it shows or hides the delete buttons only after the list is
     * redrawn.
     */
    private boolean editMode;

    public ImpressionListAdapter(MyImpressionListActivity activity) {
        this.activity = activity;
    }

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged after clear or
     * addImpressions.
     */
    public void clear() {
        impressions.clear();
    }

    public void addImpressions(List<ImpressionModel> list) {
        impressions.addAll(list);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return impressions.size();
    }

    @Override
    public ImpressionModel getItem(int position) {
        return impressions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when an impression is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Every field, the delete listener included, is set
        // again below so no row keeps an earlier impression's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_impression_item, parent, false);
        }
        final ImpressionModel impression = getItem(position);
        ImageLoader.getInstance().displayImage(impression.getAvatar(), (ImageView) convertView.findViewById(R.id.impression_avatar),
                ImageOptions.avatarOptions());
        ((TextView) convertView.findViewById(R.id.impression_nick)).setText(impression.getNick());
        ((TextView) convertView.findViewById(R.id.impression_content)).setText(impression.getContent());
        View delete = convertView.findViewById(R.id.impression_delete);
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A fresh listener on each bind makes the button delete the impression bound now, not one
        // from the row's earlier use.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(impression);
            }
        });
        return convertView;
    }

    private void delete(final ImpressionModel impression) {
        // Only onSuccess is handled here; the row stays until the server answers with code 1.
        LikeReporter.deleteImpression(impression.getId(), new JsonHttpCallback<JsonBaseResult>() {
            @Override
            public void onSuccess(JsonBaseResult result) {
                if (result.getCode() != 1) {
                    ToastUtils.show(activity, result.getMsg());
                    return;
                }
                // Removes by object, not by position, since the list may have changed before the
                // answer arrives.
                impressions.remove(impression);
                notifyDataSetChanged();
                // Tells the screen its impressions changed, then lets it decide whether the
                // now-shorter list is empty.
                activity.setDataChanged(true);
                activity.showEmpty();
            }
        });
    }
}
