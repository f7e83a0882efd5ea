/*
 * A list page hosted by the search dialog. create stores the group id and type, onCreateView
 * builds the list, and onKeywordSubmitted fills it from the server's member search. A row tap
 * either hands the chosen member back to the host activity at once or opens the member info
 * screen, whose answer onActivityResult passes on before closing the host. The adapter exists only
 * after onCreateView, so the search callbacks check it for null.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.group.adapter.GroupMemberAdapter;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.net.http.client.callback.JsonHttpCallback;

/**
 * The search dialog's page for a group's members: the members whose nick holds the submitted
 * keyword. Type 1 picks one for a mention (the dialog answers OK with "result_uid" and
 * "result_uname"); type 0 opens the member's card, whose answer the dialog passes back.
 */
public class GroupMemberSearchArgs extends Fragment implements SearchDialog.SearchCallback {

    private String groupId;
    private int type;
    private GroupMemberAdapter adapter;

    /**
     * The group and type are set on the fields and also saved in the arguments, so a page the
     * system re-creates gets them back in onCreate.
     */
    public static GroupMemberSearchArgs create(String groupId, int type, boolean isAdmin) {
        GroupMemberSearchArgs page = new GroupMemberSearchArgs();
        page.groupId = groupId;
        page.type = type;
        Bundle args = new Bundle();
        args.putString("group_id", groupId);
        args.putInt("type", type);
        page.setArguments(args);
        return page;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null group id and type 0, which
        // takes the open-card branch on a tap.
        if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
            type = getArguments().getInt("type");
        }
    }

    public static GroupMemberSearchArgs create(String groupId, int type, boolean isAdmin, boolean fromManager) {
        return create(groupId, type, isAdmin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code with no layout and gets a fresh adapter each time, so rows
        // from an earlier view are not carried over.
        ListView listView = new ListView(getActivity());
        adapter = new GroupMemberAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInfo member = adapter.getMember(position);
                if (type == 1) {
                    Intent data = new Intent();
                    data.putExtra("result_uid", member.getUid());
                    // An empty or null group nick falls back to the plain nick.
                    data.putExtra("result_uname", TextUtils.isEmpty(member.getGroup_nick()) ? member.getNick() : member.getGroup_nick());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), GroupMemberInfoActivity.class);
                    intent.putExtra("extra_gid", groupId);
                    intent.putExtra("extra_uid", member.getUid());
                    // Started from the fragment, so the answer comes back to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        });
        return listView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: any answer, including a cancel and a null data, becomes
        // the host's result, and then the host closes.
        getActivity().setResult(resultCode, data);
        getActivity().finish();
    }

    @Override
    public void onKeywordSubmitted(String keyword) {
        // Each submit queries the server afresh.
        GroupApi.searchMembers(groupId, keyword, new JsonHttpCallback<JsonUserListModel>() {
            @Override
            public void onSuccess(JsonUserListModel model) {
                // The rows are replaced only on code 1 with a user list; any other answer leaves
                // the previous rows in place.
                if (adapter != null && model.getCode() == 1 && model.getData() != null && model.getData().getUser() != null) {
                    adapter.clear();
                    adapter.appendItems(model.getData().getUser());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Only an emptied keyword acts here, by clearing the rows; typing alone does not query.
        if (TextUtils.isEmpty(keyword) && adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
