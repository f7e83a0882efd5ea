/*
 * Builds the search page for one forum's issued numbers: searchUrl stores the fid in a
 * SearchFragment's arguments, and the search dialog later calls onSubmit with the typed keyword.
 * The answer replaces the list's rows with the matching numbers and gives their members to the
 * adapter. A tap on a row opens that member's number detail for the same fid.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.model.forum.JsonUsedForumNumUserList;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumUsersAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.dratetia.widget.dialog.SearchDialog;


/**
 * The forum-number search that the number screens open in the search dialog.
 */
public final class ForumNumUrls {

    /**
     * The class only holds a static factory and a nested fragment, so it is never instantiated.
     */
    private ForumNumUrls() {
    }

    /** The search page of one forum's issued numbers. */
    public static Fragment searchUrl(String fid) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString("fid", fid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the issued numbers matching the typed one (forum_no/search) and lists each with its
     * member; a tap opens the member's number card.
     */
    public static class SearchFragment extends Fragment implements SearchDialog.SubmitListener {

        private PageAlertView alertView;
        private ForumNumUsersAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_search_new_bee, container, false);
            alertView = root.findViewById(R.id.alert);
            final ListView listView = root.findViewById(R.id.content_list);
            adapter = new ForumNumUsersAdapter(getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position picks the adapter's member, and that member's uid
                    // together with the stored fid chooses the detail to open.
                    ForumNumDetailActivity.enter(getActivity(), getArguments().getString("fid"),
                            adapter.getUserInfo(position).getUid());
                }
            });
            return root;
        }

        @Override
        public void onSubmit(String keyword) {
            // A null or empty keyword sends no request and leaves the last results on screen.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            ForumApi.searchForumNums(getArguments().getString("fid"), keyword, new JsonHttpCallback<JsonUsedForumNumUserList>() {
                @Override
                public void onSuccess(JsonUsedForumNumUserList result) {
                    // A code other than 1, or a view already destroyed, ends the callback here
                    // without touching the list.
                    if (result.getCode() != 1 || getView() == null) {
                        return;
                    }
                    JsonUsedForumNumUserList.BisUsedForumNumUserList data = result.getData();
                    List<ForumNumModel> found = data == null ? null : data.getNo();
                    // The rows are cleared before either branch runs, so a search with no matches
                    // empties the list instead of keeping the previous results under the alert.
                    adapter.clearItems();
                    if (found == null || found.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        alertView.showAlert("没有找到此会号", R.drawable.alert_history);
                        return;
                    }
                    alertView.hideAlert();
                    // Members are put into the adapter before the numbers are added, so they are
                    // in place when the new rows are shown.
                    if (data.getUser() != null) {
                        adapter.putUsers(data.getUser());
                    }
                    adapter.addItems(found);
                }
            });
        }
    }
}
