/*
 * Shows the car pictures of one series and category as a three-column grid and loads them from the
 * picture service in pages of 30. onCreate reads the intent extras and decodes the optional
 * bottom-button JSON, then builds the views and requests the first page. Later requests come from
 * the footer's load-more callback or from an EventBus CarPicList whose total is 1. Each non-empty
 * batch is appended to the shared pictures list that the adapter shows, and is also posted on
 * EventBus. Registration in onCreate is paired with unregistration in onDestroy.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.CarPicList;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.JsonCarPicCateDetail;
import cn.branonex.baojia.ui.adapter.HeaderFooterAdapter;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.google.gson.Gson;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tapping a cell opens CarShowPhotoActivity with every picture loaded so far, so the viewer can
 * page through the whole loaded set.
 */
public class CarPictureDetailActivity extends BaseActionBarActivity {

    /**
     * Footer row of the grid, which shows the load-more, no-more and retry states.
     */
    private FootView footView;
    private MyAdapter adapter;
    private View loadingView;
    private PageAlertView alertView;
    private RecyclerView pictureList;

    /**
     * Created in the constructor, so it already exists before onCreate issues the first request.
     */
    BaojiaService picApi;

    private String seriesId;
    private String seriesName;
    private String carTypeId;
    private String colorId;
    private String pictureCataId;
    private String pictureCataName;
    private String pictureCount;
    /**
     * Car id passed on to the photo viewer: the car type id when one was given, otherwise the
     * separate ask-price id extra.
     */
    private String askCarId;

    /**
     * Raw JSON of the bottom buttons, kept so it can be forwarded unchanged to the photo viewer.
     */
    private String bottomButtonJson;

    private CarSeriesModel.BottomButtonInfo bottomButton;

    private Gson gson;

    private LinearLayout bottomLayout;

    RequestManager requestManager;

    /**
     * Page sent with the next request. It starts at "1" and is replaced by the page value from
     * each non-empty response. While it is still "1", failures show the full-page alert instead of
     * a footer error.
     */
    private String page = "1";

    /**
     * Every picture loaded so far, in arrival order. initViews hands this list to the adapter, and
     * loadPictures appends to it and then calls notifyDataSetChanged.
     */
    private List<CarPicModel> pictures = new ArrayList<CarPicModel>();
    private String guidePrice;

    public CarPictureDetailActivity() {
        picApi = DataFactory.create(BaojiaService.class);
    }

