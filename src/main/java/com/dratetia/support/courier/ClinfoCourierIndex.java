/*
 * Registers the clinfo package's DratetiaCourierServer under "clinfo"; it adds no routes.
 */
package com.dratetia.support.courier;

import com.dratetia.libraries.clinfo.courier.DratetiaCourierServer;

public final class ClinfoCourierIndex {
    static {
        CourierManager.getInstance().registerModule("clinfo", new DratetiaCourierServer());
    }
}
