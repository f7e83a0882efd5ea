/*
 * Builds the nickname search page for one forum's members. The forForum factory puts the fid into
 * the fragment's arguments, and onSubmit reads it back for each query. A successful answer
 * replaces the rows or, when no user matches, shows the empty alert. A failure only shows a toast.
 * Both callbacks first check that the view still exists, so answers after the view is destroyed
 * are ignored.
 */
package cn.branonex.dratetia.ui.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.ui.forum.adapter.UserListAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member search that the member screens open in the search dialog: a forum's members found by
 * nickname.
 */
final class MemberSearchProvider {

    private MemberSearchProvider() {
    }

    /**
     * The fid that onSubmit sends comes only from these arguments, so the page must be built
     * through this factory.
     */
    static Fragment forForum(String fid) {
        MemberSearchFragment fragment = new MemberSearchFragment();
        Bundle args = new Bundle();
        args.putString("fid", fid);
        fragment.setArguments(args);
        return fragment;
    }

    /** Finds the forum's members by nickname (forum/find_member); a row opens the member's page. */
    public static class MemberSearchFragment extends Fragment implements SearchDialog.SubmitListener {

        private PageAlertView alertView;
        private UserListAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_search_new_bee, container, false);
            // The inflated layout must contain both the alert view and the content_list list used
            // below.
            alertView = root.findViewById(R.id.alert);
            adapter = new UserListAdapter(getActivity());
            ((ListView) root.findViewById(R.id.content_list)).setAdapter(adapter);
            return root;
        }

        @Override
        public void onSubmit(String keyword) {
            // An empty or null keyword sends nothing and leaves the previous rows and alert as
            // they were.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            Map<String, String> query = new HashMap<>();
            query.put("fid", getArguments().getString("fid"));
            query.put("nick", keyword);
            DataFactory.create(ForumApi.class).findMembers(query).enqueue(new Callback<JsonUserListModel>() {
                @Override
                public void onResponse(Call<JsonUserListModel> call, Response<JsonUserListModel> response) {
                    // A null view means the page is gone. A body with a code other than 1 also
                    // leaves the previous results untouched.
                    if (getView() == null || response.body() == null || response.body().getCode() != 1) {
                        return;
                    }
                    // Missing data and a missing user list are both treated as no users.
                    List<UserInfo> users = response.body().getData() == null ? null : response.body().getData().getUser();
                    // The rows are cleared before either branch, so an empty answer does not leave
                    // old rows next to the empty alert.
                    adapter.clear();
                    if (users == null || users.isEmpty()) {
                        alertView.showEmpty("不存在此用户", R.drawable.alert_history);
                    } else {
                        alertView.hide();
                        adapter.addItems(users);
                    }
                    // Refreshes the list once after the clearing and any adding.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<JsonUserListModel> call, Throwable t) {
                    // The toast appears only while the view exists; the existing rows stay.
                    if (getView() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
