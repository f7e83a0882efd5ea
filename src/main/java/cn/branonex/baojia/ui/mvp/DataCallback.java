/*
 * Callback that delivers either a result or an error code with a message.
 */
package cn.branonex.baojia.ui.mvp;

public interface DataCallback<T> {

    void onSuccess(T t);

    void onError(int code, String msg);

}
