package cn.branonex.dratetia.ui.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.activity.ActivityCreateTypeModel;
import cn.branonex.dratetia.ui.activity.ActivityCreateStepTwoActivity;
import cn.branonex.dratetia.ui.activity.ActivityTypeListActivity;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of activity types in the first create step. A type picked in {@link ActivityTypeListActivity}
 * goes back to its caller as extra_type_model; a type picked in the step-one screen opens step two
 * with the forum id and the type's title (the "other idea" cell, which has no type id, opens it
 * without a title). Cells without a title only fill up the last row.
 */
public class ActivityTypeAdapter extends BaseAdapter {

    private static final String DRAWABLE_SCHEME = "drawable://";

    private final Activity activity;
    /** The forum id (or, in the type list, the city name) handed on to the next step. */
    private final String extra;
    private final List<ActivityCreateTypeModel> types = new ArrayList<>();

    public ActivityTypeAdapter(Activity activity, String extra) {
        this.activity = activity;
        this.extra = extra;
    }

    public void setData(List<ActivityCreateTypeModel> data) {
        types.clear();
        if (data != null) {
            types.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setTypes(List<ActivityCreateTypeModel> data) {
        setData(data);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public ActivityCreateTypeModel getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_type_grid_item, parent, false);
        }
        final ActivityCreateTypeModel model = getItem(position);
        ImageView iconView = convertView.findViewById(R.id.activity_type_icon);
        TextView titleView = convertView.findViewById(R.id.activity_type_title);
        titleView.setText(model.getTitle());
        showIcon(iconView, model.getIcon());
        if (TextUtils.isEmpty(model.getTitle())) {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTypeClicked(model);
                }
            });
        }
        return convertView;
    }

    private void showIcon(ImageView iconView, String icon) {
        if (TextUtils.isEmpty(icon)) {
            iconView.setImageDrawable(null);
        } else if (icon.startsWith(DRAWABLE_SCHEME)) {
            iconView.setImageResource(Integer.parseInt(icon.substring(DRAWABLE_SCHEME.length())));
        } else {
            ImageLoader.displayImage(activity, new ImageRequest.ImageRequestBuilder().url(icon).into(iconView).build());
        }
    }

    private void onTypeClicked(ActivityCreateTypeModel model) {
        if (activity instanceof ActivityTypeListActivity) {
            Intent data = new Intent();
            data.putExtra("extra_type_model", model);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, ActivityCreateStepTwoActivity.class);
        intent.putExtra("extar_fid", extra);
        if (!TextUtils.isEmpty(model.getAct_t_id())) {
            intent.putExtra("extar_title", model.getTitle());
        }
        activity.startActivity(intent);
    }
}
