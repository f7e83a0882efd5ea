/*
 * Binds ForumModel rows to the item_forum_list2 layout: logo image, name, member count, today's
 * topic count, intro and a new badge. Counts go through StringUtils.formatWan and get fixed
 * Chinese label prefixes. Each bind also resets the root layout's background selector and padding,
 * so every row gets the same look whatever it held before.
 */
package cn.branonex.dratetia.ui.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 论坛列表页数据适配器
 *
 */
public class ForumListAdapter2 extends cn.branonex.dratetia.utils.HolderAdapter<ForumModel, ForumListAdapter2.ForumHolder> {

    private Context context;


    public ForumListAdapter2(Context context) {
        this(context, ForumHolder.class);
    }

    public ForumListAdapter2(Context context, Class<ForumHolder> holderClass) {
        super(context, holderClass);
        this.context = context;
    }

    @Override
    public void onBindView(int position, View convertView, ViewGroup parent, final ForumModel model, ForumHolder holder) {
        // This local context, taken from getContext(), hides the field of the same name.
        Context context = getContext();
        // load logo
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        // The picture URL is requested with size argument 4 and center crop; no placeholder is set
        // here.
        builder.url(ImageUrlUtils.getSizedUrl(4, model.getPicture()));
        builder.into(holder.logoView);
        builder.centerCrop();
        ImageRequest request = builder.build();
        ImageLoader.load(context, request);
        holder.nameView.setText(model.getName());
        // The label is "成员 " followed by the formatted member count; the post line below uses
        // getAllposts with the "今日话题 " label.
        holder.memberCountView.setText("成员 " + StringUtils.formatWan(model.getMembers()));
        holder.postCountView.setText("今日话题 " + StringUtils.formatWan(model.getAllposts()));
        holder.introView.setText(model.getIntro());

        // The badge is visible only when is_new is exactly the string "1"; null, "0" or any other
        // value hides it with GONE, which also frees its space.
        if ("1".equals(model.getIs_new())){
            holder.newBadge.setVisibility(View.VISIBLE);
        }else{
            holder.newBadge.setVisibility(View.GONE);
        }
        holder.rootLayout.setBackgroundResource(R.drawable.selector_list_item_white_gray);
        // 10dp on all four sides, converted to pixels by DensityUtils.
        holder.rootLayout.setPadding(DensityUtils.dp2px(10f),DensityUtils.dp2px(10f),DensityUtils.dp2px(10f),DensityUtils.dp2px(10f));

    }


    @Layout(R.layout.item_forum_list2)
    public static class ForumHolder {

        @ResourceId(R.id.bar_root_layout)
        public RelativeLayout rootLayout;
        @ResourceId(R.id.bar_new_badge)
        public TextView newBadge;
        @ResourceId(R.id.bar_logo)
        public ImageView logoView;
        @ResourceId(R.id.bar_name)
        public TextView nameView;
        @ResourceId(R.id.bar_member_count)
        public TextView memberCountView;
        @ResourceId(R.id.bar_post_count)
        public TextView postCountView;
        @ResourceId(R.id.bar_intro)
        public TextView introView;
    }
}
