/*
 * Declares Retrofit GET calls for an order and payment service, with @HOST supplying separate
 * pre-release, test and release base URLs plus a signMethod setting. Each call carries an
 * order_type integer, and most also pass an order number. Calls that return data wrap it in
 * ApiResponse or JsonResult. The check, cancel and delete calls return only a JsonBaseResult
 * status. Each method returns an unexecuted Call, which the caller must execute or enqueue before
 * anything reaches the server. createOrder sends coupon_id as a plain query string, and
 * submitOrder sends business_data the same way.
 */
package cn.branonex.clbussinesscommon.api;

import androidx.annotation.RestrictTo;

import cn.branonex.clbussinesscommon.model.ApiResponse;
import cn.branonex.clbussinesscommon.model.CLBCOrderPayDetail;
import cn.branonex.clbussinesscommon.model.order.OrderSummary;
import cn.branonex.clbussinesscommon.model.order.PayChannel;
import cn.branonex.clbussinesscommon.model.order.PaymentOrder;
import cn.branonex.clbussinesscommon.model.order.VipProduct;

import com.dratetia.architecture.repo.retrofit.JsonBaseResult;
import com.dratetia.architecture.repo.retrofit.JsonResult;
import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * RestrictTo with LIBRARY scope marks this interface for use only inside its own library, so lint
 * flags callers outside it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@HOST(
        preUrl = "http://payproxypre.service.example/",
        testUrl = "http://payproxy-test.service.example/",
        releaseUrl = "https://payproxy.service.example/",
        signMethod = 2
)
public interface OrderApi2 {

    // 支付校验
    @GET("Order/PayCheck")
    Call<JsonBaseResult> payCheck(@Query("order_type") int orderType,
                                   @Query("order_number") String orderNo);

    // 支付方式
    @GET("Order/GetPayChannel")
    Call<ApiResponse<PayChannel>> getPayChannel(@Query("order_type") int type);

    // 下单
    @GET("Order/Create")
    Call<ApiResponse<PaymentOrder>> createOrder(
            @Query("order_type") int orderType,
            @Query("coupon_id") String couponId,
            @Query("order_number") String orderNum
    );

    // 取消订单
    @GET("Order/Cancel")
    Call<JsonBaseResult> cancelOrder(@Query("order_type") int orderType,
                                      @Query("order_number") String orderNum);

    // 删除订单
    @GET("Order/Delete")
    Call<JsonBaseResult> deleteOrder(@Query("order_type") int orderType,
                                      @Query("order_number") String orderNum);

    // 提交订单
    @GET("Order/submit")
    Call<ApiResponse<OrderSummary>> submitOrder(
            @Query("order_type") int orderType,
            @Query("business_data") String data
    );

    /**
     * 获取支付参数
     */
    @GET("Order/PayInfo")
    Call<JsonResult<CLBCOrderPayDetail>> getPayInfo(
            @Query("order_type") int orderType,
            @Query("order_number") String orderNo
    );

    /**
     * 获取会员信息
     */
    @GET("Member/Info")
    Call<ApiResponse<VipProduct>> getMemberInfo(@Query("type") int type);

}
