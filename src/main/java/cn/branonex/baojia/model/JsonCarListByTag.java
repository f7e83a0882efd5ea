package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** A page of the series under one tag. */
public class JsonCarListByTag extends JsonBaseResult {
    public List<CarTypeSubModel> data;
}
