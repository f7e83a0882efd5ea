/*
 * Holds one car model's specifications parsed from JSON, with Gson binding each field to its
 * snake_case key through SerializedName. Measures such as power, torque, displacement, charge time
 * and gear count are all kept as strings, so any arithmetic on them needs parsing first.
 */
package cn.branonex.baojia.model.subsidy

import com.google.gson.annotations.SerializedName

/**
 * Non-null strings default to empty, but the five nullable strings and marketAttribute have no
 * default, so a Kotlin caller must pass those six arguments. Several values come in pairs, such as
 * maxPower and maxPowerStr, each bound to its own key.
 */
data class CarTypeModel(
    @SerializedName("horse_power_str")
    val horsePowerStr: String = "",
    //快充时间:h
    @SerializedName("fast_charge_time")
    val fastChargeTime: String?,
    //进气方式
    @SerializedName("inhale_type")
    val inhaleType: String = "",
    //排气量
    @SerializedName("exhaust")
    val exhaust: String = "",
    //电池质保
    @SerializedName("battery_warranty")
    val batteryWarranty: String?,
    //动力类型
    @SerializedName("new_energy_type")
    val newEnergyType: String = "",
    //峰值扭矩
    @SerializedName("peak_power")
    val peakPower: String = "",
    //最大功率：ps
    @SerializedName("max_power_str")
    val maxPowerStr: String = "",
    //排量
    @SerializedName("exhaust_str")
    val exhaustStr: String = "",
    @SerializedName("car_name")
    val carName: String = "",
    //档位个数
    @SerializedName("gear_num")
    val gearNum: String = "",
    //最大功率：kw
    @SerializedName("max_power")
    val maxPower: String = "",
    //峰值扭矩：nm
    @SerializedName("peak_power_str")
    val peakPowerStr: String = "",
    //马力数
    @SerializedName("horse_power")
    val horsePower: String = "",
    //增压类型
    @SerializedName("add_press_type")
    val addPressType: String = "",
    @SerializedName("must_mileage_constant")
    val mustMileageConstant: String?,
    //普充时间：h
    @SerializedName("normal_charge_time")
    val normalChargeTime: String?,
    //电池容量：kw·h
    @SerializedName("battery_capacity")
    val batteryCapacity: String?,
    @SerializedName("car_id")
    val carId: String = "",
    //变速箱
    @SerializedName("trans_type")
    val transType: String = "",
    @SerializedName("market_attribute")
    val marketAttribute: MarketAttribute?
)
