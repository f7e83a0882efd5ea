/*
 * Carries customer-service contact details parsed by Gson. The display labels come from the JSON
 * keys "phone_name" and "name", and the other fields use their own names.
 */
package cn.branonex.clbussinesscommon.model

import com.google.gson.annotations.SerializedName

data class CustomerService(
        val phone: String?,
        val link: String?,
        @SerializedName("phone_name")
        val phoneText: String?,
        @SerializedName("name")
        val linkText: String?,
) {
    override fun toString(): String {
        return "CLBCCustomerServiceModel(phone=$phone, link=$link, phoneText=$phoneText, linkText=$linkText)"
    }
}
