/*
 * Shows one ad slot per AdTextItem using a MixedSingleAdView. Its providers are chosen on every
 * bind through setTypeProviders with the code 10003, rather than being added as instances. The
 * bind then loads an ad for the stored fragment, the item and this provider's adapter. The
 * listener stores the outcome in item.visible: true once loaded, false on load failure or close.
 * Recycling a holder hides its ad view.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.ad.business.MixedSingleAdView;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdStateListener;

import org.jetbrains.annotations.NotNull;

public class MixedFragmentAdProvider extends ItemProvider<ItemBase.AdTextItem, MixedFragmentAdProvider.MixedFragmentAdHolder> {

    /**
     * Fragment passed to every loadAd call; it is held for the provider's lifetime.
     */
    private Fragment fragment;

    public MixedFragmentAdProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected MixedFragmentAdHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clcom_row_single_ad_mixed, parent, false);
        return new MixedFragmentAdHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MixedFragmentAdHolder holder, @NonNull final ItemBase.AdTextItem item) {
        // Runs unguarded on every bind, so the view is given its provider set again each time a
        // holder is reused.
        holder.adView.setTypeProviders(10003);
        // An empty id array is passed. The listener captures this bind's item, so its callbacks
        // set the flag on that item only.
        holder.adView.loadAd(fragment, new String[]{}, item, adapter,
                new AdStateListener() {
                    // Request, click, pause and resume events do not touch item.visible.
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
    }

    @Override
    protected void onViewRecycled(@NonNull MixedFragmentAdHolder holder) {
        // Hidden on recycle so the reused holder starts blank. No code in this class makes the ad
        // view visible again.
        holder.adView.setVisibility(View.GONE);
        super.onViewRecycled(holder);
    }

    static class MixedFragmentAdHolder extends RecyclerView.ViewHolder {

        MixedSingleAdView adView;

        MixedFragmentAdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.single_ad_view);
        }

    }
}
