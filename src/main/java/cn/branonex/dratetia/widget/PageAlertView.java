package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.R.id;

/**
 * 展示描述信息页面
 */
public class PageAlertView extends RelativeLayout {

    private ImageView alertImage;
    private TextView alertText;

    public PageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PageAlertView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent, so the root's XML layout params are dropped and addView gives
        // it RelativeLayout's default wrap_content params.
        View v = LayoutInflater.from(context).inflate(
                R.layout.page_alert_view, null);
        this.addView(v);
        alertImage = (ImageView) v.findViewById(id.alert_img);
        alertText = (TextView) v.findViewById(id.alert_content);
        // The view starts hidden, so callers must call show() or showWithMessage() before anything
        // appears.
        hide();
    }

    /**
     * Updates only the image and text; it never changes visibility.
     */
    public void showMessage(String content, int imageRes) {
        // The image is set as the background, so it is stretched to the ImageView's bounds.
        alertImage.setBackgroundResource(imageRes);
        alertText.setText(content);
    }

    /**
     * 网络错误的提示
     */
    public void showNetworkError() {
        showWithMessage("网络不给力", R.drawable.alert_wifi);
    }

    /** The older screens' name for showNetworkError. */
    public void showError() {
        showNetworkError();
    }

    /**
     * 显示界面
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示界面，并设置信息和IMG资源
     *
     * @param content  提示文本
     * @param imageRes 图片资源地址
     */
    public void showWithMessage(String content, int imageRes) {
        show();
        showMessage(content, imageRes);
    }

    /** The forms other screens call: the same as showWithMessage. */
    public void show(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    /** A message alone; while loading, with no image (the series screen's follow). */
    public void show(String content, boolean loading) {
        showWithMessage(content, loading ? 0 : R.drawable.alert_wifi);
    }

    /** A failed request's message. */
    public void show(Throwable error) {
        showWithMessage(error.getMessage(), R.drawable.alert_wifi);
    }

    public void showAlert(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    public void showEmpty(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    public void a(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    public void c(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    public void showWithIcon(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    public void showNoData(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    public void showWarning(String content, int imageRes) {
        showWithMessage(content, imageRes);
    }

    /** The forms other screens call: the same as hide. */
    public void hideAlert() {
        hide();
    }

    public void a() {
        hide();
    }

    /**
     * The first commit's list fragments (ListFragment, ListFragment2) and their pages call it once a page's answer
     * is in (stopRefresh(); showLoading()): the loading state ends and the page shows, with no alert over it.
     */
    public void showLoading() {
        hide();
    }

    /** The network error, and a tap on the view calls retry. */
    public void showRetry(View.OnClickListener retry) {
        showNetworkError();
        setOnClickListener(retry);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showNetError() {
        showNetworkError();
    }

    public void showNetError(View.OnClickListener retry) {
        showRetry(retry);
    }

    public void hideLoading() {
        hide();
    }
}
