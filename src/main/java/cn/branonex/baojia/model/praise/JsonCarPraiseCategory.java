package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The praise categories of a series. */
public class JsonCarPraiseCategory extends JsonBaseResult {
    public List<CarPraiseCategoryModel> data;
}
