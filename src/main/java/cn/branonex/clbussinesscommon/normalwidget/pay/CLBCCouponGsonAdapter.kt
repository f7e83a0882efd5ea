/*
 * Converts Coupon objects to and from JSON with fixed key names, two of which are snake case.
 * write emits every field in one object, or a JSON null for a null coupon. read parses the whole
 * value into a tree first and copies keys back field by field. When a key is absent, strings and
 * times stay null, money and minOrderAmount become 0.0, and isVip becomes 0. priorityCondition is
 * never written; read derives it from couponId alone.
 */
package cn.branonex.clbussinesscommon.normalwidget.pay

import cn.branonex.clbussinesscommon.model.order.Coupon
import cn.branonex.clbussinesscommon.model.order.UrgencyLevel
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class CLBCCouponGsonAdapter : TypeAdapter<Coupon>() {
    override fun write(out: JsonWriter, value: Coupon?) {
        if (value == null) {
            out.nullValue()
            return
        }
        out.run {
            beginObject()
            // The finally block closes the object even if a field write throws.
            try {
                name("welfareId").value(value.welfareId)
                name("couponId").value(value.couponId)
                name("couponCode").value(value.couponCode)
                name("name").value(value.name)
                name("fromTime").value(value.fromTime)
                name("endTime").value(value.endTime)
                name("money").value(value.money)
                name("minOrderAmount").value(value.minOrderAmount)
                name("disabled").value(value.disabled)
                name("is_vip").value(value.isVip)
                name("disabled_desc").value(value.disabledDesc)
            } finally {
                endObject()
            }
        }
    }

    override fun read(reader: JsonReader): Coupon {
        val json = JsonParser().parse(reader)
        // The input must be a JSON object; any other value makes asJsonObject throw.
        val jsonObject = json.asJsonObject
        return Coupon().apply {
            welfareId = jsonObject["welfareId"]?.asString
            couponId = jsonObject["couponId"]?.asString
            couponCode = jsonObject["couponCode"]?.asString
            name = jsonObject["name"]?.asString
            fromTime = jsonObject["fromTime"]?.asLong
            endTime = jsonObject["endTime"]?.asLong
            money = jsonObject["money"]?.asDouble ?: 0.0
            minOrderAmount = jsonObject["minOrderAmount"]?.asDouble ?: 0.0
            disabled = jsonObject["disabled"]?.asString
            isVip = jsonObject["is_vip"]?.asInt ?: 0
            disabledDesc = jsonObject["disabled_desc"]?.asString
            // Only the couponId "ticket_urgent" gives URGENT; every other id, including a missing
            // one, gives NONE.
            priorityCondition =
                if (couponId == "ticket_urgent") UrgencyLevel.URGENT else UrgencyLevel.NONE
        }
    }

}
