/*
 * Shows the forum's fuel level and rank as one line of text in a bare TextView. The forum info is
 * requested with the stored account token when the view is created. Only a successful answer fills
 * the text. The view field is nulled on destroy so that a late answer is dropped.
 */
package cn.branonex.dratetia.ui.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.net.http.client.callback.JsonHttpCallback;

/**
 * 本会油量: the forum's own fuel level and its place among the forums, read from the forum's
 * info, for the fuel charts' second tab.
 */
public class JiayouBarFragment extends Fragment {

    /**
     * This field is null while no view exists; the request callback checks it before writing.
     */
    private TextView fuelView;

    public static JiayouBarFragment newInstance(boolean addBarAlready, String forumId) {
        JiayouBarFragment fragment = new JiayouBarFragment();
        Bundle args = new Bundle();
        args.putBoolean("add_bar_already", addBarAlready);
        args.putString("extra_forum_id", forumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fuelView = new TextView(getContext());
        ForumApi.requestForumInfo(getContext(), getArguments().getString("extra_forum_id"), AccountUtils.getToken(getContext()),
                new JsonHttpCallback<JsonForumModel>() {
                    @Override
                    public void onSuccess(JsonForumModel result) {
                        // Only code 1 with data fills the text; any other answer leaves the view
                        // empty.
                        if (fuelView != null && result.getCode() == 1 && result.getData() != null) {
                            // The text is the fuel label, the level with a percent sign, then the
                            // rank between its labels; e.g. level 75 and rank 3 show 75% followed
                            // by 3.
                            fuelView.setText("\u672c\u4f1a\u6cb9\u91cf" + result.getData().getLv() + "%  \u7b2c"
                                    + result.getData().getFueling_rank() + "\u4f4d");
                        }
                    }
                });
        return fuelView;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field here makes a response arriving after the view is gone skip the
        // setText.
        fuelView = null;
        super.onDestroyView();
    }
}
