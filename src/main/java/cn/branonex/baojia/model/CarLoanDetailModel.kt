package cn.branonex.baojia.model

/**
 * 经销商-车系贷款详情信息
 */
data class CarLoanDetailModel(
    val mpayment: String?, //每月付款（元）
    val price: String?, //车型价格（元）
    val downpayment: String? //首付（万元）
)
