/*
 * Inflates the hot-group layout, binds a new GroupListAdapter and requests the recommended groups
 * each time the view is created, so a re-created view fetches again.
 */
package cn.branonex.dratetia.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.model.group.JsonGroupListModel;
import cn.branonex.dratetia.ui.group.adapter.GroupListAdapter;

import com.net.http.client.callback.JsonHttpCallback;

/**
 * The hot groups: the groups the server recommends, each row its name, member count and description.
 */
public class HotGroupFragment extends Fragment {

    private GroupListAdapter adapter;

    public static HotGroupFragment newInstance() {
        return new HotGroupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_group, container, false);
        ListView listView = view.findViewById(R.id.group_listview);
        adapter = new GroupListAdapter(getContext(), 0);
        listView.setAdapter(adapter);
        // The request goes out before the view is returned; the callback touches only the adapter,
        // which this method has already set.
        GroupApi.getRecommendGroups(new JsonHttpCallback<JsonGroupListModel>() {
            @Override
            public void onSuccess(JsonGroupListModel result) {
                // On code 1 with data the rows are replaced, with clearData and addData each
                // notifying the list; any other answer leaves the list as it was, which is empty
                // on the first load.
                if (result.getCode() == 1 && result.getData() != null) {
                    adapter.clearData();
                    adapter.addData(result.getData());
                }
            }
        });
        return view;
    }
}
