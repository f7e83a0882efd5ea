/*
 * Fetches one list of car models from the remote service and shows each as a row with name, image,
 * price range and a tap action. onCreateView builds the RecyclerView with an inner adapter, then
 * starts the request. The callback hides the progress bar and passes a non-empty list to the
 * adapter. The adapter binds rows and opens the row's link through UrlRouter on tap. Both
 * callbacks return early once the fragment has no activity, so no view is touched after detach.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.DepreciateCarModel;
import cn.branonex.baojia.model.DepreciateMoreMode;
import cn.branonex.baojia.ui.widget.DividerDecoration;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.AutoScaleImageVIew;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class FragmentNewCarDepreciateList extends Fragment{
    private RecyclerView recyclerView;
    private DepreciateAdapter adapter;
    private ProgressBar progressBar;
    public FragmentNewCarDepreciateList(){

    }

    /**
     * Must run before loadData, because the response callback calls adapter.setData. The adapter's
     * constructor calls getActivity(), so this only works while the fragment is attached, which
     * holds during onCreateView.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new DepreciateAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
    }

    public static Fragment newInstance(){
        return new FragmentNewCarDepreciateList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied; the caller attaches the returned view.
        View v = inflater.inflate(R.layout.bj_simple_list_recyclerview, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_list);
        progressBar = (ProgressBar) v.findViewById(R.id.loading_view);
        initRecyclerView();
        // A new request is started each time the view is created, so a recreated view fetches the
        // list again.
        loadData();
        return v;
    }

    private void loadData() {
        BaojiaService service = DataFactory.create(BaojiaService.class);
        service.getMoreList().enqueue(new Callback<DepreciateMoreMode>() {
            @Override
            public void onResponse(Call<DepreciateMoreMode> call, Response<DepreciateMoreMode> response) {
                // The response can arrive after the fragment has left its activity; without this
                // return, the code below would update a detached view hierarchy.
                if (getActivity() == null) {
                    return;
                }
                // The bar is hidden for any HTTP response, including error codes, where body() is
                // null and nothing else happens.
                progressBar.setVisibility(View.GONE);
                DepreciateMoreMode result = response.body();

                if (result != null) {
                    DepreciateMoreMode.DepreciateMore data = result.data;
                    if (data == null) {
                        return;
                    }

                    List<DepreciateCarModel> models = data.list;
                    // An empty or missing list does not call setData, so the adapter keeps what it
                    // had, which is zero rows on the first load.
                    if (models == null || models.size() == 0) {
                       return;
                    }
                    adapter.setData(data.list);
                }
            }

            @Override
            public void onFailure(Call<DepreciateMoreMode> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has a single row type. models stays null until the first setData, and getItemCount reports 0
     * until then.
     */
    private class DepreciateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private LayoutInflater inflater;
        private List<DepreciateCarModel> models;
        public DepreciateAdapter(){
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Keeps the caller's list reference and redraws every row rather than computing changes.
         */
        public void setData(List<DepreciateCarModel> list){
            this.models = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if(models == null || models.size() == 0){
                return 0;
            }
            return models.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(models == null || models.size() == 0){
                return;
            }
            final DepreciateCarModel car = models.get(position);
            // The cast always holds, since onCreateViewHolder only ever returns CarViewHolder.
            CarViewHolder carHolder = (CarViewHolder) holder;
            carHolder.titleView.setText(car.carName);
            // No image request is made for a null or empty URL.
            if(!TextUtils.isEmpty(car.carImage)){
                ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                builder.url(car.carImage);
                builder.into(carHolder.carImage);
                ImageRequest request = builder.build();
                ImageLoader.load(getContext(), request);
            }
            carHolder.priceView.setText(String.format("", car.minPrice, car.maxPrice));
            // A new listener is set on each bind so the click uses the car now bound to this
            // recycled holder, not an earlier one.
            carHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.open(view.getContext(), car.link, null);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving attachment to the RecyclerView.
            View v = inflater.inflate(R.layout.bj_row_car_new_list, parent, false);
            return new CarViewHolder(v);
        }

        /**
         * Looks up the row's child views once per created row so binding does not search the tree
         * again.
         */
        private class CarViewHolder extends  RecyclerView.ViewHolder{
            AutoScaleImageVIew carImage;
            TextView titleView;
            TextView priceView;
            TextView applyView;
            LinearLayout itemLayout;

            public CarViewHolder(View itemView) {
                super(itemView);
                carImage = (AutoScaleImageVIew) itemView.findViewById(R.id.car_img);
                titleView = (TextView)itemView.findViewById(R.id.tv_title);
                priceView = (TextView)itemView.findViewById(R.id.tv_price);
                applyView = (TextView)itemView.findViewById(R.id.tv_apply);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }
}
