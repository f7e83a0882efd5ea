/*
 * Searches identities by a keyword from a search dialog and lets the user pick one, handing it
 * back to the host activity as its result. onSubmit checks the keyword through applyKeyword, which
 * resets the list and cancels any running request, and then loadIdentities fetches and shows the
 * matches. The type argument given to newInstance decides what a RESULT_OK from a child screen
 * means: rerun the search, or pass a finish request up to the host.
 */
package cn.branonex.dratetia.ui.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.identity.JsonIdentityListModel;
import cn.branonex.dratetia.ui.identity.search.IdentitySearchAdapter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class FragmentSearchIdentity extends Fragment implements SearchDialog.SubmitListener {
    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private ListView listView;
    private IdentitySearchAdapter adapter;
    /**
     * Only the first search makes the result list visible; later searches reuse it as it is.
     */
    private boolean firstLoad = true;
    /**
     * Bit flags; only bit 1 is read, in onActivityResult.
     */
    private int type;
    private String keyword;
    /**
     * Kept so that a newer search can cancel the one still in flight.
     */
    private Call<JsonIdentityListModel> searchCall;

    private void loadIdentities() {
        if (firstLoad) {
            listView.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loadingView.setVisibility(View.VISIBLE);
        searchCall = DataFactory.create(IdentityApi.class)
                .searchIdentities(keyword);
        searchCall.enqueue(new Callback<JsonIdentityListModel>() {
            @Override
            public void onResponse(Call<JsonIdentityListModel> call, Response<JsonIdentityListModel> response) {
                loadingView.setVisibility(View.GONE);
                // An empty result shows the empty-page alert but still passes the keyword to the
                // adapter; rows are added only when there are any, onto a list that applyKeyword
                // already cleared.
                ResultKt.handleSuccess(response, data -> {
                    List<IdentityModel> list = data.getData();
                    if (list == null || list.size() == 0) {
                        alertView.show("没有搜到相关身份", R.drawable.alert_history);
                    } else {
                        alertView.hide();
                    }
                    adapter.setKeyword(keyword);
                    if (list != null && list.size() > 0) {
                        adapter.addItems(list);
                    }
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonIdentityListModel> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                // A failure keeps any rows already shown and puts up the network alert only over
                // an empty list.
                if (adapter.getCount() == 0) {
                    alertView.show("网络不给力", R.drawable.alert_wifi);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // With bit 1 set, a returning child screen reruns the current keyword, which clears
            // the list first.
            if ((type & 1) != 0) {
                if (!applyKeyword(keyword)) {
                    return;
                }
                loadIdentities();
            } else {
                // Otherwise the child's finish request is passed on, so the host activity closes
                // too and reports the same flag upward.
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
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so a recreated view reuses the same widgets and
        // adapter instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_identity, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching the cached view from its old parent lets onCreateView hand it out again
        // without it still having a parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        getActivity().setResult(Activity.RESULT_OK);
        super.onDestroyView();
    }

    public static FragmentSearchIdentity newInstance(int type) {
        FragmentSearchIdentity identity = new FragmentSearchIdentity();
        Bundle args = new Bundle();
        args.putInt("type", type);
        identity.setArguments(args);
        return identity;
    }

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.pageAlertView);
        loadingView = rootView.findViewById(R.id.progress);
        listView = (ListView) rootView.findViewById(R.id.cy_identity_search_result);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                // The cast requires the adapter's items to be Parcelable so they can travel in the
                // result Intent.
                intent.putExtra("result_identity", (Parcelable) adapter.getItem(position));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        adapter = new IdentitySearchAdapter(getActivity(), 1);
        listView.setAdapter(adapter);
    }

    @Override
    public void onSubmit(String key) {
        if (!applyKeyword(key)) {
            return;
        }
        loadIdentities();
    }

    /**
     * Rejects a null or empty keyword with a toast and returns false, leaving the old list and
     * request alone; otherwise stores it, empties the adapter and cancels the previous request so
     * that its reply cannot add rows to the new search.
     */
    private boolean applyKeyword(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showShortToast(getActivity(), "请输入身份");
            return false;
        }
        this.keyword = key;
        adapter.clear();
        adapter.notifyDataSetChanged();
        if (searchCall != null) {
            searchCall.cancel();
        }
        return true;
    }
}
