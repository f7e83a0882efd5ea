// Stand-in for the QQ open SDK (com.tencent.tauth), which is not served on Maven Central and
// needs the QQ app: the result listener of a QQ share or sign-in.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
