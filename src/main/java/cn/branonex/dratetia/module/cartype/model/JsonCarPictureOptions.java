package cn.branonex.dratetia.module.cartype.model;

import java.util.List;

import cn.branonex.baojia.model.CarColorModel;

/** What a series' gallery can be narrowed to: its car types and its colours. */
public class JsonCarPictureOptions {
    private List<CarTypeModel> car_types;
    private List<CarColorModel> colors;

    public List<CarTypeModel> getCar_types() {
        return car_types;
    }

    public List<CarColorModel> getColors() {
        return colors;
    }
}
