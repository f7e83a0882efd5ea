/*
 * Shows each banner entry as one full-width image row in a RecyclerView. The image height is
 * scaled from a size that ImageUrlUtils.parseSize reads from the picture URL, and the picture is
 * loaded with a placeholder. Tapping the row logs a tracking event and, when the entry has a link,
 * opens it in the in-app browser.
 */
package cn.branonex.dratetia.ui.information.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.model.information.JsonInformationBanner;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.ScreenUtils;

/**
 * 资讯页 Banner
 */
public class BannerProvider extends ItemProvider<JsonInformationBanner.BannerEntity, BannerProvider.BannerViewHolder> {

    /**
     * Holds only the banner ImageView, looked up once so that each bind does not search the layout
     * again.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    @Override
    @NonNull
    protected BannerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.cl_item_information_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BannerViewHolder holder, @NonNull final JsonInformationBanner.BannerEntity item) {
        // With an empty picture URL, neither sizing nor loading runs, so a recycled row keeps the
        // size and drawable from its last bind.
        if (!TextUtils.isEmpty(item.getPic())) {
            String pic = item.getPic();
            MSize size = ImageUrlUtils.parseSize(pic);
            // A zero parsed width would divide by zero, so the layout params are then left as they
            // were.
            if (size.width != 0) {
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                int screenW = ScreenUtils.getScreenWidth(holder.itemView.getContext());
                // The cast makes the multiply and divide run in float, so the value is truncated
                // only once. For example, a 750x300 picture on a 1080 px wide screen gives 1080 *
                // 300 / 750 = 432 px.
                params.height = (int) ((float) screenW * size.height / size.width);
                params.width = screenW;
                holder.image.setLayoutParams(params);
            }
            Context context = holder.itemView.getContext();
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(pic);
            builder.placeholder(R.drawable.place_holder);
            builder.into(holder.image);
            // The request is built from the url, placeholder and target view set just above, then
            // handed to ImageLoader with the row's context.
            ImageLoader.displayImage(context, builder.build());
        }
        // The listener is set on every bind, which replaces the one left by the row's previous
        // item. The event is logged even when the link is empty.
        holder.itemView.setOnClickListener(view -> {
            EventTracker.logEventWithValueDebug(view.getContext(), "355_shequ", "banner");
            if (!TextUtils.isEmpty(item.getLink())) {
                CommonBrowserActivity.openNewsUrl(holder.itemView.getContext(), item.getLink());
            }
        });
    }
}
