package cn.branonex.baojia.model.config;

public class CarParamsDetailModel {
}
