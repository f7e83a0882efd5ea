package com.dratetia.support.courier.api;

/**
 * Base of the client interfaces that CourierManager.getClient turns into proxies.
 */
public interface CourierService {
}
