package navigation;

import android.content.Context;

import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;

/**
 * Opens the car screens of the car type module: the car picker is the quote part's brand and
 * series picker, a series the quote part's series screen.
 */
public final class CarInfoNavigator {

    private CarInfoNavigator() {
    }

    /** The picker from the calculator's car row. */
    public static void openCarTypeSelector(Context context) {
        SelectCarBrandActivity.start(context);
    }

    /** The picker from the loan screen's car row. */
    public static void startCarTypeSelection(Context context) {
        SelectCarBrandActivity.start(context);
    }

    /** The series screen of a picked series. */
    public static void open(Context context, String seriesId) {
        CarInfoMainActivity.start(context, null, seriesId, null, null, null);
    }
}
