/*
 * Lists the members who fuelled a forum as one text row each: the nickname, two spaces, then the
 * rounded fuel percent. A request goes out each time the view is created and fills a fresh
 * adapter. The adapter is nulled on destroy so that a late answer is dropped. The stored
 * add_bar_already flag is not read here.
 */
package cn.branonex.dratetia.ui.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonToJiaYouList;

import com.net.http.client.callback.JsonHttpCallback;

/**
 * 个人油量: the members who fuelled the forum, each with the share of fuel they gave
 * (forum/jiayou_users), for the fuel charts' first tab.
 */
public class JiayouMemberFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    public static JiayouMemberFragment newInstance(boolean addBarAlready, String forumId) {
        JiayouMemberFragment fragment = new JiayouMemberFragment();
        Bundle args = new Bundle();
        args.putBoolean("add_bar_already", addBarAlready);
        args.putString("extra_forum_id", forumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // One request per view creation, with a null second argument and a count of 20; nothing
        // here asks for more rows afterwards.
        ForumApi.getJiaYouUsers(getArguments().getString("extra_forum_id"), null, 20, new JsonHttpCallback<JsonToJiaYouList>() {
            @Override
            public void onSuccess(JsonToJiaYouList result) {
                // The answer is skipped when the view is gone or the answer lacks users. Rows are
                // appended to the adapter, which starts empty because each view gets a new
                // adapter.
                if (adapter == null || result.getData() == null || result.getData().getUsers() == null) {
                    return;
                }
                for (UserInfo user : result.getData().getUsers()) {
                    // Math.round rounds half up to a whole percent, e.g. 12.5 shows as 13 and 12.4
                    // as 12.
                    adapter.add(user.getNick() + "  " + Math.round(user.getFuel_percent()) + "%");
                }
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        // A callback that arrives after this sees a null adapter and returns without adding rows.
        adapter = null;
        super.onDestroyView();
    }
}
