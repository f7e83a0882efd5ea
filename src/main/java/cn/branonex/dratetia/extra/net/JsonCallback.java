package cn.branonex.dratetia.extra.net;

import cn.branonex.dratetia.model.JsonBaseResult;

import h.b;
import h.d_2;
import h.r;

/**
 * 默认的Json解析回调
 */
public abstract class JsonCallback<T extends JsonBaseResult> implements d_2<T> {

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
    public final void a(b<T> call, r<T> response) {
        // Final, so subclasses implement only onSuccess. When c() is false, the failure goes to
        // onFailure (which hands on to the other a overload unless a subclass answers it) as an
        // Exception whose message is d().
        if (response.c()) {
            onSuccess(response.a());

        } else {
            onFailure(call, new Exception(response.d()));
        }
    }

    /** A failure; ignored unless a subclass answers it here or in onFailure. */
    @Override
    public void a(b<T> call, Throwable t) {
    }
}
