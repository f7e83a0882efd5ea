package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.baojia.service.MatchListener;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.adapter.CollectCarAdapter;
import cn.branonex.baojia.utils.LocalDataSyncer;
import cn.branonex.baojia.utils.NotifyUtils;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.RequestParams;

import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the locally stored car collection. Removals go to the server, and match-status changes
 * come from the sync service.
 */
public class FragmentMyCollection extends Fragment {

    private Context context;
    private CollectionDao collectionStore;
    private PageAlertView alertView;
    private ListView listView;
    private CollectCarAdapter adapter;
    /**
     * True so the first onResume loads the list. AppGlobals.needRefresh lets other screens
     * request a reload, and it is cleared once used.
     */
    private boolean needRefresh = true;
    private MatchListener matchListener;
    private boolean fromPush;
    private LocalDataSyncer dataSyncer;
    private View rootView;

    BaojiaService api = DataFactory.create(BaojiaService.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromPush = bundle.getBoolean("isPushEnter");
        }
        // Created in onCreate because onDestroy uses dataSyncer even if no view was built.
        collectionStore = new CollectionDao(getActivity());
        dataSyncer = new LocalDataSyncer(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse pattern as a retained root. It is detached from its previous parent before
        // being returned.
        if (rootView == null) {
            context = inflater.getContext();
            rootView = inflater.inflate(R.layout.bj_fragment_my_collection, null);
            initView();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in registerMatchListener, if any was made.
        if (dataSyncer.service != null && matchListener != null) {
            dataSyncer.service.removeListener(matchListener);
        }

        // Pairs with the sync started in initView, which happens only for push entry.
        if (fromPush) {
            dataSyncer.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh || AppGlobals.needRefresh) {
            refreshList();
            AppGlobals.needRefresh = false;
            needRefresh = false;
        }
    }

    public static Fragment newInstance(boolean isPushEnter) {
        Fragment fragment = new FragmentMyCollection();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEnter", isPushEnter);
        fragment.setArguments(bundle);
        return fragment;
    }

    View notifyGoView;

    private void initView() {
        bindViews();

        // On push entry the listener is registered only after sync completes. If the service is
        // still null at that point, no listener is registered.
        if (fromPush) {
                dataSyncer.sync(true, new LocalDataSyncer.MatchCallback() {
                    @Override
                    public void onComplete() {
                        registerMatchListener();
                    }
                });
        } else {
            registerMatchListener();
        }


    }

    private void bindViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        listView = (ListView) rootView.findViewById(R.id.car_listView);

        adapter = new CollectCarAdapter(getActivity());
        notifyGoView = rootView.findViewById(R.id.notify_go_view);
        notifyGoView.setVisibility(View.GONE);
        notifyGoView.findViewById(R.id.go_look_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyUtils.openNotificationSettings(v.getContext(), getActivity().getPackageName());
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = listView.getHeaderViewsCount();
                
                // Header and footer positions fall outside the adapter range and are ignored.
                if (position < headerViewsCount || position >= headerViewsCount + adapter.getCount()) {
                    return;
                }
                
                CollectCarModel info = adapter.getItem(position - headerViewsCount);

                AskFloorPriceActivity.startForCity(getContext(), info.getCarID(), info.getCityID(), info.getCityName(), "FavSec", position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = listView.getHeaderViewsCount();
                if (position < headerViewsCount || position >= headerViewsCount + adapter.getCount()) {
                    // Out-of-range long clicks are still consumed.
                    return true;
                }
                final CollectCarModel model = adapter.getItem(position - headerViewsCount);
                AlertDialogs.create(getActivity())
                        .setTitle("你确定将此车款从车库里面移除吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> ids = new ArrayList<>();
                                // Server id format is "cityId-carId". For example, city 110 and
                                // car 2345 give "110-2345".
                                ids.add(model.getCityID() + "-" + model.getCarID());

                                RequestParams params = new RequestParams();
                                if (ids.size() > 0) {
                                    for (int i = 0; i < ids.size(); i++) {
                                        // Sent as indexed keys: ids[0], ids[1], and so on.
                                        params.put("ids[" + i + "]", ids.get(i));
                                    }
                                }
                                api.deleteCollect(params)
                                        .enqueue(new Callback<JsonBaseResult>() {
                                            @Override
                                            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> result) {
                                                // Local storage changes only when the server answers
                                                // with code 1. The record is also kept in the
                                                // deleted-collection store.
                                                if (result.body() != null && result.body().getCode() == 1) {
                                                    collectionStore.deleteCollection(model);
                                                    collectionStore.saveDeletedCollection(model);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                                            }
                                        });

                                // The row leaves the list immediately, without waiting for the
                                // server response.
                                adapter.getItems().remove(model);
                                adapter.notifyDataSetChanged();
                                if (adapter.getCount() == 0) {
                                    alertView.show("询价车款会自动收录到车库，我们会\n第一时间通知您最新报价", R.drawable.bj_nocontent_image_sort_normal);
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                return true;
            }
        });
    }

    private void refreshList() {
        List<CollectCarModel> modelList = collectionStore.getCollections();
        // Always rebuilt from the local store. The notification prompt is shown only while
        // notifications are off.
        adapter.clear();
        if (modelList != null && modelList.size() > 0) {
            adapter.setItems(modelList);
            alertView.hide();

            if (!NotifyUtils.isNotificationEnabled(getActivity())) {
                notifyGoView.setVisibility(View.VISIBLE);
            }

        } else {
            alertView.show("询价车款会自动收录到车库，我们会\n第一时间通知您最新报价", R.drawable.bj_nocontent_image_sort_normal);
        }
        adapter.notifyDataSetChanged();
    }

    private void registerMatchListener() {
        if (dataSyncer.service != null) {
            matchListener = new MatchListener() {
                @Override
                public void onCarMatched(CollectCarModel item, boolean status) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        // Matching uses CollectCarModel.equals. Only the first match is updated,
                        // with status 2 for true and 1 for false.
                        if (adapter.getItem(i).equals(item)) {
                            adapter.getItem(i).setMatchStatus(status ? 2 : 1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                @Override
                public void onMatchEnd() {
                }

                @Override
                public void onMatchStart() {
                    refreshList();
                }
            };

            dataSyncer.service.addListener(matchListener);
        }
    }
}
