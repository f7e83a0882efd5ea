/*
 * Supplies car colours to OptionAdapter by colour id and name; the swatch is the colour's value,
 * or "#CCCCCC" when that value is null.
 */
package adapter;

import android.content.Context;

import cn.branonex.baojia.model.CarColorModel;

/** The gallery drawer's colours, each with its swatch. */
public class ColorOptionAdapter extends OptionAdapter<CarColorModel> {

    public ColorOptionAdapter(Context context) {
        super(context);
    }

    @Override
    String id(CarColorModel option) {
        return option.getColorId();
    }

    @Override
    String name(CarColorModel option) {
        return option.getName();
    }

    @Override
    String color(CarColorModel option) {
        return option.getValue() == null ? "#CCCCCC" : option.getValue();
    }
}
