/*
 * A full-screen dimmed popup that lists title strings in a two-column grid. The title at
 * selectedIndex is drawn in the highlight colour and the rest in black. Callers create it, pass
 * titles with setTitles, may adjust the grid margins with setLeftMargin, and receive taps through
 * OnTitleClickListener. Tapping a title notifies the listener and dismisses the popup, and tapping
 * the dimmed root also dismisses it.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowCarPraiseDetailTitle extends PopupWindow {

    private ConfigTitleAdapter adapter = new ConfigTitleAdapter();
    private Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private OnTitleClickListener listener;

    public PopupWindowCarPraiseDetailTitle(Context context) {
        super(context);
        init(context);
    }

    public PopupWindowCarPraiseDetailTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setFocusable(true);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);

        // The dismiss listener is empty, so dismissal has no side effect.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        contentView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_car_config_title, null);
        // Taps on the root view close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        setContentView(contentView);

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = contentView.findViewById(R.id.bj_car_config_title_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the titles without resetting the selected index. Index 0 is highlighted at first,
     * and an index left over from an earlier list may point at a different title or at none.
     */
    public void setTitles(List<String> titles) {
        adapter.setTitles(titles);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only forwards the value to setLeftMargin.
     */
    public void setSize(int margin) {
        setLeftMargin(margin);
    }

    /**
     * Margins are given in dp and converted to pixels: left comes from the caller, top is 60,
     * right is 75 and bottom is 20. The recycler view's parent must be a RelativeLayout, or the
     * cast throws. The change applies on the next layout, so call this before showing.
     */
    public void setLeftMargin(int margin) {
        ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(DensityUtils.dip2px(margin), DensityUtils.dip2px(60), DensityUtils.dip2px(75), DensityUtils.dip2px(20));
    }


    public class ConfigTitleAdapter extends RecyclerView.Adapter {
        private List<String> titles = new ArrayList<>();
        /**
         * Defaults to 0, so the first title is highlighted before any tap.
         */
        private int selectedIndex = 0;


        @Override
        public int getItemCount() {
            return titles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                // Colours are chosen on every bind, so notifyDataSetChanged moves the highlight to
                // the new selectedIndex.
                if (selectedIndex == position) { // 选中
                    titleHolder.titleView.setTextColor(0xff3aacff);
                } else {
                    titleHolder.titleView.setTextColor(0xff000000);
                }
                titleHolder.titleView.setText(titles.get(position));

                // position is captured at bind time. The selection changes only when a listener is
                // set, but the redraw and the dismiss happen either way.
                titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            selectedIndex = position;
                            listener.onItemClick(view, position);
                        }
                        notifyDataSetChanged();
                        dismiss();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_popwindow_car_config_title, parent, false));
        }

        private void setTitles(List<String> titles) {
            this.titles.clear();
            this.titles.addAll(titles);
            notifyDataSetChanged();
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * index is the adapter position of the tapped title.
     */
    public interface OnTitleClickListener {
        void onItemClick(View v, int index);
    }
}
