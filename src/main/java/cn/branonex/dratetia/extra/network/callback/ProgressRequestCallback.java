package cn.branonex.dratetia.extra.network.callback;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * A request told through a tip: the loading text while it runs, then the success text (no tip when
 * it is empty) when the answer's code is the success code (and onSuccessResult/onResultSuccess),
 * else the answer's message (onError with its message and code), or the error text when the
 * request fails. onFinish tells how it ended.
 */
public class ProgressRequestCallback<T extends JsonBaseResult> extends JsonHttpCallback<T> {

    public enum ResultState {
        SUCCESS, FAIL
    }

    private final int successCode;
    private final String loadingText;
    private final String errorText;
    private final String successText;
    private final TipDialog tips;

    public ProgressRequestCallback(Context context, int successCode, String loadingText, String errorText,
                                   String successText, TipDialog tips) {
        this.successCode = successCode;
        this.loadingText = loadingText;
        this.errorText = errorText;
        this.successText = successText;
        this.tips = tips;
    }

    @Override
    public void onStart() {
        tips.showLoading(loadingText);
    }

    @Override
    public void onSuccess(T result) {
        if (result != null && result.getCode() == successCode) {
            if (TextUtils.isEmpty(successText)) {
                tips.dismiss();
            } else {
                tips.showSuccess(successText);
            }
            onSuccessResult(result);
            onResultSuccess(result);
            onFinish(ResultState.SUCCESS);
        } else {
            onError(result == null ? errorText : result.getMsg(), result == null ? -1 : result.getCode());
            onFinish(ResultState.FAIL);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        onError(errorText, statusCode);
        onFinish(ResultState.FAIL);
    }

    public void onSuccessResult(T result) {
    }

    /** onSuccessResult under the name some screens answer. */
    public void onResultSuccess(T result) {
    }

    /** Shows the message as the failure tip. */
    public void onError(String message, int code) {
        tips.showFail(message);
    }

    public void onFinish(ResultState state) {
    }

    public void dismissProgress() {
        tips.dismiss();
    }
}
