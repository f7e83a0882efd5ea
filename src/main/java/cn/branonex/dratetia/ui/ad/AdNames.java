/*
 * Picks a display name for an ad: its own label when non-empty, else a fixed string for AdType.Ad
 * types, else null. It also holds two fixed arrays of ad id strings.
 */
package cn.branonex.dratetia.ui.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.AdType;

public class AdNames {
    public static final String[] primaryAdIds = new String[]{
            "1814", "1816"
    };
    public static final String[] secondaryAdIds = new String[]{
            "1808", "1810"
    };

    @Nullable
    public static String resolveAdName(AdData adData) {
        if (!TextUtils.isEmpty(adData.getLabel())) {
            return adData.getLabel();
        }
        if (adData.type() instanceof AdType.Ad) {
            return "广告";
        }
        return null;
    }
}
