/*
 * savePhotos sets loading on the calling thread. A new background thread then makes the folder,
 * walks the photos in order and builds a result list of the same size and order. Both state and
 * list are handed back with postValue. saveFiltered decodes, filters and writes one JPEG, and
 * returns null on any failure so the photo's own path is used. Each call starts its own thread.
 */
package com.branonex.libries.topic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.branonex.libries.topic.model.PhotoModel;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Writes the picked photos through the chosen filter into a folder, off the main thread: saveState()
 * tells loading and done, savedPaths() gives the files to send. A GIF, a photo that can't be read or
 * drawn, and every photo when no filter is chosen keep their own path.
 */
public class PhotoSaveHelper {

    private final Context context;
    private final MutableLiveData<Resource> state = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> paths = new MutableLiveData<>();

    public PhotoSaveHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public LiveData<Resource> saveState() {
        return state;
    }

    public LiveData<ArrayList<String>> savedPaths() {
        return paths;
    }

    public void savePhotos(final String folder, final List<PhotoModel> photos, final GPUImageFilter filter) {
        state.setValue(Resource.loading());
        new Thread(() -> {
            ArrayList<String> result = new ArrayList<>();
            File dir = new File(folder);
            // If the folder can't be made, the write in saveFiltered throws and the source path is
            // kept.
            dir.mkdirs();
            for (int i = 0; i < photos.size(); i++) {
                PhotoModel photo = photos.get(i);
                // The file name is the time in milliseconds, an underscore and the index, so
                // photos saved within the same millisecond still get distinct names.
                String saved = filter == null || photo.isGif() ? null : saveFiltered(photo.getPath(), new File(dir, System.currentTimeMillis() + "_" + i + ".jpg"), filter);
                result.add(saved != null ? saved : photo.getPath());
            }
            state.postValue(Resource.success());
            paths.postValue(result);
        }).start();
    }

    private String saveFiltered(String source, File target, GPUImageFilter filter) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(source);
            if (bitmap == null) {
                return null;
            }
            GPUImage gpuImage = new GPUImage(context);
            gpuImage.setFilter(filter);
            Bitmap filtered = gpuImage.getBitmapWithFilterApplied(bitmap);
            if (filtered == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(target)) {
                // JPEG at quality 90. try-with-resources closes the stream even when compress
                // throws.
                filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return target.getAbsolutePath();
        } catch (Throwable e) {
            return null;
        }
    }
}
