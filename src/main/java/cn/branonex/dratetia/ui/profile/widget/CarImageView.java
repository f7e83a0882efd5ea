package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import cn.branonex.dratetia.utils.PhotoTaker;

/**
 * One photo slot of the car card form (index 0 cover, 1 front, 2 side). A tap marks the slot as the
 * one the next photo fills and opens the picker; the slot keeps the photo's path, which counts as
 * uploaded once it is a server value (setPath after the upload, or an image URL loaded with the
 * card) rather than a file on the phone.
 */
public class CarImageView extends AppCompatImageView {

    private final int index;
    private String path;
    private boolean uploaded;

    public CarImageView(Context context, int index) {
        super(context);
        this.index = index;
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public int getIndex() {
        return index;
    }

    public void bind(final PhotoTaker photoTaker, final OnClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CarImageView.this);
                }
                photoTaker.pickImage();
            }
        });
    }

    /** Shows the photo (a file on the phone or an image URL) and keeps it as this slot's path. */
    public void setImage(String content, boolean show) {
        path = content;
        uploaded = !TextUtils.isEmpty(content) && !new File(content).exists();
        if (show && !TextUtils.isEmpty(content)) {
            if (new File(content).exists()) {
                Glide.with(getContext()).load(new File(content)).into(this);
            } else {
                Glide.with(getContext()).load(content).into(this);
            }
        }
    }

    public String getPath() {
        return path;
    }

    /** The server's value for the uploaded photo. */
    public void setPath(String path) {
        this.path = path;
        this.uploaded = true;
    }

    public boolean isUploaded() {
        return uploaded;
    }
}
