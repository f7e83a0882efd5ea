package com.dratetia.support.courier.route;

import com.dratetia.support.courier.CourierRequest;

/**
 * The request builder under the name some callers import; the same as CourierRequest.Builder.
 */
public class RouteBuilder extends CourierRequest.Builder {
}
