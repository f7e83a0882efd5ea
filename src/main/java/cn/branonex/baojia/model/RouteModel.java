package cn.branonex.baojia.model;

public class RouteModel {
}
