/*
 * Shows the numbers entered one at a time. Each row gives the number and a price line from
 * ForumNumCategoryAdapter.priceText, so the wording matches the category list.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.utils.HolderAdapter;

/**
 * The numbers added one by one on AddForumNumSingleActivity, each with its price.
 */
public class ForumNumAddAdapter extends HolderAdapter<ForumNumModel, ForumNumAddAdapter.ViewHolder> {

    @Layout(R.layout.forum_num_item)
    public static class ViewHolder {
        @ResourceId(R.id.forum_num_no)
        public TextView number;
        @ResourceId(R.id.forum_num_money)
        public TextView money;
    }

    public ForumNumAddAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    /**
     * Redraws after each add, so a number appears as soon as it is entered.
     */
    @Override
    public void addItem(ForumNumModel item) {
        super.addItem(item);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, ForumNumModel item, ViewHolder holder) {
        holder.number.setText(item.getNo());
        // The amount goes through formatMoney and then priceText, which prints 免费会号 when it parses
        // to 0 and otherwise appends 元会号; for example "50" becomes "50元会号".
        holder.money.setText(ForumNumCategoryAdapter.priceText(NumberUtils.formatMoney(item.getMoney())));
    }
}
