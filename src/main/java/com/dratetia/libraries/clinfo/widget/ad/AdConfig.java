/*
 * Supplies ad slot ids read from string resources, picks the label shown on an ad, and rotates
 * through comma-separated id lists so that repeated calls hand out the ids in turn. The static key
 * fields are filled through getString and ClInfoConfig's app context when the class is first
 * loaded, so that context must be ready before any member is used. Each rotating getter reads its
 * stored index, resets it to 0 when it is out of range, saves the index plus one and returns that
 * entry.
 */
package com.dratetia.libraries.clinfo.widget.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dratetia.libraries.clinfo.ClInfoConfig;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.utils.counter.AdRotationCounter;
import com.dratetia.libraries.clinfo.utils.counter.InfoFlowRotationCounter;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdType;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdConfig {

    public static final String detailTopKey = getString(R.string.clinfo_ad_detail_top);
    public static final String detailFocusKey = getString(R.string.clinfo_ad_detail_focus);
    public static final String atlasImageKey = getString(R.string.clinfo_ad_atlas_image);
    public static final String atlasAtlasKey = getString(R.string.clinfo_ad_atlas_atlas);

    public static final String[] forumReplyIds = new String[]{
            getString(R.string.clinfo_ad_forum_reply_ids_1),
            getString(R.string.clinfo_ad_forum_reply_ids_2)
    };

    /**
     * A non-empty label from the data wins; without one, ads of type AdType.Ad get a fixed label
     * string and any other type gets null.
     */
    @Nullable
    public static String resolveAdText(AdData adData) {
        if (!TextUtils.isEmpty(adData.getLabel())) {
            return adData.getLabel();
        } else if (adData.type() instanceof AdType.Ad) {
            return "广告";
        } else {
            return null;
        }
    }

    public static String[] getFocusBanners() {
        String banners = getString(R.string.clinfo_ad_focus_banner);
        if (TextUtils.isEmpty(banners)) {
            return null;
        }
        // split drops trailing empty strings, so a value such as ",," yields an empty array and
        // the method returns null, while "a,,b" keeps an empty middle entry.
        String[] bannerIds = banners.split(",");
        if (bannerIds.length == 0) return null;
        return bannerIds;
    }

    public static String nextDetailFocus() {
        String focus = getString(R.string.clinfo_ad_detail_focus);
        if (TextUtils.isEmpty(focus)) {
            return null;
        }
        String[] focusIds = focus.split(",");
        if (focusIds.length == 0) return null;
        int counter = AdRotationCounter.getFocusIndex();
        // With ids "a,b,c" and a stored index of 2 this returns "c" and stores 3; the next call
        // finds 3 out of range, returns "a" and stores 1.
        if (counter < 0 || counter >= focusIds.length) counter = 0;
        AdRotationCounter.setFocusIndex(counter + 1);
        return focusIds[counter];
    }

    public static String nextInfoFlow() {
        String infoFlow = getString(R.string.clinfo_ad_info_flow);
        if (TextUtils.isEmpty(infoFlow)) {
            return null;
        }
        String[] infoFlowIds = infoFlow.split(",");
        if (infoFlowIds.length == 0) return null;
        int counter = InfoFlowRotationCounter.getIndex();
        if (counter < 0 || counter >= infoFlowIds.length) counter = 0;
        InfoFlowRotationCounter.setIndex(counter + 1);
        return infoFlowIds[counter];
    }

    public static String getString(int res) {
        return ClInfoConfig.getAppContext().getString(res);
    }

    public static String nextForumReplyId() {
        if (forumReplyIds == null || forumReplyIds.length == 0) return null;
        int counter = AdRotationCounter.getReplyIndex();
        if (counter < 0 || counter >= forumReplyIds.length) counter = 0;
        AdRotationCounter.setReplyIndex(counter + 1);
        return forumReplyIds[counter];
    }

}
