/*
 * RecyclerView adapter for the options of one filter group, each shown as a toggle. A click flips
 * the model's selected flag and the text view's selected state, adds the model to selectedItems or
 * removes it, and reports the group key plus that list to the listener. The items list is the
 * caller's own reference, so the caller sees the flag changes directly.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.FindCarContentModel;

import java.util.ArrayList;
import java.util.List;

public class FindCarCommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<FindCarContentModel> items;
    /**
     * Starts empty and changes only on clicks, so models that arrive already flagged selected are
     * not in it.
     */
    private List<FindCarContentModel> selectedItems = new ArrayList<>();
    private FindCarAdapter.FindCarSelectListener selectListener;
    /**
     * Group identifier sent with every selection change so one listener can serve several
     * adapters; it stays null until setKey is called.
     */
    private String key;

    public FindCarCommonAdapter(Context context, List<FindCarContentModel> items){
        this.context=context;
        this.items=items;
    }

    public FindCarContentModel getItem(int position){
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FindCarCommonViewHolder viewHolder = (FindCarCommonViewHolder) holder;
        final FindCarContentModel model = getItem(position);
        // An option with an empty name hides its whole container and gets no new click listener.
        if (TextUtils.isEmpty(model.getName())) {
            viewHolder.container.setVisibility(View.GONE);
        }else{
            viewHolder.container.setVisibility(View.VISIBLE);
            viewHolder.nameText.setText(model.getName());
            // The selected state is taken from the model on every bind, so a recycled holder shows
            // the right state.
            if (model.isSelected()) {
                viewHolder.nameText.setSelected(true);
            }else{
                viewHolder.nameText.setSelected(false);
            }
        }
        if (viewHolder.container.getVisibility() != View.GONE) {
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles on the current flag. The listener receives the same live
                    // selectedItems object every time, not a snapshot.
                    if (model.isSelected()) {
                        viewHolder.nameText.setSelected(false);
                        model.setSelected(false);
                        selectedItems.remove(model);
                        if (selectListener!=null) {
                            selectListener.onSelectChanged(key,selectedItems);
                        }
                    } else {
                        viewHolder.nameText.setSelected(true);
                        model.setSelected(true);
                        selectedItems.add(model);
                        if (selectListener!=null) {
                            selectListener.onSelectChanged(key,selectedItems);
                        }
                    }

                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FindCarCommonViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_find_car_content_item,parent,false));
    }

    class FindCarCommonViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        TextView nameText;
        public FindCarCommonViewHolder(View itemView) {
            super(itemView);
            this.container=itemView.findViewById(R.id.bj_find_car_content_item);
            this.nameText=itemView.findViewById(R.id.bj_find_car_content_tv);
        }
    }
    public void setSelectListener(FindCarAdapter.FindCarSelectListener selectListener) {
        this.selectListener=selectListener;
    }

    public void setKey(String key) {
        this.key=key;
    }
}
