/*
 * Declares the single call into the module registered as "CLBusinessCommon", which
 * CourierManager.getClient serves through a proxy built from CLBusinessCommonCourier's class.
 */
package com.dratetia.support.courier;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

@CourierInject("CLBusinessCommon")
public interface CLBusinessCommonCourierClient extends CourierService {

    /**
     * 处理服务间跳转的scheme
     *
     * @param context
     * @param uri
     * @param options
     * @return
     */
    boolean handleScheme(Context context, Uri uri, Bundle options);
}
