package com.dratetia.support.courier;

import com.dratetia.support.courier.api.CourierService;

/**
 * Makes client proxies under the name some modules use; CourierManager.getClient does the work.
 */
public final class CourierFactory {

    private static final CourierFactory instance = new CourierFactory();

    private CourierFactory() {
    }

    public static CourierFactory getInstance() {
        return instance;
    }

    public <T extends CourierService> T getClient(Class<T> clazz) {
        return CourierManager.getInstance().getClient(clazz);
    }

    public <T extends CourierService> T create(Class<T> clazz) {
        return CourierManager.getInstance().getClient(clazz);
    }
}
