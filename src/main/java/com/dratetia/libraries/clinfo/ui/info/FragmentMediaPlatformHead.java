/*
 * Shows a list of banner items in a RecyclerView, fed by a MediaPlatformViewModel scoped to this
 * fragment. onCreate restores the category values from saved state and gets the view model.
 * onCreateView builds everything once, in a fixed order: it wires the list, reads the arguments,
 * sets the adapter with a hidden footer, calls the subclass hook, subscribes to the common banner
 * and, when autoLoad is set, calls loadData. The root view is cached and detached from its old
 * parent in onDestroyView so the same view can be returned again. onSaveInstanceState writes the
 * same keys that onCreate and getParams read.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.viewmodel.MediaPlatformViewModel;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.list.YFootView;

public class FragmentMediaPlatformHead extends Fragment {
    private MediaPlatformViewModel viewModel;

    protected String sourceTag;
    private String cateId;
    private String cateFrom;
    protected InfoAdapter adapter;
    /**
     * Read with getInt, so it is 0 when neither the arguments nor the saved state hold
     * "banner_pos".
     */
    private int bannerPos;
    /**
     * A subclass can clear this before its view is first created to skip the loadData call in
     * onCreateView.
     */
    protected boolean autoLoad = true;
    protected RecyclerView recyclerView;
    private View rootView;
    private String reportPosition;
    private String selectId;

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.info_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void observeData() {
        // Bound to the fragment's lifecycle rather than the view's, which works because
        // onCreateView wires this only once. A null or empty list is ignored, so the items already
        // shown stay; otherwise the items are copied into a new ItemList that replaces the
        // adapter's contents.
        viewModel.getCommonBanner().observe(this, list -> {
            if (list != null && !list.isEmpty()) {
                ItemList data = new ItemList();
                data.addAll(list);
                adapter.setItems(data);
            }
        });
    }

    /**
     * Needs recyclerView, so it must run after initRecyclerView. The footer is attached and then
     * removed and hidden, so this list never shows a load-more footer.
     */
    private void initFooter() {
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        YFootView loadFooter = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        adapter.addFootView(loadFooter);
        loadFooter.removeFooter();
        loadFooter.setVisibility(View.GONE);
    }

    private void getParams() {
        if (getArguments() != null) {
            String tmpId = getArguments().getString("cate_id");
            // An empty or missing id keeps the current cateId, such as one restored in onCreate.
            if (!TextUtils.isEmpty(tmpId)) {
                cateId = tmpId;
            }
            cateFrom = getArguments().getString("cate_from");
            bannerPos = getArguments().getInt("banner_pos");
            reportPosition = getArguments().getString("report_position");
            selectId = getArguments().getString("selectId");
        }
    }

    protected InfoAdapter getAdapter() {
        // Passes null where the list fragment passes its video player.
        return new InfoAdapter(this, getActivity(), null, sourceTag);
    }

    /**
     * Empty by default; called once, after the adapter is set on the list and before data is
     * observed.
     */
    public void onAdapterReady(InfoAdapter adapter) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These values are overwritten by getParams in onCreateView, except when the arguments
        // hold an empty cate_id.
        if (null != savedInstanceState) {
            String tmpId = savedInstanceState.getString("cate_id");
            if (!TextUtils.isEmpty(tmpId)) {
                cateId = tmpId;
            }
            cateFrom = savedInstanceState.getString("cate_from");
            bannerPos = savedInstanceState.getInt("banner_pos");
            reportPosition = savedInstanceState.getString("report_position");
            selectId = savedInstanceState.getString("selectId");
        }
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the same instance survives a configuration change.
        viewModel = ViewModelProviders.of(this).get(MediaPlatformViewModel.class);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view skips all wiring, so observers and footers are not added twice when the
        // view is recreated.
        if (rootView == null) {
            // Inflated with no parent, which is what the InflateParams suppression covers.
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_head_layout, null);

            initRecyclerView();
            getParams();
            initFooter();
            onAdapterReady(adapter);
            observeData();

            if (autoLoad) {
                loadData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // A view can have only one parent, so returning the cached view from the next onCreateView
        // would fail if it were still attached.
        if (null != rootView) {
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("cate_id", cateId);
        outState.putString("cate_from", cateFrom);
        outState.putInt("banner_pos", bannerPos);
        outState.putString("report_position", reportPosition);
        outState.putString("selectId", selectId);
        super.onSaveInstanceState(outState);
    }

    public void loadData() {
        viewModel.clearCommonBanner();
    }
}
