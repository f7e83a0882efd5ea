package compare;

import android.content.Context;

import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;

/** The car type module's way into the compare list, which the quote part keeps (CompareCarDao). */
public class CompareManager {

    private final CompareCarDao dao;

    public CompareManager(Context context) {
        dao = new CompareCarDao(context);
    }

    /** Hears whether a car type was added (CarSeriesActivity's compare button). */
    public interface AddCallback {
        void onResult(boolean showUpdateDialog);
    }

    public int getCount() {
        return dao.getCount();
    }

    public boolean contains(String carTypeId) {
        return dao.containsCar(carTypeId);
    }

    /** Puts the car type in the compare list under its series. */
    public void add(CarTypeModel carType) {
        CarTypeModelNew car = new CarTypeModelNew();
        car.setCar_id(carType.getId());
        car.setCar_name(carType.getFull_name());
        car.setSeriesName(carType.getSeries_name());
        car.setSeriesLogo(carType.getSeries_logo());
        dao.addCar(car);
    }
}
