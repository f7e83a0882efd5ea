/*
 * Turns deep-link URIs with host "order" into screen launches. The first path segment "pay" opens
 * order submission and "unpaid" opens payment of an existing order. The Boolean result tells the
 * caller whether the URI was consumed, so other hosts or segments give false. Numeric query
 * parameters fall back to -1 when they are missing or not numbers.
 */
package cn.branonex.clbussinesscommon.misc

import android.content.Context
import android.net.Uri
import android.os.Bundle
import cn.branonex.clbussinesscommon.ui.order.ClPayOrderActivity
import cn.branonex.clbussinesscommon.ui.order.ClSubmitOrderActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object SchemeRouter {

    /** The router itself, for callers that write SchemeRouter.instance. */
    @JvmStatic
    val instance: SchemeRouter
        get() = this

    fun handleUri(context: Context, uri: Uri, bundle: Bundle?): Boolean {
        var schemeHandled = false
        val uriString = uri.path
        when (uri.host) {
            "order" -> {
                when (uri.pathSegments?.getOrNull(0)) {
                    "pay" -> {
                        // 订单类型
                        val orderType: Int = uri.getQueryParameter("orderType")?.toIntOrNull() ?: -1
                        // "couponType=abc" or no couponType at all both give -1.
                        val couponType = uri.getQueryParameter("couponType")?.toIntOrNull() ?: -1
                        val businessJson = uri.getQueryParameter("businessJson")
                        // The map starts empty, so a malformed businessJson still launches the
                        // screen with no business fields, because the parse error is caught and
                        // printed.
                        var businessJsonMap = HashMap<String, String>()
                        try {
                            businessJsonMap = Gson().fromJson(
                                businessJson,
                                BusinessJsonType().type
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        ClSubmitOrderActivity.start(
                            context,
                            orderType,
                            couponType,
                            businessJsonMap
                        )
                        schemeHandled = true
                    }

                    "unpaid" -> {
                        // 订单类型
                        val orderType: Int =
                            uri.getQueryParameter("orderType")?.toIntOrNull() ?: -1
                        // orderId is passed on as null when the parameter is absent.
                        val orderId = uri.getQueryParameter("orderId")
                        ClPayOrderActivity.start(context, orderType, orderId)
                        schemeHandled = true
                    }
                }

            }
        }
        return schemeHandled
    }

    /**
     * A TypeToken subclass keeps the HashMap<String, String> type arguments that erasure would
     * otherwise drop, so Gson builds a map of strings.
     */
    class BusinessJsonType : TypeToken<HashMap<String, String>>()
}
