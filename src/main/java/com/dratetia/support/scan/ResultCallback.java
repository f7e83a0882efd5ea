/*
 * Dialog result callback; CarplateResultDialog calls only onSuccess.
 */
package com.dratetia.support.scan;

interface ResultCallback<T> {

    void onSuccess(T param);

    void onInput(String data);
}
