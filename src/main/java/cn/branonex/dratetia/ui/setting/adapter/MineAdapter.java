/*
 * Feeds a mixed list with the user header at index 0, setting items, discovery entries and ad
 * placeholders. Each item type is drawn by the provider registered for its class in the
 * constructor. setDiscoveryList swaps the discovery section. It removes earlier discovery models
 * and placeholders, inserts the new models at the collection item's index, puts a banner model at
 * 1 and a SettingsPlaceholder after it, then appends a Placeholder. getItemClass sends
 * banner-keyed models to the BannerItem provider, and the update methods patch single rows with
 * payloads.
 */
package cn.branonex.dratetia.ui.setting.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.discovery.DiscoveryModel;
import cn.branonex.dratetia.ui.ad.AdNames;
import cn.branonex.dratetia.ui.setting.adapter.provider.AdItemProvider;
import cn.branonex.dratetia.ui.setting.adapter.provider.DiscoveryBannerProvider;
import cn.branonex.dratetia.ui.setting.adapter.provider.LocalItemProvider;
import cn.branonex.dratetia.ui.setting.adapter.provider.MineDiscoveryProvider;
import cn.branonex.dratetia.ui.setting.adapter.provider.MixedAdBannerViewProvider;
import cn.branonex.dratetia.ui.setting.adapter.provider.UserProvider;
import cn.branonex.dratetia.ui.setting.viewmodel.Placeholder;
import cn.branonex.dratetia.ui.setting.viewmodel.SettingItem;
import cn.branonex.dratetia.ui.setting.viewmodel.SettingsPlaceholder;
import cn.branonex.dratetia.ui.setting.viewmodel.UserInfoHolder;

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import java.util.List;

public class MineAdapter extends BaseMultiAdapter<Object> {

    public MineAdapter(Fragment fragment) {
        register(UserInfoHolder.class, new UserProvider(fragment));
        register(SettingItem.class, new LocalItemProvider());
        register(DiscoveryModel.class, new MineDiscoveryProvider());
        register(BannerItem.class, new DiscoveryBannerProvider());
        register(Placeholder.class, new AdItemProvider(fragment));
        register(SettingsPlaceholder.class, new MixedAdBannerViewProvider(fragment, AdNames.secondaryAdIds));
    }

    /**
     * This mutates the caller's list, so the banner is gone from it when insertion runs. Removing
     * inside the loop works because the method returns right after. It yields null when no model
     * has the banner key.
     */
    private DiscoveryModel removeBannerModel(@NonNull List<DiscoveryModel> models) {
        for (int i = 0; i < models.size(); i++) {
            DiscoveryModel item = models.get(i);
            if (TextUtils.equals(item.getKey(), "find_list_banner")) {
                models.remove(item);
                return item;
            }
        }
        return null;
    }

    private void insertDiscoveryItems(@NonNull List<DiscoveryModel> models) {
        // The index is taken before any insert. New models go in at that index, which pushes the
        // collection item below them. With no collection item the index is 1, just under the
        // header.
        int collectIndex = findCollectionIndex();

        DiscoveryModel model = removeBannerModel(models);

        data.addAll(collectIndex, models);
        // models.size() is read after the banner was taken out, so the range count does not
        // include it.
        notifyItemRangeInserted(collectIndex, models.size());

        if (model != null) {
            // The banner always lands at position 1, directly under the header, whatever the
            // collection index was.
            data.add(1, model);
            notifyItemInserted(positionOf(model));
        }

        // The settings placeholder sits right after the banner, or right after the header when
        // there is no banner.
        int index = model != null ? 2 : 1;
        data.add(index, new SettingsPlaceholder());
        notifyItemInserted(index);

        // The collection index is looked up again because the inserts moved it. For example, with
        // 10 items and the collection item at 6, rows 6 to 9 (a count of 4) are refreshed with the
        // "ignore" payload.
        notifyItemRangeChanged(findCollectionIndex(), data.size() - findCollectionIndex(), "ignore");
    }

    private void removeDiscoveryItems() {
        // The loop walks backward so that removing an item does not shift the indexes still to be
        // visited. The position is read before removal so the notification matches the old layout.
        for (int index = data.size() - 1; index >= 0; index--) {
            Object item = data.get(index);

            if (item instanceof DiscoveryModel || item instanceof Placeholder || item instanceof SettingsPlaceholder) {
                int position = positionOf(item);
                data.remove(item);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * The search runs from the end, so the last collection item wins. Without one it falls back to
     * 1.
     */
    private int findCollectionIndex() {
        for (int index = data.size() - 1; index >= 0; index--) {
            Object item = data.get(index);

            if (item instanceof SettingItem && ((SettingItem) item).getKey().equals("collection")) {
                return index;
            }
        }

        return 1;
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        // Banner-keyed models are drawn by DiscoveryBannerProvider instead of
        // MineDiscoveryProvider.
        if (item instanceof DiscoveryModel && TextUtils.equals(((DiscoveryModel) item).getKey(), "find_list_banner")) {
            return BannerItem.class;
        }
        return super.getItemClass(item);
    }

    public void setDiscoveryList(@Nullable List<DiscoveryModel> models) {
        // Clearing first keeps repeated calls from piling up entries. Because that clearing also
        // removes the old Placeholder, exactly one is appended on every call, even for null or
        // empty input.
        removeDiscoveryItems();

        if (models != null && !models.isEmpty()) {
            insertDiscoveryItems(models);
        }
        data.add(new Placeholder());
        notifyItemInserted(data.size() - 1);
    }

    public void updateBadge(int badge, String key) {
        // Only the first SettingItem with a matching key is changed, and its summary becomes the
        // badge text (5 becomes "5"). When no key matches, nothing is changed or notified.
        for (Object item : data) {
            if (!(item instanceof SettingItem)) {
                continue;
            }

            SettingItem settingItem = (SettingItem) item;
            if (settingItem.getKey().equals(key)) {
                settingItem.setSummary(String.valueOf(badge));
                notifyItemChanged(positionOf(item), "badge");
                break;
            }
        }
    }

    public void updateNick(String nick) {
        // This assumes position 0 holds a UserInfoHolder, otherwise the cast fails. The nick is
        // changed in place, and only when user info is present.
        UserInfoHolder userInfo = (UserInfoHolder) data.get(0);
        if (userInfo.getUserInfo() != null) {
            userInfo.getUserInfo().setNick(nick);
            notifyItemChanged(0, "nick");
        }
    }

    public void updateUserItem(UserInfo userInfo, int bind) {
        // A null userInfo leaves the header as it is, but row 0 is still rebound.
        if (userInfo != null) {
            data.remove(0);
            data.add(0, new UserInfoHolder(userInfo, bind));
        }

        notifyItemChanged(0);
    }

    /**
     * Serves only as a registration key and item class for banner models; it is never instantiated
     * here.
     */
    public static class BannerItem {
    }
}
