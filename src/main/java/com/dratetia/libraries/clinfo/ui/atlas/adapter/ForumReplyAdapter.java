/*
 * Lists forum replies of several kinds and sends each item to a provider chosen by its class:
 * replies, reply ads, reply title rows and hot-reply headers. Reply items whose pid is "-2" go to
 * the title provider instead. Most other methods pass straight through to the one ReplyProvider
 * registered for replies. Its mode, user info map, quoted-reply cache and action listener are
 * therefore shared by every reply row.
 */
package com.dratetia.libraries.clinfo.ui.atlas.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.libraries.clinfo.g.model.HotReplyModel;
import com.dratetia.libraries.clinfo.g.model.ReplyAdModel;
import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;
import com.dratetia.libraries.clinfo.model.base.ReplyTitleModel;
import com.dratetia.libraries.clinfo.ui.atlas.provider.HotTitleProvider;
import com.dratetia.libraries.clinfo.ui.atlas.provider.ReplyProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.CIReplyAdProvider;
import com.dratetia.libraries.clinfo.ui.detail.provider.ReplyTitleProvider;
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

/**
 * 回复列表
 */
public class ForumReplyAdapter<T> extends BaseMultiAdapter {

    private View headerView;

    /**
     * Registers one provider per model class; the ReplyProvider made here is the instance
     * getReplyProvider returns later.
     */
    public ForumReplyAdapter(FragmentActivity activity, int gameId, int forumId) {
        register(ReplyToMeModel.class, new ReplyProvider(activity));
        register(ReplyAdModel.class, new CIReplyAdProvider(activity));
        register(ReplyTitleModel.class, new ReplyTitleProvider());
        register(HotReplyModel.class, new HotTitleProvider());
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        if (item instanceof ReplyToMeModel) {
            ReplyToMeModel replyToMeModel = (ReplyToMeModel) item;
            String type = replyToMeModel.type;
            // A reply with pid "-2" is drawn by the ReplyTitleProvider registered for
            // ReplyTitleModel; every other item, including other replies, falls through to the
            // base lookup by its own class.
            if (TextUtils.equals(replyToMeModel.pid, "-2")) {
                return ReplyTitleModel.class;
            }
        }
        return super.getItemClass(item);
    }

    public void getItemNonNull(int pageMode) {
        getReplyProvider().setMode(pageMode);
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Appends to the shared data list; unlike clearData it makes no notify call itself, so the
     * caller refreshes the list.
     */
    public void addReplies(List<ReplyToMeModel> replies) {
        data.addAll(replies);
    }

    /**
     * Hands out the provider's own map, so uids the caller puts in are found when reply rows bind.
     */
    public Map<String, ClInfoUserInfo> getUserInfoMap() {
        return getReplyProvider().getUserInfoMap();
    }


    public List<T> getItems() {
        return data;
    }

    @NonNull
    public ReplyProvider getReplyProvider() {
        // The cast holds because the constructor registered a ReplyProvider for ReplyToMeModel.
        return (ReplyProvider) getProviderFor(ReplyToMeModel.class);
    }

    /**
     * 清空adapter的缓存
     */
    @Override
    public void clearData() {
        data.clear();
        // The provider caches are emptied as well, so user info and quoted replies must be put
        // again before rows are rebound.
        getReplyProvider().clearCache();
        notifyDataSetChanged();
    }

    public void putReply(String pid, ReplyToMeModel header) {
        getReplyProvider().putReply(pid, header);
    }

    public void setActionListener(ReplyProvider.ReplyActionListener actionListener) {
        getReplyProvider().setActionListener(actionListener);
    }
}
