package com.dratetia.support.network;

import com.dratetia.support.cldata.DataFactory;

/**
 * The forum library's door to the network layer: services are made by DataFactory.
 */
public final class ApiClient {

    private ApiClient() {
    }

    public static <T> T create(Class<T> service) {
        return DataFactory.create(service);
    }
}
