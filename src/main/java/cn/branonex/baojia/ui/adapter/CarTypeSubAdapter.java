/*
 * Backs a ListView of car models grouped under brand headers. setCars drops entries whose dealer
 * price is empty or "未上市", copies the rest into the adapter's own list and notifies the view.
 * getView inflates a row or reuses one through the holder stored in its tag, loads the car picture
 * and rebuilds the row of tag images. A brand header shows only on the first row of each run of
 * equal brand names, so rows must arrive with one brand's cars next to each other or that brand's
 * header repeats.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarTypeSubModel;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.utils.ImageSizeUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CarTypeSubAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Adapter-owned list: setCars copies into it and clear empties it, so the caller's list object
     * is never held.
     */
    private List<CarTypeSubModel> items = new ArrayList<CarTypeSubModel>();

    public CarTypeSubAdapter(Context context, boolean isShowHeaderView) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    // 移除未上市车型和报价为空的车型
    private void removeUnlistedCars(List<CarTypeSubModel> list) {
        // Iterator.remove lets entries be dropped during the walk without a
        // ConcurrentModificationException; the list changed is the one handed to setCars, not a
        // copy.
        Iterator<CarTypeSubModel> it = list.iterator();
        while (it.hasNext()) {
            CarTypeSubModel m = it.next();
            if (TextUtils.isEmpty(m.getDealerPrice()) || "未上市".equals(m.getDealerPrice())) {
                it.remove();
            }
        }
    }

    /**
     * Filtering runs before the copy, so the caller's list also loses the filtered entries.
     * Example: prices ["12万", "", "未上市"] leave one row.
     */
    public void setCars(List<CarTypeSubModel> cars) {
        removeUnlistedCars(cars);

        items.clear();
        items.addAll(cars);
        notifyDataSetChanged();
    }

    /**
     * Kept in the row's tag so findViewById runs only when a row is first inflated, not on every
     * rebind.
     */
    public static class CarTypeSubViewHolder {
        View rowView;
        ImageView carImage;
        TextView nameText;
        TextView priceText;
        LinearLayout priceLayout;
        LinearLayout tagsLayout;
        TextView headerText;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CarTypeSubModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a car across setCars calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CarTypeSubViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the row's root layout attributes from the XML are
            // not resolved against the ListView.
            convertView = this.inflater.inflate(R.layout.bj_row_cartype, null);

            holder = new CarTypeSubViewHolder();
            holder.rowView = convertView.findViewById(R.id.row);
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            holder.carImage = (ImageView) convertView.findViewById(R.id.car_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.car_name);
            holder.priceText = (TextView) convertView.findViewById(R.id.car_price);
            holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.ll_price);
            holder.tagsLayout = (LinearLayout) convertView.findViewById(R.id.ll_tags);

            convertView.setTag(holder);
        } else {
            holder = (CarTypeSubViewHolder) convertView.getTag();
        }

        CarTypeSubModel item = items.get(position);

        // 获取以前一条数据的品牌名比较，相同则隐藏品牌名标签，否则显示新的品牌名
        if (position != 0 && item.getBrandName() != null && item.getBrandName().equals(items.get(position - 1).getBrandName())) {
            holder.headerText.setVisibility(View.GONE);
        } else {
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(item.getBrandName());
        }

        holder.nameText.setText(item.getAliasName());
        // Text sizes are set on every bind, so a recycled row always ends up at 13sp.
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // 此处先不做判断
        if (!TextUtils.isEmpty(item.getDealerPrice())&&!TextUtils.equals("暂无报价",item.getDealerPrice())) {
            holder.priceText.setText(item.getDealerPrice());
        } else {
            holder.priceText.setText(item.getDealerPrice());
        }

        // Forced visible on every bind, so a recycled row never keeps a hidden price area.
        holder.priceLayout.setVisibility(View.VISIBLE);

        holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // 替换图片地址中的{0}占位符
        String url = item.getPicture();
        // String.replace swaps every "{0}" for the fixed value "3". A picture without the
        // placeholder is used unchanged, and a null picture passes through as null.
        if (item.getPicture() != null && item.getPicture().contains("{0}")) {
            String id = "3";
            url = item.getPicture().replace("{0}", id);
        }
		ImageRequest.ImageRequestBuilder builder=new ImageRequest.ImageRequestBuilder();
		builder.url(url);
		// Requests full 32-bit ARGB_8888 decoding for the car picture.
		builder.decodeFormat(DecodeFormat.PREFER_ARGB_8888);
		builder.into(holder.carImage);
		ImageRequest imageRequest=builder.build();
		ImageLoader.displayImage(holder.carImage.getContext(), imageRequest);

        // 取标签
        String[] tags = item.newTags;
        // A null or empty tag array hides the whole tag strip.
        if (tags == null || tags.length == 0) {
            holder.tagsLayout.setVisibility(View.GONE);
        } else {
            holder.tagsLayout.setVisibility(View.VISIBLE);

            // Recycled rows still hold the previous car's tag views, so they are cleared before
            // the new ones are added.
            holder.tagsLayout.removeAllViews();
            for (String tag : item.newTags) {
                SimpleDraweeView imageView = new SimpleDraweeView(holder.carImage.getContext());
                imageView.setImageURI(tag);
                MSize size = ImageSizeUtils.getImageSize(tag);

                // Each tag is scaled to 18dp tall keeping its aspect ratio, in integer pixels.
                // Example: a 60×20 image with dip2px(18) = 54 gives 60*54/20 = 162px wide. If
                // either dimension is 0, the view keeps the default params LinearLayout gives it
                // in addView.
                if (size.width != 0 && size.height != 0) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size.width * DensityUtils.dip2px(18.0F) / size.height, DensityUtils.dip2px(18.0F));
                    // A 5dp left margin separates adjacent tags.
                    lp.setMargins(DensityUtils.dip2px(5.0F), 0, 0, 0);
                    imageView.setLayoutParams(lp);
                }

                holder.tagsLayout.addView(imageView);
            }

        }

        return convertView;
    }

    /**
     * Removes all rows and notifies the list.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

}
