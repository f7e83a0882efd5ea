package cn.branonex.baojia.model

/**
 * Unlike the other fields, result and popularCount are non-null, so every constructor call must
 * supply them.
 */
data class  RankCarInfo(
    //车型ID
    val series_id:String?,
    //车型名称
    val series_name:String?,
    //图片地址
    val series_thumbnail:String?,
    //等级图片icon（A等级之类）
    val grade_url:String?,
    //分数
    val score:String?,
    //参考价格
    val guidance_price:String?,
    //荣誉
    val ranking :String?,
    //销售信息
    val sales_nums :String?,
    //跳转链接
    val jump_url:String?,
    //荣誉信息
    val result:String,
    //口碑信息
    val popularCount:String
)
