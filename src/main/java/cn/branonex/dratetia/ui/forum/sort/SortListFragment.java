package cn.branonex.dratetia.ui.forum.sort;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dratetia.clshare.share.ShareType;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.provider.WebShareProvider;
import cn.branonex.dratetia.model.sort.JsonSortForumRankResult;
import cn.branonex.dratetia.model.sort.JsonSortUserResult;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;

/**
 * A rank board, by its sort type: 1 the clubs' TOP50 (10, the hot clubs, is the same board), 2
 * the members of the forum fid, 3 the car friends across all forums. The host's menu hands its
 * share and open-with-browser items to {@link #getRightViewClickListener()}, which share or open
 * the board's web page.
 */
public class SortListFragment extends Fragment {

    private static final String ARG_SORT_TYPE = "sort_type";
    private static final String ARG_FID = "fid";

    protected int sortType;
    private String fid;
    private SortUserAdapter adapter;
    private ListView listView;
    private LoadingDataTipsView loadingTips;
    private ShareHelper shareHelper;

    public static SortListFragment newInstance(int sortType) {
        return newInstance(sortType, null);
    }

    public static SortListFragment newInstance(int sortType, String fid) {
        SortListFragment fragment = new SortListFragment();
        fragment.setArguments(arguments(sortType, fid));
        return fragment;
    }

    static Bundle arguments(int sortType, String fid) {
        Bundle args = new Bundle();
        args.putInt(ARG_SORT_TYPE, sortType);
        args.putString(ARG_FID, fid);
        return args;
    }

    private boolean isClubBoard() {
        return sortType == 1 || sortType == 10;
    }

    /** The board's page, as the member list's menu names them. */
    String getRankUrl() {
        if (isClubBoard()) {
            return "http://picture.rankpage.example/play30600/top_clh.html#plate";
        } else if (sortType == 2) {
            return "http://picture.rankpage.example/play30600/top.html";
        }
        return "http://picture.rankpage.example/play30600/top_cy.html";
    }

    private String getRankTitle() {
        if (isClubBoard()) {
            return "车轮会TOP50";
        } else if (sortType == 2) {
            return "成员排行榜";
        }
        return "车友TOP50";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sortType = getArguments().getInt(ARG_SORT_TYPE, 1);
        fid = getArguments().getString(ARG_FID);
        View view = inflater.inflate(R.layout.fragment_sort_list, container, false);
        listView = (ListView) view.findViewById(R.id.sort_list);
        loadingTips = (LoadingDataTipsView) view.findViewById(R.id.loading_tips);
        adapter = new SortUserAdapter(getActivity(), sortType);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        loadingTips.showLoading();
        loadData();
        return view;
    }

    private void loadData() {
        if (isClubBoard()) {
            ForumApi.getForumRank(new RankCallback<JsonSortForumRankResult>() {
            });
        } else {
            // the member board asks for its forum, the car friends' board for fid "0"
            ForumApi.getUserRank(sortType == 2 ? fid : "0", new RankCallback<JsonSortUserResult>() {
            });
        }
    }

    /**
     * Page 1 of 50 rows: the rows shown, or the tip for no ranking or a failed network. Created as
     * an anonymous subclass, so that the answer's class can be read from its type argument.
     */
    private class RankCallback<T> extends ForumListCallback<T> {

        RankCallback() {
            super(50);
        }

        @Override
        public void onPageLoaded(int state, java.util.List<?> page) {
            if (!isAdded()) {
                return;
            }
            if (page != null && !page.isEmpty()) {
                adapter.appendData(page);
                listView.setVisibility(View.VISIBLE);
                loadingTips.hide();
            } else if (state == STATE_NET_ERROR) {
                loadingTips.showNetError();
            } else {
                loadingTips.showNoData("还没有排名");
            }
        }
    }

    public View.OnClickListener getRightViewClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.sub_menu_share) {
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper(getActivity(), ShareType.SHARE_TYPE_RANK);
                    }
                    shareHelper.setShareInfo(new WebShareProvider(null, getRankTitle(), getRankTitle(), getRankUrl()));
                    shareHelper.show();
                } else if (v.getId() == R.id.sub_menu_open_with_browser) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getRankUrl())));
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }
}
