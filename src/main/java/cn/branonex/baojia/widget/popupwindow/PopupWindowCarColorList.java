/*
 * A full-screen popup that fetches the colours of one car model, shows them grouped under tabs,
 * and lets the user pick one. Construction sets the window options, inflates and wires the views,
 * and starts the request. On success, showColorGroups builds one tab per map key and clicks the
 * first tab, which fills the two-column grid through ColorAdapter. Picking a colour or the "all"
 * button reports to OnColorSelectListener, updates selectedColorId, and dismisses the popup. Every
 * dismissal also calls the listener's onDismiss.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarColorModel;
import cn.branonex.baojia.model.JsonCarColor;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PopupWindowCarColorList extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    private OnColorSelectListener listener;
    private RecyclerView recyclerView;
    private PageAlertView alertView;
    private View loadingView;
    private LinearLayout yearContainer;
    private TextView allButton;
    private String modelId;
    /**
     * Id of the colour marked as selected in the grid. The "all" button sets it to an empty
     * string.
     */
    private String selectedColorId;
    private ColorAdapter adapter = new ColorAdapter();
    /**
     * Position in yearContainer of the highlighted tab. It starts at 0 to match the first tab,
     * which is clicked automatically.
     */
    private int selectedIndex = 0;

    /**
     * Each popup instance creates its own service through DataFactory.
     */
    BaojiaService carColorApi = DataFactory.createApi(BaojiaService.class);

    public PopupWindowCarColorList(Context context,String modelId,String selectedColorId) {
        super(context);
        init(context,modelId,selectedColorId);
    }


    @Override
    public void onClick(View view) {
        // "All" reports an empty id and an empty value with the generic name 颜色, clears the
        // selection, and closes the popup.
        if (view == allButton) {
            if (listener != null) {
                listener.onColorSelected("", "", "颜色");
            }
            selectedColorId = "";
            adapter.notifyDataSetChanged();
            dismiss();
        }
    }

    private void initViews() {
        alertView = contentView.findViewById(R.id.bj_alert);
        loadingView = contentView.findViewById(R.id.bj_loading_view);

        allButton = contentView.findViewById(R.id.bj_car_color_list_all_button);
        yearContainer = contentView.findViewById(R.id.bj_car_color_list_year_container);

        recyclerView = contentView.findViewById(R.id.bj_car_color_list_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.setAdapter(adapter);


        allButton.setOnClickListener(this);
    }

    private void init(Context context,String modelId,String selectedColorId) {
        this.context = context;
        this.modelId = modelId;
        this.selectedColorId = selectedColorId;

        setFocusable(true);
        // Fills the screen with a translucent dark background, so the content behind is dimmed.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);


        // The listener is read when the popup is dismissed, so a listener set after construction
        // is still called.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_color_list, null);
        // Taps on the root view, including its dimmed area, close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(contentView);


        // initViews must run before loadColors, because loadColors uses loadingView and alertView.
        initViews();
        loadColors();
    }

    private void loadColors() {
        // The request is asynchronous, so the loading view stays visible until one of the
        // callbacks runs.
        loadingView.setVisibility(View.VISIBLE);
        carColorApi.getModelImageColor(modelId).enqueue(new Callback<JsonCarColor>() {
            @Override
            public void onResponse(Call<JsonCarColor> call, Response<JsonCarColor> response) {
                // If the hosting activity is already dead, the callback skips all view updates.
                // Contexts that are not a BaseActionBarActivity are not checked.
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDead()) {
                        return;
                    }
                }

                loadingView.setVisibility(View.GONE);
                // Success needs a code of 1 and a non-empty group map. Any other result, including
                // an empty body, shows 暂无颜色选择 and leaves the main layout hidden.
                if (response.body() != null && response.body().getCode() == 1 &&
                        response.body().getData() != null && response.body().getData().size() > 0) {
                    showColorGroups(response.body().getData());
                    contentView.findViewById(R.id.bj_car_color_list_main_layout).setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    alertView.show("暂无颜色选择", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarColor> call, Throwable t) {
                if (context instanceof BaseActionBarActivity) {
                    if (((BaseActionBarActivity) context).isActivityDead()) {
                        return;
                    }
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    /**
     * Tabs follow the key iteration order of the map the parser supplies.
     */
    private void showColorGroups(final Map<String, List<CarColorModel>> groups) {
        yearContainer.removeAllViews();
        int index = 0;
        for (final String group : groups.keySet()) {
            // The value is taken before the increment, so the first tab gets 0 and index becomes
            // 1.
            final int tabIndex = index ++;
            final TextView tab = new TextView(context);
            tab.setTag(group);
            tab.setText(String.format("%s款式", group));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10), DensityUtils.dip2px(10));
            tab.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bj_selector_car_click));
            tab.setTextColor(context.getResources().getColor(R.color.bj_gray));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Greys out the previously highlighted tab, highlights this one, records its
                    // position, and loads its group's colours into the grid.
                    TextView lastView = (TextView) yearContainer.getChildAt(selectedIndex);
                    if (lastView == null) {
                        return;
                    }
                    lastView.setTextColor(context.getResources().getColor(R.color.bj_gray));
                    tab.setTextColor(context.getResources().getColor(R.color.clTextColorHighlight));
                    selectedIndex = tabIndex;
                    adapter.setColors(groups.get(group));
                }
            });
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // index has already been incremented here, so this is true only for the first tab,
            // which alone gets a 5dp left margin.
            if (index == 1) {
                ll.leftMargin = DensityUtils.dip2px(5);
            }
            yearContainer.addView(tab, ll);
        }

        // Child 0 exists because this method runs only for a non-empty map. Since selectedIndex
        // starts at 0, the click resets tab 0 and then highlights it again.
        yearContainer.getChildAt(0).performClick();
    }






    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectListener {
        void onColorSelected(String id, String value, String name);

        void onDismiss();
    }

    /**
     * Shows the colours of the current group; the list it holds is its own.
     */
    public class ColorAdapter extends RecyclerView.Adapter {
        private List<CarColorModel> colors = new ArrayList<>();


        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ColorHolder) {
                final ColorHolder colorHolder = (ColorHolder) holder;
                final CarColorModel color = colors.get(position);
                colorHolder.nameView.setText(color.getName());
                // An empty or unparseable value leaves 0, which draws a fully transparent swatch
                // with a one-pixel black outline. For example, "#FF0000" parses to opaque red.
                int colorValue = 0;
                try {
                    if (!TextUtils.isEmpty(color.getValue())) {
                        colorValue = Color.parseColor(color.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(colorValue);
                gradientDrawable.setStroke(1, Color.BLACK);
                colorHolder.valueView.setBackgroundDrawable(gradientDrawable);
                // An item is marked when its id equals selectedColorId; an item layout's selected
                // state can drive its drawable.
                if (TextUtils.equals(color.getColorId(), selectedColorId)) {
                    colorHolder.itemLayout.setSelected(true);
                } else {
                    colorHolder.itemLayout.setSelected(false);
                }

                colorHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onColorSelected(color.getColorId(), color.getValue(), color.getName());
                        }
                        // Records the choice and redraws, so the grid marks it if this popup
                        // instance is shown again.
                        selectedColorId = color.getColorId();
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorHolder(LayoutInflater.from(context).inflate(R.layout.bj_car_color_list_item, parent, false));
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * do not reach the grid until this is called again.
         */
        private void setColors(List<CarColorModel> colors) {
            this.colors.clear();
            this.colors.addAll(colors);
            notifyDataSetChanged();
        }
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        TextView valueView;
        TextView nameView;
        View itemLayout;

        public ColorHolder(View itemView) {
            super(itemView);
            valueView = itemView.findViewById(R.id.bj_car_color_value);
            nameView = itemView.findViewById(R.id.bj_car_color_name);
            itemLayout = itemView.findViewById(R.id.bj_car_color_item_layout);
        }
    }
}
