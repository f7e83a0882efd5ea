/*
 * Shows car tags as a row of filter buttons, with the cars for the selected tag listed below, each
 * list page fetched through BaojiaService. setupViews binds the views and then requests all tags.
 * When the tags arrive, addTagButtons builds one button per tag, and the tag at tagIndex (set in
 * newInstance) has its description shown and its cars loaded. Tapping another button marks it
 * selected, clears the list through resetList and loads that tag's cars from page one. Pages build
 * up in carList, which is pushed whole into CarTypeAdapter after each page. A row tap opens
 * CarInfoMainActivity with the selected tag's title as referral info.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarTagModel;
import cn.branonex.baojia.model.CarTypeSubModel;
import cn.branonex.baojia.model.JsonCarListByTag;
import cn.branonex.baojia.model.JsonCarTag;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.CarTypeAdapter;
import cn.branonex.baojia.utils.FilterViewFactory;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FragmentCarTag extends Fragment implements View.OnClickListener {
    BaojiaService apiService;

    private View rootView;
    private Context context;
    private PageAlertView alertView;
    private ListView listView;
    private FootView footView;
    private TextView descView;
    /**
     * Title of the selected tag, set when buttons are built or tapped, and passed as the
     * subsection name when a row is opened.
     */
    private String selectedTitle;

    /**
     * All rows loaded so far for the current tag, and emptied by resetList when the tag changes.
     */
    private List<CarTypeSubModel> carList = new ArrayList<>();
    private CarTypeAdapter adapter;

    private View loadingView;

    /**
     * Index of the selected tag in the fetched tag list. It starts from the "tag_index" argument
     * and changes when a button is tapped.
     */
    private int tagIndex = 0;

    /**
     * Next list page to request for the current tag, reset to 1 by resetList.
     */
    private int pageIndex = 1;

    public FragmentCarTag() {
        apiService = DataFactory.create(BaojiaService.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagIndex = getArguments().getInt("tag_index", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated once. On later calls the cached view is removed from its old parent
        // first, because a View can have only one parent and attaching it again would throw.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.bj_fragment_car_tag, null);
            // This context is kept because addTagButtons builds the filter views later, from
            // inside a network callback.
            context = inflater.getContext();
            setupViews();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupViews() {
        bindViews();
        loadTags();
    }

    private void bindViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        listView = (ListView) rootView.findViewById(R.id.pick_car_result_listview);
        descView = (TextView) rootView.findViewById(R.id.baojia_tag_desc);
        footView = new FootView(getActivity(),
                R.drawable.bj_selector_shape_list_item_white);
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onMore() {
            }
        });
        footView.setListView(listView);
        listView.addFooterView(footView, null, false);

        adapter = new CarTypeAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteReferInfoModel routeReferInfoModel = new RouteReferInfoModel();
                if (selectedTitle != null) {
                    routeReferInfoModel.setSubsec_name(selectedTitle);
                }

                // Subtracting the header count turns a ListView position into an adapter index.
                CarTypeSubModel item = adapter.getItem(position - listView.getHeaderViewsCount());
                CarInfoMainActivity.start(getActivity(), item.getAliasName(), item.getSerialID(),
                        String.valueOf(position), "homeFeature", routeReferInfoModel);
            }
        });

        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }

    private void loadTags() {
        // pageIndex is still 1 on the first tag load, so the loading view is shown.
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        apiService.getTagAllList().enqueue(new Callback<JsonCarTag>() {
            @Override
            public void onResponse(Call<JsonCarTag> call, Response<JsonCarTag> response) {
                if (getActivity() == null) {
                    return;
                }

                JsonCarTag body = response.body();
                List<CarTagModel> listModels = body.data;
                // With no tags, the loading view is hidden and no car list is requested.
                if (listModels == null || listModels.size() <= 0) {
                    loadingView.setVisibility(View.GONE);
                    return;
                }
                addTagButtons(body.data);

                // tagIndex must be a valid index into the returned tag list.
                CarTagModel model = body.data.get(tagIndex);
                descView.setText(model.description);
                loadCarList(model.id);
            }

            @Override
            public void onFailure(Call<JsonCarTag> call, Throwable th) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the list to its first-page state before another tag loads. pageIndex goes back to 1
     * so loadCarList shows the loading view and asks for page one, and carList and the adapter are
     * emptied so the old tag's rows are not merged in.
     */
    private void resetList() {
        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);
        if (adapter.getCount() > 0) {
            // Scrolls back to the top only when there are rows to scroll.
            listView.setSelection(0);
        }
        pageIndex = 1;
        alertView.hide();
        carList.clear();
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    private void loadCarList(final String id) {
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        apiService.getTagCarList(pageIndex, id).enqueue(new Callback<JsonCarListByTag>() {
            @Override
            public void onResponse(Call<JsonCarListByTag> call, Response<JsonCarListByTag> response) {
                if (getActivity() == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                JsonCarListByTag body = response.body();
                List<CarTypeSubModel> listModels = body.data;
                // An empty first page shows the empty-state alert instead of a list.
                if (pageIndex == 1 && (listModels == null || listModels.size() == 0)) {
                    alertView.show("", R.drawable.bj_alert_history);
                    footView.showNoMore();
                    return;
                }
                if (listModels != null && listModels.size() != 0) {
                    // The adapter is cleared and refilled from the whole carList, so it always
                    // matches the rows gathered so far.
                    carList.addAll(listModels);
                    adapter.clearData();
                    adapter.addData(carList);
                    // A page with fewer than 20 rows is the last. For example, 7 rows shows
                    // no-more, and 20 rows shows more.
                    if (listModels.size() < 20) {
                        footView.showNoMore();
                    } else {
                        footView.showMore(false);
                    }
                    pageIndex = pageIndex + 1;
                } else {
                    footView.showNoMore();
                }
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<JsonCarListByTag> call, Throwable th) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);

                if (getActivity() == null) {
                    return;
                }
                // Retry appears only when every loaded page was full. With 40 rows the footer
                // offers retry, and with 27 the short last page already showed no-more.
                if (carList == null || carList.size() == 0) {
                    alertView.show("", R.drawable.bj_icon_network_error);
                } else if (carList.size() % 20 == 0) {
                    footView.showRetry("", true);
                    alertView.hide();
                }
            }
        });
    }

    /**
     * The "tag_index" key must match the one onCreate reads.
     */
    public static Fragment newInstance(int tagIndex) {
        Fragment fragment = new FragmentCarTag();
        Bundle bundle = new Bundle();
        bundle.putInt("tag_index", tagIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    //构建分类按钮
    private void addTagButtons(List<CarTagModel> tagModels) {
        // Container that receives each tag's button and divider.
        ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.baojia_condition);

        for (int i = 0; i < tagModels.size(); i++) {
            final CarTagModel tagModel = tagModels.get(i);
            final String id = tagModel.id;
            final String description = tagModel.description;

            final int position = i;
            // Each listener captures its own tag, id, description and position from this loop
            // pass.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedTitle = tagModel.title;
                    EventTracker.logEventValue(v.getContext(), "", tagModel.title);

                    tagIndex = position;
                    descView.setText(description);
                    FilterViewFactory.selectChild(parent, position);
                    resetList();
                    loadCarList(id);
                }
            };
            TextView filter = FilterViewFactory.createFilterView(context, tagModel.title,
                    onClickListener);
            // Each tag adds two children to the container, its button and then a divider.
            parent.addView(filter);
            View lineView = FilterViewFactory.createDivider(context);
            parent.addView(lineView);

            // The initially selected tag is only marked and logged here, and loadTags then loads
            // its cars.
            if (i == tagIndex) {
                selectedTitle = tagModel.title;
                EventTracker.logEventValue(context, "", tagModel.title);

                filter.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
