/*
 * Declares the calls into the module registered as "clbaojia": car-type setters, component classes
 * returned as raw Class objects, the count and info of PK cars, and screens for choosing and
 * comparing cars. CourierManager.getClient serves it through a proxy built from
 * BaojiaCourierServer's class, or returns null if "clbaojia" was not among the module names passed
 * to init.
 */
package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.api.CourierCallback;
import com.dratetia.support.courier.api.CourierService;

import java.util.List;
import java.util.Map;

@CourierInject("clbaojia")
public interface ClbaojiaCourierClient extends CourierService {
    /**
     * 保价设置车型id
     *
     * @param carTypeId 车型id
     */
    @Deprecated
    void setCarTypeId(String carTypeId);

    /**
     * 保价设置车型名称
     *
     * @param modelName 车型名称
     */
    @Deprecated
    void setCarTypeName(String modelName);

    /**
     * 获取车型点赞图标
     *
     * @param callback 回调
     */
    void getCarPraiseIcon(CourierCallback callback);

    /**
     * 获取保价推荐组件
     *
     * @return
     */
    Class getFragmentRecommendClass();

    /**
     * 获取保价车型组件
     *
     * @return
     */
    Class getFragmentCarTypeListClass();

    Class getFragmentMainNewCar();

    int getPKCarCount(Context context);

    /**
     * Returns the car info as a list of string maps, the same shape that AppCourierClient's car
     * methods take.
     */
    List<Map<String, String>> getPKCarInfo(Context context);

    @Deprecated
    void getBaoJiaDepreciateInfo(Context context);

    /**
     * 选择车型
     */
    void selectCar(Context context, boolean multiple, boolean showAll);

    /**
     * 投票选车列表，carIds以逗号分隔
     */
    void enterToVoteSelectCarList(Context context, String carIds);

    /**
     * 从帖子进入车型配置对比，carIds以逗号分隔
     */
    void enterToCarConfigCompareFromTopic(Context context, String carIds);

}
