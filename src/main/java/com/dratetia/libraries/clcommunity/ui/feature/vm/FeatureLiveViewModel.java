/*
 * Turns a search keyword into a feature page through chained LiveData. setSearchKeyword loads the
 * feature detail. Each detail result is stored in featureInfo, sets roomId from its live section
 * and stamps its forums with that id. A successful detail with a non-empty feature_id then loads
 * the first list page, which resultList turns into a mixed row list. A roomId change loads live
 * sources into forumsList, and setListQuery loads later pages using the pos cursor saved by
 * whichever list load last succeeded.
 */
package com.dratetia.libraries.clcommunity.ui.feature.vm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.model.feature.FeatureList;
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail;
import com.dratetia.libraries.clcommunity.model.live.FeatureSource;
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.viewmodel.FeatureLiveRepository;

import java.util.ArrayList;
import java.util.List;

public class FeatureLiveViewModel extends ViewModel {

    /**
     * One repository instance backs all four chains below: the detail, the first page, the later
     * pages and the live items.
     */
    private FeatureLiveRepository repository = new FeatureLiveRepository();

    /**
     * Source of the detail chain; each new value cancels the previous detail load through
     * switchMap.
     */
    private MutableLiveData<String> searchQuery = new MutableLiveData<>();

    /**
     * Holds a feature id; each value loads the page after the current pos cursor.
     */
    private MutableLiveData<String> listQuery = new MutableLiveData<>();

    // 直播间
    private MutableLiveData<String> roomId = new MutableLiveData<>();

    /**
     * Latest feature detail, read later by buildItems and assignFeatureId, so it must be set
     * before the list mapping runs.
     */
    private MutableLiveData<FeatureDetail> featureInfo = new MutableLiveData<>();


    // 最终结果
    private LiveData<Resource2<List<Object>>> resultList;

    private LiveData<Resource2<List<FeatureItem>>> featureItems;

    private LiveData<Resource2<List<FeatureSource>>> forumsList;

    /**
     * Paging cursor, null until a list page succeeds; each success in either list chain overwrites
     * it.
     */
    @Nullable
    private String pos;

    public FeatureLiveViewModel() {
        // Only the detail load is driven directly by the keyword; everything in resultList waits
        // on it.
        LiveData<Resource2<FeatureDetail>> searchResult = Transformations.switchMap(searchQuery, new Function<String, LiveData<Resource2<FeatureDetail>>>() {
            @Override
            public LiveData<Resource2<FeatureDetail>> apply(@NonNull String input) {
                return repository.loadFeatureDetail(input);
            }
        });

        // Runs on every detail emission, including loading and error states, so the side effects
        // below only fire when data is present.
        LiveData<Resource2<FeatureList>> resourceLiveData = Transformations.switchMap(searchResult, searchInfo -> {
            if (searchInfo.getData() != null) {
                featureInfo.setValue(searchInfo.getData());
                if (searchInfo.getData().live != null) {
                    // Set before bindLiveId so that roomId.getValue() inside it already returns
                    // this room id; without a live section the previous room id is kept.
                    roomId.setValue(searchInfo.getData().live.room_id);
                }
                bindLiveId(searchInfo.getData().forums);
            }
            // The first page is requested with a null cursor, whatever pos currently holds.
            if (searchInfo.getStatus() == Resource.Status.SUCCESS && searchInfo.getData() != null && !TextUtils.isEmpty(searchInfo.getData().feature_id)) {
                return repository.loadFeatureList(null, searchInfo.getData().feature_id);
            }
            // For a non-success or missing feature_id, a one-shot resource carries the detail's
            // status and message with no data, so resultList still reports loading or errors.
            MutableLiveData<Resource2<FeatureList>> data = new MutableLiveData<>();
            final Resource2<FeatureList> resource = Resource2.ResourceFactory.create();
            resource.setStatus(searchInfo.getStatus());
            resource.setMessage(searchInfo.getMessage());
            data.setValue(resource);
            return data;
        });

        resultList = Transformations.map(resourceLiveData, new Function<Resource2<FeatureList>, Resource2<List<Object>>>() {
            @Override
            public Resource2<List<Object>> apply(final Resource2<FeatureList> input) {
                final Resource2<List<Object>> resource = Resource2.ResourceFactory.create();
                resource.setStatus(input.getStatus());
                resource.setMessage(input.getMessage());
                if (input.getStatus() == Resource.Status.SUCCESS && input.getData() != null) {
                    // Saving the cursor here lets a later setListQuery continue from the end of
                    // this first page.
                    pos = input.getData().getPos();
                    resource.setData(buildItems(input.getData().getList()));
                }
                return resource;
            }
        });

        // pos is read when a new feature id arrives, so it must already hold the cursor of the
        // page to continue from.
        LiveData<Resource2<FeatureList>> featureItemResult = Transformations.switchMap(listQuery, new Function<String, LiveData<Resource2<FeatureList>>>() {
            @Override
            public LiveData<Resource2<FeatureList>> apply(String input) {
                return repository.loadFeatureList(pos, input);
            }
        });

        forumsList = Transformations.switchMap(roomId, new Function<String, LiveData<Resource2<List<FeatureSource>>>>() {
            @Override
            public LiveData<Resource2<List<FeatureSource>>> apply(@NonNull String roomId) {
                return repository.loadLiveItems(roomId);
            }
        });

        // Later pages stay as plain FeatureItem lists, without the forum block or header that
        // buildItems adds.
        featureItems = Transformations.map(featureItemResult, new Function<Resource2<FeatureList>, Resource2<List<FeatureItem>>>() {
            @Override
            public Resource2<List<FeatureItem>> apply(Resource2<FeatureList> input) {
                final Resource2<List<FeatureItem>> resource = Resource2.ResourceFactory.create();
                resource.setStatus(input.getStatus());
                resource.setMessage(input.getMessage());
                if (input.getStatus() == Resource.Status.SUCCESS && input.getData() != null) {
                    pos = input.getData().getPos();
                    resource.setData(input.getData().getList());
                    // Items are tagged with the current detail's feature_id; if no detail is
                    // stored, they keep their own.
                    assignFeatureId(input.getData().getList());
                }
                return resource;
            }
        });
    }

