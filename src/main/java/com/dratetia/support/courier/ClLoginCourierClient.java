package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierService;

/**
 * The login module's entries, answered by LoginCourierServer under "clLogin".
 */
@CourierInject("clLogin")
public interface ClLoginCourierClient extends CourierService {

    void enterLogin(Context context);
}
