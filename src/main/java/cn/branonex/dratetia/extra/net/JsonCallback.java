package cn.branonex.dratetia.extra.net;

import cn.branonex.dratetia.model.JsonBaseResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 默认的Json解析回调
 */
public abstract class JsonCallback<T extends JsonBaseResult> implements Callback<T> {

    /** 请求的标记 */
    private Object tag;

    public JsonCallback(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public abstract void onSuccess(T result);

    /**
     * 成功时回调onSuccess，否则转交失败回调
     */
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Final, so subclasses implement only onSuccess. When isSuccessful() is false, the failure
        // goes to onFailure (ignored unless a subclass answers it) as an Exception whose message is
        // message().
        if (response.isSuccessful()) {
            onSuccess(response.body());

        } else {
            onFailure(call, new Exception(response.message()));
        }
    }

    /** A failure; ignored unless a subclass answers it. */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }
}
