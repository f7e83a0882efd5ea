/*
 * Filters a list of users handed in through the fragment arguments by a typed keyword, and shows
 * the matches in a FollowListAdapter. The match is a case-insensitive substring test against each
 * user's getBeizName. A keyword arrives through onSubmit from SearchDialog. updateKeywordHint
 * stores it in the keyword field and updates the footer hint before applySearch reads that field.
 * A footer row stays hidden until a keyword is present; tapping it opens a FragmentSearchFriend
 * search for the same keyword through SearchDialog.replaceSearch. When a started activity returns
 * RESULT_OK, bit 1 of type decides between re-running the search and finishing the host activity
 * with the need-finish flag.
 */
package cn.branonex.dratetia.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.friends.invite.FollowListAdapter;
import cn.branonex.dratetia.ui.main.FragmentSearchFriend;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.clshare.model.ShareInfo;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearchNativeFriends extends Fragment implements SearchDialog.SubmitListener {

    private View rootView;
    private PageAlertView alertView;
    private ListView listView;
    private LinearLayout headerLayout;
    private TextView hintText;
    private View divider;

    private FollowListAdapter adapter;
    private List<UserInfo> users;
    /**
     * Bit flags from the arguments, also passed to the adapter; only bit 1 is tested here, in
     * onActivityResult.
     */
    private int type;
    /**
     * Written only by updateKeywordHint; read by applySearch and by the footer click, so both
     * always use the last submitted keyword.
     */
    private String keyword;

    /**
     * Reused list that always holds just the current keyword when it is handed to
     * adapter.setKeywords.
     */
    private List<String> keywords = new ArrayList<String>();

    /**
     * Arguments are attached only when list is non-null, so a null list also drops type: onCreate
     * then leaves users null and type at 0.
     */
    public static FragmentSearchNativeFriends newInstance(ArrayList<UserInfo> list, int type, ShareInfo shareInfo) {
        FragmentSearchNativeFriends fragment = new FragmentSearchNativeFriends();
        if (list != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("user_list", list);
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.alertView);
        listView = (ListView) rootView.findViewById(R.id.search_list);

        // Although built by createHeaderView, the row is added below as a footer, so it appears
        // under the results; it starts hidden until updateKeywordHint sees a non-empty keyword.
        headerLayout = createHeaderView();
        headerLayout.setVisibility(View.GONE);
        // The lambda reads the keyword field when it is clicked, not when it is created, so it
        // always searches the latest keyword.
        headerLayout.setOnClickListener(view ->
                SearchDialog.replaceSearch(getActivity(), FragmentSearchFriend.Companion.create(keyword), ""));

        listView.addFooterView(headerLayout);
        adapter = new FollowListAdapter(getActivity(), type);
        listView.setAdapter(adapter);
    }

    private void applySearch() {
        adapter.clearItems();
        // users stays null when no arguments were given; the list is then left cleared and nothing
        // else changes.
        if (users == null) {
            return;
        }

        List<UserInfo> searchResult = new ArrayList<>();

        // Both sides are lowercased, so keyword "Ab" matches a beizName of "cAB".
        for (int i = 0; i < users.size(); i++) {
            String beizName = users.get(i).getBeizName().toLowerCase();
            if (beizName.contains(keyword.toLowerCase())) {
                searchResult.add(users.get(i));
            }
        }

        listView.setVisibility(View.VISIBLE);
        // With no matches, the footer's top divider is hidden so no stray line sits above the hint
        // row.
        if (searchResult.size() == 0) {
            alertView.hide();
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            alertView.hide();
            adapter.clearItems();
            // The single-element list is rebuilt before the items are added, so the adapter only
            // ever receives the keyword that produced these results.
            keywords.clear();
            keywords.add(keyword);
            adapter.setKeywords(keywords);
            adapter.addItems(searchResult);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds the footer as a top divider, a centred hint line and a bottom divider. As a side
     * effect it sets the headerLayout, hintText and divider fields; divider keeps only the top
     * one, which applySearch toggles. AbsListView.LayoutParams are used because the row lives
     * inside a ListView.
     */
    public LinearLayout createHeaderView() {
        headerLayout = new LinearLayout(getActivity());

        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setBackgroundResource(R.drawable.selector_white_topic_bg);
        hintText = new TextView(getActivity());
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // dp2px turns 15 dp into pixels for the vertical padding above and below the hint.
        hintText.setPadding(0, DensityUtils.dp2px(15), 0, DensityUtils.dp2px(15));
        hintText.setTextColor(getResources().getColor(R.color.forum_dan_blue));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        hintText.setLayoutParams(params);

        divider = createDivider();
        headerLayout.addView(divider);
        headerLayout.addView(hintText);
        headerLayout.addView(createDivider());

        return headerLayout;
    }

    /**
     * Only the hint text is cut to the first 6 characters; the stored keyword is the full text.
     * For example, "abcdefgh" shows "abcdef" but applySearch still searches "abcdefgh". Empty or
     * null input hides the footer and resets the keyword.
     */
    public void updateKeywordHint(String keywordtext) {
        if (!TextUtils.isEmpty(keywordtext)) {
            headerLayout.setVisibility(View.VISIBLE);
            if (keywordtext.length() >= 6) {
                hintText.setText("查看昵称包含\"" + keywordtext.substring(0, 6) + "");
            } else {
                hintText.setText("查看昵称包含\"" + keywordtext + "");
            }
            keyword = keywordtext;
        } else {
            headerLayout.setVisibility(View.GONE);
            keyword = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A type of 1 or 3 takes the search branch; 0 or 2 takes the finish branch.
            if ((type & 1) != 0 ) {
                // validateKeyword returns true for an empty keyword, after showing a toast, so the
                // search only reruns when there is a keyword.
                if (!validateKeyword(keyword)) {
                    applySearch();
                }
            } else {
                // Passes the need-finish flag up to this activity's own caller, so a whole chain
                // of screens can close together.
                if (data != null && data.getBooleanExtra("extra_need_finish", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_need_finish", true);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            users = getArguments().getParcelableArrayList("user_list");
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so initViews runs once per instance even
        // when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_native_friends, null);
            initViews();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its old parent; without this, reusing it in the next
        // onCreateView would fail because a view can only have one parent.
        if(rootView!=null && rootView.getParent()!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        // Every view teardown reports RESULT_OK to whoever started the host activity.
        getActivity().setResult(Activity.RESULT_OK);
        super.onDestroyView();
    }

    @Override
    public void onSubmit(String search) {
        // 快速搜索不请求网络
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        updateKeywordHint(search);
        applySearch();

    }

    /**
     * Inverted meaning: returns true when the keyword is unusable (empty, with a toast). It
     * returns false after it has refreshed the hint and cleared the list.
     */
    private boolean validateKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortToast(getActivity(), "");
            return true;
        }

        updateKeywordHint(keyword);
        adapter.clearItems();
        adapter.notifyDataSetChanged();

        return false;
    }

    public View createDivider() {
        View divider = new View(getActivity());
        // Full width, 1 pixel tall; the same helper makes both footer dividers.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(0xFFDDDDDD);
        divider.setLayoutParams(params);
        return divider;
    }
}
