package cn.branonex.baojia.model.praise;

public class CarPraiseCategoryModel {
}
