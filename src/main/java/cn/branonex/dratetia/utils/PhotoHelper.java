package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the camera or picks one from the gallery for the host activity, and hands
 * the picture's file path to the listener. The host forwards its onActivityResult here.
 */
public class PhotoHelper {

    public interface OnPhotoListener {
        void onPhoto(String path);
    }

    static final int REQUEST_CAMERA = 0x2001;
    static final int REQUEST_ALBUM = 0x2002;

    private final Activity activity;
    private OnPhotoListener onPhotoListener;
    private File cameraFile;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOnPhotoListener(OnPhotoListener onPhotoListener) {
        this.onPhotoListener = onPhotoListener;
    }

    /**
     * The camera writes into a new file in the crop folder; false when no camera app answers.
     */
    public boolean takePhoto() {
        File dir = StorageUtils.getCropDir(activity);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraFile = new File(dir, SystemClock.elapsedRealtime() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
            return true;
        } catch (ActivityNotFoundException e) {
            cameraFile = null;
            return false;
        }
    }

    /**
     * false when no gallery app answers.
     */
    public boolean pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Only an OK result of this helper's own requests reaches the listener; a content URI is
     * read through the media store, a file URI by its path.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            path = cameraFile.getAbsolutePath();
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        if (path != null && onPhotoListener != null) {
            onPhotoListener.onPhoto(path);
        }
    }

    private String pathOf(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
