/*
 * Shows car-type search results for a keyword and lets the user search again from the same screen.
 * The keyword arrives through the arguments bundle, is checked in onCreate, and is written into
 * the search box by setupViews. Every search then reads the box rather than the argument, so what
 * the user typed is what gets sent. Each search shows the loading bar and sends the keyword with
 * the current city id. On return it fills the list adapter or swaps in an empty-result or
 * network-error alert, and tapping the alert repeats the search.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.City;
import cn.branonex.baojia.model.SearchCarTypeResultModel;
import cn.branonex.baojia.ui.adapter.SearchCarTypeResultAdapter;
import cn.branonex.baojia.utils.SearchCarTypeAllDecoration;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearchCarTypeResult extends Fragment {

    /**
     * Starts as the argument value and is overwritten with the trimmed search-box text on each
     * search.
     */
    private String keyword;
    /**
     * Stays null when onCreate closes the screen for an empty keyword, which turns search() into
     * an early return.
     */
    private BaojiaService searchService;
    private TextView cancelView;
    private EditText searchEdit;
    private RelativeLayout topLayout;
    private RecyclerView resultList;
    private PageAlertView alertView;
    private ProgressBar loadingView;
    private LinearLayout drawerLayout;

    private SearchCarTypeResultAdapter adapter;

    /**
     * Stores the keyword under the same key onCreate reads; a null or empty keyword makes the
     * screen close itself as soon as it is created.
     */
    public static Fragment newInstance(String keyword) {
        Fragment fragment = new FragmentSearchCarTypeResult();
        Bundle bundle = new Bundle();
        bundle.putString("extra_search_car_type_keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 控制页面无网络视图
     */
    private void setAlertPageViewShow(boolean show) {
        if (show) {
            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
        } else {
            alertView.hideAlert();
        }
    }

    /**
     * 控制loadingView 是否显示
     */
    private void setLoadingViewShow(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getArguments().getString("extra_search_car_type_keyword", null);
        // An empty keyword finishes the host activity and skips creating the service, so the later
        // search() call from onCreateView returns at once without sending a request.
        if (TextUtils.isEmpty(keyword)) {
            getActivity().finish();
        } else {
            searchService = DataFactory.get(BaojiaService.class);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ScreenUtils.init(getContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_search_car_type_result, null);
        cancelView = view.findViewById(R.id.tvCancel);
        searchEdit = view.findViewById(R.id.etSearch);
        topLayout = view.findViewById(R.id.rlTop);
        resultList = view.findViewById(R.id.rec_result_list);
        drawerLayout = view.findViewById(R.id.drawer_layout);
        alertView = view.findViewById(R.id.subAlert);
        loadingView = view.findViewById(R.id.bj_loading_view);
        // setupViews must run first: it creates the adapter the callbacks use and copies the
        // keyword into the search box that search() reads.
        setupViews();
        search();
        return view;
    }

    private void search() {
        if (searchService == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        setAlertPageViewShow(false);
        // Re-reading the box means a search started from the keyboard or the alert uses whatever
        // the user has typed since, not the original argument.
        keyword = searchEdit.getText().toString().trim();
        City city = AppGlobals.city;
        // With no selected city the request is sent with a null city id.
        String cityId = city != null ? city.getCityId() : null;
        searchService.searchCar(keyword, cityId).enqueue(new Callback<SearchCarTypeResultModel>() {
            @Override
            public void onResponse(Call<SearchCarTypeResultModel> call, Response<SearchCarTypeResultModel> response) {
                // The reply can arrive after the fragment has left its activity; stopping here
                // avoids touching the views of a detached fragment.
                if (getActivity() == null) {
                    return;
                }
                setLoadingViewShow(false);
                SearchCarTypeResultModel body = response.body();
                // A null body, a null list and a zero-size list are all treated as no results: the
                // list is emptied and a text-only alert is shown, with -1 in the icon argument.
                if (body != null && body.data != null && body.data.size() != 0) {
                    ItemList itemList = new ItemList();
                    itemList.addAll(body.data);
                    adapter.setItems(itemList);
                } else {
                    adapter.clearItems();
                    adapter.notifyDataSetChanged();
                    alertView.showAlert("没有搜索到相关数据！", -1);
                }
            }

            @Override
            public void onFailure(Call<SearchCarTypeResultModel> call, Throwable t) {
                // A failed call empties the list and shows the network-error alert, whose click
                // listener from setupViews runs the search again.
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                setLoadingViewShow(false);
                setAlertPageViewShow(true);
            }
        });
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(layoutManager);
        adapter = new SearchCarTypeResultAdapter();
        resultList.setAdapter(adapter);
        resultList.addItemDecoration(new SearchCarTypeAllDecoration());
        cancelView.setOnClickListener(v -> getActivity().finish());
        searchEdit.setText(keyword);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL covers the Enter key of a hardware keyboard as well as the soft keyboard's
            // search action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                // Blank input only shows a hint, but returning true still marks the action as
                // handled so no default handling follows.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    return true;
                }
                search();
                return true;
            }
            return false;
        });
        alertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }
}
