package cn.branonex.dratetia.api;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * A request that shows its progress in a tip dialog: the loading text while it runs; on an answer
 * whose code is the expected one, the success text (if any) and onSuccessResult; on another code,
 * the server's message; on a network failure, the failure text.
 */
public class ProgressJsonCallback<T extends JsonBaseResult> extends JsonHttpCallback<T> {

    private final TipDialog tips;
    private final int successCode;
    private final String loadingText;
    private final String failureText;
    private final String successText;

    public ProgressJsonCallback(Context context, int successCode, String loadingText, String failureText, String successText) {
        this.tips = new LoadingTips(context);
        this.successCode = successCode;
        this.loadingText = loadingText;
        this.failureText = failureText;
        this.successText = successText;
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
        } else {
            tips.showFailure(result == null ? failureText : result.getMsg());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        tips.showFailure(failureText);
    }

    /** The answer carried the expected code. */
    public void onSuccessResult(T result) {
    }

    /** onSuccessResult under the name some screens answer. */
    public void onResultSuccess(T result) {
    }
}
