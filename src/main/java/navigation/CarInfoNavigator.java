package navigation;

import android.content.Context;
import android.content.Intent;

import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.dratetia.module.cartype.ui.search.SearchCarActivity;

/**
 * Opens the car screens of the car type module: the car picker is the module's car search, whose
 * pick comes back as the "cat_type_selected" broadcast; a series the quote part's series screen.
 */
public final class CarInfoNavigator {

    private CarInfoNavigator() {
    }

    /** The picker from the calculator's car row. */
    public static void openCarTypeSelector(Context context) {
        context.startActivity(new Intent(context, SearchCarActivity.class));
    }

    /** The picker from the loan screen's car row. */
    public static void startCarTypeSelection(Context context) {
        context.startActivity(new Intent(context, SearchCarActivity.class));
    }

    /** The series screen of a picked series. */
    public static void open(Context context, String seriesId) {
        CarInfoMainActivity.start(context, null, seriesId, null, null, null);
    }
}
