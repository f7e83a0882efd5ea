/*
 * Lists vote notices for the user in a RecyclerView, paged by a pos cursor that the server
 * returns, with a YFootView footer for load-more and retry. loadVotes calls
 * NotifyApi.fetchVoteMsgs with the current pos. ResultKt.handleGlobalResult sends a successful
 * result to a block that updates the alert, the footer, the votes list and the '-13' chat session,
 * and sends an error message to a toast. The adapter is built over the votes list itself, so rows
 * appear by adding to votes and notifying the adapter.
 */
package cn.branonex.dratetia.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.NotifyApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.chatdb.ChattingDao;
import cn.branonex.dratetia.extra.net.Params;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.message.JsonVoteMe;
import cn.branonex.dratetia.model.message.VoteMeModel;
import cn.branonex.dratetia.ui.message.adapter.VoteMeAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FragmentVoteMe extends Fragment {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private ChattingDao chattingDao;
    private YFootView footView;
    private VoteMeAdapter adapter;
    private String pos;
    private PageAlertView alertView;
    private View loadingView;

    private List<VoteMeModel> votes = new ArrayList<>();

    public static Fragment newInstance() {
        return new FragmentVoteMe();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = inflater.getContext();
        this.rootView = inflater.inflate(R.layout.fragment_vote_me, null);

        // Created before loadVotes, because the success block writes the newest notice into the
        // chat session through it.
        chattingDao = new ChattingDao(context);
        initViews();
        loadVotes();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vote_me_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        alertView = (PageAlertView) rootView.findViewById(R.id.alert_view);
        loadingView = rootView.findViewById(R.id.search_loading_view);

        footView = new YFootView(context, R.drawable.selector_list_item_white_gray, recyclerView);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVotes();
            }
        });

        adapter = new VoteMeAdapter(votes, context);
        recyclerView.setAdapter(adapter);

        // The footer counts as one adapter item, so every empty-list check subtracts it when
        // hasFooter is true.
        adapter.addFooter(footView);
    }

    private void loadVotes() {
        alertView.hide();
        // Shows the loading view only when there are no real rows. With 0 votes and the footer
        // attached, getItemCount is 1, and 1 - 1 = 0.
        if (adapter == null || adapter.getItemCount() - (adapter.hasFooter() ? 1 : 0) == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }

        Params params = new Params();
        if (!TextUtils.isEmpty(pos)) {
            params.put("pos", pos);
        }

        // pos goes straight to the API call and is null on the first load.
        DataFactory.createApi(NotifyApi.class).fetchVoteMsgs(pos).enqueue(new Callback<JsonGlobalResult<JsonVoteMe>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<JsonVoteMe>> call, Response<JsonGlobalResult<JsonVoteMe>> response) {
                loadingView.setVisibility(View.GONE);

                ResultKt.handleGlobalResult(response, me -> {
                    // The empty alert appears only when the request made with a null pos returns
                    // no notices.
                    if (pos == null && (me == null || me.getNotifies() == null || me.getNotifies().size() == 0)) {
                        alertView.showAlert("无内容", R.drawable.alert_history);
                    } else {
                        alertView.hide();
                    }

                    // A page of 20 or more keeps the view-more footer; a shorter page, such as 12,
                    // is taken as the last and the footer is removed.
                    if (me != null && me.getNotifies() != null && me.getNotifies().size() >= 20) {
                        footView.showViewMore(false);
                    } else {
                        footView.removeFooter();
                    }

                    if (me != null) {
                        if (me.getNotifies() != null && !me.getNotifies().isEmpty()) {
                            // An empty cursor means this page starts the list, so earlier votes
                            // are dropped before appending.
                            if (TextUtils.isEmpty(pos)) {
                                votes.clear();
                            }

                            try {
                                // The newest notice's content, cut to its first 40 characters,
                                // becomes the '-13' session preview; a 55-character text keeps
                                // characters 0 to 39. If anything here throws, such as a null
                                // content, the '-13' badge is cleared instead.
                                String content = me.getNotifies().get(0).content;
                                chattingDao.resetSession("-13", (content.length() > 40 ? content.substring(0, 40) : content));
                            } catch (Throwable th) {
                                chattingDao.clearBadge("-13");
                            }

                            votes.addAll(me.getNotifies());
                            adapter.putUserInfos(me.getUsers());

                            adapter.notifyDataSetChanged();
                        }

                        // The cursor advances whenever a result object arrives, even one with no
                        // notices. It is left alone on an error result or a failure.
                        pos = me.getPos();
                    }
                    return null;
                }, s -> {
                    ToastUtils.showShortToast(context, s);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<JsonVoteMe>> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                // Without real rows, the network alert takes the page; otherwise the footer shows
                // a reload message only when isFooterAttached reports false.
                if (adapter.getItemCount() - (adapter.hasFooter() ? 1 : 0) == 0) {
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else {
                    if (!footView.isFooterAttached()) {
                        footView.showMessage("点击重新加载", true);
                    }
                }
            }
        });
    }
}
