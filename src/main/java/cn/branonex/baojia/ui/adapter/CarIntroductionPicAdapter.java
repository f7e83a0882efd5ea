/*
 * Lists picture categories, each as a vertical row built in code with a title line over a strip of
 * three image slots. setData replaces the categories and stores the series, car, colour, button
 * and price values. Each row's tap later passes those stored values to the picture detail screen,
 * so all rows use the values from the last setData. Binding fills the slots with the category's
 * first pictures at low size and hides slots that have no picture.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.JsonCarPicCataAll;
import cn.branonex.baojia.ui.CarPictureDetailActivity;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A series' picture categories: each row shows the category's name and count over its first
 * pictures (three in a row); a tap opens the category's grid with the car, colour and price the
 * pictures screen was filtered by.
 */
public class CarIntroductionPicAdapter extends RecyclerView.Adapter<CarIntroductionPicAdapter.CategoryHolder> {

    private static final int PICTURES_IN_ROW = 3;

    private final Context context;
    /**
     * Filled only by setData. Its data argument must be non-null, since addAll throws on null.
     */
    private final List<JsonCarPicCataAll.PicCategory> categories = new ArrayList<>();
    private String seriesId;
    private String seriesName;
    private String carTypeId;
    private String askCarId;
    private String colorId;
    private String bottomButtonJson;
    private String guidePrice;

    public CarIntroductionPicAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<JsonCarPicCataAll.PicCategory> data, String seriesId, String seriesName,
                        String carTypeId, String askCarId, String colorId, String bottomButtonJson,
                        String guidePrice) {
        categories.clear();
        categories.addAll(data);
        this.seriesId = seriesId;
        this.seriesName = seriesName;
        this.carTypeId = carTypeId;
        this.askCarId = askCarId;
        this.colorId = colorId;
        this.bottomButtonJson = bottomButtonJson;
        this.guidePrice = guidePrice;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10 dp in pixels; at density 3 this is 30.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        row.addView(title);
        LinearLayout pictures = new LinearLayout(context);
        // Each slot is the screen width less the row's side padding, split three ways, and its
        // height is three quarters of that. With width 1080 and padding 30, side is (1080 - 60) /
        // 3 = 340 and the height is 255.
        int side = (parent.getResources().getDisplayMetrics().widthPixels - 2 * padding) / PICTURES_IN_ROW;
        for (int i = 0; i < PICTURES_IN_ROW; i++) {
            pictures.addView(new ImageView(context), new LinearLayout.LayoutParams(side, side * 3 / 4));
        }
        row.addView(pictures);
        return new CategoryHolder(row, title, pictures);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final JsonCarPicCataAll.PicCategory category = categories.get(position);
        // A category named A with count 12 reads A（12）, using full-width brackets.
        holder.title.setText(category.name + "（" + category.count + "）");
        for (int i = 0; i < holder.pictures.getChildCount(); i++) {
            ImageView image = (ImageView) holder.pictures.getChildAt(i);
            // Slot i takes picture i. A null or short pics list leaves the later slots without a
            // picture.
            CarPicModel picture = category.pics != null && i < category.pics.size() ? category.pics.get(i) : null;
            // INVISIBLE rather than GONE keeps an empty slot's space, so the filled slots stay in
            // the same columns.
            image.setVisibility(picture == null ? View.INVISIBLE : View.VISIBLE);
            if (picture != null) {
                ImageLoader.displayImage(context,
                        new ImageRequest.ImageRequestBuilder().url(picture.getLowSizePic()).into(image).build());
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is passed as a String. The stored fields are read when the tap
                // happens, not when the row is bound.
                CarPictureDetailActivity.launch(v.getContext(), seriesId, seriesName, carTypeId, askCarId,
                        category.id, category.name, colorId, String.valueOf(category.count), bottomButtonJson,
                        guidePrice);
            }
        });
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout pictures;

        CategoryHolder(View itemView, TextView title, LinearLayout pictures) {
            super(itemView);
            this.title = title;
            this.pictures = pictures;
        }
    }
}
