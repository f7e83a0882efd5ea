/*
 * Loads feature list pages and turns them into rows, with a text header wherever the item key
 * changes. queryInput pairs a paging cursor (first) with a keyword or feature id (second).
 * setKeyword starts over with a null cursor, and setSearchKey continues from pageCursor. A result
 * with a null cursor is returned through results and also publishes feature_info. Results for
 * requests with a cursor are pushed to resultLive, and results then receives null for them.
 */
package com.dratetia.libraries.clcommunity.ui.feature.vm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource2;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.model.feature.FeatureModel2;
import com.dratetia.libraries.clcommunity.model.feature.FeatureList;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.viewmodel.FeatureRepository;

import java.util.ArrayList;
import java.util.List;

public class FeatureViewModel extends ViewModel {

    private FeatureRepository repository = new FeatureRepository();
    private MutableLiveData<Pair<String, String>> queryInput = new MutableLiveData<>();
    private MutableLiveData<FeatureModel2> featureInfoLive = new MutableLiveData<>();
    public MutableLiveData<Resource2<List<Object>>> resultLive = new MutableLiveData<>();
    /**
     * Cursor from the last successful page; setSearchKey sends it, so pages chain in order.
     */
    private String pageCursor = null;
    /**
     * Previous page, kept so a page that continues the same key does not repeat its header.
     */
    private List<FeatureItem> lastItems = null;

    public LiveData<Resource2<List<Object>>> results;

    public FeatureViewModel() {
        results = Transformations.map(Transformations.switchMap(queryInput, input ->
                repository.loadFeatureList(input.first, input.second == null ? "" : input.second)
        ), new Function<Resource2<FeatureList>, Resource2<List<Object>>>() {
            @Override
            public Resource2<List<Object>> apply(final Resource2<FeatureList> input) {
                final Resource2<List<Object>> resource = Resource2.ResourceFactory.create();
                resource.setStatus(input.getStatus());
                resource.setMessage(input.getMessage());
                if (input.getData() != null && input.getStatus() == Resource.Status.SUCCESS) {
                    pageCursor = input.getData().getPos();
                    List<FeatureItem> list = input.getData().getList();
                    resource.setData(buildItems(list));
                }
                // A null cursor means a first-page request, so the result is delivered through
                // results.
                if (hasNoKeyword()) {
                    if (input.getData() != null && input.getStatus() == Resource.Status.SUCCESS) {
                        featureInfoLive.setValue(input.getData().feature_info);
                    }
                    return resource;
                }
                resultLive.setValue(resource);
                return null;
            }
        });
    }

    /**
     * True for a first page: no query yet, or a query whose cursor is null.
     */
    private boolean hasNoKeyword() {
        return queryInput.getValue() == null || queryInput.getValue().first == null;
    }

    public void setKeyword(@NonNull String keyword) {
        queryInput.setValue(new Pair<>(null, keyword));
    }

    private List<Object> buildItems(@Nullable List<FeatureItem> list) {
        List<Object> results = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return results;
        }
        // A first page always starts with a header. A later page only gets one if its first key
        // differs from the last key of the previous page. For example, previous page ends with "A"
        // and the new keys are A, A, B: the rows are item, item, header B, item.
        if (hasNoKeyword() || lastItems == null || lastItems.isEmpty() || !TextUtils.equals(lastItems.get(lastItems.size() - 1).key, list.get(0).key)) {
            results.add(new FeatureBigAdapter.TextItem(list.get(0).key));
        }

        for (int i = 0; i < list.size(); i++) {
            FeatureItem item = list.get(i);
            results.add(item);
            if (queryInput.getValue() != null) {
                // Every item takes the query's second value as its featureId, which is an empty
                // string for setKeyword("") as well.
                item.featureId = queryInput.getValue().second;
            }
            if (i + 1 < list.size()) {
                FeatureItem next = list.get(i + 1);
                if (!TextUtils.equals(item.key, next.key)) {
                    results.add(new FeatureBigAdapter.TextItem(next.key));
                }
            }
        }

        lastItems = list;
        return results;
    }

    public LiveData<FeatureModel2> getFeatureInfo() {
        return featureInfoLive;
    }

    /**
     * Before any page succeeds, pageCursor is null, so this acts as a first-page request.
     */
    public void setSearchKey(@NonNull String featureId) {
        queryInput.setValue(new Pair<>(pageCursor, featureId));
    }
}
