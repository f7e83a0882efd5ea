/*
 * Holds a list of picture models together with an integer total.
 */
package cn.branonex.baojia.params;

import cn.branonex.baojia.model.CarPicModel;

import java.util.List;

public class CarPicList {

    public List<CarPicModel> pics;
    public int total;

}
