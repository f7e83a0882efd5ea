/*
 * Drives one image card: bindView finds the picture and animated views and hooks up clicks and
 * height syncing, then loadCarwords fetches a record from the community API and starts a repeating
 * fade. The fetched record is kept in carword and read later by the click handler, which opens its
 * url in the in-app browser. bindView must run before loadCarwords, because loadCarwords and
 * showCarwords use animView and picView.
 */
package cn.branonex.dratetia.ui.main.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.main.CarwordModel;
import cn.branonex.dratetia.model.main.JsonCarwords;
import cn.branonex.dratetia.ui.CommonBrowserActivity;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DayOfCarMsgUtil {
    private Activity activity;

    public ImageView animView;
    private ImageView picView;
    /**
     * Stays null until a successful response arrives, and keeps the previous record when a later
     * response is rejected.
     */
    private CarwordModel carword;
    public DayOfCarMsgUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 前几次布局时让图片高度跟随 v 的高度
     */
    private void fitImageHeight(final View v) {
        final ViewTreeObserver vto = v.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int layoutCount = 0;

                @Override
                public void onGlobalLayout() {
                    // The counter runs from 0 to 10, so the first eleven layout passes copy v's
                    // height onto picView and the twelfth pass removes the listener.
                    if (layoutCount <= 10) {
                        Rect rect = new Rect();
                        v.getDrawingRect(rect);
                        ViewGroup.LayoutParams params = picView.getLayoutParams();
                        params.height = rect.height();
                        picView.setLayoutParams(params);
                        layoutCount++;
                    } else {
                        v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    public void bindView(View view) {
        if (view == null) {
            // With a null view, no fields are set, so the later calls have no views to work on.
            return;
        }
        picView = view.findViewById(R.id.pic);
        animView = view.findViewById(R.id.pic_anim);
        picView.setOnClickListener(v -> {
            // Clicks before any record loads, or for a record with an empty url, do nothing.
            if(carword!=null) if (!TextUtils.isEmpty(carword.url)) {
                Intent i = new Intent(activity, CommonBrowserActivity.class);
                i.putExtra("news_url", carword.url);
                CommonBrowserActivity.launchActivity(activity, i);
            }

        });
        fitImageHeight(view);
    }

    public void loadCarwords() {
        DataFactory.create(CommunityApi.class).getCarwords()
                .enqueue(new Callback<JsonCarwords>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonCarwords> call, @NonNull Response<JsonCarwords> response) {
                        // body() is null for unsuccessful HTTP responses, and showCarwords ignores
                        // that case.
                        showCarwords(response.body());
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonCarwords> call, @NonNull Throwable t) {

                    }
                });

        // One cycle fades alpha from 1 to 0 and back to 1 over 3000 ms and repeats with no end.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(animView, "alpha", 1f, 0f, 1f).setDuration(3000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.start();
        // Stops while the view is off the window and starts again when it comes back.
        animView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!anim.isStarted()) {
                    anim.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                anim.cancel();
            }
        });
        // 3000 ms after loading starts, which is one full fade cycle, a click is simulated on
        // animView.
        animView.postDelayed(() -> animView.performClick(), 3000);

    }


    private void showCarwords(JsonCarwords carwords) {
        // Only responses with code 1 are used, and any other code keeps the current picture and
        // record.
        if (carwords == null || carwords.getCode() != 1) return;
        carword = carwords.getData();
        // The tag holds the picture URL last handed to the loader, so a repeat response with the
        // same URL skips reloading the image.
        String oldUrl = (String) picView.getTag();
        if (oldUrl != null && oldUrl.equals(carword.pic)) {

        } else {
            picView.setTag(carword.pic);
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url(carword.pic);
            builder.into(picView);
            ImageLoader.displayImage(activity, builder.build());
        }

    }
}
