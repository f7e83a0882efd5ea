/*
 * Fetches named user-profile fields for a uid and hands them to a Callback, filling any mapped
 * TextViews and ImageViews on the way. Use with(activity), addKey() and setCallback() on the
 * Builder, then execute(uid). Each loader registers in a static map under its activity's class
 * name until its response or failure arrives and it unregisters. cancelForActivity() cancels and
 * releases the loaders an activity still has in flight.
 */
package cn.branonex.baojia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.branonex.baojia.api.CarOwnerUserService;
import com.dratetia.support.clutils.utils.ActivityUtils;
import cn.branonex.dratetia.model.JsonGlobalResult;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.imageloader.request.ImageRequestBuilder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Desc:用户中心数据请求
 */
public class BjUserCenterDataLoader {

    /**
     * Keyed by canonical class name, so several instances of one activity class share a list.
     * unregister and cancelForActivity lock this map while they change it.
     */
    private static final Map<String, List<BjUserCenterDataLoader>> loadersByActivity = new HashMap<>();

    private Map<View, String> viewMap;
    private ArrayList<String> keys;
    private Activity activity;
    private Callback callback;
    private Call<JsonGlobalResult<Map<String, String>>> request;


    /**
     * Keeps the builder's own map and list, not copies. release() drops these references without
     * clearing them, so the builder's collections stay intact.
     */
    BjUserCenterDataLoader(Builder builder) {
        activity = builder.activity;
        viewMap = builder.viewMap;
        keys = builder.keys;
        callback = builder.callback;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DataKey {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BusinessId {
    }

    /**
     * 从当前Activity的loader队列中移除自身并释放资源
     */
    private void unregister() {
        synchronized (loadersByActivity) {
            // Check that we have a queue of loaders at all
            if (activity != null && loadersByActivity.containsKey(activity.getClass().getCanonicalName())) {
                List<BjUserCenterDataLoader> loaderList = loadersByActivity.get(activity.getClass().getCanonicalName());
                if (loaderList.isEmpty()) {
                    // Should not happen
                    return;
                }
                // Check that this loader is in the queue
                if (loaderList.contains(this)) {
                    // Check the position of the loader in the queue
                    if (loaderList.size() == 1) {
                        // There is only one loader in the queue. We can nuke it.
                        loadersByActivity.remove(activity.getClass().getCanonicalName());
                    } else {
                        // There are more loaders in the queue. Remove ourselves.
                        loaderList.remove(this);
                    }
                    // release() cancels the call, which has no effect once it has completed, and
                    // drops the activity, view and callback references.
                    release();
                }
            }
        }
    }

    /**
     * 请求用户信息
     */
    void load(String uid) {
        // With no fields to ask for, onError(null, null) fires and nothing is registered or sent.
        if (viewMap.isEmpty() && keys.isEmpty()) {
            if (callback != null) {
                callback.onError(null, null);
            }
            return;
        }
        // Register the new loader, associate with current activity.
        if (loadersByActivity.containsKey(activity.getClass().getCanonicalName())) {
            loadersByActivity.get(activity.getClass().getCanonicalName()).add(this);
        } else {
            List<BjUserCenterDataLoader> loaderList = new ArrayList<>();
            loaderList.add(this);
            loadersByActivity.put(activity.getClass().getCanonicalName(), loaderList);
        }

        if (callback != null) {
            callback.onStart();
        }
        // Field names are joined by commas, view-mapped names first and then keys, and the
        // trailing comma is cut off. Keys "nick" and "avatar" give "nick,avatar". Duplicates are
        // sent as given.
        StringBuilder builder = new StringBuilder();
        for (String name : viewMap.values()) {
            builder.append(name).append(",");
        }
        for (String s : keys) {
            builder.append(s).append(",");
        }
        request = DataFactory.create(CarOwnerUserService.class).getUserInfo(uid, builder.substring(0, builder.length() - 1));
        request.enqueue(new retrofit2.Callback<JsonGlobalResult<Map<String, String>>>() {

            @Override
            public void onResponse(Call<JsonGlobalResult<Map<String, String>>> call, Response<JsonGlobalResult<Map<String, String>>> response) {
                // If the activity is no longer valid, the loader unregisters without any callback.
                if (ActivityUtils.isActivityInvalid(activity)) {
                    unregister();
                    return;
                }
                if (response.isSuccessful()) {
                    JsonGlobalResult<Map<String, String>> result = response.body();
                    // Only server code 0 with non-null data counts as success. Any other code
                    // passes the server's message to onError, and an HTTP failure passes two
                    // nulls.
                    if (result.getCode() == 0 && result.getData() != null) {
                        applyData(result.getData());
                    } else {
                        if (callback != null) {
                            callback.onError(null, result.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null, null);
                    }
                }
                // Every path that gets this far unregisters, which releases the loader; its
                // callback and views are null from then on.
                unregister();
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<Map<String, String>>> call, Throwable throwable) {
                if (ActivityUtils.isActivityInvalid(activity)) {
                    unregister();
                    return;
                }
                if (callback != null) {
                    callback.onError(throwable, null);
                }
                unregister();
            }
        });
    }

    /**
     * 设置数据
     */
    private void applyData(Map<String, String> data) {
        if (!viewMap.isEmpty()) {
            for (Map.Entry<View, String> entry : viewMap.entrySet()) {
                if (entry.getKey() instanceof TextView) {
                    TextView textView = (TextView) entry.getKey();
                    // A TextView is filled only when it is still empty and the value is non-empty,
                    // so text that is already set is never overwritten.
                    if (TextUtils.isEmpty(textView.getText().toString())) {
                        if (!TextUtils.isEmpty(data.get(entry.getValue()))) {
                            textView.setText(data.get(entry.getValue()));
                        }
                    }
                }
                if (entry.getKey() instanceof ImageView) {
                    ImageView imageView = (ImageView) entry.getKey();
                    // Images load only for non-empty values, e.g. an avatar URL.
                    if (!TextUtils.isEmpty(data.get(entry.getValue()))) {
                        ImageLoader.displayImage(imageView.getContext(),
                            new ImageRequestBuilder().url(data.get(entry.getValue()))
                                .into(((ImageView) entry.getKey())).build());
                    }
                }
            }
        }
        // onSuccess gets the whole map, fields without a mapped view included.
        if (callback != null) {
            callback.onSuccess(data);
        }

    }

    /**
     * onError carries a throwable for network failure, a message for a non-zero server code, and
     * two nulls for an HTTP error or an empty request.
     */
    public interface Callback {

        void onError(@Nullable Throwable throwable, @Nullable String errMsg);

        void onSuccess(Map<String, String> data);

        void onStart();
    }

    /**
     * Releases the loaders registered for this activity instance, leaving those of other instances
     * of the same class, and drops the list once it is empty.
     */
    public static void cancelForActivity(Activity activity) {
        synchronized (loadersByActivity) {
            if (loadersByActivity.containsKey(activity.getClass().getCanonicalName())) {
                List<BjUserCenterDataLoader> theLoadersInQueue = loadersByActivity.get(activity.getClass().getCanonicalName());
                for (Iterator<BjUserCenterDataLoader> it = theLoadersInQueue.iterator(); it.hasNext(); ) {
                    BjUserCenterDataLoader loader = it.next();
                    // Compared by identity, because the list also holds loaders of other instances
                    // of the same class.
                    if (loader.activity == activity) {
                        it.remove();
                        loader.release();
                    }
                }

                if (theLoadersInQueue.isEmpty()) {
                    loadersByActivity.remove(activity.getClass().getCanonicalName());
                }
            }
        }
    }


    /**
     * 释放所有资源
     */
    private void release() {
        // Cancels the request if one was made; a loader that never called load() has none.
        if (request != null) {
            request.cancel();
        }
        activity = null;
        viewMap = null;
        keys = null;
        callback = null;
    }

    /**
     * Collects the activity, callback, view map and key list; the loader takes these collections
     * by reference.
     */
    public static class Builder {

        private Callback callback;
        private Map<View, String> viewMap = new HashMap<>();
        private ArrayList<String> keys = new ArrayList<>();
        private Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder addKey(String s) {
            keys.add(s);
            return this;
        }

        /**
         * Each call builds a new loader and starts it at once, so repeated calls send separate
         * requests over the same keys.
         */
        public void execute(String uid) {
            BjUserCenterDataLoader loader = new BjUserCenterDataLoader(this);
            loader.load(uid);
        }

    }

}
