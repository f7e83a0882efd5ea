/*
 * Maps an ImageRequest onto Glide 3's builders in a fixed order. It drops unusable requests, picks
 * a GIF, bitmap or drawable request and applies the collected bitmap transformations. Then come
 * placeholder, error, animation, caching, size, thumbnail and listener, and finally the load into
 * the target or ImageView. The instance method displayImage instead hands straight to the
 * universal image loader.
 */
package com.dratetia.support.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs an {@link ImageRequest} on Glide 3: the source is loaded, transformed as the request says
 * and put into its ImageView or Glide target. display, displayImage, load and loadImage are the
 * same call under the names the callers use.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    /** The one loader: getInstance().displayImage(uri, view, options) in the universal image loader's form, or display(url, view). */
    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        // Bypasses Glide: the call goes to the universal image loader's own singleton with its
        // options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, view, options);
    }

    /** Shows the image at url in imageView. */
    public void display(String url, ImageView imageView) {
        // A null view is ignored; otherwise the view's context drives the Glide request.
        if (imageView != null) {
            run(imageView.getContext(), new ImageRequest.ImageRequestBuilder().url(url).into(imageView).build());
        }
    }

    public static void display(Context context, ImageRequest request) {
        run(context, request);
    }

    public static void displayImage(Context context, ImageRequest request) {
        run(context, request);
    }

    public static void displayImage(androidx.fragment.app.Fragment fragment, ImageRequest request) {
        // getContext is null once the fragment is detached, and run then drops the request.
        run(fragment.getContext(), request);
    }

    public static void load(Context context, ImageRequest request) {
        run(context, request);
    }

    public static void loadImage(Context context, ImageRequest request) {
        run(context, request);
    }

    public static void a(Context context, ImageRequest request) {
        run(context, request);
    }

    /**
     * Starts the request. A request with neither an ImageView nor a target, or whose activity is
     * already finishing, is dropped (Glide refuses loads for destroyed activities).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void run(Context context, ImageRequest request) {
        if (context == null || request == null) {
            return;
        }
        if (request.imageView == null && request.target == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        RequestManager manager = Glide.with(context);
        GenericRequestBuilder builder;
        // Building the list also sets FIT_XY on the ImageView when fitXY is asked, even though
        // that adds no transformation.
        List<Transformation<Bitmap>> transforms = transformations(context, request);
        Transformation<Bitmap>[] array = transforms.toArray(new Transformation[0]);
        // GIF takes precedence over bitmap; a GIF request applies the transformations to each
        // frame.
        if (request.asGif) {
            GifRequestBuilder gif = source(manager, request.model).asGif();
            if (!transforms.isEmpty()) {
                gif.transformFrame(array);
            }
            builder = gif;
        } else if (request.asBitmap || request.decodeFormat != null || targetsBitmap(request.target)) {
            BitmapRequestBuilder bitmap = source(manager, request.model).asBitmap();
            if (request.decodeFormat != null) {
                bitmap.format(request.decodeFormat);
            }
            if (!transforms.isEmpty()) {
                bitmap.transform(array);
            }
            builder = bitmap;
        } else {
            DrawableRequestBuilder drawable = source(manager, request.model);
            if (!transforms.isEmpty()) {
                drawable.bitmapTransform(array);
            }
            if (request.crossFade) {
                drawable.crossFade();
            }
            builder = drawable;
        }
        if (request.placeholderDrawable != null) {
            builder.placeholder(request.placeholderDrawable);
        } else if (request.placeholderRes >>> 24 != 0) {
            // only a resource id (its package byte set) is one; the activity cards pass 4
            builder.placeholder(request.placeholderRes);
        }
        // A drawable wins over a resource id; an errorRes of 0 means none.
        if (request.errorDrawable != null) {
            builder.error(request.errorDrawable);
        } else if (request.errorRes != 0) {
            builder.error(request.errorRes);
        }
        if (request.dontAnimate) {
            builder.dontAnimate();
        }
        // Always set, so false explicitly keeps the memory cache in use.
        builder.skipMemoryCache(request.skipMemoryCache);
        // With no strategy, Glide's own default disk caching applies.
        if (request.cacheStrategy != null) {
            builder.diskCacheStrategy(glideStrategy(request.cacheStrategy));
        }
        // Both sizes must be positive to override; a single positive dimension is ignored.
        if (request.width > 0 && request.height > 0) {
            builder.override(request.width, request.height);
        }
        // The value is a size multiplier, so 0.1f loads a tenth-size preview first; 0 or less adds
        // no thumbnail.
        if (request.thumbnail > 0f) {
            builder.thumbnail(request.thumbnail);
        }
        if (request.listener != null) {
            builder.listener(request.listener);
        }
        // A custom target takes precedence over the ImageView when both are set.
        if (request.target != null) {
            builder.into((Target) request.target);
        } else {
            builder.into(request.imageView);
        }
    }

    @SuppressWarnings({"rawtypes"})
    private static com.bumptech.glide.DrawableTypeRequest source(RequestManager manager, Object model) {
        // Dispatches on the model's runtime class so Glide picks its typed load overload; null
        // goes through the String overload.
        if (model instanceof Uri) {
            return manager.load((Uri) model);
        } else if (model instanceof File) {
            return manager.load((File) model);
        } else if (model instanceof Integer) {
            return manager.load((Integer) model);
        } else if (model == null || model instanceof String) {
            return manager.load((String) model);
        }
        return manager.load(model);
    }

    private static List<Transformation<Bitmap>> transformations(Context context, ImageRequest request) {
        List<Transformation<Bitmap>> list = new ArrayList<>();
        // The scale choices exclude each other in the order fitXY, centerCrop, fitCenter.
        if (request.fitXY) {
            if (request.imageView != null) {
                request.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else if (request.centerCrop) {
            list.add(new CenterCrop(context));
        } else if (request.fitCenter) {
            list.add(new FitCenter(context));
        }
        // A TOP crop type replaces any scale transformation chosen above with TopCrop.
        if (request.cropType == ImageRequest.TransformType.TOP) {
            list.clear();
            list.add(new ImageTransformations.TopCrop(context));
        }
        if (request.blur) {
            list.add(new ImageTransformations.Blur(context));
        }
        int radius = request.roundRadius;
        // An explicit pixel radius wins; otherwise the dp radius is converted, so 8dp at density
        // 2.75 gives 22 px.
        if (radius <= 0 && request.roundRadiusDp > 0) {
            radius = Math.round(request.roundRadiusDp * context.getResources().getDisplayMetrics().density);
        }
        // Circle and rounded corners exclude each other, and circle wins.
        if (request.circle) {
            list.add(new ImageTransformations.Circle(context));
        } else if (radius > 0) {
            list.add(new ImageTransformations.RoundedCorners(context, radius,
                    request.roundMargin, request.cornerType));
        }
        // Request-supplied transformations run last, after the built-in ones.
        list.addAll(request.transformations);
        return list;
    }

    /**
     * True when the target takes a Bitmap (e.g. a SimpleTarget<Bitmap>), read from the type
     * argument its class gives Glide's Target type; such a target needs a bitmap request.
     */
    static boolean targetsBitmap(Target<?> target) {
        if (target == null) {
            return false;
        }
        Class<?> type = target.getClass();
        // Walks up the superclasses to the first parameterized one with a single class argument,
        // so a class extending SimpleTarget<Bitmap> yields true. A type-variable argument moves on
        // to the next superclass, and generic interfaces are not read.
        while (type != null && type != Object.class) {
            java.lang.reflect.Type generic = type.getGenericSuperclass();
            if (generic instanceof java.lang.reflect.ParameterizedType) {
                java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) generic).getActualTypeArguments();
                if (args.length == 1 && args[0] instanceof Class) {
                    return Bitmap.class.isAssignableFrom((Class<?>) args[0]);
                }
            }
            type = type.getSuperclass();
        }
        return false;
    }

    static DiskCacheStrategy glideStrategy(CacheStrategy strategy) {
        // Maps each value to Glide 3's enum of the same name; ALL is also the default branch.
        switch (strategy) {
            case NONE:
                return DiskCacheStrategy.NONE;
            case SOURCE:
                return DiskCacheStrategy.SOURCE;
            case RESULT:
                return DiskCacheStrategy.RESULT;
            default:
                return DiskCacheStrategy.ALL;
        }
    }
}
