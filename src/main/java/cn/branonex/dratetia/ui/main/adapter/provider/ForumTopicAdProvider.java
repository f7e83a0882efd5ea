/*
 * Shows a forum ad entry as a list row hosting a SingleAdView. On its first bind, a view gets
 * single-image, three-image and unspecified ad providers. Every bind then ties the view to the
 * fragment's lifecycle and gives it the entry's id. The image width for the three-image layout is
 * computed once, in the constructor, from the screen width.
 */
package cn.branonex.dratetia.ui.main.adapter.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.question.ForumTopicAdModel;
import cn.branonex.dratetia.ui.ad.provider.SingleImageAdProvider;
import cn.branonex.dratetia.ui.ad.provider.ThreeImageAdProvider;
import cn.branonex.dratetia.ui.ad.provider.UnspecifiedAdProvider;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.ad.view.SingleAdView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

public class ForumTopicAdProvider extends ItemProvider<ForumTopicAdModel, ForumTopicAdProvider.AdViewHolder> {

    static class AdViewHolder extends RecyclerView.ViewHolder {

        private SingleAdView adView;

        AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
        }
    }

    /**
     * This is the width of one image in the three-image layout, shared by every row the provider
     * binds.
     */
    private float itemWidth;
    private Fragment fragment;

    public ForumTopicAdProvider(Fragment fragment) {
        // The fragment must already have a context here. For example, a 1080 px screen at density
        // 3 gives (1080 - 138) / 3 = 314 px.
        itemWidth = (ScreenUtils.getScreenWidth(fragment.getContext()) - DensityUtils.dip2px(46.0F)) / 3.0f;
        this.fragment = fragment;
    }

    @Override
    @NonNull
    protected AdViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_common_single_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull AdViewHolder holder, @NonNull ForumTopicAdModel item) {
        // Recycled views already carry their providers, so this check keeps them from being added
        // twice.
        if (!holder.adView.getHasProvider()) {
            holder.adView.addProvider(new SingleImageAdProvider());
            holder.adView.addProvider(new ThreeImageAdProvider(itemWidth));
            holder.adView.addProvider(new UnspecifiedAdProvider());
        }
        holder.adView.bindLifecycle(fragment);
        // The single id is wrapped in an array for the setIds call.
        holder.adView.setIds(new String[]{item.getId()});
    }

}
