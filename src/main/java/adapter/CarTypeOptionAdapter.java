/*
 * Supplies car types to OptionAdapter: the car type's id, its full name or, when that is null, its
 * short name, and no swatch colour.
 */
package adapter;

import android.content.Context;

import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/** The gallery drawer's car types, by their full names. */
public class CarTypeOptionAdapter extends OptionAdapter<CarTypeModel> {

    public CarTypeOptionAdapter(Context context) {
        super(context);
    }

    @Override
    String id(CarTypeModel option) {
        return option.getId();
    }

    @Override
    String name(CarTypeModel option) {
        return option.getFull_name() != null ? option.getFull_name() : option.getName();
    }

    @Override
    String color(CarTypeModel option) {
        return null;
    }
}
