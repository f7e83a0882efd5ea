/*
 * Drives picking a photo from the album or taking one with the camera for a host Activity or
 * Fragment, followed by optional cropping and a watermark screen. Each step starts another
 * activity for a result, so the host must forward its onActivityResult here; the request code
 * tells which step returned. Results reach the caller through three optional listeners:
 * PathListener for the raw pick, CropListener for the cropped file and OutputListener for the
 * final marked image. onActivityResult starts ImageCropper only when a crop or output listener is
 * set, and it opens the mark screen only with an output listener.
 */
package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import cn.branonex.dratetia.app.AppInitializer;
import com.dratetia.libraries.clforum.utils.ImageCropper;
import cn.branonex.dratetia.ui.profile.AddCarImgMarkActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PhotoTaker {
    private Fragment fragment;
    private Activity activity;

    /**
     * Asks the package manager whether any activity answers the generic crop action for images.
     * pickImage uses the answer to decide whether the picker itself should be asked to crop.
     */
    private boolean hasCropApp() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        return apps.size() > 0;
    }

    /**
     * Receives the picked or captured file path. The URI is the album URI, or null for a camera
     * shot.
     */
    public static interface PathListener {
        void onPicked(String path, Uri origin);
    }

    /**
     * The default methods chain onCropped to onPhotoCropped, so an implementer may override either
     * name. With neither overridden, the call just returns false.
     */
    public static interface CropListener {
        default boolean onCropped(String path, Uri uri) {
            return onPhotoCropped(path, uri);
        }

        /** onCropped under the name some screens answer. */
        default boolean onPhotoCropped(String path, Uri uri) {
            return false;
        }
    }

    /**
     * onActivityResult calls the one-argument onOutput. Its default forwards to the two-argument
     * form with a file URI built from the path, so overriding either form receives the result.
     */
    public static interface OutputListener {
        default boolean onOutput(String path) {
            return onOutput(path, Uri.fromFile(new File(path)));
        }

        /** The form some screens answer: the output file with its file URI. */
        default boolean onOutput(String path, Uri uri) {
            return false;
        }
    }

    /** The photo taken or picked (its path); the returned value is ignored. */
    public static interface PhotoCallback {
        boolean onPhotoTaken(String content);
    }

    /** The picked photo's path and uri, under the name the forum's edit screen gives it. */
    public static interface PhotoPickCallback {
        boolean onPhotoPicked(String path, Uri uri);
    }

    /**
     * Adapts the callback to the two-argument onOutput. Example: a result path p reaches
     * onOutput(p), whose default builds Uri.fromFile(new File(p)) and calls onPhotoPicked(p, that
     * uri). This replaces any output listener set before.
     */
    public void setCallback(final PhotoPickCallback callback) {
        setOutputListener(new OutputListener() {
            @Override
            public boolean onOutput(String path, Uri uri) {
                return callback.onPhotoPicked(path, uri);
            }
        });
    }

    /** Hears the output under the name some screens give it. */
    public void setCallback(final PhotoCallback callback) {
        // Overrides the one-argument onOutput directly, so only the path is passed on. Like the
        // other setter, it replaces the current output listener.
        setOutputListener(new OutputListener() {
            @Override
            public boolean onOutput(String path) {
                return callback.onPhotoTaken(path);
            }
        });
    }

    /**
     * Only one listener of each kind is held, and each setter replaces the previous one.
     */
    private OutputListener outputListener;

    public void setOutputListener(OutputListener listener) {
        this.outputListener = listener;
    }

    private CropListener cropListener;

    public void setCropListener(CropListener listener) {
        this.cropListener = listener;
    }

    private PathListener pathListener;

    public void setPathListener(PathListener pathListener) {
        this.pathListener = pathListener;
    }


    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * which step returned.
     */
    private static final int REQUEST_ALBUM = 0x1001;
    private static final int REQUEST_CROP = 0x1002;
    private static final int REQUEST_CAMERA = 0x1003;
    private static final int REQUEST_SHARE = 0x1004;
    /**
     * onActivityResult treats this code as the ImageCropper result.
     */
    private static final int REQUEST_CROP_IMAGE = 6709;

    /**
     * Crop output size in pixels and aspect ratio, used both by ImageCropper and by the picker's
     * own crop extras. setCropSize changes both pairs together.
     */
    public int cropWidth = 240;
    public int cropHeight = 240;
    public int aspectX = 1;
    public int aspectY = 1;
    /**
     * Extras for the picker's own crop. returnData asks for the bitmap in the result, and
     * faceDetection is sent inverted as noFaceDetection.
     */
    public boolean returnData = true;
    public boolean scaleCrop = true;
    public boolean faceDetection = true;

    /**
     * Directory for camera shots, saved bitmaps and crop outputs; the constructor creates it.
     */
    protected File cacheDir;

    public PhotoTaker(Activity activity) {
        this(activity, null);
    }

    public PhotoTaker(Fragment fragment) {
        this(fragment, null);
    }

    public PhotoTaker(Object target, CropListener listener) {
        this(target);
        this.cropListener = listener;
    }

    /**
     * Accepts only an Activity or a Fragment; anything else, or null, throws
     * IllegalStateException. For a Fragment, the host activity is read once here and kept, and the
     * crop directory is derived from it.
     */
    public PhotoTaker(Object target) {
        super();
        if (target == null) {
            throw new IllegalStateException("activity or fragment 不能为空");
        }
        String cropDir;
        if (target instanceof Activity) {
            activity = (Activity) target;
            cropDir = StorageUtils.getCropDir(activity).getAbsolutePath();
        } else if (target instanceof Fragment) {
            fragment = (Fragment) target;
            cropDir = StorageUtils.getCropDir(fragment.getActivity()).getAbsolutePath();
            activity = fragment.getActivity();
        } else {
            throw new IllegalStateException("activity must be activity or fragment");
        }
        ensureDir(cropDir);
        this.cacheDir = new File(cropDir);
    }

    /**
     * Sets the output size and makes the aspect ratio match it. Example: setCropSize(480, 240)
     * gives a 480x240 output and an aspect of 480:240, the same shape as 2:1.
     */
    public void setCropSize(int w, int h) {
        this.cropWidth = w;
        this.cropHeight = h;

        this.aspectX = w;
        this.aspectY = h;
    }

    /**
     * Starts the intent from the fragment when there is one, so the result returns to the
     * fragment's onActivityResult; otherwise it starts from the activity. The request code is
     * always REQUEST_ALBUM.
     */
    private void launchForResult(Intent intent) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_ALBUM);
        } else if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            ToastUtils.showStyledToast(AppInitializer.getContext(), "操作失败");
        }
    }

    /**
     * Handles a result that carries a bitmap in the "data" extra instead of a URI. It saves the
     * bitmap as a JPEG in cacheDir and reports it to the crop listener when the save succeeded.
     * With an output listener, it then opens the mark screen with the saved file as source and a
     * new file in the share directory as target.
     */
    private void handleBitmapResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");

            File file = new File("tmp_" + SystemClock.elapsedRealtime() + ".jpg");
            File bitmapOutputFile = getOrCreateFile(cacheDir, file.getName());
            //将BITMAP保存到文件
            if (saveBitmap(bitmap, bitmapOutputFile)) {
                if (cropListener != null) {
                    cropListener.onCropped(bitmapOutputFile.getAbsolutePath(),
                            sourceUri);
                }
            }
            if (outputListener != null) {
                Intent intent = new Intent(activity,
                        AddCarImgMarkActivity.class);
                intent.putExtra(
                        "extra_src_img_path",
                        bitmapOutputFile.getAbsolutePath());
                intent.putExtra(
                        "extra_output_img_path",
                        getOrCreateFile(StorageUtils.getShareDir(activity),
                                System.currentTimeMillis() + ".jpg")
                                .getAbsolutePath());

                // Started from the activity even when the host is a fragment, so the REQUEST_SHARE
                // result arrives at the activity's onActivityResult.
                activity.startActivityForResult(intent, REQUEST_SHARE);

            }
        }
    }

    private Uri sourceUri;

    /**
     * Must be called from the host's onActivityResult with its arguments unchanged. Any result
     * code other than RESULT_OK is logged and dropped, so a cancelled camera or picker leaves
     * every listener uncalled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // cameraFile is the target that takePhoto set, and the camera wrote the shot
                    // there. The path goes to the path listener with no URI and then, with a crop
                    // or output listener, into the cropper; a failed crop launch is only printed.
                    if (cameraFile != null) {
                        if (pathListener != null && cameraFile != null) {
                            pathListener.onPicked(
                                    cameraFile.getAbsolutePath(), null);
                        }
                        if (cropListener != null || outputListener != null) {
                            try {
                                cropImage(Uri.fromFile(cameraFile));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case REQUEST_CROP:
                    handleBitmapResult(data);
                    break;
                case REQUEST_ALBUM:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null && activity != null) {// URI 操作
                            String path = null;
                            // A content URI is resolved to a file path through the MediaStore DATA
                            // column of its first row, while a file URI already holds the path. A
                            // URI of any other scheme gives the path listener nothing but is still
                            // sent to the cropper.
                            if (uri.getScheme().trim()
                                    .equalsIgnoreCase("content")) {// content:// 形式的URI
                                String[] proj = {MediaStore.Images.Media.DATA};
                                // 获取游标
                                Cursor cursor = null;
                                try {
                                    cursor = activity.getContentResolver()
                                            .query(uri, proj, null, null, null);
                                    if (cursor != null) {
                                        // 取出数据
                                        int index = cursor
                                                .getColumnIndexOrThrow(
                                                        MediaStore.Images.Media.DATA);
                                        cursor.moveToFirst();
                                        if (pathListener != null) {
                                            pathListener.onPicked(cursor.getString(index), uri);
                                        }
                                    }
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }

                            } else if (uri.getScheme().trim()
                                    .equalsIgnoreCase("file")) {// file:// 形式的URI
                                path = uri.getPath();
                                if (pathListener != null) {
                                    pathListener.onPicked(path, uri);
                                }
                            }

                            if (cropListener != null || outputListener != null) {
                                cropImage(uri);
                            }

                        } else {// 无法获取路径URI，只能进行默认操作
                            // With no URI, or no activity, the result is treated as a returned
                            // bitmap.
                            handleBitmapResult(data);
                        }
                    }
                    break;
                case REQUEST_SHARE:
                    // The mark screen returns its output path under the "outPutPath" extra. An
                    // empty or missing path is not passed on.
                    String path = data.getStringExtra("outPutPath");
                    if (outputListener != null && !TextUtils.isEmpty(path)) {
                        outputListener.onOutput(path);
                    }
                    break;
                case REQUEST_CROP_IMAGE: {
                    // The cropper's output URI goes to the crop listener, whose exceptions are
                    // ignored. With an output listener, it then becomes the source of the mark
                    // screen, whose result returns as REQUEST_SHARE.
                    if (data.getExtras() != null) {
                        final Uri resultUri = ImageCropper.getOutput(data);
                        if (cropListener != null && resultUri != null) {
                            try {
                                String path1 = resultUri.getPath();
                                cropListener.onCropped(path1, resultUri);
                            } catch (Exception e) {
                            }
                        }
                        if (outputListener != null) {
                            String path1 = resultUri.getPath();

                            // 跳转到加水印界面
                            Intent intent = new Intent(activity,
                                    AddCarImgMarkActivity.class);
                            intent.putExtra(
                                    "extra_src_img_path",
                                    path1);
                            intent.putExtra(
                                    "extra_output_img_path",
                                    getOrCreateFile(
                                            StorageUtils.getShareDir(activity),
                                            System.currentTimeMillis() + ".jpg")
                                            .getAbsolutePath());

                            activity.startActivityForResult(intent, REQUEST_SHARE);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            Log.e("PhotoTaker", "请求结果不一致");
        }
    }


    /**
     * Starts ImageCropper on the image, writing to a new cropped<millis>.jpg in cacheDir with the
     * configured aspect and maximum size. The result is handled under REQUEST_CROP_IMAGE, and a
     * fragment host takes precedence so the result reaches the fragment. Returns true whether or
     * not anything was started.
     */
    public boolean cropImage(Uri uri) {
        File file = new File("cropped" + System.currentTimeMillis() + ".jpg");
        Uri outputUri = Uri.fromFile(getOrCreateFile(cacheDir, file.getName()));
        if (fragment != null) {
            ImageCropper cropper = new ImageCropper(uri);
            cropper.setOutput(outputUri);
            cropper.withAspect(aspectX, aspectY);
            cropper.withMaxSize(cropWidth, cropHeight);
            cropper.start(fragment);
        } else if (activity != null) {
            ImageCropper cropper = new ImageCropper(uri);
            cropper.setOutput(outputUri);
            cropper.withAspect(aspectX, aspectY);
            cropper.withMaxSize(cropWidth, cropHeight);
            cropper.start(activity);
        }
        return true;
    }

    public boolean pickFromAlbum() {
        return pickImage();
    }

    /**
     * Opens the image picker. When a separate crop app exists, the picker is asked only for the
     * image; otherwise crop extras ask the picker to crop and return the result itself. Returns
     * false only when no activity handles the intent.
     */
    public boolean pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/image");
            intent.putExtra("return-data", returnData);

            if (hasCropApp()) {
                intent.putExtra("return-data", returnData);

                launchForResult(intent);
            } else {
                intent.putExtra("crop", "true");
                intent.putExtra("noFaceDetection", !faceDetection);
                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
                intent.putExtra("outputX", cropWidth);
                intent.putExtra("outputY", cropHeight);
                intent.putExtra("scale", scaleCrop);
                intent.putExtra("return-data", returnData);

                launchForResult(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private File cameraFile;
    private String photoName;

    /**
     * Reserves an empty <elapsedRealtime>.jpg in cacheDir and asks the camera to write the shot
     * there, keeping the file for onActivityResult. On failure the file is deleted and false is
     * returned.
     */
    public boolean takePhoto() {
        try {
            photoName = SystemClock.elapsedRealtime() + ".jpg";
            cameraFile = getOrCreateFile(cacheDir, photoName);
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", false);
            intent.putExtra("output", Uri.fromFile(cameraFile));

            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CAMERA);
            } else if (activity != null) {
                activity.startActivityForResult(intent, REQUEST_CAMERA);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
        }
        return false;
    }

    private File ensureDir(String camera) {
        File dir = new File(camera);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the file under the directory, creating it empty if absent. A creation error is
     * printed, and the File is still returned.
     */
    private File getOrCreateFile(File cameraDir, String file) {
        File f = new File(cameraDir, file);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. The bitmap is recycled in every case, so the
     * caller must not use it afterwards. Returns false for a null bitmap or an I/O error.
     */
    private boolean saveBitmap(Bitmap bitmap, File saveTo) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(saveTo)) {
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
}
