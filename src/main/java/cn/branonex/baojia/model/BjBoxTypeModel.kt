package cn.branonex.baojia.model

/**
 * 工具栏类型
 */
sealed class BjBoxTypeModel {
    //热议车型榜单
    object HotList : BjBoxTypeModel()

    //上市新车
    object MarketNewCar : BjBoxTypeModel()

    //试试新能源
    object NewPower : BjBoxTypeModel()

    //VR看车
    object VRLookCar : BjBoxTypeModel()

}
