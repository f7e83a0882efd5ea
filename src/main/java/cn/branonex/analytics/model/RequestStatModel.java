package cn.branonex.analytics.model;

/**
 * One request's figures as the stats report sends them: the client's network and the HTTP
 * exchange (url, method, sizes, duration, status).
 */
public class RequestStatModel {

    public ClientInfoEntity client_info;
    public HttpEntity http;

    public static class ClientInfoEntity {
        public String network_dns_ip;
        public String network_city_code;
    }

    public static class HttpEntity {
        public long request_time;
        public String url;
        public String method;
        public long post_length;
        public long time;
        public int code;
        public long body_length;
    }
}
