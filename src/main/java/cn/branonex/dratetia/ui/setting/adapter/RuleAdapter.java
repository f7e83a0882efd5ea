/*
 * Binds rule models to rows. The holder class given to the base constructor names the row layout
 * and view ids through its annotations.
 */
package cn.branonex.dratetia.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.profile.RuleModel;
import cn.branonex.dratetia.utils.HolderAdapter;

/**
 * The rows of the rules screen: each rule's icon and title.
 */
public class RuleAdapter extends HolderAdapter<RuleModel, RuleAdapter.RuleHolder> {

    public RuleAdapter(Context context) {
        super(context, RuleHolder.class);
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, RuleModel item, RuleHolder holder) {
        // getImage is taken as a drawable resource id.
        holder.icon.setImageResource(item.getImage());
        holder.name.setText(item.getRuleName());
    }

    /**
     * bindView reads both public fields, so each annotated id must exist in item_dratetia_rule.
     */
    @Layout(R.layout.item_dratetia_rule)
    public static class RuleHolder {
        @ResourceId(R.id.rule_icon)
        public ImageView icon;
        @ResourceId(R.id.rule_name)
        public TextView name;
    }
}
