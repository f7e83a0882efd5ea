/*
 * Collects images for a post from the camera or a multi-image picker, lists them through
 * PhotoGridAdapter and reports each change to an optional ImageChangeListener. setStartObject must
 * run before the camera button or handleActivityResult is used, because it creates the PhotoTaker
 * both depend on. The Activity or Fragment passed to setStartObject has to forward its results to
 * handleActivityResult. Camera picks and list replacements go through the handler, so the listener
 * call, and for camera picks the adapter update too, happen in a later message and not inside the
 * calling method.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.TopicImageModel;
import cn.branonex.dratetia.ui.forum.adapter.PhotoGridAdapter;
import cn.branonex.dratetia.ui.forum.mutil_photo.MutilPhotoSelectActivity;
import cn.branonex.dratetia.ui.forum.mutil_photo.PhotoReViewActivity;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoView extends LinearLayout implements View.OnClickListener, PhotoGridAdapter.PhotoChangeCallback {
    private View rootView;
    private View cameraButton;
    private View photoButton;
    private HorizontalListView imageList;
    private PhotoGridAdapter photoAdapter;
    private PhotoTaker photoTaker;
    private ImageChangeListener changeListener;

    /**
     * Read from index 0 of the PhotoView styleable, default false, before initLayout runs so that
     * the adapter receives it.
     */
    private boolean editable;
    /**
     * Checked in onClick for both buttons and passed to the picker; 9 unless setMaxUploadImgs
     * changes it.
     */
    private int maxUploadImgs = 9;


    /**
     * The Fragment or Activity that starts the picker and review screens for a result; any other
     * object leaves those clicks with only a printed stack trace.
     */
    private Object startObject;

    public static interface ImageChangeListener {
        public void onImageAdded(int count, TopicImageModel model);

        public void onImageRemoved(int count, int index);

        public void onImagesReplaced(int count, List<TopicImageModel> models);
    }

    public TakePhotoView(Context context) {
        this(context, null);
    }

    public TakePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TakePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PhotoView, 0, 0);
        try {
            editable = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
        initLayout(context);
    }

    private void initLayout(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.forum_camara_widget, null);
        cameraButton = rootView.findViewById(R.id.camara_view);
        photoButton = rootView.findViewById(R.id.photo_view);
        imageList = (HorizontalListView) rootView.findViewById(R.id.HorizontalListView);
        addView(rootView);

        cameraButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        // The adapter receives this view, which implements PhotoChangeCallback through onAddClick
        // below.
        photoAdapter = new PhotoGridAdapter(context, this,editable,this);
        imageList.setAdapter(photoAdapter);
        imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Opens the review screen on the tapped image with the full URI list; getImgUris
                // builds an ArrayList, so the cast holds. Request code 104 is started through the
                // host, so the result reaches the host's onActivityResult.
                Intent intent = new Intent(view.getContext(), PhotoReViewActivity.class);
                intent.putExtra("tag_need_photo_model_list", (ArrayList<String>) getImgUris());
                intent.putExtra("tag_need_photo_current_index", index);

                if (startObject instanceof Fragment) {
                    ((Fragment) startObject).startActivityForResult(intent, 104);
                } else if (startObject instanceof Activity) {
                    ((Activity) startObject).startActivityForResult(intent, 104);
                } else {
                    try {
                        throw new Exception("传入参数错误");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setMaxUploadImgs(int maxUploadImgs) {
        this.maxUploadImgs = maxUploadImgs;
    }

    public void setStartObject(Object obj) {
        this.startObject = obj;
        // Each call replaces the PhotoTaker, so only the newest start object's picks reach the
        // handler.
        photoTaker = new PhotoTaker(obj);

        photoTaker.setPathListener(new PhotoTaker.PathListener() {
            @Override
            public void onPicked(String uri, Uri oritionalUri) {
                // Only the suffixes .jpg, .png and .jpeg are accepted, and the comparison is
                // case-sensitive, so a path ending in .JPG posts message 2 and shows the
                // unsupported-format toast.
                if (uri.endsWith(".jpg") || uri.endsWith(".png") || uri.endsWith(".jpeg")) {
                    Message msg = new Message();
                    msg.obj = uri;
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The limit is checked before either button does anything. Example: with the default 9 and
        // nine images listed, a click only shows a toast.
        if(photoAdapter.getImageCount() >= maxUploadImgs){
            ToastUtils.showToast(getContext(),"最多只能上传" + maxUploadImgs + "张图片");
            return;
        }

        if (v == cameraButton) {
            photoTaker.takePhoto();
        } else if (v == photoButton) {
            if (!StorageUtils.isStorageAvailable(true)) {
                ToastUtils.showToast(getContext(), "对不起您没有存储设备");
                return;
            }
            // Already listed URLs go to the picker with the limit and request code 103;
            // handleActivityResult turns that result into a replacement list.
            ArrayList<String> selectedImgs = new ArrayList<String>();
            for (TopicImageModel model : photoAdapter.getImageList()) {
                selectedImgs.add(model.getUrl());
            }

            if (startObject instanceof Fragment) {
                MutilPhotoSelectActivity.start(((Fragment) startObject).getActivity(), selectedImgs, maxUploadImgs, 103);
            } else if (startObject instanceof Activity) {
                MutilPhotoSelectActivity.start((Activity) startObject, selectedImgs, maxUploadImgs, 103);
            } else {
                try {
                    throw new Exception("传入参数错误");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    // 1: photo taken, 2: unsupported format, 3: image list replaced
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // A URI already in the list is rejected with a toast, compared by string equality,
                // so the same file cannot be added twice.
                if (getImgUris().contains(msg.obj)) {
                    ToastUtils.showToast(getContext(), "你选择的图片,已经存在");
                    return true;
                }
                String uri = (String) msg.obj;
                TopicImageModel model = new TopicImageModel(uri, null);
                photoAdapter.addImage(model);
                photoAdapter.notifyDataSetChanged();
                if (changeListener != null) {
                    changeListener.onImageAdded(photoAdapter.getImageCount(), model);
                }

            } else if (msg.what == 2) {
                ToastUtils.showToast(getContext(), "你所选的图片格式,暂不支持");
            } else if (msg.what == 3) {
                // Message 3 only informs the listener, because its senders have already updated
                // the adapter; without a listener it does nothing.
                if (changeListener != null) {
                    List<TopicImageModel> list = (List<TopicImageModel>) msg.obj;
                    changeListener.onImagesReplaced(photoAdapter.getImageCount(), list);
                }
            }

            return true;
        }
    });


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoTaker sees every result first, whatever its codes, before the picker and review
        // cases below.
        photoTaker.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    List<String> stringList = data.getStringArrayListExtra("tag_imgs_normal_list");
                    List<TopicImageModel> modelList = new ArrayList<TopicImageModel>();
                    if(stringList != null) {
                        // Example: listed a with describe x and b with y, and returned [b, c],
                        // gives b with y and then c with null; a is dropped.
                        List<TopicImageModel> oldList = photoAdapter.getImageList();
                        // keep the description of images that were already selected
                        for (String uri : stringList) {
                            boolean isOldImg = false;
                            for (TopicImageModel topicImageModel : oldList) {
                                if (topicImageModel.getUrl().equals(uri)) {
                                    modelList.add(new TopicImageModel(uri, topicImageModel.getDescribe()));
                                    isOldImg = true;
                                    break;
                                }
                            }
                            if (!isOldImg) {
                                modelList.add(new TopicImageModel(uri, null));
                            }
                        }

                        photoAdapter.clear();
                        photoAdapter.addImages(modelList);
                    }
                    // Posted even when the extra is missing; the adapter is then left untouched
                    // and the listener gets the current count with an empty list.
                    Message msg = new Message();
                    msg.obj = modelList;
                    msg.what = 3;
                    handler.sendMessage(msg);
                    break;
            }
        }else if(resultCode == 102){
            // Result code 102 is matched whatever the request code, and it reads the list under
            // the same key the review screen was started with.
            List<String> list = data.getStringArrayListExtra("tag_need_photo_model_list");
            if(list != null && list.size() != 0){
                // When the sizes differ, images absent from the list are removed from the end
                // backwards, so a removal never shifts an index still to be visited. Each removal
                // reports the new count and the removed index. Example: listed a, b, c and
                // returned [a, c] removes b and reports (2, 1).
                if(list.size() != photoAdapter.getCount()) {
                    for(int i = photoAdapter.getImageCount() - 1 ;i >= 0 ; i--){
                        if(!list.contains(photoAdapter.getImage(i).getUrl())){
                            photoAdapter.getImageList().remove(i);
                            if (changeListener != null) {
                                changeListener.onImageRemoved(photoAdapter.getImageCount(), i);
                            }
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                }
            }else{
                // A missing or empty list removes everything: the listener hears each index from
                // last to first with count 0, and only then is the adapter cleared.
                for(int i = photoAdapter.getImageCount() - 1 ;i >= 0 ; i--){
                    if (changeListener != null) {
                        changeListener.onImageRemoved(0, i);
                    }
                }
                photoAdapter.clear();
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    public void addImage(String path) {
        photoAdapter.addImagePath(path);
        // The whole list is sent as message 3, so the listener receives onImagesReplaced, not
        // onImageAdded.
        dispatchImageList();
    }

    public void dispatchImageList() {
        Message msg = new Message();
        msg.obj = photoAdapter.getImageList();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    public List<String> getImgUris() {
        // Builds a new list of URLs in adapter order on each call; the item click and the
        // duplicate check both read it.
        List<TopicImageModel> list = photoAdapter.getImageList();
        List<String> uris = new ArrayList<String>();
        for (TopicImageModel model : list) {
            uris.add(model.getUrl());
        }
        return uris;

    }

    public List<TopicImageModel> getItems(){
        return photoAdapter.getImageList();
    }

    public ImageChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(ImageChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onAddClick() {
        // Routes the adapter's add cell through the gallery button, so the limit and storage
        // checks apply there too.
        photoButton.performClick();
    }

    public void clearImages(){
        // Empties the list and resets the adapter without calling the listener.
        photoAdapter.getImageList().clear();
        photoAdapter.reset();
        photoAdapter.notifyDataSetChanged();
    }
}
