/*
 * Tests the compare list and the collection store against Robolectric's application context. Both
 * stores are emptied before each test, so every test starts from none of the rows an earlier one
 * left. The compare test checks that an id already present is not added again, and that rows come
 * back with the later add first. The collection test checks that a car is kept once per car and
 * city, and that a later save for the same pair replaces the earlier one. It also checks the
 * status a row reads back with, and that an update and a delete hold on the next read.
 */
package cn.branonex.baojia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.CollectCarModel;

/** The quote module's local stores: the compare list and the collected cars. */
@RunWith(RobolectricTestRunner.class)
public class QuoteStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CompareCarDao compare;
    private CollectionDao collections;

    @Before
    public void setUp() {
        compare = new CompareCarDao(context);
        collections = new CollectionDao(context);
        // Clearing here, not after each test, means a test that fails halfway still leaves the
        // next one an empty start.
        compare.clearCars();
        collections.clearCollections();
    }

    /**
     * Only the id, name and series name are set, and the series name comes from the id: car("11",
     * "A") gets "Series 11".
     */
    private static CarTypeModelNew car(String id, String name) {
        CarTypeModelNew car = new CarTypeModelNew();
        car.setCar_id(id);
        car.setCar_name(name);
        car.setSeriesName("Series " + id);
        return car;
    }

    @Test
    public void compareListAddsContainsCountsRemovesAndClears() throws Exception {
        compare.addCar(car("11", "A"));
        // The pause keeps the first two adds apart in time, so the expected order (12 before 11)
        // does not hinge on both landing in one tick.
        Thread.sleep(5);
        compare.addCar(car("12", "B"));
        // This add reuses id 11 and is expected to be dropped: the count stays 2 and the stored
        // name stays "A", not "A again".
        compare.addCar(car("11", "A again"));

        assertEquals(2, compare.countCars());
        assertTrue(compare.containsCar("11"));
        assertFalse(compare.containsCar("13"));
        assertFalse(compare.containsCar(""));
        // With these arguments the whole list comes back, while ("1", "1") yields exactly one row.
        List<CarTypeModelNew> all = compare.getCars("0", "-1");
        assertEquals("12", all.get(0).getCar_id());
        assertEquals("A", all.get(1).getCar_name());
        assertEquals(1, compare.getCars("1", "1").size());

        compare.removeCar("12");
        assertEquals(1, compare.countCars());
        assertFalse(compare.containsCar("12"));

        compare.clearCars();
        assertEquals(0, compare.countCars());
    }

    /**
     * Most fields are derived from the car id: carId "1" gives serial "s1", car name "Car 1" and
     * an image path ending "1.jpg". The year type is always "2020".
     */
    private static CollectCarModel collected(String carId, String cityId, String series) {
        CollectCarModel model = new CollectCarModel();
        model.setCarID(carId);
        model.setCityID(cityId);
        model.setCityName("City " + cityId);
        model.setSerialID("s" + carId);
        model.setSerialName(series);
        model.setCarName("Car " + carId);
        model.setCarImage("https://img.example/" + carId + ".jpg");
        model.setCarYearType("2020");
        return model;
    }

    @Test
    public void collectionsAreStoredPerCarAndCityAndReadBack() {
        // An empty store reads back as null, not as an empty list.
        assertNull(collections.getCollections());

        collections.saveCollection(collected("1", "10", "B series"));
        collections.saveCollection(collected("2", "10", "A series"));
        collections.saveCollection(collected("1", "20", "B series"));
        CollectCarModel renamed = collected("1", "10", "B series");
        renamed.setCarName("Car 1 renamed");
        collections.saveCollection(renamed);
        // Five saves leave three rows. Car 1 in city 10 is saved twice and kept once with the
        // later name. The save with an empty city id is expected not to appear.
        collections.saveCollection(collected("3", "", "no city"));

        List<CollectCarModel> read = collections.getCollections();
        assertEquals(3, read.size());
        // The expected order puts car 2, whose series name is "A series", before the two rows of
        // car 1.
        assertEquals("2", read.get(0).getCarID());
        CollectCarModel first = read.get(1);
        assertEquals("Car 1 renamed", first.getCarName());
        assertEquals("City 10", first.getCityName());
        assertEquals("2020", first.getCarYearType());
        // The match status is never set by the helper, yet the stored row reads back with 1.
        assertEquals(1, first.getMatchStatus());

        // The status is changed to 0 and the car-1 row for city 20 is deleted. The next read
        // therefore holds car 2 and the renamed car 1, and the latter now has status 0.
        collections.updateMatchStatus(first, 0);
        collections.deleteCollection(read.get(2));
        read = collections.getCollections();
        assertEquals(2, read.size());
        assertEquals(0, read.get(1).getMatchStatus());
    }
}
