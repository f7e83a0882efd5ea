/*
 * Builds the cells of a draggable photo grid, whose PhotoItem entries are held by the superclass
 * DragTableAdapter, which is created with the hosting DragTableViewFragment. getView inflates a
 * new cell on every call and gives it one of two looks. An item flagged as ignored becomes the
 * add-photo button with a label showing how many photos remain. Any other item loads its image URL
 * into the cell through ImageLoader, with a gray placeholder.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.chelunhui.drag.DragItemFlags;
import cn.branonex.dratetia.ui.chelunhui.drag.DragTableAdapter;
import cn.branonex.dratetia.ui.chelunhui.drag.DragTableViewFragment;
import cn.branonex.dratetia.ui.chelunhui.drag.ViewAttr;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class PhotoDragAdapter extends DragTableAdapter<PhotoDragAdapter.PhotoItem> {
    private LayoutInflater inflater;
    private Context context;
    public PhotoDragAdapter(DragTableViewFragment<PhotoItem> dragTableViewFragment) {
        super(dragTableViewFragment);
        // getActivity() is read for both the image-loading context and the inflater, so the
        // fragment must already have an activity when this adapter is built.
        context = dragTableViewFragment.getActivity();
        inflater = LayoutInflater.from(dragTableViewFragment.getActivity());
    }
    @Override
    public View getView(int position, ViewGroup viewGroup, PhotoItem photoItem, ViewAttr<PhotoItem> viewAttr) {
        View view = inflater.inflate(R.layout.list_item_photo_drag_edit_1_4_0,null);
        FrameLayout photoItemLayout = (FrameLayout) view.findViewById(R.id.photo_layout);
        View addBtn = view.findViewById(R.id.photo_add_btn);
        ImageView imageView = view.findViewById(R.id.photo_img);
        TextView photoNum = view.findViewById(R.id.photo_num);

        // The ignored flag from DragItemFlags marks the add slot. The label is 9 minus getCount(),
        // so when getCount() returns 4 it reads "还可传5张".
        if(photoItem.isIgnored()){
            //添加照片按钮
            photoItemLayout.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
            photoNum.setText("还可传"+(9-getCount())+"张");
        }else{
            //加载图片
            photoItemLayout.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);

            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.placeholder(Placeholders.grayDrawable);
            builder.url(ImageUrlUtils.getSizedUrl(4,photoItem.getImageUrl()));
            builder.into(imageView);

            ImageLoader.displayImage(context,builder.build());

        }
        return view;
    }

    /**
     * Holds only the image URL; the drag flags, including isIgnored, come from DragItemFlags.
     */
    public static class PhotoItem extends DragItemFlags{

        /**
         * imgurl
         */
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

    }
}
