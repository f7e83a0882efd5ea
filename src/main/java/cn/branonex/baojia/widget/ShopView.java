/*
 * Shows a grid of dealer images inside a flow container inflated at construction. setInitView
 * parses the column count, falling back to 1 on any failure, and creates the Glide request
 * manager. It then calls renderShops, which reads both fields and so cannot run before it. Each
 * image is the screen width divided by the column count wide, with its height scaled from the size
 * ImageSizeUtils reports for it. Tapping an image opens the item's link through UrlRouter.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.JsonMainTop;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.model.ShopModel;
import cn.branonex.baojia.utils.ImageSizeUtils;
import cn.branonex.baojia.utils.UrlRouter;

import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.dratetia.support.clutils.utils.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * 经销商列表
 */
public class ShopView extends LinearLayout {

    private LayoutInflater inflater;
    private FlowLayout shopContainer;
    RequestManager imageLoader;
    private JsonMainTop.ListShopModel shopData;
    private int columnCount = 0;

    public ShopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.bj_layout_shop, this, true);
        shopContainer = parentView.findViewById(R.id.main_shop_container);
    }

    private void renderShops() {
        List<ShopModel> shopItems = shopData.data;
        // A parsed count of 0 hides the container and keeps the width division below from dividing
        // by zero.
        if (columnCount == 0) {
            shopContainer.setVisibility(GONE);
            return;
        }
        if (shopItems == null || shopItems.isEmpty()) {
            shopContainer.setVisibility(GONE);
            return;
        }
        int width = ScreenUtils.getScreenWidth(getContext()) / columnCount;
        shopContainer.setVisibility(VISIBLE);
        // Old views are removed only when there is something to show; the hidden branches above
        // leave them in place.
        shopContainer.removeAllViews();
        for (final ShopModel item : shopItems) {
            if (item == null) {
                continue;
            }
            LinearLayout l = new LinearLayout(getContext());
            final ImageView img = new ImageView(l.getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MSize size = ImageSizeUtils.getImageSize(item.pic);
            // Keeps the reported aspect ratio: width 360 with a reported 600 x 400 gives
            // 360*400/600 = 240. A zero reported width falls back to a square image.
            int realHeight = width;
            if (size.width != 0) {
                realHeight = size.height * width / size.width;
            }
            l.addView(img, new LinearLayout.LayoutParams(width, realHeight));
            // The {0} placeholder in the URL is replaced with 3 only for loading; the size lookup
            // above uses the unreplaced URL.
            imageLoader.load(item.pic.replace("{0}", "3"))
                    .into(img);
            l.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(getContext(), item.getLink(), null);
                }
            });
            shopContainer.addView(l);
        }
    }

    /**
     * 初始化数据
     */
    public void setInitView(JsonMainTop.ListShopModel model) {
        try {
            // Any parse failure, including a null string, gives a single column.
            columnCount = Integer.parseInt(model.column_count);
        } catch (Exception e) {
            columnCount = 1;
        }
        shopData = model;

        imageLoader = Glide.with(getContext());
        renderShops();
    }
}
