package cn.branonex.dratetia.module.cartype.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import api.CarTypeApi;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarBrandModel;
import cn.branonex.dratetia.module.cartype.model.CarSeriesModel;
import cn.branonex.dratetia.widget.PageAlertView;

/**
 * The car search's content, of the kind ("search_handle_type") that SearchCarActivity was opened
 * for: the brands, a tapped brand's series by maker, and a tapped series' car types
 * (SearchCarTypeActivity), where the pick is made. It hands the back press on to the screen
 * unless it leaves a brand's series for the brands.
 */
public class SearchHandleFragment extends Fragment {

    RecyclerView list;
    PageAlertView alertView;
    View loadingView;
    SearchHandleAdapter adapter;
    List<CarBrandModel> brands;
    boolean showingSeries;

    public static SearchHandleFragment newInstance(int type) {
        SearchHandleFragment fragment = new SearchHandleFragment();
        Bundle args = new Bundle();
        args.putInt("search_handle_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_ct_fragment_search_handle, container, false);
        list = (RecyclerView) view.findViewById(R.id.recyclerview);
        alertView = (PageAlertView) view.findViewById(R.id.alert_view);
        loadingView = view.findViewById(R.id.dratetia_loading_view);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SearchHandleAdapter(this);
        list.setAdapter(adapter);

        loadingView.setVisibility(View.VISIBLE);
        CarTypeApi.getBrands(new BrandListCallback(this));
        return view;
    }

    /** Lists the brand's series in place of the brands. */
    void showSeries(CarBrandModel brand) {
        showingSeries = true;
        adapter.setRows(null);
        alertView.hide();
        loadingView.setVisibility(View.VISIBLE);
        CarTypeApi.getBrandSeries(brand.id, new SeriesListCallback(this)).setTag(this);
    }

    /** Opens the series' car types; the one tapped there is the search's pick. */
    void openSeries(CarSeriesModel series) {
        Intent intent = new Intent(getActivity(), SearchCarTypeActivity.class);
        intent.putExtra("series_id", series.getId());
        intent.putExtra("series_name", series.getName());
        startActivity(intent);
    }

    /** True when the fragment took the back press itself: a brand's series go back to the brands. */
    public boolean onBackPressed() {
        if (!showingSeries) {
            return false;
        }
        showingSeries = false;
        CarTypeApi.cancel(this);
        loadingView.setVisibility(View.GONE);
        alertView.hide();
        adapter.setRows(brands);
        return true;
    }
}
