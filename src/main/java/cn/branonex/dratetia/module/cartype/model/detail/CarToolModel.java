package cn.branonex.dratetia.module.cartype.model.detail;

public class CarToolModel {
}
