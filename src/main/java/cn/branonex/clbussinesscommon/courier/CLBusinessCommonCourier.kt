/*
 * Exposes this module to the courier framework under the name CLBusinessCommon, and hands incoming
 * scheme URIs to SchemeRouter. The application, start and exit hooks do nothing.
 */
package cn.branonex.clbussinesscommon.courier

import android.content.Context
import android.net.Uri
import android.os.Bundle
import cn.branonex.clbussinesscommon.misc.SchemeRouter
import com.dratetia.support.courier.annotation.CourierExported
import com.dratetia.support.courier.api.CourierModule

/**
 * 商务通用功能
 */
@CourierExported("CLBusinessCommon")
class CLBusinessCommonCourier : CourierModule {

    override fun onApplication(processName: String) {
    }

    override fun onAppStart() {
    }

    /**
     * The form CourierManager.handleScheme2 calls: routes as the overload below, without options.
     */
    override fun handleScheme(context: Context, uri: Uri): Boolean {
        return handleScheme(context, uri, null)
    }

    override fun onAppExit() {
    }

    /**
     * Returns whatever the shared SchemeRouter reports for the URI. A null options bundle is
     * passed through unchanged.
     */
    fun handleScheme(context: Context, uri: Uri, activityOptions: Bundle?): Boolean {
        return SchemeRouter.instance.handleUri(context, uri, activityOptions);
    }

}
