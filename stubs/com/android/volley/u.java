package com.android.volley;

/**
 * Stand-in for Volley's {@link VolleyError} under the obfuscated name {@code u}.
 */
public class u extends VolleyError {

    public u() {
    }

    public u(String message) {
        super(message);
    }

    public u(Throwable cause) {
        super(cause);
    }

    public u(NetworkResponse response) {
        super(response);
    }
}
