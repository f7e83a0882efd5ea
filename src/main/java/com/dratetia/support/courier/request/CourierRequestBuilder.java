package com.dratetia.support.courier.request;

import com.dratetia.support.courier.CourierRequest;

/**
 * The request builder under the name some callers import; the same as CourierRequest.Builder.
 */
public class CourierRequestBuilder extends CourierRequest.Builder {
}
