/*
 * Renders one operation position as an image view that starts hidden and becomes visible only when
 * the service answer has an image url and Glide has loaded it. The position id, default width and
 * provider class can come from XML attributes, in which case the constructor starts the load;
 * otherwise one of the setters that route to load(iconId) does. loadAd() keeps at most one request
 * in flight by cancelling the previous one. The fields link and iconId are read later by the click
 * listener.
 */
package com.dratetia.support.cloperationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An operation icon on a page: it loads the operation served for its position and shows its
 * image, at the default width with the image's proportions; a click goes to the provider. It stays
 * hidden while no operation is served. After a pause the operation is loaded again on resume.
 */
public class OperationView extends AppCompatImageView {
    /**
     * The width in pixels given to the view for every loaded image; 60 dp unless set in XML.
     */
    private final int defaultWidth;
    private String iconId;
    /**
     * Set from the latest answer; while it is null or empty, a click does nothing.
     */
    private String link;
    private OperationProvider provider;
    private Call<ClOperationAdModel> call;
    private boolean paused;

    public OperationView(Context context) {
        this(context, null);
    }

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hidden from the start, so an empty position takes no space.
        setVisibility(View.GONE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClOperationView_AdView, defStyleAttr, 0);
        defaultWidth = a.getDimensionPixelSize(R.styleable.ClOperationView_AdView_cloperationview_default_width,
                DensityUtils.dpToPx(60F));
        provider = createProvider(a.getString(R.styleable.ClOperationView_AdView_cloperationview_provider));
        String id = a.getString(R.styleable.ClOperationView_AdView_cloperationview_icon_id);
        a.recycle();
        // The listener reads this.provider at click time, so a later setProvider() takes effect
        // without registering the listener again.
        setOnClickListener(v -> {
            if (!TextUtils.isEmpty(link)) {
                this.provider.handleClick(getContext(), link, iconId);
            }
        });
        // Only a position id given in XML starts a load here.
        if (!TextUtils.isEmpty(id)) {
            load(id);
        }
    }

    /**
     * A class name that can't be made (public no-argument constructor, an OperationProvider) gives
     * the default provider.
     */
    static OperationProvider createProvider(String className) {
        if (!TextUtils.isEmpty(className)) {
            try {
                // A missing class, a wrong type, a failing constructor or a linkage error all end
                // in the default provider.
                return (OperationProvider) Class.forName(className).getConstructor().newInstance();
            } catch (Exception | LinkageError ignored) {
            }
        }
        return new DefaultOperationProvider();
    }

    public OperationProvider getProvider() {
        return provider;
    }

    public void setProvider(OperationProvider provider) {
        this.provider = provider != null ? provider : new DefaultOperationProvider();
    }

    /**
     * Loads the operation of the position iconId.
     */
    public void load(String iconId) {
        this.iconId = iconId;
        loadAd();
    }

    /**
     * This setter and the ones after it do the same as load(iconId) under other names.
     */
    public void setOperationId(String iconId) {
        load(iconId);
    }

    public void setKey(String iconId) {
        load(iconId);
    }

    public void loadAd(String iconId) {
        load(iconId);
    }

    public void setMainColor(String iconId) {
        load(iconId);
    }

    public void addOnExpandCollapseListener(String iconId) {
        load(iconId);
    }

    public String getIconId() {
        return iconId;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        // Only a resume that follows a pause reloads, so repeated resumes cause at most one
        // request.
        if (paused) {
            paused = false;
            loadAd();
        }
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending request when the view leaves the window; attaching again does not
        // reload the operation.
        if (call != null) {
            call.cancel();
        }
    }

    private void loadAd() {
        if (TextUtils.isEmpty(iconId)) {
            return;
        }
        // Cancelling the previous request keeps an older answer from overwriting a newer
        // position's link and image.
        if (call != null) {
            call.cancel();
        }
        call = DataFactory.create(OperationAdApi.class).getAd(iconId);
        call.enqueue(new Callback<ClOperationAdModel>() {
            @Override
            public void onResponse(Call<ClOperationAdModel> call, Response<ClOperationAdModel> response) {
                ClOperationAdModel body = response.body();
                // No operation, or a page that is finishing, hides the view and clears the link,
                // so clicks do nothing.
                if (body == null || body.data == null || TextUtils.isEmpty(body.data.url)
                        || !ImageSizeUtils.isAlive(getContext())) {
                    link = null;
                    setVisibility(View.GONE);
                    return;
                }
                link = body.data.link;
                showIcon(body.data.url);
            }

            // A failed request leaves the view as it was, so an operation already shown stays.
            @Override
            public void onFailure(Call<ClOperationAdModel> call, Throwable t) {
            }
        });
    }

    private void showIcon(String url) {
        ImageSize size = ImageSizeUtils.getSize(url);
        // Without layout params the size is left to the layout. With them the width is fixed, and
        // when the url carries a size the height follows its proportions: 180 px wide for a
        // ..._120_90.png image gives 180 * 90 / 120 = 135.
        if (getLayoutParams() != null) {
            getLayoutParams().width = defaultWidth;
            if (size.getWidth() > 0 && size.getHeight() > 0) {
                getLayoutParams().height = defaultWidth * size.getHeight() / size.getWidth();
            }
            setLayoutParams(getLayoutParams());
        }
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // A failed image load hides the view.
                        setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // The view becomes visible only once the image is in and the page is still
                        // alive.
                        if (ImageSizeUtils.isAlive(getContext())) {
                            setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })
                .into(this);
    }
}
