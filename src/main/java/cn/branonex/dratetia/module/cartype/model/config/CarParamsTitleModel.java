package cn.branonex.dratetia.module.cartype.model.config;

public class CarParamsTitleModel {
}
