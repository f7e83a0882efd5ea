/*
 * Shows a full-window popup holding a two-column grid of configuration titles and hands taps back
 * to a single listener. Titles and the show-all flag go straight to the ConfigTitleAdapter created
 * with the field. A tap on a grid item notifies the listener and then dismisses the popup, while a
 * tap that reaches the root view only dismisses it. The three listener setters all fill the same
 * field, so whichever runs last is the one called.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.config.CarConfigTitleModel;
import cn.branonex.baojia.ui.adapter.ConfigTitleAdapter;

import java.util.List;

public class PopupWindowCarConfigTitle extends PopupWindow {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Created with the field, before the constructor body runs, so setupRecycler can attach it and
     * the setters can feed it at any time after construction.
     */
    private ConfigTitleAdapter titleAdapter = new ConfigTitleAdapter();
    private TitleClickListener listener;

    public PopupWindowCarConfigTitle(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        rootView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_config_title, null);
        // The root view fills the window, so a tap that no child consumes, such as one in the area
        // around the grid, lands here and closes the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(rootView);
        setupRecycler();
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.bj_car_config_title_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(titleAdapter);
        // The listener is told first and the popup closes afterwards; with no listener set, a tap
        // just closes it.
        titleAdapter.setOnItemClickListener(new ConfigTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    listener.onItemSelected(view, position);
                }
                dismiss();
            }
        });
    }

    public void setTitles(List<CarConfigTitleModel> titles, List<CarConfigTitleModel> subTitles) {
        titleAdapter.setData(titles, subTitles);
    }

    public void setShowAll(boolean showAll) {
        titleAdapter.setShowAll(showAll);
    }

    /**
     * Replaces the single listener; passing null stops taps from being reported, but they still
     * dismiss the popup.
     */
    public void setListener(TitleClickListener titleClickListener) {
        this.listener = titleClickListener;
    }

    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        setListener(titleClickListener);
    }

    public void setTitleClickListener(TitleClickListener titleClickListener) {
        setListener(titleClickListener);
    }

    /** Once the titles are in, the grid shows them all. */
    public void setDataReady(boolean ready) {
        // Forwards the flag unchanged, so passing false turns show-all back off in the adapter.
        setShowAll(ready);
    }

    /** The config page answers onItemSelected, the compare page onTitleClick. */
    public interface TitleClickListener {
        /**
         * The popup only ever calls onItemSelected; its default forwards to onTitleClick, so an
         * implementation may override either one, and overriding neither leaves taps unreported.
         */
        default void onItemSelected(View view, int position) {
            onTitleClick(view, position);
        }

        default void onTitleClick(View view, int position) {
        }
    }
}
