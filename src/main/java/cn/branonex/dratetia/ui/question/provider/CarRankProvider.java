/*
 * Binds one ranking row in a multi-type RecyclerView list. createViewHolder inflates the row
 * layout, and RankViewHolder caches its five child views once per row. bindViewHolder then fills
 * those views from a JsonNewCarRank list entry each time a row is shown or recycled. The
 * constructor fetches the courier client once, and avatar clicks go through that client to open
 * the user's personal page. The small logo gets a fixed height, and its width is derived at bind
 * time from the entry's stored logo width and height.
 */
package cn.branonex.dratetia.ui.question.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.question.JsonNewCarRank;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class CarRankProvider extends ItemProvider<JsonNewCarRank.DataBean.ListBean, CarRankProvider.RankViewHolder> {

    AppCourierClient courierClient;

    public CarRankProvider() {
        // The client can be null; the click handler checks for this and then ignores avatar
        // clicks.
        courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    @NonNull
    @Override
    protected RankViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View itemView = inflater.inflate(R.layout.item_ask_car_rank, viewGroup, false);
        return new RankViewHolder(itemView);
    }

    /**
     * Each child view is looked up once per inflated row, so rebinding a recycled row needs no
     * further view searches.
     */
    static class RankViewHolder extends RecyclerView.ViewHolder {

        private final ImageView smallLogoView;
        private final PersonHeadImageView avatarView;
        private final TextView nickView;
        private final TextView postsView;
        private final TextView adoptsView;

        RankViewHolder(View itemView) {
            super(itemView);
            smallLogoView = itemView.findViewById(R.id.small_logo_view);
            avatarView = itemView.findViewById(R.id.avatar_view);
            nickView = itemView.findViewById(R.id.nick_view);
            postsView = itemView.findViewById(R.id.posts_view);
            adoptsView = itemView.findViewById(R.id.adopts_view);
        }
    }

    @Override
    protected void bindViewHolder(@NonNull RankViewHolder holder, @NonNull final JsonNewCarRank.DataBean.ListBean bean) {

        // The second argument is true only when the entry's auth value is exactly 1.
        holder.avatarView.loadAvatar(bean.getAvatar(), bean.getAuth() == 1);
        // A new listener is set on every bind and captures the current bean, so a recycled row
        // opens the user it now shows, not the one bound earlier.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(courierClient != null){
                    courierClient.enterPersonCenter(holder.itemView.getContext(),bean.getUid());
                }
            }
        });

        Context context = holder.itemView.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(bean.getSmall_logo());
        builder.into(holder.smallLogoView);
        ImageLoader.displayImage(context, builder.build());

        // fixed height, width scaled to keep the logo's aspect ratio
        int height = DensityUtils.dip2px(12.0F);
        // The width is computed in float so the ratio is not truncated before scaling. For
        // example, a 60 by 24 logo with a 36-pixel height gives 60 * 36 / 24 = 90 pixels wide.
        int w = (int) ((float) cn.branonex.dratetia.ui.forum.util.TextFormatUtils.toInt(bean.getSmall_logo_w()) * height / cn.branonex.dratetia.ui.forum.util.TextFormatUtils.toInt(bean.getSmall_logo_h()));
        // These new params replace the ones from the layout file, so the position right of the
        // nickname and the margins must be set again here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, height);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.nick_view);
        layoutParams.setMargins(DensityUtils.dip2px(5.0F), DensityUtils.dip2px(21.0F), 0, 0);
        holder.smallLogoView.setLayoutParams(layoutParams);
        holder.adoptsView.setText(bean.getAdopts());
        holder.nickView.setText(bean.getNick());
        // Concatenating with empty strings turns the value into a String, so the text overload of
        // setText is used.
        holder.postsView.setText("" + bean.getPosts() + "");
    }
}
