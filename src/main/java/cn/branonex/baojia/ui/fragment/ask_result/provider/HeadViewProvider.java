/*
 * Renders the single header row at the top of the result list: a title fixed at construction, then
 * the car name, picture, intro and message taken from a HeadInfo. The picture is requested through
 * ImageLoader on every bind.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class HeadViewProvider extends ItemProvider<HeadViewProvider.HeadInfo, HeadViewProvider.HeadViewHolder> {

    /**
     * Replaced by the constructor argument; the fragment passes its toolbar title.
     */
    private String title = "免费询价成功";

    public HeadViewProvider(String t) {
        this.title = t;
    }

    @NonNull
    @Override
    protected HeadViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.bj_row_headview_ask_result, viewGroup, false);
        return new HeadViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull HeadViewHolder headViewHolder, @NonNull HeadInfo headInfo) {
        headViewHolder.contentView.setText(title);
        headViewHolder.nameView.setText(headInfo.content);
        Context context = headViewHolder.itemView.getContext();
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(headInfo.name);
        builder.into(headViewHolder.imageView);
        ImageLoader.displayImage(context, builder.build());

        // Intro and message are set only when non-empty, so an empty value leaves whatever text
        // the view already holds from the layout or an earlier bind.
        if (!TextUtils.isEmpty(headInfo.imageUrl)) {
            headViewHolder.describeView.setText(headInfo.imageUrl);
        }

        if (!TextUtils.isEmpty(headInfo.describe)) {
            headViewHolder.msgView.setText(headInfo.describe);
        }
    }

    /**
     * The fragment fills the four fields by position with car name, car image URL, intro and
     * message, and bindViewHolder reads them in that same order. So content goes to the name view,
     * name is loaded as the image, imageUrl becomes the description text and describe the message.
     */
    public static class HeadInfo {
        public String content;
        public String name;
        public String imageUrl;
        public String describe;

        public HeadInfo(String content, String name, String imageUrl, String describe) {
            this.content = content;
            this.name = name;
            this.imageUrl = imageUrl;
            this.describe = describe;
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView nameView;
        ImageView imageView;
        TextView describeView;
        TextView msgView;

        HeadViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.result_content);
            nameView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_img);
            describeView = itemView.findViewById(R.id.result_describe);
            msgView = itemView.findViewById(R.id.tv_msg);
        }

    }
}
