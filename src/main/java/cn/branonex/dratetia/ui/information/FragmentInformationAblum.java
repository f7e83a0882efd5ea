/*
 * Shows a feature's topic list as one flat item list made of three consecutive sections: a header
 * spacer, at most one banner, then the topics. The three ItemLists mirror those sections, so their
 * sizes give the insert and remove offsets into the adapter's items. Initialisation builds the
 * lists and sends the banner and topic requests. Refresh resets the page cursor and reloads both,
 * and load-more fetches the next page of 20 using the cursor the server returned. Topic responses
 * also hand the feature info to the hosting activity, which must implement FeatureCallback.
 */
package cn.branonex.dratetia.ui.information;

import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.forum.FeatureModel;
import cn.branonex.dratetia.model.forum.HeadSpaceModel;
import cn.branonex.dratetia.model.forum.TieZiListModel;
import cn.branonex.dratetia.model.main.MainAblumBannerModel;
import cn.branonex.dratetia.ui.information.adapter.InformationAblumAdapter;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentInformationAblum extends ListFragment<InformationAblumAdapter> {

    /**
     * Section mirrors. Their sizes are the offsets used by every later insert and remove, so they
     * must change together with the adapter.
     */
    private ItemList bannerItems;
    private ItemList topicItems;
    private ItemList headItems;
    private InformationAblumAdapter adapter3;
    private String featureName;
    /**
     * Paging cursor sent with each topic request. Equality with DEFAULT_TIP marks a first-page
     * load.
     */
    private String nextPos;

    private FeatureCallback callback;
    private String featureId;
    private CommunityApi forumApi;



    /**
     * The spacer is always the first section, so banner offsets start at headItems.size().
     */
    private void setupHeader() {
        // 添加头部的空View的高度
        headItems.add(new HeadSpaceModel());
        setItems(headItems);

    }

    /**
     * The lists must exist before setupHeader and the two loads, because the response handlers
     * read their sizes. adapter3 comes from onPreInit and is needed by loadTopics.
     */
    private void initViews() {
        setHasLoadMore(true);
        headItems = new ItemList();
        bannerItems = new ItemList();
        topicItems = new ItemList();
        // Throws ClassCastException if the host activity does not implement FeatureCallback.
        callback = (FeatureCallback) getActivity();
        forumApi = DataFactory.create(CommunityApi.class);
        setupHeader();
        loadBanner();
        loadTopics();
    }

    private void loadBanner() {
        if (forumApi == null) {
            return;
        }
        forumApi.getColumnBanner(featureId).enqueue(new Callback<MainAblumBannerModel>() {
            @Override
            public void onResponse(Call<MainAblumBannerModel> call2, Response<MainAblumBannerModel> response2) {
                MainAblumBannerModel model = response2.body();
                // A missing body or any code other than 1 is ignored silently, and so is a network
                // failure below, so an earlier banner stays as it was.
                if (model == null || model.getCode() != 1) {
                    return;
                }
                if (model.getData() == null || model.getData().isEmpty()) {
                    return;
                }
                // 广告只取前一个
                ItemList data = new ItemList();
                data.add(model.getData().get(0));
                // A previously shown banner is removed first, so a refresh replaces it instead of
                // stacking a second one. Example: with one header item and an old banner,
                // removeItems(1, 1) runs, then the new banner is inserted at index 1.
                if (!bannerItems.isEmpty()) {
                    removeItems(headItems.size(), bannerItems.size());
                    bannerItems.clear();
                }
                bannerItems.addAll(data);
                adapter3.insertItems(bannerItems, headItems.size());
            }

            @Override
            public void onFailure(Call<MainAblumBannerModel> call2, Throwable throwable) {

            }
        });
    }

    private void loadTopics() {

        // featureName is set only when the host was opened from "main", otherwise it stays null.
        adapter3.setFilter(featureName);
        forumApi.getFeatureTopicsByDay(featureId, nextPos, 20).enqueue(new Callback<JsonGlobalResult<TieZiListModel>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<TieZiListModel>> call2, Response<JsonGlobalResult<TieZiListModel>> response2) {
                final JsonGlobalResult<TieZiListModel> resultModel = response2.body();
                // The refresh indicator is stopped for every response, including unusable ones.
                stopRefresh();
                showLoading();
                // The response can arrive after the fragment has left its activity, in which case
                // nothing is touched.
                if (getActivity() != null) {
                    if (resultModel != null && resultModel.getCode() == 1 && resultModel.getData() != null) {
                        TieZiListModel tieZiListModel = resultModel.getData();
                        if (tieZiListModel.getTopic() != null) {
                            // On a first page the topic section is replaced in place. Example: one
                            // header item plus one banner puts topics at index 2, so the old
                            // topics are removed from index 2 before the new ones are added there.
                            if (TextUtils.equals(DEFAULT_TIP, nextPos)) {
                                // 第一页的话，就先清除整个列表
                                if (!topicItems.isEmpty()) {
                                    removeItems(headItems.size() + bannerItems.size(), topicItems.size());
                                    topicItems.clear();
                                }
                                // 加入帖子
                                topicItems.addAll(tieZiListModel.getTopic());
                                addItems(topicItems, headItems.size() + bannerItems.size());
                            } else {
                                // Later pages are appended at the end of the list. topicItems
                                // still grows so that a later refresh removes the right count.
                                topicItems.addAll(tieZiListModel.getTopic());

                                ItemList appendItems = new ItemList();
                                appendItems.addAll(tieZiListModel.getTopic());
                                appendItems(appendItems);

                            }

                            // A page with fewer than 20 topics is treated as the last, e.g. 13
                            // returned shows the no-more footer. Exactly 20 keeps load-more
                            // enabled even if the next page turns out empty.
                            if (20 > tieZiListModel.getTopic().size()) {
                                showNoMoreFooter();
                            } else {
                                finishLoading();
                                stopLoadMore();
                            }
                            // The cursor advances only when the server sends one; otherwise the
                            // next load-more repeats the same cursor.
                            if (resultModel.getData().getPos() != null) {
                                nextPos = resultModel.getData().getPos();
                            }
                        }
                        // Feature info is handled even when the response carries no topic list.
                        FeatureModel feature_info = tieZiListModel.getFeature_info();
                        if (feature_info != null && !TextUtils.isEmpty(feature_info.getTitle())) {
                            if (callback != null && !TextUtils.isEmpty(feature_info.getTitle())) {
                                callback.onTitleChanged(feature_info.getTitle());
                            }
                        }
                        // The activity reads if_can_post in onFeatureLoaded, so the feature is
                        // forwarded only when that field is present.
                        if (feature_info != null && feature_info.getIf_can_post() != null) {
                            if (callback != null) {
                                callback.onFeatureLoaded(feature_info);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<TieZiListModel>> call2, Throwable throwable) {
                // Passes whether the failed load was a first page, so the list can tell an error
                // or empty state apart from a failed load-more.
                showErrorOrEmpty(TextUtils.equals(nextPos, DEFAULT_TIP), null, null);
            }
        });
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    /**
     * Finds the first topic whose tid matches and copies its like and reply counts into it, then
     * redraws that row. A tid that is not found changes nothing.
     */
    public void updateTopic(ForumTopicModel editModel) {
        for (Object obj : adapter3.getItems()) {
            if (obj instanceof ForumTopicModel) {
                ForumTopicModel model = (ForumTopicModel) obj;
                if (TextUtils.equals(model.getTid(), editModel.getTid())) {
                    model.admires = editModel.admires;
                    model.setPosts(editModel.getPosts());
                    adapter3.updateItem(model);
                    break;
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor sends the next topic response down the replace-first-page path.
        nextPos = DEFAULT_TIP;
        loadBanner();
        loadTopics();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Created here because loadTopics calls setFilter on the adapter during initialisation.
        adapter3 = new InformationAblumAdapter();
    }

    @Override
    public InformationAblumAdapter getAdapter() {
        return adapter3;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        initViews();


    }

    public void addTopic(ForumTopicModel models) {
        // With more than one item present, the new topic goes in as the first topic, right after
        // the header and banner items; otherwise it is appended.
        topicItems.add(0, models);
        // The size count includes the header spacer, so with only the spacer present (size 1) the
        // topic is appended, which lands at index 1, right after the spacer.
        if (adapter3.getItems().size() > 1) {
            addItem(models, headItems.size() + bannerItems.size());
        } else {
            ItemList list = new ItemList();
            list.add(models);
            appendItems(list);
        }
    }

    /**
     * 回到父类 给父类绑定数据
     */
    public interface FeatureCallback {
        /**
         * Called only with a non-empty title.
         */
        void onTitleChanged(String title);

        /**
         * Called only when the feature's if_can_post value is non-null.
         */
        void onFeatureLoaded(FeatureModel feature_info);
    }
}
