/*
 * Flattens a list of groups into one RecyclerView sequence of title rows and car-spec rows. Each
 * group takes 1 + specitems.size() positions: its group name as a String title, then its spec
 * models. getItemCount and getItem work out that layout on each call by walking the groups, and
 * getItemViewType classifies what getItem returns. onCreateViewHolder and onBindViewHolder then
 * inflate and fill the matching title or detail row, and tapping a detail row opens the car type
 * detail screen.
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
import cn.branonex.baojia.model.FindCarResultTypeModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import java.util.List;

public class FindCarResultCarTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Held by reference and replaced by setGroups; null means no rows.
     */
    private List<FindCarResultTypeModel> groups;

    public FindCarResultCarTypeAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<FindCarResultTypeModel> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Maps a flat position to a group name (String) or a spec model. Example: groups A with 2
     * specs and B with 1 give 0=A title, 1–2=A specs, 3=B title, 4=B spec.
     */
    private Object getItem(int position) {
        int count = getItemCount();
        // One past the last row yields null without walking the groups.
        if (position == count) {
            return null;
        }
        int index = 0;
        for (FindCarResultTypeModel p : groups) {
            if (position == index) {
                return p.getGroupname();
            }
            // index moves to the first position of the next group, its title.
            index = index + p.getSpecitems().size() + 1;
            if (position < index) {
                // The offset simplifies to position - groupStart - 1. Example: position 4 with B
                // starting at 3 gives specitems.get(0).
                return p.getSpecitems().get(position - (index - 1 - p.getSpecitems().size()) - 1);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (groups == null) {
            return 0;
        }

        // One title per group plus every spec. Example: groups with 2 and 1 specs give 2 + 3 = 5.
        int count = groups.size();
        for (FindCarResultTypeModel groupModel : groups) {
            count += groupModel.getSpecitems().size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
       // Titles are type 1, spec models type 2, and anything else, such as a null, type 0.
       if(getItem(position) instanceof String){
           return 1;
       }else if(getItem(position) instanceof FindCarResultTypeModel.FindCarResultTypeDetailModel){
           return 2;
       }else{
           return 0;
       }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        switch (type) {
            case 1:
                FindCarResultTitleViewHolder titleHolder = (FindCarResultTitleViewHolder) holder;
                titleHolder.titleText.setText((String) getItem(position));
                break;
            case 2:
                FindCarResultDetailViewHolder detailHolder = (FindCarResultDetailViewHolder) holder;
                final FindCarResultTypeModel.FindCarResultTypeDetailModel detail =(FindCarResultTypeModel.FindCarResultTypeDetailModel)getItem(position);
                String title = detail.getName();
                // Empty or null values are written as "", so a recycled row never keeps the
                // previous car's text.
                if(!TextUtils.isEmpty(title)){
                    detailHolder.nameText.setText(title);
                }else{
                    detailHolder.nameText.setText("");
                }
                String description = detail.getDescription();
                if(!TextUtils.isEmpty(description)){
                    detailHolder.descriptionText.setText(description);
                }else{
                    detailHolder.descriptionText.setText("");
                }
                String price = detail.getPrice();
                if(!TextUtils.isEmpty(price)){
                    detailHolder.priceText.setText(price);
                }else{
                    detailHolder.priceText.setText("");
                }
                detailHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the model id and the flat adapter position as strings; that
                        // position counts title rows too. "homeMagic" is a fixed value sent with
                        // every tap.
                        BaojiaContainerActivity.enterCarTypeDetail(context, String.valueOf(detail.getId()), String.valueOf(position),"homeMagic");
                    }
                });

                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1 and 2 get a holder.
        switch (viewType) {
            case 1:
                return new FindCarResultTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_find_car_result_car_type_title, parent, false));
            case 2:
                return new FindCarResultDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.bj_find_car_result_car_type_item, parent, false));
            default:
                return null;
        }
    }

    static class FindCarResultDetailViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView nameText;
        private TextView descriptionText;
        private TextView priceText;

        public FindCarResultDetailViewHolder(View itemView) {
            super(itemView);
            this.layout=itemView.findViewById(R.id.bj_find_car_result_item_layout);
            this.nameText = itemView.findViewById(R.id.bj_cartype_name);
            this.descriptionText = itemView.findViewById(R.id.bj_cartype_detail);
            this.priceText = itemView.findViewById(R.id.bj_cartype_guide_price);
        }
    }

    static class FindCarResultTitleViewHolder extends RecyclerView.ViewHolder{

        TextView titleText;
        public FindCarResultTitleViewHolder(View view) {
            super(view);
            this.titleText=view.findViewById(R.id.bj_find_car_result_car_type_title);
        }
    }
}
