/*
 * Singleton that holds the host app's ad listener, slot id and context together with three
 * message-reminder timing values, and routes ad clicks. init stores these and reads the timings
 * from ConfigManager, and getConfigValue hands them out with fallbacks. openAd tries an advert's
 * deep link first. It then sends downloadable adverts to APKDownloadService, after caching each
 * one in adCache under the key it passes along. Otherwise it starts the given intent or hands the
 * click to the listener.
 */
package com.dratetia.support.clad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.clad.data.AdLinkResolver;
import com.dratetia.support.clad.data.AdRepository;
import com.dratetia.support.clad.util.AdUtils;
import com.dratetia.support.clad.model.Advert;
import com.dratetia.support.clad.model.OpenResult;
import com.dratetia.support.clad.service.APKDownloadService;
import com.dratetia.support.clad.view.AdViewConfig;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private static AdManager adManager;
    private AdListener listener;
    private String slotId;

    public interface AdListener {

        void onAdClick(View view, Advert advert);

        boolean isReady();

        String getSlotId();

        String getCityCode();

        String getLatitude();

        String getLongitude();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (adManager == null) {
            synchronized (AdManager.class) {
                if (adManager == null) {
                    adManager = new AdManager();
                }
            }
        }
        return adManager;
    }

    public String getSlotId() {
        return slotId;
    }

    public AdListener getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    //-------msgreminder common config
    private long showTime;

    private long emptyPullTime;

    private long errorTimes;

    /**
     * Returns the timing for a known key. A value that is zero or negative, as when ConfigManager
     * had nothing parseable and returned -1, is replaced with a default and kept, so later calls
     * skip the check. Example: a -1 show time becomes 15000. Any other key gets 0.
     */
    public long getConfigValue(String key) {
        if ("cl_msg_show_time".equals(key)) {
            if (showTime <= 0) {
                showTime = 15000;
            }
            return showTime;
        } else if ("cl_msg_empty_pull_time".equals(key)) {
            if (emptyPullTime <= 0) {
                emptyPullTime = AdViewConfig.EMPTY_PULL_TIME;
            }
            return emptyPullTime;
        } else if ("cl_msg_error_times".equals(key)) {
            if (errorTimes <= 0) {
                errorTimes = 5;
            }
            return errorTimes;
        }
        return 0;
    }

    private Context context;

    /**
     * Call this before openAd, because its download routes start the service with the context
     * saved here; service_type is not stored.
     */
    public void init(AdListener listener, String slotId, int service_type, Context context) {
        this.listener = listener;
        this.slotId = slotId;
        this.context = context;

        showTime = ConfigManager.getInstance().getLong("cl_msg_show_time");
        emptyPullTime = ConfigManager.getInstance().getLong("cl_msg_empty_pull_time");
        errorTimes = ConfigManager.getInstance().getLong("cl_msg_error_times");
    }

    public boolean isAvailable() {
        return listener != null && listener.isReady();
    }


    /**
     * 打开广告
     */
    @Deprecated
    public void openAd(final View currentView, final Advert advert, Intent dstIntent) {
        if (advert == null) {
            return;
        }
        if (advert != null && advert.getSupplierAdvert() != null && !TextUtils.isEmpty(advert.getSupplierAdvert().getDeepLink())) {
            //deeplink打开广告
            try {
                // Adding the browsable category and clearing the component and selector makes the
                // parsed intent resolve only as an implicit browsable intent, not to a component
                // named inside the link.
                Intent intent = Intent.parseUri(advert.getSupplierAdvert().getDeepLink(), 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // If no activity can handle the intent, or parsing or starting it throws, control
                // falls through to the routes below.
                if (AdUtils.isIntentAvailable(currentView.getContext(), intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    currentView.getContext().startActivity(intent);
                    AdRepository.getInstance().onDeepLinkOpened(advert);
                    return;
                }
            } catch (Exception e) {
                //ignore
            }
        }


        // Download route: file-type adverts, or gdt_app adverts that carry supplier data.
        if ("file".equalsIgnoreCase(advert.getOpenURLType()) || ("gdt_app".equalsIgnoreCase(advert.getOpenURLType()) && advert.getSupplierAdvert() != null)) {
            if (adCache == null) {
                adCache = new HashMap<>();
            }
            final String openURL = advert.getOpenURL();

            // These links must be resolved first. The click id from the result is set on the
            // advert, used as its adCache key, and passed to the service as both the cache key and
            // the click id. A failed resolve only shows a short toast.
            if ((advert.getSupplierAdvert() != null && advert.getSupplierAdvert().dspId == 8) || "gdt_app".equalsIgnoreCase(advert.getOpenURLType())) {
                AdLinkResolver.resolve(openURL, new AdLinkResolver.LinkCallback() {
                    @Override
                    public void onResolved(OpenResult.LinkData data) {
                        String dstLink = data.dstlink;
                        String clickId = data.clickid;
                        AdUtils.setClickId(advert, clickId);
                        adCache.put(clickId, advert);
                        Intent intent = new Intent(context, APKDownloadService.class);
                        intent.putExtra("extra_url", dstLink);
                        intent.putExtra("extra_ad_cache_key", clickId);
                        intent.putExtra("extra_click_id", clickId);
                        context.startService(intent);
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(context.getApplicationContext(), "打开失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Other download adverts are cached under their zone id as a string, so a second
                // advert from the same zone replaces the first in adCache.
                String key = String.valueOf(advert.getZoneid());
                adCache.put(key, advert);
                Intent intent = new Intent(context, APKDownloadService.class);
                intent.putExtra("extra_url", openURL);
                intent.putExtra("extra_ad_cache_key", key);
                context.startService(intent);
            }
        } else {
            // Non-download adverts: an explicit destination intent takes precedence over the
            // listener callback.
            if (dstIntent != null) {
                currentView.getContext().startActivity(dstIntent);
            } else if (listener != null) {
                listener.onAdClick(currentView, advert);
            }
        }
    }

    /**
     * Created on the first download click; it maps the key sent as extra_ad_cache_key to its
     * advert.
     */
    public Map<String, Advert> adCache;
}
