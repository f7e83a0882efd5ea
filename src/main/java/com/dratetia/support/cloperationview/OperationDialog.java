/*
 * Drives the pop-up through three stages. load() asks the operation service once, from the
 * constructor; prepare() has Glide load the image into the view held in imageView; show() builds
 * the dialog around that view. The paused and destroyed flags are checked at each stage, and an
 * image that is ready while paused is parked in ready for resume(). The seen key is id plus
 * version: load() checks it, and it is written on click and on dismiss, so a closed operation
 * stays hidden until its version changes.
 */
package com.dratetia.support.cloperationview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The operation pop-up of a page: it loads the operation served for its position and, once its
 * image is ready, shows it in a dialog, once per operation id and version. A click on the image goes
 * to the provider; closing the dialog records the operation as seen. While the page is paused the
 * dialog waits for the next resume.
 */
public class OperationDialog {
    private final Context context;
    private final String iconId;
    private final OperationProvider provider;
    private Call<ClOperationAdModel> call;
    private Dialog dialog;
    /**
     * An operation whose image has loaded but arrived while paused; resume() takes it and clears
     * it.
     */
    private ClOperationAdModel.DataBean ready;
    private boolean paused;
    /**
     * Set by destroy() and never cleared; every later callback returns early once it is set.
     */
    private boolean destroyed;

    public OperationDialog(Context context, String iconId, OperationProvider provider) {
        this.context = context;
        this.iconId = iconId;
        // A null provider becomes the default one, so click handling needs no null check.
        this.provider = provider != null ? provider : new DefaultOperationProvider();
        // The request starts as soon as the object is made; there is no separate start call.
        load();
    }

    public String getIconId() {
        return iconId;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // Copied and cleared before show(), so a second resume can't show the same operation
        // again.
        if (ready != null) {
            ClOperationAdModel.DataBean data = ready;
            ready = null;
            show(data);
        }
    }

    /** The page stopped: like a pause, the dialog waits for the next resume. */
    public void stop() {
        pause();
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    public void destroy() {
        destroyed = true;
        ready = null;
        // Cancels the pending request; if the answer has already arrived, the destroyed flag still
        // stops the image callback from showing anything.
        if (call != null) {
            call.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void load() {
        // Without a context or a position id, nothing is requested and the dialog never shows.
        if (context == null || TextUtils.isEmpty(iconId)) {
            return;
        }
        call = DataFactory.create(OperationApi.class).fetchBanner(iconId);
        call.enqueue(new Callback<ClOperationAdModel>() {
            @Override
            public void onResponse(Call<ClOperationAdModel> call, Response<ClOperationAdModel> response) {
                ClOperationAdModel body = response.body();
                // An answer without data or an image url means there is no operation for this
                // position.
                if (destroyed || body == null || body.data == null || TextUtils.isEmpty(body.data.url)) {
                    return;
                }
                // The key joins id and version as text; for example, id 7 and version 2 give "72".
                if (OperationStorage.isShown(context, body.data.id + body.data.version)) {
                    return;
                }
                prepare(body.data);
            }

            // A failed request is dropped silently, and no retry is made.
            @Override
            public void onFailure(Call<ClOperationAdModel> call, Throwable t) {
            }
        });
    }

    /**
     * Set by prepare() and reused by show(), so the dialog shows the already loaded image without
     * a second load.
     */
    private ImageView imageView;

    private void prepare(final ClOperationAdModel.DataBean data) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context.getApplicationContext())
                .load(data.url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide to its default handling; a failed image
                        // load simply never shows the dialog.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        if (destroyed) {
                            return false;
                        }
                        if (paused) {
                            ready = data;
                        } else {
                            show(data);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }

    private void show(final ClOperationAdModel.DataBean data) {
        // isAlive keeps a dialog off a finishing or destroyed activity, and isShowing keeps a
        // second dialog from opening over the first.
        if (destroyed || !ImageSizeUtils.isAlive(context) || isShowing()) {
            return;
        }
        final String key = data.id + data.version;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // The image is 40 dp narrower than the screen on each side; for example, a 1080 px screen
        // at density 3 gives 1080 - 120 * 2 = 840 px.
        int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(40F) * 2;
        // A view can have only one parent, so it is removed from an earlier dialog's layout before
        // this one takes it.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        ImageSize size = ImageSizeUtils.getSize(data.url);
        // The height keeps the proportions of the size in the url: 840 px wide for a
        // ..._750_300.png image gives 840 * 300 / 750 = 336. Without a size in the url, it wraps
        // its content.
        int height = size.getWidth() > 0 && size.getHeight() > 0
                ? width * size.getHeight() / size.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.addView(imageView, new LinearLayout.LayoutParams(width, height));
        // The click records the key itself and dismisses the dialog before handing the link to the
        // provider.
        imageView.setOnClickListener(v -> {
            OperationStorage.record(context, key);
            dialog.dismiss();
            provider.handleClick(context, data.link, iconId);
        });

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(28F);
        close.setTextColor(Color.WHITE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(40F), DensityUtils.dp2px(40F));
        closeParams.topMargin = DensityUtils.dp2px(16F);
        content.addView(close, closeParams);

        dialog.setContentView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Every dismissal, the × button included, records the operation as seen.
        dialog.setOnDismissListener(d -> OperationStorage.record(context, key));
        dialog.show();
    }
}
