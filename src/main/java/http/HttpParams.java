package http;

/**
 * Request parameters under the name the login screens use ({@link com.dratetia.support.cldata.RequestParams}).
 */
public class HttpParams extends com.dratetia.support.cldata.RequestParams {
}
