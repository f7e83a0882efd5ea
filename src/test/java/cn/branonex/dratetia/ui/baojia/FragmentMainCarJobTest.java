package cn.branonex.dratetia.ui.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.dratetia.R;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.follow.MulitTypeFollowkActivity;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.car.vm.MainCarViewModel;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.scan.CLCaptureActivity;

/**
 * MainActivity's car tab ("circle") as a link opens it: under its car list it flips the latest
 * floor-price asks, its garage button carries the follow tag, and its search box, scan icon and garage
 * open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainCarJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private ActivityController<MainActivity> main;

    @After
    public void leave() {
        main.pause().stop().destroy();
    }

    @Test
    public void theCarTabShowsTheLatestAsksAndTheFollowTagAndItsScanIconOpensTheScanner() {
        standIn.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"}]}");
        standIn.put("quote.api.example", "/v2-car-submitList.html", "{\"code\":1,\"data\":["
                + "{\"name\":\"张先生\",\"avatar\":\"\",\"seriesName\":\"轩逸\"}]}");
        standIn.put("quote.api.example", "/Series/Follow/tag", "{\"code\":1,\"data\":{\"content\":\"新\"}}");
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("extra_select_tag", "circle")).setup();
        MainActivity screen = main.get();
        assertEquals("circle", ((TabHost) screen.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        standIn.await("/v2-car-submitList.html");
        StandInRule.until(() -> ScreenTexts.of(screen).contains("张先生 刚刚咨询了轩逸的底价") && ScreenTexts.of(screen).contains("奥迪"));
        List<String> shown = ScreenTexts.of(screen);
        assertTrue(shown.toString(), shown.contains("张先生 刚刚咨询了轩逸的底价"));
        assertTrue(shown.toString(), shown.contains("奥迪"));
        standIn.await("/Series/Follow/tag");
        TextView badge = screen.findViewById(R.id.baojia_car_title_garage_badge);
        StandInRule.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("新", badge.getText().toString());

        UsableViews.shot(screen, "car-tab");
        // the toolbar's search box, scan icon and garage are seen and each opens its screen
        opened(screen, screen.findViewById(R.id.search_box), BaojiaContainerActivity.class);
        opened(screen, screen.findViewById(R.id.search_scan), CLCaptureActivity.class);
        // the garage's link, autopaiwz://baojia/follow/, is the quote part's: it opens the user's cars
        opened(screen, (View) badge.getParent(), MulitTypeFollowkActivity.class);
    }

    /** Taps the view after checking that a user sees it, and returns the start of the screen it opened. */
    private static Intent opened(MainActivity screen, View view, Class<?> expected) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // earlier starts are not this tap's
        }
        UsableViews.tap(view);
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null;
                next = shadowOf(screen).getNextStartedActivity()) {
            if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not opened");
    }

    @Test
    public void theGarageBadgeShowsTheCompareListsCountOnResumeAndHidesWhenTheListIsEmpty() {
        standIn.put("quote.api.example", "/Series/Follow/tag", "{\"code\":1,\"data\":{\"content\":\"新\"}}");
        CompareCarDao compare = new CompareCarDao(RuntimeEnvironment.getApplication());
        // the compare list's database outlives a test (the car type tests leave their car in it)
        compare.clearCars();
        for (String id : new String[]{"1234", "5678"}) {
            CarTypeModelNew car = new CarTypeModelNew();
            car.setCar_id(id);
            car.setSeriesName("奥迪A4L");
            compare.addCar(car);
        }
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("extra_select_tag", "circle")).setup();
        MainActivity screen = main.get();
        TextView badge = screen.findViewById(R.id.baojia_car_title_garage_badge);

        // The follow tag's answer lands before or after the first onResume, whichever the network
        // makes it, and the later of the two writes stays; so the badge is read on the next resume,
        // once the tab's observer has had the tag.
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("circle");
        MainCarViewModel model = new ViewModelProvider(tab).get(MainCarViewModel.class);
        StandInRule.until(() -> model.getFollowPkTag().getValue() != null);
        assertEquals("新", model.getFollowPkTag().getValue().getContent());
        main.pause().resume();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        compare.removeCar("1234");
        compare.removeCar("5678");
        main.pause().resume();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void aLinkWithExtrasOpensTheCarTabOfARunningMain() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("extra_select_tag", "mine")).setup();
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("extra_select_tag", "circle").putExtra("extra_from", "push"));
        assertEquals("circle", ((TabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
