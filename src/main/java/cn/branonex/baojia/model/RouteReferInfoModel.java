package cn.branonex.baojia.model;

public class RouteReferInfoModel {
}
