package cn.branonex.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.service.MatchListener;

/** Matching the collected cars' dealer prices against the stand-in, and what the listeners hear. */
@RunWith(RobolectricTestRunner.class)
public class PriceMatchTaskTest {

    private static final String QUOTE = "quote.example";
    private static final String DEALERS = "api.app.yiche.com";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private CollectionDao store;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // Clearing the cache stops an answer cached by one test from being served to the next.
        CLData.setEnvironment(CLData.ENV_RELEASE);
        CLData.cacheStore().clear();
        store = new CollectionDao(context);
        // All four collection tables are emptied so matches start from the cars each test stores
        // itself.
        store.clearCollections();
        store.clearDealers();
        store.clearChangedDealers();
        store.clearDeletedCollections();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The listener records start, end and "carId:changed" for each car, so one string shows both
     * the order and the outcome.
     */
    private PriceMatchTask task() {
        PriceMatchTask task = new PriceMatchTask(context, store);
        task.addListener(new MatchListener() {
            @Override
            public void onMatchStart() {
                heard.add("start");
            }

            @Override
            public void onCarMatched(CollectCarModel item, boolean priceChanged) {
                heard.add(item.getCarID() + ":" + priceChanged);
            }

            @Override
            public void onMatchEnd() {
                heard.add("end");
            }
        });
        return task;
    }

    /** A collected car in city 1 with the prices its dealers 7 and 8 had at the last match. */
    private void collect(String carId, float price7, float price8) {
        CollectCarModel car = new CollectCarModel();
        car.setCarID(carId);
        car.setCityID("1");
        car.setSerialName("S");
        store.saveCollection(car);
        long[] ids = {7, 8};
        float[] prices = {price7, price8};
        for (int i = 0; i < ids.length; i++) {
            DealerModel dealer = new DealerModel();
            dealer.setDealerID(ids[i]);
            dealer.setCarID(Long.parseLong(carId));
            dealer.setCityID(1);
            dealer.setCarVendorPrice(prices[i]);
            store.saveDealer(dealer);
        }
    }

    @Test
    public void aLoweredDealerPriceMarksTheCarAndTheListenersHearIt() throws Exception {
        collect("101", 10.0f, 20.0f);
        collect("102", 9.5f, 20.0f);
        server.put(QUOTE, "/v1-collect-alllist.html",
                "{\"code\":1,\"data\":[{\"CarID\":\"101\",\"CityID\":\"1\"},{\"CarID\":\"102\",\"CityID\":\"1\"}]}");
        // one answer for both cars: 9.5 at dealer 7 is lower for car 101 and unchanged for car 102
        server.put(DEALERS, "/webapi/dealerinfolist.ashx",
                "{\"List\":[{\"DealerID\":7,\"CarID\":101,\"CityID\":1,\"CarVendorPrice\":9.5},"
                        + "{\"DealerID\":8,\"CarID\":102,\"CityID\":1,\"CarVendorPrice\":20.0}]}");

        // run() is called on the test thread; idling the main looper runs anything the task posted
        // there before the checks.
        task().run();
        shadowOf(Looper.getMainLooper()).idle();

        // Car 101 changed from 10.0 to 9.5 at dealer 7; car 102 kept 20.0 at dealer 8, so it is
        // heard as unchanged.
        assertEquals("[start, 101:true, 102:false, end]", heard.toString());
        List<CollectCarModel> cars = store.getCollections();
        assertEquals(2, cars.get(0).getMatchStatus());
        assertEquals(1, cars.get(1).getMatchStatus());
        // Each car gets its own dealer request, and car 102 is asked last.
        assertEquals("102", server.lastRequest("dealerinfolist.ashx").queryParameter("carid"));
    }

    @Test
    public void anEmptyServerListClearsTheCollectionAndStartAndEndAreHeard() throws Exception {
        collect("101", 10.0f, 20.0f);
        // An empty server list removes the stored cars, and the store then returns null, not an
        // empty list; start and end are still heard.
        server.put(QUOTE, "/v1-collect-alllist.html", "{\"code\":1,\"data\":[]}");

        task().run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, end]", heard.toString());
        assertNull(store.getCollections());
    }

    /**
     * A car matched within the interval keeps its status and is not asked for unless the match is
     * forced; forced, a dealer the car had no price from before counts as a change.
     */
    @Test
    public void aFreshCarIsAskedOnlyWhenForcedAndANewDealerCountsAsAChange() throws Exception {
        collect("101", 10.0f, 20.0f);
        // Stamping the match time makes the car fresh, so an unforced run skips it.
        store.updateMatchTime(store.getCollections().get(0));
        server.put(QUOTE, "/v1-collect-alllist.html", "{\"code\":1,\"data\":[{\"CarID\":\"101\",\"CityID\":\"1\"}]}");
        server.put(DEALERS, "/webapi/dealerinfolist.ashx",
                "{\"List\":[{\"DealerID\":9,\"CarID\":101,\"CityID\":1,\"CarVendorPrice\":9.0}]}");
        PriceMatchTask task = task();

        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, end]", heard.toString());
        // No dealer request is made at all, and the status stays 1.
        assertNull(server.lastRequest("dealerinfolist.ashx"));
        assertEquals(1, store.getCollections().get(0).getMatchStatus());

        heard.clear();
        // The same task is reused with forcing on, so the only difference between the two runs is
        // the flag.
        task.setForceMatch(true);
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Dealer 9 was not among the stored dealers, so its price counts as a change and the
        // status becomes 2.
        assertEquals("[start, 101:true, end]", heard.toString());
        assertEquals("101", server.lastRequest("dealerinfolist.ashx").queryParameter("carid"));
        assertEquals(2, store.getCollections().get(0).getMatchStatus());
    }
}
