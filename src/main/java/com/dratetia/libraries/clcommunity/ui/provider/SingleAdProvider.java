/*
 * Shows one recommendation ad per ReplyIdItem using a SingleAdView that is set up once per holder.
 * Auto refresh is turned off in the constructor, and a RecommendAdProvider is added on the first
 * bind. Each bind installs a new state listener that writes the result into item.visible, attaches
 * the fragment, and sets the item's id as the only ad id. Recycling hides the ad view.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.adapter.ReplyIdItem;
import com.dratetia.libraries.clcommunity.ui.provider.ad.RecommendAdProvider;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.SingleAdView;

import org.jetbrains.annotations.NotNull;

/**
 * 单个广告位
 */

public class SingleAdProvider extends ItemProvider<ReplyIdItem, SingleAdProvider.SingleAdHolder> {

    /**
     * Fragment attached to the ad view on every bind.
     */
    private Fragment fragment;

    public SingleAdProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected SingleAdHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clcom_row_single_ad, parent, false);
        return new SingleAdHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull SingleAdHolder holder, @NonNull final ReplyIdItem item) {
        // Only a view with no provider gets one, so rebinding a reused holder does not call
        // addProvider again.
        if (!holder.adView.getHasProvider()) {
            holder.adView.addProvider(new RecommendAdProvider());
        }
        holder.adView.setStateListener(new AdStateListener() {
            // Request, click, pause and resume events leave item.visible unchanged.
            @Override
            public void onAdRequest() {

            }

            @Override
            public void onAdLoaded(@NotNull AdData adData) {
                setItemVisible(true);
            }

            @Override
            public void onAdLoadFailed() {
                setItemVisible(false);
            }

            @Override
            public void onAdClicked(@NotNull AdData adData) {

            }

            @Override
            public void onAdClosed() {
                setItemVisible(false);
            }

            @Override
            public void onAdPause() {

            }

            @Override
            public void onAdResume() {

            }

            private void setItemVisible(boolean visible) {
                item.visible = visible;
            }
        });
        // The listener is set before the fragment and the ids, so it is already in place for any
        // callback those steps lead to.
        holder.adView.attachFragment(fragment);
        // The item's id goes in as a one-element array, set last in the bind.
        holder.adView.setIds(new String[]{item.getId()});
    }

    @Override
    protected void onViewRecycled(@NonNull SingleAdHolder holder) {
        // A reused holder starts hidden; no code here shows the ad view again.
        holder.adView.setVisibility(View.GONE);
        super.onViewRecycled(holder);
    }

    static class SingleAdHolder extends RecyclerView.ViewHolder {

        SingleAdView adView;

        SingleAdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.single_ad_view);
            // Auto refresh is switched off once, when the holder is created, not on every bind.
            adView.setAutoRefresh(false);
        }

    }
}
