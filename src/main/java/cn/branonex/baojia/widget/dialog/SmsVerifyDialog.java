/*
 * Shows an image-captcha dialog. It downloads a captcha image through Glide, shows it, and records
 * the captcha identifier from the response's Set-Cookie header in captchaCookie. Refresh repeats
 * the download, which replaces both the image and the identifier. Apply passes the trimmed typed
 * code and the latest identifier to the Listener but leaves the dialog open, while skip closes it
 * and calls cancel.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.baojia.R;
import cn.branonex.baojia.utils.ResponseCallback;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class SmsVerifyDialog extends Dialog {
    private EditText codeEdit;
    private ImageView imageView;
    private TextView refreshView;
    private TextView skipView;
    private TextView applyView;
    /**
     * Latest captcha identifier. It is null until a response carries a non-empty one, and it keeps
     * its previous value when a later response has none.
     */
    private String captchaCookie;

    public SmsVerifyDialog(@NonNull Context context, String imgCodeUrl, Listener listener) {
        super(context, R.style.Baojia_dialogTipsTheme);

        init(context, imgCodeUrl, listener);
    }

    private void init(Context context, String imgCodeUrl, Listener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.bj_dialog_sms_view, null);
        imageView = dialogView.findViewById(R.id.image);
        codeEdit = dialogView.findViewById(R.id.et_verify);
        skipView = dialogView.findViewById(R.id.tv_skip);
        applyView = dialogView.findViewById(R.id.tv_apply);
        refreshView = dialogView.findViewById(R.id.tv_refresh);
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // The context must be an Activity; the dialog width becomes 80% of the display width.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        window.setAttributes(p);

        // The first captcha starts downloading during construction, before the dialog is shown.
        loadCaptcha(context,imgCodeUrl);

        refreshView.setOnClickListener(v -> {
            loadCaptcha(context, imgCodeUrl);
        });

        skipView.setOnClickListener(v -> {
            closeDialog();
            if (listener != null) {
                listener.cancel();
            }
        });

        // Apply does not close the dialog. If the image response has not arrived yet, the cookie
        // passed here can still be null.
        applyView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(codeEdit.getText().toString().trim(), captchaCookie);
            }
        });
    }

    /**
     * Each call builds a new ResponseCallback and a new Glide request. The callback is passed to
     * Glide's using, and its listener receives the image response so the headers can be read.
     */
    private void loadCaptcha(Context context, String imgCodeUrl) {
        RequestManager glideRequests = Glide.with(context);
        ResponseCallback responseCallback = new ResponseCallback();
        // 从图片响应的 Cookie 中取出验证码标识
        responseCallback.setOnResponseListener(response -> {
            if (context == null) {
                return;
            }
            String tmpCaptchaCookie = null;
            try {
                // For example, the header "ImageCode=abc123; Path=/" splits to "ImageCode=abc123",
                // which becomes "abc123". A missing header or any other failure is swallowed by
                // the catch and leaves the temporary value null.
                tmpCaptchaCookie = response.header("Set-Cookie").split(";")[0].replace("ImageCode=", "");
            } catch (Throwable e) {

            }
            if (!TextUtils.isEmpty(tmpCaptchaCookie)) {
                captchaCookie = tmpCaptchaCookie;
            }
        });

        BitmapTypeRequest<String> glideRequest = glideRequests.using(responseCallback).load(imgCodeUrl).asBitmap();
        // Disk and memory caching are both off, so every load, including a refresh, fetches a new
        // image and a new cookie instead of reusing a cached image.
        glideRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
        glideRequest.skipMemoryCache(true);
        // The bitmap is decoded at a 200 by 100 pixel target size.
        glideRequest.override(200, 100);
        glideRequest.dontAnimate();

        // The plain target puts the decoded bitmap straight into the image view, with no
        // animation.
        glideRequest.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> c) {
                if (bitmap != null) {
                    if (imageView != null && context != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls do nothing.
     */
    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * verifyCode is the trimmed text from the input field; cookie is the latest captcha identifier
     * and may be null.
     */
    public interface Listener {
        void onConfirm(String verifyCode, String cookie);

        void cancel();
    }
}
