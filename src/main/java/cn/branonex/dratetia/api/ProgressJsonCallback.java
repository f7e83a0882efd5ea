package cn.branonex.dratetia.api;

import android.content.Context;

import cn.branonex.dratetia.extra.network.callback.ProgressRequestCallback;
import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.libraries.clui.tips.dialog.LoadingTips;

/**
 * The group screens' name for ProgressRequestCallback: the same request told through a tip, in a
 * tip dialog of its own on the given screen.
 */
public class ProgressJsonCallback<T extends JsonBaseResult> extends ProgressRequestCallback<T> {

    public ProgressJsonCallback(Context context, int successCode, String loadingText, String failureText, String successText) {
        super(context, successCode, loadingText, failureText, successText, new LoadingTips(context));
    }
}
