package cn.branonex.dratetia.module.cartype.model.depreciate;

public class AskFloorModel {
}
