/*
 * Starts camera capture or image cropping from an Activity or support Fragment, keeps the files in
 * an image cache directory, and turns the results the host passes to onActivityResult into
 * listener callbacks. takePhoto creates an empty file in the cache and passes its file Uri to the
 * camera as the output target. When the result comes back, the request code chooses the handling:
 * a camera shot or a picked image goes to PhotoResultListener and, if a crop callback is set, into
 * cropImage. A crop result or a thumbnail goes to CropResultCallback. The host must forward its
 * own onActivityResult here, and the same instance must live from takePhoto until that result,
 * because the target file is held in a field.
 */
package com.dratetia.libraries.clforum.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoTaker {

    /**
     * 输出宽度
     */
    public int outputWidth = 240;

    /**
     * 输出高度
     */
    public int outputHeight = 240;

    /**
     * 宽高比Y轴
     */
    public int aspectY = 1;

    /**
     * 宽高比X轴
     */
    public int aspectX = 1;

    public boolean scaleUpAllowed = true;

    public boolean compressEnabled = true;

    public boolean deleteOnFail = true;

    /**
     * When both fragment and activity are set, launches go through the fragment, so its
     * onActivityResult receives the result.
     */
    private Fragment fragment;
    private Activity activity;

    /**
     * Created in the constructor; takePhoto, cropImage and handleThumbnail all create their files
     * directly in this directory.
     */
    protected File cacheDirectory;

    private Uri imageUri;
    /**
     * Set by takePhoto and read again only when the camera result arrives, so a new instance
     * cannot handle an earlier capture.
     */
    private File photoFile;
    private String fileName;

    private PhotoResultListener resultListener;
    private CropResultCallback cropCallback;

    private OutputPathCallback outputCallback;

    /**
     * Uses no crop callback, so picked and captured images are reported through the result
     * listener but no crop result is delivered.
     */
    public PhotoTaker(Activity activity) {
        this(activity, null);
    }

    /**
     * Takes Object so one constructor serves both host types; null or any other type throws
     * IllegalStateException. For a Fragment, getActivity is read here once for both the cache
     * directory and the activity field, so construct it only after the fragment is attached.
     */
    public PhotoTaker(Object activity) {
        if (activity == null) throw new IllegalStateException("activity or fragment 不能为空");

        String dir;
        if (activity instanceof Activity) {
            this.activity = (Activity) activity;
            dir = StorageDirs.getImageCacheDir((Activity) activity).getAbsolutePath();
        } else if (activity instanceof Fragment) {
            this.fragment = (Fragment) activity;
            dir = StorageDirs.getImageCacheDir(this.fragment.getActivity()).getAbsolutePath();
            this.activity = this.fragment.getActivity();
        } else {
            throw new IllegalStateException("activity must be activity or fragment");
        }

        this.cacheDirectory = ensureDirectory(dir);
    }

    public PhotoTaker(Object activity, CropResultCallback cropCallback) {
        this(activity);
        this.cropCallback = cropCallback;
    }

    public void setResultListener(PhotoResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Any result code other than RESULT_OK is only logged. A cancelled camera shot therefore
     * leaves the empty file made by takePhoto in the cache.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri = null;

            switch (requestCode) {
                case 4099: // camera capture into photoFile
                    if (photoFile != null) {
                        // Camera captures are reported by absolute path with a null Uri, before
                        // any crop is started.
                        if (resultListener != null && photoFile != null) {
                            resultListener.onPhotoResult(photoFile.getAbsolutePath(), null);
                        }
                        // Cropping starts from the file Uri of the captured photo; any exception
                        // is printed and swallowed, so the listener call above still stands.
                        if (cropCallback != null || outputCallback != null) {
                            try {
                                resultUri = Uri.fromFile(photoFile);
                                cropImage(resultUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 4097: // picked image
                    if (data != null) {

                        resultUri = data.getData();

                        if (resultUri != null && this.activity != null) {
                            // A content Uri is resolved to a file path through the MediaStore DATA
                            // column, reading the first row of the query. A file Uri gives its
                            // path directly.
                            if (resultUri.getScheme().trim().equalsIgnoreCase("content")) {
                                Cursor cursor = null;
                                try {
                                    String[] proj = new String[]{MediaStore.Images.Media.DATA};
                                    cursor = this.activity.getContentResolver().query(resultUri, proj, null,
                                            null, null);
                                    if (cursor != null) {
                                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                        cursor.moveToFirst();
                                        if (resultListener != null) {
                                            resultListener.onPhotoResult(cursor.getString(column_index),
                                                    resultUri);
                                        }
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            } else if (resultUri.getScheme().trim().equalsIgnoreCase("file")) {
                                final String path = resultUri.getPath();
                                if (resultListener != null) {
                                    resultListener.onPhotoResult(path, resultUri);
                                }
                            }


                            if (cropCallback != null || outputCallback != null) {
                                cropImage(resultUri);
                            }
                            // Leaving here skips handleThumbnail, so the thumbnail path below is
                            // used only when the intent carries no data Uri or no activity is
                            // held.
                            break;
                        }

                        this.handleThumbnail(data);
                    }
                    break;
                case 4098: // thumbnail returned in the extras
                    this.handleThumbnail(data);
                    break;
                case 6709: // crop result
                    if (data.getExtras() != null) {
                        // The cropped file's Uri is read from the returned intent. Exceptions
                        // thrown by the callback are ignored, so a failing callback does not reach
                        // the host.
                        resultUri = ImageCropper.getOutput(data);
                        if (cropCallback != null && resultUri != null) {
                            try {
                                final String path = resultUri.getPath();
                                cropCallback.onCropResult(path, resultUri);
                            } catch (Exception ignore) {
                            }
                        }
                    }
                    break;
                case 4100: // output path result
                    // The extra key must be spelled exactly "outPutPath". An empty or missing
                    // value is dropped without a callback.
                    String outputPath = data.getStringExtra("outPutPath");
                    if (outputCallback != null && !TextUtils.isEmpty(outputPath)) {
                        outputCallback.onOutputPath(outputPath);
                    }
                default:
                    break;
            }

        } else {
            Log.e("PhotoTaker", "请求结果不一致");
        }
    }

    /**
     * Reads the Bitmap from the "data" extra, writes it as JPEG to tmp_ plus the elapsed realtime
     * in the cache, and reports it only if the write succeeded. saveBitmap recycles the bitmap
     * either way. The Uri passed on is the imageUri field, not a Uri of the new file.
     */
    private void handleThumbnail(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap thumbnailBitmap = extras.getParcelable("data");
            File thumbnailFile = getOrCreateFile(this.cacheDirectory, "tmp_"
                    + SystemClock.elapsedRealtime() + ".jpg");
            boolean saved = saveBitmap(thumbnailBitmap, thumbnailFile);
            if (saved && cropCallback != null) {
                cropCallback.onCropResult(thumbnailFile.getAbsolutePath(), imageUri);
            }
        }
    }

    /**
     * Creates an empty target file named cropped plus the current millis before launching the
     * cropper, so the cropper writes into an existing file in the cache. Always returns true, even
     * when neither host is held and nothing is launched.
     */
    public boolean cropImage(Uri resultUri) {
        String haveFileName = "cropped" + System.currentTimeMillis() + ".jpg";
        Uri resultURI = Uri.fromFile(getOrCreateFile(this.cacheDirectory, haveFileName));
        if (this.fragment != null) {
            new ImageCropper(resultUri).setOutput(resultURI)
                    .withAspect(this.aspectY, this.aspectX)
                    .withMaxSize(this.outputWidth, this.outputHeight)
                    .start(fragment);
        } else if (this.activity != null) {
            new ImageCropper(resultUri).setOutput(resultURI)
                    .withAspect(this.aspectY, this.aspectX)
                    .withMaxSize(this.outputWidth, this.outputHeight)
                    .start(activity);
        }
        return true;
    }

    public boolean takePhoto() {
        boolean isTakePhoto = false;
        try {
            // The name comes from elapsedRealtime, so two calls in the same millisecond would
            // reuse the same file.
            fileName = SystemClock.elapsedRealtime() + ".jpg";
            photoFile = getOrCreateFile(this.cacheDirectory, fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

            if (fragment != null) {
                fragment.startActivityForResult(intent,
                        4099);
            } else if (activity != null) {
                activity.startActivityForResult(intent,
                        4099);
            }

            // True means the intent was handed to the host without an exception. It does not mean
            // a photo was taken; that is known only in onActivityResult.
            isTakePhoto = true;

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the empty target file is removed so no zero-byte file stays behind.
            if (photoFile.exists()) {
                photoFile.delete();
            }
        }
        return isTakePhoto;
    }


    /**
     * The result of mkdirs is not checked, so a directory that could not be created is still
     * returned.
     */
    private File ensureDirectory(String path) {
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Returns the File even when createNewFile failed; the IOException is only printed, and later
     * writes to it can fail.
     */
    private File getOrCreateFile(File dir, String fileName) {
        File file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * Writes the bitmap as JPEG at quality 100. The finally block recycles the bitmap on success
     * and on failure, so callers must not use it afterwards. Returns false for a null bitmap or an
     * I/O error.
     */
    private boolean saveBitmap(Bitmap bitmap, File thumbnailFile) {
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(thumbnailFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return false;
    }

    public interface CropResultCallback {
        public boolean onCropResult(String fileAbsolutePath, Uri fileUri);
    }

    public interface PhotoResultListener {
        /**
         * fileAbsolutePath may be null when the MediaStore row has no DATA value; fileUri is null
         * for camera captures.
         */
        void onPhotoResult(String fileAbsolutePath, Uri fileUri);

    }


    public interface OutputPathCallback {
        boolean onOutputPath(String fileAbsolutePath);
    }
}
