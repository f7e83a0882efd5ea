/*
 * Shows a recognised licence plate in a dialog and lets the user edit it, confirm it, or open a
 * web page for it. The current plate lives in the text view's tag, while the field keeps the value
 * from the last accepted setCarplate call. Tapping the text starts an edit page through
 * CourierManager, and the host must forward the result to onActivityResult, which rewrites the tag
 * and marks the plate confirmed. setShowConfirm chooses between the confirm bar and the two web
 * buttons.
 */
package com.dratetia.support.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

class CarplateResultDialog extends Dialog {

    private TextView carplateText;
    private View testButton, contactButton, bottomLayout;
    private String carplate;
    /**
     * Set by setShowConfirm; when false, OK closes the dialog without calling back.
     */
    private boolean editable = false;
    /**
     * True only after an edited plate came back through onActivityResult; setCarplate clears it,
     * so an unedited recognition gives null from getTaggedCarplate.
     */
    private boolean confirmed = false;
    private ResultCallback<String> callback;

    CarplateResultDialog(Context context) {
        super(context);
        bindViews();
    }

    private void bindViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.scan_carplate_result_dialog_layout, null);
        setContentView(view);
        carplateText = (TextView) view.findViewById(R.id.carplate_tv);

        // The plate comes from the tag rather than the displayed text, so the edit page gets it
        // without the separator dot.
        carplateText.setOnClickListener(v -> {
            String carplate = String.valueOf(v.getTag());
            Context context = getContext();
            // startForResult needs an Activity, and a dialog's context can be a theme wrapper
            // around one; if no Activity is found, the tap does nothing.
            if (context instanceof ContextThemeWrapper) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_title", "编辑车牌号");
                bundle.putString("extra_content", carplate);
                bundle.putInt("extra_max_size", 8);
                CourierManager manager = CourierManager.getInstance();
                CourierRequest.Builder builder = new CourierRequest.Builder();
                builder.module("main");
                builder.page("commonEdit");
                builder.params(bundle);
                // Request code 1000 must match the check in onActivityResult, which only runs if
                // the host Activity forwards its result.
                manager.startForResult((Activity) context, builder.build(), 1000);
            }
        });
        testButton = view.findViewById(R.id.scan_ret_test);
        contactButton = view.findViewById(R.id.scan_ret_contact);
        bottomLayout = view.findViewById(R.id.dialog_bottom_layout);

        View ok = view.findViewById(R.id.sure);

        View cancel = view.findViewById(R.id.cancel);

        // Both web buttons append the tagged plate as the carno query value, open the page in the
        // browser module, then dismiss, which runs the owner's dismiss listener.
        testButton.setOnClickListener((v) -> {
            String url = "http://short.example/url/xmMu8j?carno=" + carplateText.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("news_url", url);
            CourierManager manager = CourierManager.getInstance();
            Context context = getContext();
            CourierRequest.Builder builder = new CourierRequest.Builder();
            builder.module("main");
            builder.page("browser");
            builder.params(bundle);
            manager.start(context, builder.build());
            dismiss();
        });

        contactButton.setOnClickListener((v) -> {
            String url = "https://h5.example/2017/move-the-car/index.html?carno=" + carplateText.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("news_url", url);
            CourierManager manager = CourierManager.getInstance();
            Context context = getContext();
            CourierRequest.Builder builder = new CourierRequest.Builder();
            builder.module("main");
            builder.page("browser");
            builder.params(bundle);
            manager.start(context, builder.build());
            dismiss();
        });

        // Reads the tag, so an edited plate is what gets reported; outside confirm mode nothing is
        // reported, but the dialog still closes.
        ok.setOnClickListener((v) -> {
            if (editable) {
                final String carplate = String.valueOf(carplateText.getTag());
                if (callback != null) {
                    callback.onSuccess(carplate);
                }
            }
            dismiss();
        });

        cancel.setOnClickListener((v) -> {
            dismiss();
        });
    }

    /**
     * Any exception from the base call is swallowed so callers never see it; show does the same,
     * leaving the dialog hidden if showing fails.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns the edited plate only, e.g. setCarplate("AB1234") followed by no edit gives null.
     */
    String getTaggedCarplate() {
        final Object tag;
        if (confirmed && (tag = carplateText.getTag()) != null) {
            return String.valueOf(tag);
        }
        return null;
    }

    void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * 设置车辆牌号
     */
    void setCarplate(String carplate) {
        // Plates of two characters or fewer are ignored and the previous plate stays shown.
        // Example: "AB1234" is stored and tagged as is and displayed as "AB·1234".
        if (carplate.length() > 2) {
            this.carplate = carplate;
            carplate = carplate.substring(0, 2) + "·" + carplate.substring(2);
            carplateText.setTag(this.carplate);
            carplateText.setText(carplate);
            confirmed = false;
        }
    }

    void setShowConfirm(boolean showConfirm) {
        editable = showConfirm;
        if (showConfirm) {
            contactButton.setVisibility(View.GONE);
            testButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            testButton.setVisibility(View.VISIBLE);
            contactButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Edits only change the tag, so this still returns the recognised plate.
     */
    String getCarplate() {
        return carplate;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            final String carplate = data.getStringExtra("extrs_ret");
            // Results of five characters or fewer are dropped; "ab12345" is tagged "AB12345" and
            // shown as "AB·12345".
            if (carplate != null && carplate.length() > 5) {
                final String carplateText = carplate.substring(0, 2) + "·" + carplate.substring(2);
                if (this.carplateText != null) {
                    this.carplateText.setTag(carplate.toUpperCase());
                    this.carplateText.setText(carplateText.toUpperCase());
                    this.confirmed = true;
                }
            }
        }
    }
}
