/*
 * Searches locally stored chat records by keyword, lists the matches, then fills in user details
 * for the matching rows. SearchDialog calls onKeywordChanged, which runs searchMessages
 * synchronously against the shared manager. User info is then requested from UserInfoLoader under
 * this class's name as a tag, and onDestroy uses that tag to cancel outstanding requests. The root
 * view is inflated once and reused when the view is recreated.
 */
package cn.branonex.dratetia.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.cache.userinfo.UserInfoCallback;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.ChattingSearchModel;
import cn.branonex.dratetia.ui.message.adapter.ChattingSearchAdapter;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FragmentSearchMessage extends Fragment implements SearchDialog.SearchCallback {

    private View rootView;
    private PageAlertView alertView;
    private ListView listView;
    private View emptyView;

    private ChattingSearchAdapter mSearchAdapter;

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.alert_view);
        emptyView = rootView.findViewById(R.id.tip);

        listView = (ListView) rootView.findViewById(R.id.message_search_list);
        mSearchAdapter = new ChattingSearchAdapter(getActivity());
        listView.setAdapter(mSearchAdapter);
    }

    public static FragmentSearchMessage newInstance() {
        return new FragmentSearchMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and wiring only when rootView is null keeps the adapter and the current
        // results when the view is recreated.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_search_message, null);
            initViews();
            setupListeners();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        UserInfoLoader.getInstance(getActivity()).cancelRequests(FragmentSearchMessage.class.getName());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The kept rootView is detached from its old parent here. Android throws if a view that
        // still has a parent is added again, so returning it from onCreateView would fail without
        // this.
        if (null != rootView && null != rootView.getParent()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onKeywordChanged(String key) {
        searchMessages(key);
    }

    @Override
    public void onKeywordSubmitted(String key) {

    }

    /**
     * Needs onCreateView to have run, since it uses emptyView and the adapter.
     */
    public void searchMessages(String key) {
        emptyView.setVisibility(View.GONE);
        List<ChattingSearchModel> models = AppInitializer.getSharedManager().searchByKeyword(key);

        // Earlier results are cleared on every call, so each keyword replaces the list instead of
        // adding to it.
        mSearchAdapter.clearData();
        mSearchAdapter.setKeyword(key);

        final List<String> uids = new ArrayList<String>();

        if (null == models || models.size() == 0) {
            alertView.showAlert("无结果", R.drawable.alert_history);
        } else {

            for (ChattingSearchModel c : models) {
                if (c == null) {
                    continue;
                }
                // && binds tighter than ||, so a record qualifies if its type is 1, or if its type
                // is 3 with subtype 21; type 3 with subtype 5 is skipped.
                if (c.getType() == 3 && c.getSubType() == 21 || c.getType() == 1) {
                    uids.add(c.getUserId());
                }
            }

            mSearchAdapter.setData(models);
            alertView.hide();

            // A null map is ignored. Otherwise its entries are merged into the adapter's userMap
            // and the list is redrawn, whether or not they came from cache.
            UserInfoLoader.getInstance(getActivity()).loadUsersFromCache(1800000L, true, uids, new UserInfoCallback() {
                @Override
                public void onResult(LinkedHashMap<String, UserInfo> infoMap, boolean isFromCache) {
                    if (infoMap == null) {
                        return;
                    }
                    mSearchAdapter.userMap.putAll(infoMap);
                    mSearchAdapter.notifyDataSetChanged();
                }
            }, FragmentSearchMessage.class.getName());
        }
        // Also runs on the no-results path, so the cleared adapter is redrawn empty.
        mSearchAdapter.notifyDataSetChanged();
    }

    private void setupListeners() {

    }
}