    /**
     * One opaque light-gray drawable shared by all cells as the placeholder while a thumbnail
     * loads.
     */
    ColorDrawable placeholderDrawable = new ColorDrawable(0xFFE9E9E9);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_picture_detail);
        // Registered before any load starts so that CarPicList events can trigger paging. This
        // must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        requestManager = Glide.with(this);
        gson = new Gson();

        seriesId = getIntent().getStringExtra("extra_string_series_id");
        seriesName = getIntent().getStringExtra("extra_string_series_name");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        askCarId = TextUtils.isEmpty(carTypeId) ? getIntent().getStringExtra("extra_ask_price_car_id") : carTypeId;
        pictureCataId = getIntent().getStringExtra("extra_picture_cata_id");
        pictureCataName = getIntent().getStringExtra("extra_picture_cata_name");
        colorId = getIntent().getStringExtra("extra_car_color_id");
        pictureCount = getIntent().getStringExtra("extra_car_picture_count");
        guidePrice = getIntent().getStringExtra("extra_guide_price");
        bottomButtonJson = getIntent().getStringExtra("extra_bottom_button");
        if (!TextUtils.isEmpty(bottomButtonJson)) {
            // Without this JSON, bottomButton stays null and initViews hides the bottom bar.
            bottomButton = gson.fromJson(bottomButtonJson, CarSeriesModel.BottomButtonInfo.class);
        }
        setTitle(seriesName + " " + pictureCataName + "图片");
        initViews();
        loadPictures();
    }

    /**
     * Binds the views, sets up the optional bottom bar, and attaches the grid adapter with its
     * footer. This must run after bottomButton is parsed and before loadPictures, whose callbacks
     * use these views.
     */
    private void initViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = findViewById(R.id.bj_alert);
        pictureList = (RecyclerView) findViewById(R.id.bj_car_pic_detail_list);
        TextView leftBtn = findViewById(R.id.tv_loan);
        TextView rightBtn = findViewById(R.id.tv_ask_price);
        bottomLayout = findViewById(R.id.ll_bottom);
        // The bar is shown only when both buttons are present, because each listener reads its own
        // button without a null check.
        if (bottomButton == null || bottomButton.left_button == null || bottomButton.right_button == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            leftBtn.setText(bottomButton.left_button.name);
            rightBtn.setText(bottomButton.right_button.name);

            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tracks the click with the button's own link_from when present, otherwise
                    // with a fixed label, then opens the button URL with its script text in the
                    // bundle.
                    if (!TextUtils.isEmpty(bottomButton.left_button.link_from)) {
                        EventTracker.onEvent(view.getContext(), "604_photo", bottomButton.left_button.link_from);
                    } else {
                        EventTracker.onEvent(view.getContext(), "604_photo", "图片分类页贷款按钮");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomButton.left_button.jtexts);
                    UrlRouter.open(CarPictureDetailActivity.this, bottomButton.left_button.url, "", bundle);
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(bottomButton.right_button.link_from)) {
                        EventTracker.onEvent(view.getContext(), "604_photo", bottomButton.right_button.link_from);
                    } else {
                        EventTracker.onEvent(view.getContext(), "604_photo", "图片分类页询价按钮");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomButton.right_button.jtexts);
                    UrlRouter.open(CarPictureDetailActivity.this, bottomButton.right_button.url, "", bundle);

                }
            });
        }
        footView = new FootView(context, R.drawable.bj_selector_shape_list_item_white);
        adapter = new MyAdapter();

        // The loading view stays up until the first response or failure hides it.
        loadingView.setVisibility(View.VISIBLE);
        pictureList.setLayoutManager(new GridLayoutManager(this, 3));

        adapter.setItems(pictures);
        // The footer is added after the data items, so it sits at the end of the grid.
        adapter.addFooter(footView);
        pictureList.setAdapter(adapter);

        footView.setListView(pictureList);
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads again with the page value stored from the last successful response.
                loadPictures();
            }
        });
    }

    /**
     * Requests one page of up to 30 pictures for the current series, car type, color and category.
     * The callbacks return early once the activity is no longer valid, so finished screens are
     * left untouched.
     */
    private void loadPictures() {
        picApi.getCategoryImageList(seriesId, carTypeId, colorId, pictureCataId, page, 30).enqueue(new Callback<JsonCarPicCateDetail>() {
            @Override
            public void onResponse(Call<JsonCarPicCateDetail> call, Response<JsonCarPicCateDetail> response) {
                if (isActivityInvalid()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarPicCateDetail body = response.body();
                // A batch counts as loaded only when the code is 1 and the list is non-null and
                // non-empty. Anything else is treated as the end of the data.
                if (body != null && body.getCode() == 1 && body.getData() != null && body.getData().getList() != null && body.getData().getList().size() != 0) {
                    page = body.getData().getPage();
                    pictures.addAll(body.getData().getList());

                    // 分发已加载图片
                    CarPicList list = new CarPicList();
                    list.pics = body.getData().getList();
                    // Posts the newly loaded batch on EventBus so that other subscribers can
                    // receive it.
                    EventBus.getDefault().post(list);

                    adapter.notifyDataSetChanged();
                    alertView.hide();
                    // A batch smaller than the page size means the end has been reached. For
                    // example, 30, 30 and then 12 pictures gives a total of 72 and sets no-more.
                    if (body.getData().getList().size() < 30) {
                        footView.setNoMore();
                    } else {
                        footView.setHasMore(false);
                    }
                } else {
                    footView.setNoMore();
                    // An empty first page shows the no-pictures alert. An empty later page only
                    // marks the footer as done and keeps the grid.
                    if (TextUtils.equals(page, "1")) {
                        alertView.show("没有相关图片", R.drawable.bj_alert_history);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonCarPicCateDetail> call, Throwable t) {
                if (isActivityInvalid()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A failure on the first page replaces the screen with a network alert. A failure
                // on a later page keeps the grid and turns the footer into a tap-to-retry row.
                if (TextUtils.equals(page, "1")) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    footView.showError("点击重新加载", true);
                    alertView.hide();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Holds the thumbnail image and the layout that receives the tap.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View itemLayout;

        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.bj_car_pic_item);
            itemLayout = itemView.findViewById(R.id.bj_car_pic_item_layout);
        }
    }

    public class MyAdapter extends HeaderFooterAdapter<MyHolder, CarPicModel> {

        /**
         * Notifies right after storing the list so the grid redraws whenever the items are
         * replaced.
         */
        @Override
        public void setItems(List<CarPicModel> objects) {
            super.setItems(objects);
            notifyDataSetChanged();
        }

        @Override
        protected MyHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(CarPictureDetailActivity.this).inflate(R.layout.bj_row_car_pic, parent, false));
        }

        @Override
        protected void bindDataViewHolder(MyHolder holder, final int position) {
            final CarPicModel item = getItem(position);
            // Cells are made square at one third of the screen width. For example, a
            // 1080-pixel-wide screen gives 360 by 360 cells.
            int width = ScreenUtils.getScreenWidth(getApplicationContext()) / 3;
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = width;
            params.height = width;
            holder.itemView.setLayoutParams(params);
            // Loads the low-size picture as the thumbnail, with the shared gray placeholder shown
            // until it arrives.
            DrawableTypeRequest<String> imageRequest = requestManager.load(item.getLowSizePic());
            imageRequest.placeholder(placeholderDrawable);
            imageRequest.into(holder.image);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CarShowPhotoActivity.launch(CarPictureDetailActivity.this, (ArrayList) getItems(), position, askCarId, pictureCount, 2, askCarId, bottomButtonJson, guidePrice);
                }
            });
        }


        @Override
        public long getItemId(int position) {
            // Uses the position as the stable id, so ids follow the order of the pictures list.
            return position;
        }
    }

    /**
     * Loads another page when a CarPicList with total 1 is posted, which is the form that
     * updateCounter in CarShowNewPhotoActivity builds. Lists whose total is not 1 are ignored.
     */
    @Subscribe
    public void onEventCarPhote(CarPicList carPicList) {
        if (carPicList.total == 1) {
            loadPictures();
        }
    }


    /**
     * Puts every argument into a string extra under the same key that onCreate reads, then starts
     * the screen. partName becomes the category name used in the title.
     */
    public static void launch(Context context, String seriesId, String seriesName, String carTypeId, String askCarId, String pictureCataId, String partName, String carColorId, String pictureCount, String bottomButtonJson, String guidePrice) {
        Intent intent = new Intent(context, CarPictureDetailActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_ask_price_car_id", askCarId);
        intent.putExtra("extra_picture_cata_id", pictureCataId);
        intent.putExtra("extra_picture_cata_name", partName);
        intent.putExtra("extra_car_color_id", carColorId);
        intent.putExtra("extra_car_picture_count", pictureCount);
        intent.putExtra("extra_bottom_button", bottomButtonJson);
        intent.putExtra("extra_guide_price", guidePrice);
        context.startActivity(intent);
    }

}
