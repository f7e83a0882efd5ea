/*
 * Binds each forum model onto a recycled item_forum row for a list built on the generic holder
 * adapter base class, which supplies a holder whose annotated fields point at the row's views.
 * Each bind loads the forum picture into the icon, fills the name and the member and today's-topic
 * counts, shows the intro only when it is non-empty, and puts a trailing badge on the name when
 * auth equals 1.
 */
package cn.branonex.dratetia.ui.chelunhui.forumlist;

import android.content.Context;
import android.text.TextUtils;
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
 * 论坛列表适配器
 */
public class ForumAdapter extends cn.branonex.dratetia.utils.HolderAdapter<ForumModel, ForumAdapter.ForumHolder> {

    /**
     * Kept from the constructor, although bindView reads the context through getContext() instead.
     */
    private Context context;

    public ForumAdapter(Context context) {
        // Defaults the holder type to ForumHolder, so the base class inflates item_forum and wires
        // that holder's fields.
        this(context, ForumHolder.class);
    }

    public ForumAdapter(Context context, Class<ForumHolder> holderClass) {
        super(context, holderClass);
        this.context = context;
    }

    @Override
    public void bindView(int position, View convertView, ViewGroup parent, ForumModel model, ForumHolder holder) {

        Context context = getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        // The picture URL is passed through ImageUrlUtils.getSizedUrl with size argument 4 before
        // loading, and the request crops the image to fill the icon and rounds its corners.
        builder.url(ImageUrlUtils.getSizedUrl(4, model.getPicture()));
        builder.into(holder.icon);
        builder.centerCrop();
        builder.roundCorners();
        ImageLoader.displayImage(context, builder.build());

        holder.nameText.setText(model.getName());
        holder.memberText.setText("成员 " + StringUtils.formatWan(model.getMembers()));
        holder.postText.setText("今日话题 " + StringUtils.formatWan(model.getAllposts()));

        // Rows are recycled, so both branches set visibility explicitly; otherwise a row that once
        // hid an empty intro would stay hidden for a later forum that has one.
        if (TextUtils.isEmpty(model.getIntro())) {
            holder.introText.setVisibility(View.GONE);
        } else {
            holder.introText.setVisibility(View.VISIBLE);
            holder.introText.setText(model.getIntro());
        }

        // The else branch clears the drawable and its padding so that a badge left by a previously
        // bound forum does not stay on a recycled row.
        if (model.getAuth() == 1) {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chelunhui_icon_v, 0);
            holder.nameText.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
        } else {
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.nameText.setCompoundDrawablePadding(0);
        }

        holder.root.setBackgroundResource(R.drawable.listview_item_bg_sel);

        // Ten density-independent pixels are converted to pixels for the current screen and
        // applied to all four sides on every bind.
        int margin = DensityUtils.dp2px(10.0F);
        holder.root.setPadding(margin, margin, margin, margin);
    }

    /**
     * The Layout annotation names the row layout to inflate, and each ResourceId annotation names
     * the view assigned to that field.
     */
    @Layout(R.layout.item_forum)
    public static class ForumHolder {
        @ResourceId(R.id.contentRoot)
        public RelativeLayout root;
        @ResourceId(R.id.alphaImageView)
        public ImageView icon;
        @ResourceId(R.id.nameText)
        public TextView nameText;
        @ResourceId(R.id.memberText)
        public TextView memberText;
        @ResourceId(R.id.postText)
        public TextView postText;
        @ResourceId(R.id.introText)
        public TextView introText;
    }

}
