/*
 * Shows the forum numbers still available for the fid and price (money) held in its arguments. It
 * inflates a list with an alert view and asks ForumApi for the numbers once, when the view is
 * created. It then fills a ForumNumAdapter from the answer's number list. A missing or empty list
 * shows an alert instead of rows.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.JsonForumNumList;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import com.net.http.client.callback.JsonHttpCallback;


/**
 * One price's page of the forum-number list (ForumNumListActivity): the numbers still free at
 * that price (forum_no/list).
 */
public class ForumNumListFragment extends Fragment {

    private PageAlertView alertView;
    private ForumNumAdapter adapter;

    /**
     * fid and money go into the arguments, where onCreateView reads them back, so both survive the
     * fragment being recreated.
     */
    public static ForumNumListFragment newInstance(String fid, String uid, boolean isManager, String money) {
        ForumNumListFragment fragment = new ForumNumListFragment();
        Bundle args = new Bundle();
        args.putString("fid", fid);
        args.putString("money", money);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_new_bee, container, false);
        alertView = root.findViewById(R.id.alert);
        adapter = new ForumNumAdapter(getActivity());
        ((ListView) root.findViewById(R.id.content_list)).setAdapter(adapter);
        ForumApi.getForumNumList(getArguments().getString("fid"), getArguments().getString("money"), 40, null,
                new JsonHttpCallback<JsonForumNumList>() {
                    @Override
                    public void onSuccess(JsonForumNumList result) {
                        // A code other than 1 leaves the page as it is. A null getView means the
                        // view was destroyed before the answer came, so its widgets must not be
                        // touched.
                        if (result.getCode() != 1 || getView() == null) {
                            return;
                        }
                        if (result.getData() == null || result.getData().getNo() == null
                                || result.getData().getNo().isEmpty()) {
                            alertView.showAlert("此价格的会号已发放完", R.drawable.alert_history);
                            return;
                        }
                        alertView.hide();
                        adapter.addItems(result.getData().getNo());
                        adapter.notifyDataSetChanged();
                    }
                });
        return root;
    }
}
