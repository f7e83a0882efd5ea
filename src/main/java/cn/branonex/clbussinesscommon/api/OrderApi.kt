/*
 * Declares Retrofit endpoints for order submission, the customer-service link, coupons and order
 * detail status. Base URLs are chosen per environment by the HOST annotation.
 */
package cn.branonex.clbussinesscommon.api

import cn.branonex.clbussinesscommon.model.ApiResponse
import cn.branonex.clbussinesscommon.model.CustomerService
import cn.branonex.clbussinesscommon.model.OrderEvaluate
import cn.branonex.clbussinesscommon.model.OrderForm
import cn.branonex.clbussinesscommon.model.order.Coupon
import com.dratetia.architecture.repo.retrofit.JsonResult
import com.dratetia.support.cldata.HOST
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call

@HOST(
    releaseUrl = "https://owner.example/",
    preUrl = "https://owner-pre.example/",
    testUrl = "http://owner-test.example/"
)
interface OrderApi {

    @FormUrlEncoded
    @POST("CheZhuOrder/form")
    fun submitOrder(@Field("order_type") orderType: Int, @Field("business") business: String): Call<JsonResult<OrderForm>>

    @GET("UdeskCustomerService/get_link")
    fun getCustomerServiceLink(@Query("type") type: Int): Call<JsonResult<CustomerService>>

    @GET("CheZhuPrivilege/GetCoupons?supplierCode=sup_yidian&serviceCode=srv_qviolation")
    fun getCoupons(@Query("couponType") couponType: Int, @Query("totalAmount") totalAmount: Double,
                   @Query("itemNum") itemNum: Int, @Query("carno") carno: String?, @Query("is_urgent") isUrgent: Int): Call<ApiResponse<List<Coupon>>>?

    @GET("OrderList/detailStatus")
    fun getOrderDetailStatus(@Query("order_number") orderNumber: String, @Query("order_type") orderType: Int): Call<JsonResult<OrderEvaluate>>

}
