package cn.branonex.baojia.model;

public class YiCheCarModel {
}
