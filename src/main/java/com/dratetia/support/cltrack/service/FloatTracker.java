/*
 * Keeps one process-wide tracker that starts and stops FloatService and remembers the latest
 * resumed activity while floating is on. Lifecycle callbacks feed onActivityResumed and
 * onActivityDestroyed. showSettingsDialog screenshots that activity and fills the shared params
 * map with user, screenshot, class name and a hashed page id. It then shows a margin dialog over a
 * tinted overlay that follows the typed margins. Confirming collects events between the margins
 * through SensorsDataPrivate, uploads params with ScreenshotApi and reports the result as a toast.
 */
package com.dratetia.support.cltrack.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cltrack.listener.SensorsDataPrivate;
import com.dratetia.support.cltrack.model.PageInfo;
import com.dratetia.support.cltrack.upload.ScreenshotApi;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Hashes;
import com.dratetia.support.clutils.utils.Logger;

import org.jetbrains.annotations.NotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FloatTracker {

    private static FloatTracker instance;

    /**
     * True between start and stop; it stops the service being started or stopped twice and decides
     * whether resumed activities are tracked.
     */
    private boolean floating = false;

    /**
     * Held weakly so a finished activity is not kept alive. Null means no activity has been
     * tracked since floating began, or the tracked one was destroyed.
     */
    private WeakReference<Activity> activityRef;

    private String userName = "";

    /**
     * Request body for the upload, shared across submissions: entries from addParams, keys written
     * by showSettingsDialog and the eventArray added on confirm. A later put with the same key
     * replaces the earlier value.
     */
    HashMap<String, Object> params = new HashMap<>();


    private FloatTracker() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check keeps two racing threads from creating two instances.
     */
    public static FloatTracker getInstance() {
        if (instance == null) {
            synchronized (FloatTracker.class) {
                if (instance == null) {
                    instance = new FloatTracker();
                }
            }
        }
        return instance;
    }


    /**
     * 停止悬浮窗服务
     *
     * @param context 上下文对象
     */
    public void stop(Context context) {
        if (!floating) {
            return;
        }
        floating = false;
        context.stopService(new Intent(context, FloatService.class));
    }

    /**
     * Only destroying the tracked activity stops floating; other activities being destroyed leave
     * the service running.
     */
    public void onActivityDestroyed(Activity activity) {
        if (floating && activityRef != null && activityRef.get() == activity) {
            activityRef = null;
            stop(activity);
        }
    }


    /**
     * The reference is replaced on every resume, so the dialog always targets the latest
     * foreground activity.
     */
    public void onActivityResumed(Activity activity) {
        if (floating) {
            if (activityRef == null) {
                start(activity);
            }
            activityRef = new WeakReference<>(activity);
        }
    }

    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    /**
     * 启动悬浮窗服务
     *
     * @param context 上下文对象
     */
    public void start(Context context) {
        if (floating) {
            return;
        }
        floating = true;
        context.startService(new Intent(context, FloatService.class));
    }

    /**
     * 截屏并弹出边距设置对话框，确认后提交页面数据
     */
    public void showSettingsDialog() {
        if (activityRef == null) {
            return;
        }
        final Activity activity = activityRef.get();
        View decorVie = activity.getWindow().getDecorView();
        // The drawing cache is enabled only long enough to build and encode the bitmap. A null
        // cache makes bitmapToBase64 return null, and that null is stored as the screenshot.
        decorVie.setDrawingCacheEnabled(true);
        decorVie.buildDrawingCache();
        String screenshot = bitmapToBase64(decorVie.getDrawingCache());
        decorVie.setDrawingCacheEnabled(false);
        params.put("userName", userName);
        params.put("screenshot", screenshot);
        params.put("controller", activity.getClass().getCanonicalName());
        params.put("page_id", buildPageId(activity));


        // Overlay covering the window that previews the collected band. The text watchers move its
        // edges, and it is removed on both confirm and cancel.
        final View layoutView = new View(activity);
        layoutView.setBackground(new ColorDrawable(Color.parseColor("#803081F2")));

        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // -1 is MATCH_PARENT in both directions. MarginLayoutParams is required because the
        // watchers cast the overlay's params to that type.
        decorView.addView(layoutView, new ViewGroup.MarginLayoutParams(-1, -1));


        LinearLayout layout = new LinearLayout(activity);
        final EditText etMarginTop = new EditText(activity);
        etMarginTop.setHint("输入上边距，不输默认为0");
        etMarginTop.setInputType(InputType.TYPE_CLASS_NUMBER);

        final EditText etMarginBottom = new EditText(activity);
        etMarginBottom.setHint("输入下边距，不输默认为0");
        etMarginBottom.setInputType(InputType.TYPE_CLASS_NUMBER);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etMarginTop);
        layout.addView(etMarginBottom);

        // Confirm removes the overlay and uploads. Cancel only removes the overlay, but params
        // keeps the screenshot and page id from this call.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("确定", new MarginDialogClickListener(this, decorView, layoutView, etMarginTop, activity, etMarginBottom))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        decorView.removeView(layoutView);
                    }
                })
                .show();
        // Outside touches do not dismiss the dialog, and zero dim keeps the overlay plainly
        // visible behind it.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0);
        }
        // Each edit turns the typed dp value into pixels for the overlay's top margin; empty or
        // unparsable text gives 0.
        etMarginTop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutView.getLayoutParams();
                layoutParams.topMargin = DensityUtils.dpToPx(parseMargin(s.toString()));
                layoutView.setLayoutParams(layoutParams);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etMarginBottom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutView.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dpToPx(parseMargin(s.toString()));
                layoutView.setLayoutParams(layoutParams);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Appends the text after the last colon of the tag to the class name. Example: tag "a:b:1"
     * appends "1"; a tag without a colon adds nothing.
     */
    private StringBuilder buildFragmentId(Fragment currentFragment) {
        StringBuilder builder = new StringBuilder();
        builder.append(currentFragment.getClass().getCanonicalName());
        if (currentFragment.getTag() != null && currentFragment.getTag().contains(":")) {
            String[] split = currentFragment.getTag().split(":");
            if (split.length > 0) {
                builder.append(split[split.length - 1]);
            }
        }
        return builder;
    }

    /**
     * The path is the activity class name followed by the ids of user-visible fragments, up to
     * grandchildren, in fragment-manager order. The hash of that path is returned. Activities that
     * are not FragmentActivity get an empty path, so they all share one id.
     */
    private String buildPageId(Activity activity) {
        StringBuilder builder = new StringBuilder();
        if (activity instanceof FragmentActivity) {
            builder.append(activity.getClass().getCanonicalName());
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            List<Fragment> list = fm.getFragments();
            for (Fragment f : list) {
                if (f.getUserVisibleHint()) {
                    builder.append(buildFragmentId(f));
                    List<Fragment> list2 = f.getChildFragmentManager().getFragments();
                    for (Fragment f1 : list2) {
                        if (f1.getUserVisibleHint()) {
                            builder.append(buildFragmentId(f1));
                            List<Fragment> list3 = f1.getChildFragmentManager().getFragments();
                            for (Fragment f2 : list3) {
                                if (f2.getUserVisibleHint()) {
                                    builder.append(buildFragmentId(f2));
                                }
                            }
                        }
                    }
                }
            }

        }
        Logger.log("页面Id路径" + builder.toString());
        return Hashes.Hasher.hash(builder.toString());
    }

    /**
     * Empty text and text that is not a float both give 0, so callers never see an exception.
     * Example: "12.5" gives 12.5 and "abc" gives 0.
     */
    private float parseMargin(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Holds the dialog's views so the confirm click can read both inputs and the activity after
     * showSettingsDialog has returned.
     */
    class MarginDialogClickListener implements DialogInterface.OnClickListener {

        final FloatTracker tracker;

        final ViewGroup rootGroup;

        final View overlay;

        final EditText topInput;

        final Activity activity;

        final EditText bottomInput;


        MarginDialogClickListener(FloatTracker tracker, ViewGroup rootGroup, View overlay, EditText topInput, Activity activity, EditText bottomInput) {
            this.tracker = tracker;
            this.rootGroup = rootGroup;
            this.overlay = overlay;
            this.topInput = topInput;
            this.activity = activity;
            this.bottomInput = bottomInput;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            rootGroup.removeView(overlay);

            int topMargin = TextUtils.isEmpty(topInput.getText())
                    ? 0
                    : DensityUtils.dpToPx(tracker.parseMargin(topInput.getText().toString()));


            // Real metrics include the system bars, so heightPix is the full display height.
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int heightPix = dm.heightPixels;

            // Unlike the top value, this is a y coordinate: screen height minus the bottom margin.
            // Example: heightPix 2400 and a 200 px margin give 2200; empty input gives 2400.
            int bottomMargin = TextUtils.isEmpty(bottomInput.getText())
                    ? heightPix
                    : heightPix - DensityUtils.dpToPx(tracker.parseMargin(bottomInput.getText().toString()));


            ViewGroup rootView = SensorsDataPrivate.getRootView(activity);

            ArrayList<Object> eventArray = new ArrayList<>();
            // The list replaces any eventArray left in params by an earlier confirm.
            SensorsDataPrivate.collectEvents(rootView, eventArray, topMargin, bottomMargin, dm);
            tracker.params.put("eventArray", eventArray);

            DataFactory.create(ScreenshotApi.class)
                    .uploadScreenshot(tracker.params)
                    .enqueue(new SubmitCallback(this));
        }

        /**
         * A type of 0 shows success, and any other type shows the body's title. A null body or a
         * failed call shows an error toast.
         */
        class SubmitCallback implements Callback<PageInfo> {

            final MarginDialogClickListener listener;

            SubmitCallback(MarginDialogClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onResponse(@NotNull Call<PageInfo> call, @NotNull Response<PageInfo> response) {
                if (response.body() != null) {
                    if (response.body().getType() == 0) {
                        listener.tracker.showToast(listener.activity, "提交成功");
                    } else {
                        listener.tracker.showToast(listener.activity, response.body().getTitle());
                    }
                } else {
                    listener.tracker.showToast(listener.activity, "提交失败返回body为空");
                }

            }

            @Override
            public void onFailure(@NotNull Call<PageInfo> call, @NotNull Throwable throwable) {
                listener.tracker.showToast(listener.activity, "提交失败" + throwable.getMessage());
            }
        }

    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then as Base64 with DEFAULT flags, which wrap
     * lines. A null bitmap or an IOException gives null.
     */
    private String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                // Closing a ByteArrayOutputStream leaves its buffer intact, so toByteArray still
                // works afterwards.
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    final void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
