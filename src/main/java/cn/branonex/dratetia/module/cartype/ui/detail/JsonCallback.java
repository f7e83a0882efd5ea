package cn.branonex.dratetia.module.cartype.ui.detail;

import api.CarTypeApi;

/**
 * The series and help-choose screens' form of a CarTypeApi answer: onPreExecute as the request
 * goes out, then onPostExecute with the data and no error, or with no data and an Error that
 * carries the server's (or the network's) message.
 */
public abstract class JsonCallback<T> implements CarTypeApi.Callback<T> {

    @Override
    public void onPreExecute() {
    }

    public abstract void onPostExecute(T result, Error error);

    @Override
    public final void onSuccess(T data) {
        onPostExecute(data, null);
    }

    @Override
    public final void onFailure(String message) {
        onPostExecute(null, new Error(message));
    }

    /** A request that brought no data: its message. */
    public static class Error extends Exception {

        public Error(String message) {
            super(message);
        }

        public String getMsg() {
            return getMessage();
        }
    }
}
