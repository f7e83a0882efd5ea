/*
 * Binds BannerModel2 items to a row holding an AdBannerView, passing it a list of ad ids and the
 * LifecycleOwner given to the constructor.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.info.BannerModel2;
import com.dratetia.libraries.clinfo.widget.ad.AdConfig;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.ad.view.AdBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 广告模块：进行binding
 */
public class OperationModelProvider extends ItemProvider<BannerModel2, OperationModelProvider.AdViewHolder> {
    private LifecycleOwner lifecycleOwner;

    public OperationModelProvider(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @NonNull
    @Override
    protected AdViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.clinfo_row_information_operation_model, parent, false);
        return new AdViewHolder(itemView);
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final AdBannerView adBanner;

        /**
         * Scale and auto-refresh are set once when the holder is created, so recycled rows keep
         * them across binds.
         */
        AdViewHolder(View itemView) {
            super(itemView);
            this.adBanner = itemView.findViewById(R.id.ad_banner_view);
            this.adBanner.setScale(0.5f);
            this.adBanner.setAutoRefresh(false);
        }
    }

    @Override
    protected void bindViewHolder(@NonNull AdViewHolder holder, @NonNull BannerModel2 item) {
        List<BannerModel2.BannerItem> listBanner = item.list;

        // "-1" always comes first, followed by the ids from AdConfig.getFocusBanners() when it is
        // non-null; for example {"7","9"} gives ["-1","7","9"], and null gives ["-1"].
        List<String> advertIdsList = new ArrayList<>();
        if (AdConfig.getFocusBanners() == null) {
            advertIdsList.add("-1");
        } else {
            advertIdsList.addAll(Arrays.asList(AdConfig.getFocusBanners()));
            advertIdsList.add(0, "-1");
        }
        // The list always has at least one entry, so the one-element array is filled directly when
        // it holds only "-1", and a larger array is allocated otherwise.
        holder.adBanner.setIds(advertIdsList.toArray(new String[1]));
        holder.adBanner.bindLifecycle(lifecycleOwner);
    }
}
