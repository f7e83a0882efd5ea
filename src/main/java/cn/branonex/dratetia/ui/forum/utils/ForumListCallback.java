package cn.branonex.dratetia.ui.forum.utils;

import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A page of a forum list (members, topics, replies, ranks ...): tells the screen the answer and
 * what state the list is in afterwards. The states: 8 more pages may follow (a full page came),
 * 7 that was the last page, 96 nothing (an empty page), 80 the server refused (code not 1; its
 * message is in the answer), 16 the network failed.
 *
 * <p>The screens listen under several names; every one is told.
 */
public abstract class ForumListCallback<T> extends JsonHttpCallback<T> {

    public static final int STATE_LAST_PAGE = 7;
    public static final int STATE_MORE = 8;
    public static final int STATE_NET_ERROR = 16;
    public static final int STATE_SERVER_ERROR = 80;
    public static final int STATE_EMPTY = 96;

    private final int pageSize;

    public ForumListCallback(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onSuccess(T result) {
        onDataLoaded(result);
        onResult(result);
        onLoadSuccess(result);
        onData(result);
        onDataReceived(result);
        handleResult(result);
    }

    /** After onSuccess (which a screen may override), the list's state follows from the answer. */
    @Override
    public void deliver(T result) {
        List<?> page = listOf(result);
        int state;
        if (codeOf(result) != 1) {
            state = STATE_SERVER_ERROR;
        } else if (page == null || page.isEmpty()) {
            state = STATE_EMPTY;
        } else if (page.size() < pageSize) {
            state = STATE_LAST_PAGE;
        } else {
            state = STATE_MORE;
        }
        super.deliver(result);
        notifyState(state, result);
        onPageLoaded(state, page);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        notifyState(STATE_NET_ERROR, null);
        onPageLoaded(STATE_NET_ERROR, null);
        onError(error);
    }

    private void notifyState(int state, T result) {
        onStatusError(state, result);
        onStatus(state, result);
        onStateChanged(state, result);
        onDataState(state, result);
        onLoadStatus(state, result);
        onLoadStatus(state);
        onError(state, result);
        onError(state);
        onComplete(state, result);
    }

    public void onDataLoaded(T result) {
    }

    public void onResult(T result) {
    }

    public void onLoadSuccess(T result) {
    }

    public void onData(T result) {
    }

    public void onDataReceived(T result) {
    }

    public void handleResult(T result) {
    }

    public void onStatusError(int state, T result) {
    }

    public void onStatus(int state, T result) {
    }

    public void onStateChanged(int state, T result) {
    }

    public void onLoadStatus(int state, T result) {
    }

    public void onDataState(int state, T result) {
    }

    public void onLoadStatus(int state) {
    }

    public void onError(int state, T result) {
    }

    public void onComplete(int state, T result) {
    }

    public void onError(int state) {
    }

    public void onPageLoaded(int state, List<?> page) {
    }

    public void onError(Throwable error) {
    }

    /** The answer's code (getCode()), 1 when it has none. */
    private static int codeOf(Object result) {
        if (result == null) {
            return 0;
        }
        try {
            Method method = result.getClass().getMethod("getCode");
            Object code = method.invoke(result);
            return code instanceof Number ? ((Number) code).intValue() : 1;
        } catch (ReflectiveOperationException e) {
            return 1;
        }
    }

    /** The page's rows: the first list of the answer's data (or of the answer). */
    private static List<?> listOf(Object result) {
        if (result == null) {
            return null;
        }
        Object data = result;
        try {
            Object inner = result.getClass().getMethod("getData").invoke(result);
            if (inner instanceof List) {
                return (List<?>) inner;
            }
            if (inner != null) {
                data = inner;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        for (Method method : data.getClass().getMethods()) {
            if (method.getParameterTypes().length == 0 && method.getName().startsWith("get")
                    && List.class.isAssignableFrom(method.getReturnType())) {
                try {
                    return (List<?>) method.invoke(data);
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        return null;
    }
}
