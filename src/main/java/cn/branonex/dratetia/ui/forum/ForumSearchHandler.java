/*
 * A search page that turns a typed forum name into a list of forums the user can pick as a friend
 * forum. The create factory stores the fids to hide in the arguments. Each submit sends a name
 * search whose answer refills two parallel lists: the models and the adapter's names. A tap
 * returns the model at that row to the hosting activity and finishes it. The adapter is nulled
 * when the view goes, so answers that arrive later are dropped.
 */
package cn.branonex.dratetia.ui.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.chelunbar.JsonCreateModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.support.cldata.DataFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The search dialog's page for adding a friend forum: forums found by name (search_type 1), less
 * this forum and those already connected; the one picked goes back to the caller as "F_MODEL".
 */
public class ForumSearchHandler extends Fragment implements SearchDialog.SubmitListener {

    /**
     * This list is parallel to the adapter's rows: index i here is the forum shown at row i, and
     * the click handler relies on that.
     */
    private final List<ForumModel> forums = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static ForumSearchHandler create(ArrayList<String> connectedFids, String forumFid) {
        ForumSearchHandler fragment = new ForumSearchHandler();
        Bundle args = new Bundle();
        // The excluded list is a new list, so adding this forum's own fid leaves the caller's list
        // unchanged; a null connectedFids list would throw here.
        ArrayList<String> excluded = new ArrayList<>(connectedFids);
        excluded.add(forumFid);
        args.putStringArrayList("excluded_fids", excluded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position indexes forums directly, which holds only because both lists are
                // cleared and filled together in onResponse.
                data.putExtra("F_MODEL", forums.get(position));
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        });
        return listView;
    }

    @Override
    public void onSubmit(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("forum_name", keyword);
        // Each submit asks for one page of up to 20 forums starting at offset 0, and it makes no
        // follow-up request for later results.
        params.put("start", "0");
        params.put("limit", "20");
        params.put("search_type", "1");
        DataFactory.create(ForumApi.class).searchForums(params).enqueue(new Callback<JsonCreateModel>() {
            @Override
            public void onResponse(Call<JsonCreateModel> call, Response<JsonCreateModel> response) {
                JsonCreateModel result = response.body();
                // A null adapter means the view is gone. The answer is also dropped when the body
                // or its forum list is missing, and the previous results stay on screen.
                if (adapter == null || result == null || result.getData() == null || result.getData().getForum() == null) {
                    return;
                }
                List<String> excluded = getArguments().getStringArrayList("excluded_fids");
                // Both lists are cleared together so rows and models stay aligned. Filtering can
                // show fewer rows than were found, e.g. 20 forums with 2 excluded fids give 18
                // rows.
                forums.clear();
                adapter.clear();
                for (ForumModel forum : result.getData().getForum()) {
                    if (!excluded.contains(forum.getFid())) {
                        forums.add(forum);
                        adapter.add(forum.getName());
                    }
                }
            }

            // A failed request changes nothing, so the list keeps what it showed before.
            @Override
            public void onFailure(Call<JsonCreateModel> call, Throwable t) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        // This marks the view as gone so that a response arriving afterwards returns early.
        adapter = null;
        super.onDestroyView();
    }
}
