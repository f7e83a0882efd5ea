package cn.branonex.baojia.model;

/**
 * 车系详情 AB 实体
 */
public class CarSeriesDetailABModel {

    /**
     * Kept as a String, so compare it with "1" rather than parsing it.
     */
    public String is_switch_branch; //品牌下的车系AB测试（1：是，显示"看品牌下其他车系"；0：不显示）

}
