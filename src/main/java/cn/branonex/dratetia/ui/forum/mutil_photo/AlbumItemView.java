/*
 * Shows one album row: a cover thumbnail loaded through ImageLoader and a title with the photo
 * count. The constructor inflates the item layout and keeps its two child views, which bindAlbum
 * and setPackageName later fill; the size field is only stored.
 */
package cn.branonex.dratetia.ui.forum.mutil_photo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class AlbumItemView extends LinearLayout {
    private View rootView;
    private TextView titleView;
    private ImageView thumbView;

    public AlbumItemView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The inflated layout becomes this view's only child and is centred inside it; titleView and
     * thumbView must be found here because every later setter writes into them.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_album, null);
        titleView = ((TextView) rootView.findViewById(R.id.album_name));
        thumbView = ((ImageView) rootView.findViewById(R.id.iv_album_cover));
        addView(rootView);
        setGravity(Gravity.CENTER);

    }

    public String getPackageName() {
        return packageName;
    }

    public int getSize() {
        return size;
    }

    /**
     * Besides storing the value, this writes it straight into the title, so a later bindAlbum call
     * overwrites the text.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        titleView.setText(packageName);
    }

    public void setSize(int size) {
        this.size = size;
    }

    private String packageName;
    private int size;

    /**
     * The size argument only feeds the title and is not stored in the size field. For album "x"
     * with 12 photos the title reads x(12); the fixed key instead gets a fixed label with the same
     * count.
     */
    public void bindAlbum(String thumbPath, int size, String album) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(thumbPath);
        builder.into(thumbView);
        builder.placeholder(R.drawable.photo_placeholder);
        builder.dontAnimate();
        ImageLoader.displayImage(this.getContext(), builder.build());

        if ("all_photo_key_111111111111".equals(album)) {
            titleView.setText("全部图片(" + size + ")");
        } else {
            titleView.setText(album + "(" + size + ")");
        }
    }


    public void setData(List<String> paths) {

    }
}
