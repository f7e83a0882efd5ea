package cn.branonex.dratetia.module.cartype.model;

public class CarSeriesPictureTypeAndAmount {
}
