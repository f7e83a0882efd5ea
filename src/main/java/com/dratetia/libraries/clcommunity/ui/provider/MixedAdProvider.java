/*
 * Shows one ad slot per AdTextItem using a MixedSingleAdView. Image, text and reply ad providers
 * are added to the view once per holder. Each bind asks the view to load an ad for the stored
 * fragment, the item and this provider's adapter. An AdStateListener writes the outcome into
 * item.visible: true after a load, false after a failure or a close. Recycling hides the ad view,
 * while the flag stays on the item object.
 */
package com.dratetia.libraries.clcommunity.ui.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.adprovider.ImageAdProvider;
import com.dratetia.libraries.clcommunity.adprovider.TextAdProvider;
import com.dratetia.libraries.clcommunity.ui.adapter.ItemBase;
import com.dratetia.libraries.clcommunity.ui.provider.ad.ReplySingleAdProvider;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.ad.business.MixedSingleAdView;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdStateListener;

import org.jetbrains.annotations.NotNull;

public class MixedAdProvider extends ItemProvider<ItemBase.AdTextItem, MixedAdProvider.MixedAdHolder> {

    /**
     * Fragment passed to every loadAd call; it is held for as long as this provider lives.
     */
    private Fragment fragment;

    public MixedAdProvider(Fragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected MixedAdHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.clcom_row_single_ad_mixed, parent, false);
        return new MixedAdHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull MixedAdHolder holder, @NonNull final ItemBase.AdTextItem item) {
        // Holders are reused, so the three providers are added only when the view reports none.
        // Without this check, each rebind would call addProvider again on a view that already has
        // them.
        if (!holder.adView.getHasProvider()) {
            holder.adView.addProvider(new ImageAdProvider());
            holder.adView.addProvider(new TextAdProvider());
            holder.adView.addProvider(new ReplySingleAdProvider());
        }
        // An empty id array is passed. The new listener captures the item being bound, so its
        // callbacks change that item's visible flag.
        holder.adView.loadAd(fragment, new String[]{}, item, adapter,
                new AdStateListener() {
                    // Request, click, pause and resume events leave the item unchanged; only load,
                    // failure and close set the flag.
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
    protected void onViewRecycled(@NonNull MixedAdHolder holder) {
        // A reused holder starts hidden. Nothing in this class sets the ad view back to visible.
        holder.adView.setVisibility(View.GONE);
        super.onViewRecycled(holder);
    }

    static class MixedAdHolder extends RecyclerView.ViewHolder {

        MixedSingleAdView adView;

        MixedAdHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.single_ad_view);
        }

    }
}
