/*
 * Shows a series' car types in a full-screen popup, grouped by model year and fetched once from
 * the quote service when the popup is built. The constructor inflates the views and starts
 * loadCarTypes. A good answer makes showYears build one tab per year and click the first tab,
 * which fills CarTypeAdapter with that year's cars. A row tap or the all button goes through
 * select, which tells the listener, records the id so rows rebind with the new mark, and
 * dismisses; any dismissal then reaches the listener's onDismiss. The listener is read at call
 * time, so it may be set after construction.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.SeriesTypeListModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup listing a series' car types, one tab per model year. Picking a car type or
 * "all" (an empty id, named 全部车型) reports it and dismisses; the last pick stays marked.
 */
public class PopupWindowCarTypeList extends PopupWindow implements View.OnClickListener {

    /**
     * Also used to build the tab and row views, and by isDead to check whether the hosting
     * Activity is finishing before a late answer touches views.
     */
    private final Context context;
    private final String seriesId;
    /**
     * Rebinding highlights each row whose car id equals this value under TextUtils.equals; select
     * overwrites it with the picked id, "" for the all button.
     */
    private String selectedCarId;
    private View contentView;
    private OnCarTypeSelectListener listener;
    private PageAlertView alertView;
    private View loadingView;
    private LinearLayout yearContainer;
    private TextView allButton;
    private final CarTypeAdapter adapter = new CarTypeAdapter();
    /**
     * Index in yearContainer of the highlighted year tab. It starts at 0, so on the first
     * automatic click the clicked tab is also the "last" one: it is greyed and then highlighted at
     * once.
     */
    private int selectedIndex = 0;

    BaojiaService carTypeApi = DataFactory.createApi(BaojiaService.class);

    public PopupWindowCarTypeList(Context context, String seriesId, String selectedCarId) {
        super(context);
        this.context = context;
        this.seriesId = seriesId;
        this.selectedCarId = selectedCarId;

        // Focusable so the popup takes touches and the back key dismisses it; the translucent
        // drawable dims what lies behind.
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_color_list, null);
        // Taps that reach the root, not taken by the list, tabs or button, count as taps on the
        // dimmed backdrop and close the popup; isShowing guards a second dismiss.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(contentView);

        alertView = contentView.findViewById(R.id.bj_alert);
        loadingView = contentView.findViewById(R.id.bj_loading_view);
        allButton = contentView.findViewById(R.id.bj_car_color_list_all_button);
        yearContainer = contentView.findViewById(R.id.bj_car_color_list_year_container);
        RecyclerView recyclerView = contentView.findViewById(R.id.bj_car_color_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        allButton.setText("全部车型");
        allButton.setOnClickListener(this);

        // The request starts inside the constructor, so it runs even if the popup is never shown.
        loadCarTypes();
    }

    @Override
    public void onClick(View view) {
        if (view == allButton) {
            select("", "全部车型");
        }
    }

    /**
     * Order matters: the listener hears the pick first, then selectedCarId changes and rows
     * rebind, then dismiss fires onDismiss, so onCarTypeSelected always comes before onDismiss.
     */
    private void select(String carId, String carName) {
        if (listener != null) {
            listener.onCarTypeSelected(carId, carName);
        }
        selectedCarId = carId;
        adapter.notifyDataSetChanged();
        dismiss();
    }

    private boolean isDead() {
        // A context that is not an Activity never counts as dead.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private void loadCarTypes() {
        loadingView.setVisibility(View.VISIBLE);
        // Retrofit on Android delivers these callbacks on the main thread, so they touch views
        // directly, but each first returns if the hosting Activity is finishing.
        carTypeApi.getImageCarList(seriesId).enqueue(new Callback<JsonGlobalResult<SeriesTypeListModel>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<SeriesTypeListModel>> call, Response<JsonGlobalResult<SeriesTypeListModel>> response) {
                if (isDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonGlobalResult<SeriesTypeListModel> body = response.body();
                // Success needs code 1 and a non-empty year list. Any other answer, including a
                // null body from an HTTP error, shows the empty-list alert. The non-empty check is
                // what lets showYears click child 0 safely.
                if (body != null && body.getCode() == 1 && body.getData() != null
                        && body.getData().list != null && !body.getData().list.isEmpty()) {
                    showYears(body.getData().list);
                    alertView.hide();
                } else {
                    alertView.show("暂无车款", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<SeriesTypeListModel>> call, Throwable t) {
                if (isDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    private void showYears(final List<SeriesTypeListModel.YearGroup> groups) {
        // Old tabs are removed so a repeated call rebuilds the row; selectedIndex keeps its value,
        // and the first click below greys whatever tab now sits there.
        yearContainer.removeAllViews();
        for (int i = 0; i < groups.size(); i++) {
            final int tabIndex = i;
            final SeriesTypeListModel.YearGroup group = groups.get(i);
            final TextView tab = new TextView(context);
            // Label is the group's year plus the 款 suffix, e.g. year "2020" gives "2020款".
            tab.setText(String.format("%s款", group.year));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10));
            tab.setTextColor(context.getResources().getColor(R.color.bj_gray));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Greys the previously highlighted tab by index, highlights this one and swaps
                    // the list to this year's cars; a missing child at the old index is skipped.
                    TextView lastView = (TextView) yearContainer.getChildAt(selectedIndex);
                    if (lastView != null) {
                        lastView.setTextColor(context.getResources().getColor(R.color.bj_gray));
                    }
                    tab.setTextColor(context.getResources().getColor(R.color.clTextColorHighlight));
                    selectedIndex = tabIndex;
                    adapter.setCarTypes(group.cars);
                }
            });
            yearContainer.addView(tab);
        }
        // Opens the first year on load; groups is non-empty here because onResponse checks it.
        yearContainer.getChildAt(0).performClick();
    }

    public void setOnCarTypeSelectListener(OnCarTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnCarTypeSelectListener {
        void onCarTypeSelected(String carId, String carName);

        void onDismiss();
    }

    /**
     * Inner class so rows can read selectedCarId and call select on the popup.
     */
    private class CarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<CarTypeModelNew> carTypes = new ArrayList<>();

        /**
         * Copies the given list, so later changes to the group's list show only after the next
         * call; null gives an empty list.
         */
        void setCarTypes(List<CarTypeModelNew> list) {
            carTypes.clear();
            if (list != null) {
                carTypes.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return carTypes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(DensityUtils.dip2px(15), DensityUtils.dip2px(12), DensityUtils.dip2px(15), DensityUtils.dip2px(12));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the row view is
            // the TextView itself.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CarTypeModelNew carType = carTypes.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(carType.getCar_name());
            textView.setTextColor(context.getResources().getColor(
                    TextUtils.equals(carType.getCar_id(), selectedCarId) ? R.color.clTextColorHighlight : R.color.bj_gray));
            // Reattached on every bind, so a recycled row always selects the car it currently
            // shows.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(carType.getCar_id(), carType.getCar_name());
                }
            });
        }
    }
}
