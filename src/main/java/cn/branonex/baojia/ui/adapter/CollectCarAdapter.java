/*
 * Shows a list of the user's saved cars: picture, series name, car name, an optional city in
 * parentheses and a quote-status line. setItems copies the given models into the adapter's list
 * and notifies the view. getView reuses row holders through the view tag and maps each model's
 * match status to a text, a colour and the progress bar's visibility.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CollectCarModel;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class CollectCarAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The adapter owns this list; getItems hands out the live object, so a caller's changes show
     * up after the next notify.
     */
    private List<CollectCarModel> items = new ArrayList<CollectCarModel>();

    public CollectCarAdapter(Context context) {
        super();

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public static class CollectCarViewHolder {
        public ImageView carImage;
        public TextView serialNameText;
        public TextView cityNameText;
        public TextView carNameText;
        public TextView typeText;
        public ProgressBar progressBar;
    }

    /**
     * Unlike setItems, this does not call notifyDataSetChanged.
     */
    public void clear() {
        items.clear();
    }

    public List<CollectCarModel> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CollectCarModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CollectCarViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes are not resolved against
            // the list.
            convertView = this.inflater.inflate(R.layout.bj_row_collection, null);

            holder = new CollectCarViewHolder();
            holder.carImage = (ImageView) convertView.findViewById(R.id.car_img);
            holder.serialNameText = (TextView) convertView.findViewById(R.id.serial_name);
            holder.cityNameText = (TextView) convertView.findViewById(R.id.city_name);
            holder.carNameText = (TextView) convertView.findViewById(R.id.car_name);
            holder.typeText = (TextView) convertView.findViewById(R.id.baojia_type);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.baojia_progressBar);
            convertView.setTag(holder);

        } else {
            holder = (CollectCarViewHolder) convertView.getTag();
        }

        CollectCarModel item = items.get(position);

		ImageRequest.ImageRequestBuilder builder=new ImageRequest.ImageRequestBuilder();
		builder.url(item.getCarImage());
		builder.into(holder.carImage);
		ImageRequest imageRequest=builder.build();
		// The picture is loaded with the adapter's stored context.
		ImageLoader.displayImage(context,imageRequest);

        holder.serialNameText.setText(item.getSerialName());

        holder.carNameText.setText(item.getCarName());
        // An empty city gives blank text instead of "()", and this also clears a recycled row's
        // old city.
        if (!TextUtils.isEmpty(item.getCityName())) {
            holder.cityNameText.setText("(" + item.getCityName() + ")");
        } else {
            holder.cityNameText.setText("");
        }

        // Match status 2 shows "降价啦" in red with no spinner, 1 shows "暂无新报价" in grey, and any
        // other value shows a spinner with "正在匹配最新报价". Every branch sets text, colour and spinner,
        // so a recycled row keeps nothing from its previous binding.
        if (item.getMatchStatus() == 2) {
            holder.typeText.setText("降价啦");
            holder.typeText.setTextColor(0xFFF12E2E);
            holder.progressBar.setVisibility(View.GONE);
        } else if (item.getMatchStatus() == 1) {
            holder.typeText.setText("暂无新报价");
            holder.progressBar.setVisibility(View.GONE);
            holder.typeText.setTextColor(0xFF888888);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.typeText.setText("正在匹配最新报价");
            holder.typeText.setTextColor(0xFF888888);
        }

        return convertView;
    }

    /**
     * Copied, so later changes to the caller's list do not reach the adapter until setItems is
     * called again.
     */
    public void setItems(List<CollectCarModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
