/*
 * Shows a captcha image for an HTTP request and lets the user submit or cancel the entered code.
 * init reads the hint, key and url extras and the theme's close animations, then binds views and
 * starts the first load. loadCaptcha downloads the image on a background thread and posts the
 * bitmap and the "ImageCode" cookie back to the UI thread. A generation counter ensures only the
 * latest load updates the screen. OK and cancel report the result for key to CaptchaManager and
 * then close with the theme's close animations.
 */
package cn.branonex.dratetia.ui.popwindow.captcha;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dratetia.support.clutils.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * http请求时，显示验证码图片验证的页面Control
 *
 */
public class CommonCaptchaActivity extends BaseActivity {

    /**
     * Close transition resources read from the theme in init and applied in finish; both stay 0
     * when the theme defines none.
     */
    int closeEnterAnim;
    int closeExitAnim;

    /**
     * 提示语
     */
    public String hint;
    /**
     * 用于查找callback的key
     */
    public String key;
    /**
     * 验证码图片的url
     */
    public String url;
    /**
     * 服务端保存验证码结果的cookie（需要通过验证码获取）
     */
    public String cookie;
    ImageView captchaImage;
    View okButton;
    View cancelButton;
    TextView retryButton;
    TextView hintView;
    EditText captchaInput;
    ProgressBar loadingBar;
    /**
     * Incremented by each loadCaptcha call on the UI thread; a finished download applies its
     * result only if its own number still matches, so a retry hides any earlier download that is
     * still running.
     */
    private int loadGeneration;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_captcha;
    }

    @Override
    protected void init() {

        // 获取自定义的关闭过渡动画
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        // The first lookup resolves the theme's window animation style; this second lookup reads
        // the close enter and exit animations from that style.
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{
                        android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation
                });
        closeEnterAnim = typedArray.getResourceId(0, 0);
        closeExitAnim = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        hint = getIntent().getStringExtra("hint");
        key = getIntent().getStringExtra("key");
        url = getIntent().getStringExtra("url");

        // Views must be found before bindListeners, because it registers click handlers on them
        // and immediately starts the first captcha load.
        findViews();
        bindListeners();

        if (!TextUtils.isEmpty(hint)) {
            hintView.setText(hint);
        }
    }

    private void findViews() {
        captchaImage = (ImageView) findViewById(R.id.captcha_img);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        retryButton = (TextView) findViewById(R.id.retry);
        hintView = (TextView) findViewById(R.id.hint);
        captchaInput = (EditText) findViewById(R.id.captcha_et);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        loadCaptcha();
    }

    /**
     * Clears the old image and shows the spinner before fetching, so a retry never shows an image
     * that no longer matches the server's cookie.
     */
    private void loadCaptcha() {

        captchaImage.setImageBitmap(null);
        loadingBar.setVisibility(View.VISIBLE);
        final int generation = ++loadGeneration;

        new Thread() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream stream = null;
                try {
                    connection = (HttpURLConnection) new URL(url)
                            .openConnection();
                    stream = connection.getInputStream();
                    Map<String, List<String>> cookieMap = connection.getHeaderFields();
                    // Response headers are read once the input stream is open; the cookie is taken
                    // from them before the image body is consumed.
                    final String newCookie = extractCookie(cookieMap);
                    final byte[] bytes = IOUtils.toByteArray(stream);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Drops this result if a newer load has started since; for example,
                            // after two quick retries only the download numbered 3 may set the
                            // cookie and image.
                            if (generation != loadGeneration) {
                                return;
                            }
                            cookie = newCookie;
                            captchaImage.setImageBitmap(bitmap);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (generation != loadGeneration) {
                                return;
                            }
                            // A failed load clears the cookie, so a later submit passes null
                            // rather than a value from an earlier image.
                            cookie = null;
                            loadingBar.setVisibility(View.GONE);
                            Toast.makeText(CommonCaptchaActivity.this, "验证码加载失败", Toast.LENGTH_LONG).show();
                        }
                    });
                } finally {
                    // Runs whether or not the download succeeded, so the stream and connection are
                    // released on both paths.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // An empty input keeps the page open with a toast; otherwise the key, the cookie from the
        // last successful load and the typed text go to CaptchaManager before the page closes.
        if (view == okButton) {
            Editable captcha = captchaInput.getText();
            if (TextUtils.isEmpty(captcha)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            } else {
               CaptchaManager.getInstance().submit(key, cookie, captcha.toString());
                finish();
            }
        } else if (view == cancelButton) {
           CaptchaManager.getInstance().cancel(key);
            finish();
        } else if (view == retryButton) {
            loadCaptcha();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish() so the theme's close animations replace the default
        // transition for this exit.
        overridePendingTransition(closeEnterAnim, closeExitAnim);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键，只能通过确定或取消关闭
    }

    /**
     * Returns the value of the first cookie named "ImageCode" in any Set-Cookie or Set-Cookie2
     * header, or null if there is none.
     */
    private String extractCookie(Map<String, List<String> > headers) {
        for (Map.Entry<String, List<String> > entry : headers.entrySet()) {
            String name = entry.getKey();
            // The status line is listed under a null key in HttpURLConnection's header map, hence
            // the null check; header names are matched without regard to case.
            if (name != null && (name.equalsIgnoreCase("Set-cookie") || name.equalsIgnoreCase("Set-cookie2"))) {
                for (String cookieValue : entry.getValue()) {
                    try {
                        // HttpCookie.parse throws IllegalArgumentException on a malformed value,
                        // so that one value is skipped and the search continues.
                        List<HttpCookie> cookies = HttpCookie.parse(cookieValue);
                        for (HttpCookie cookie : cookies) {
                            if ("ImageCode".equals(cookie.getName())) {
                                return cookie.getValue();
                            }
                        }
                    } catch (IllegalArgumentException ex) {
                        // Ignore invalid header values
                    }
                }
            }
        }
        return  null;
    }

}
