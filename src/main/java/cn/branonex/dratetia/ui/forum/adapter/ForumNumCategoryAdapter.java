package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumNumCategoryModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.utils.HolderAdapter;

import java.util.Collection;

/**
 * The price categories of a forum's numbers on ManagerForumNumActivity: 免费会号 for 0, else the
 * price in 元.
 */
public class ForumNumCategoryAdapter extends HolderAdapter<ForumNumCategoryModel, ForumNumCategoryAdapter.ViewHolder> {

    @Layout(R.layout.forum_num_item)
    public static class ViewHolder {
        @ResourceId(R.id.forum_num_no)
        public TextView title;
    }

    public ForumNumCategoryAdapter(Context context) {
        super(context, ViewHolder.class);
    }

    /** 免费会号 for a price of 0, else "N元会号", as the category's list screen titles itself. */
    static String priceText(String money) {
        return NumberUtils.parseFloat(money, 0) == 0 ? "免费会号" : money + "元会号";
    }

    /** The screens add a page and expect the list to show it. */
    @Override
    public void addItems(Collection<? extends ForumNumCategoryModel> items) {
        super.addItems(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, ForumNumCategoryModel item, ViewHolder holder) {
        holder.title.setText(priceText(NumberUtils.formatMoney(item.getMoney())));
    }
}
