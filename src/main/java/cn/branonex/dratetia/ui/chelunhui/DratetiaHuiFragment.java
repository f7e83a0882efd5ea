/*
 * Loads the signed-in user's club list once, when the view is created, and shows one name per row
 * in a built-in simple list item. The names go into the ArrayAdapter and the full ForumModel
 * objects go into forums, in the same order, so a tapped position can look up the club's fid.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.chelunbar.JsonForumListModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.libraries.clcommunity.ui.chelunhui.ForumMainAreaActivity;

import java.util.ArrayList;
import java.util.List;

import com.net.http.client.callback.JsonHttpCallback;

/**
 * The signed-in user's car clubs, one row a club's name; a tapped row opens the club's page, as
 * the part's other club lists do.
 */
public class DratetiaHuiFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    /**
     * Kept parallel to the adapter's rows: index i here is the club shown in row i, which the
     * click listener relies on.
     */
    private final List<ForumModel> forums = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_chelunhui_list, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                ForumMainAreaActivity.start(getActivity(), forums.get(position).getFid()));
        // The request goes out every time onCreateView runs, so recreating the view fetches the
        // list again.
        ForumApi.getUserForumList(getContext(), UserPrefs.getUid(getContext()), 25, null,
                new JsonHttpCallback<JsonForumListModel>() {
                    @Override
                    public void onSuccess(JsonForumListModel result) {
                        // Only an answer with code 1 and a non-null forum list changes the screen;
                        // any other answer leaves the rows already shown as they are.
                        if (result.getCode() != 1 || result.getData() == null || result.getData().getForum() == null) {
                            return;
                        }
                        // Both lists are cleared before refilling so they stay the same length and
                        // in step by position.
                        adapter.clear();
                        forums.clear();
                        forums.addAll(result.getData().getForum());
                        // ArrayAdapter.add notifies the ListView by default, so each added name
                        // shows without a separate notifyDataSetChanged call.
                        for (ForumModel forum : result.getData().getForum()) {
                            adapter.add(forum.getName());
                        }
                    }
                });
        return list;
    }

    /** Touches the screen's views left unhandled; none of them is this page's, so none is taken. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
}