    /**
     * Rows are ordered: forums block, then a text header, then the items. For example, two forums
     * and three items give five rows: the forums list as one row, the header and three items. An
     * empty or null item list adds no header.
     */
    private List<Object> buildItems(@Nullable List<FeatureItem> list) {
        List<Object> results = new ArrayList<>();
        FeatureDetail info = featureInfo.getValue();

        if (info != null && info.forums != null && !info.forums.isEmpty()) {
            results.add(info.forums);
        }

        if (list != null && !list.isEmpty()) {
            results.add(new FeatureBigAdapter.TextItem("车友看车"));
            results.addAll(list);
            assignFeatureId(list);
        }

        return results;
    }

    @NonNull
    public LiveData<Resource2<List<FeatureItem>>> getFeatureItems() {
        return featureItems;
    }

    /**
     * Called with the forums of each detail result; a null or empty list is skipped.
     */
    private void bindLiveId(List<ForumInfo> forums) {
        if (forums != null && !forums.isEmpty()) {
            for (ForumInfo f : forums) {
                f.setLiveId(roomId.getValue());
            }
        }
    }

    public void setSearchKeyword(@NonNull String keyword) {
        searchQuery.setValue(keyword);
    }

    @NonNull
    public LiveData<Resource2<List<FeatureSource>>> getForums() {
        return forumsList;
    }

    @NonNull
    public MutableLiveData<FeatureDetail> getFeatureInfo() {
        return featureInfo;
    }

    /**
     * Overwrites featureId on every item with the stored detail's feature_id and does nothing
     * while featureInfo is empty.
     */
    private void assignFeatureId(List<FeatureItem> result) {
        if (result != null && !result.isEmpty()) {
            for (FeatureItem item : result) {
                if (featureInfo.getValue() != null) {
                    item.featureId = featureInfo.getValue().feature_id;
                }
            }
        }
    }

    /**
     * Call only after a first page has loaded, otherwise pos is still null and the first page is
     * fetched again.
     */
    public void setListQuery(@NonNull String featureId) {
        this.listQuery.setValue(featureId);
    }

    @NonNull
    public LiveData<Resource2<List<Object>>> getResultList() {
        return resultList;
    }
}
