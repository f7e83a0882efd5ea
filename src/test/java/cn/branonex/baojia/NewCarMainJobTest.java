/*
 * Drives the new-car home and the screens it opens end to end against canned quote-server answers.
 * StandInRule serves a fixed JSON body for each host and path, and await returns the request the
 * screen made, so query parameters can be checked. Loading is asynchronous, so each test waits
 * with StandInRule.until before reading texts through ScreenTexts. Taps go through UsableViews,
 * and a screen that starts another is followed by building the next activity from the intent its
 * Robolectric shadow recorded.
 */
package cn.branonex.baojia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The new-car home as the manifest holds it: its one tab lists the quote server's brands, and
 * its search bar opens the car search in the quote container. Its price-drop box shows the quote
 * server's dropped cars, and its more button opens the list of every dropped car, whose tapped
 * row opens the car's page. Its price-drop condition opens the price-drop list, which asks for
 * every series' drops.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCarMainJobTest {

    /**
     * Holds the canned answers for the test it runs in; every test registers the paths its screens
     * will ask for before it builds the first activity.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theHomeListsTheBrandsAndItsSearchBarOpensTheSearch() {
        standIn.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"},"
                + "{\"MasterID\":3,\"Name\":\"宝马\",\"Spelling\":\"Baoma\"}]}");
        // setup() runs the activity through create, start and resume, which triggers the
        // brand-list request.
        NewCarMainActivity home = Robolectric.buildActivity(NewCarMainActivity.class).setup().get();

        // Waits for the last brand in the answer, so the whole list has been bound before the
        // texts are read.
        StandInRule.until(() -> ScreenTexts.of(home).contains("宝马"));
        List<String> shown = ScreenTexts.of(home);
        // The list holds exact texts, so the tab label only matches with its surrounding spaces.
        assertTrue(shown.toString(), shown.contains(" 选车 "));
        assertTrue(shown.toString(), shown.contains("奥迪"));
        UsableViews.shot(home, "new-car-home");
        UsableViews.assertUsable(ScreenTexts.find(home, "奥迪"));

        // The top bar is the search entry; tapping it only records a started intent, which is then
        // checked for the quote container.
        UsableViews.tap(home.findViewById(R.id.rlTop));
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void theSearchShowsTheHotWordsAndAWordTappedListsItsCarsWhichOpenTheirSeries() {
        standIn.put("quote.example", "/search-taglist.html", "{\"code\":1,\"data\":{\"hot_search_keys\":[\"轩逸\"]}}");
        standIn.put("quote.example", "/search-car.html", "{\"code\":1,\"data\":[{\"SerialID\":\"14\",\"AliasName\":"
                + "\"轩逸\",\"BrandName\":\"日产\",\"market_attribute\":{\"official_refer_price\":\"9.98-17.49万\"}}]}");
        // A bare Activity stands as the caller, so the search intent can be read from its shadow
        // and launched by hand.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BaojiaContainerActivity.enterSearch(home);
        BaojiaContainerActivity search = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(search).contains("轩逸"));
        UsableViews.shot(search, "car-search");
        UsableViews.assertUsable(search.findViewById(R.id.etSearch));
        UsableViews.tapText(ScreenTexts.find(search, "轩逸"));

        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // The tapped hot word is sent to the search path as the keyword parameter.
        assertEquals("轩逸", standIn.await("/search-car.html").queryParameter("keyword"));
        StandInRule.until(() -> ScreenTexts.of(result).contains("9.98-17.49万"));
        UsableViews.shot(result, "car-search-result");
        // Tapping the price text taps its row, which opens the series page.
        UsableViews.tapText(ScreenTexts.find(result, "9.98-17.49万"));
        Intent series = shadowOf(result).getNextStartedActivity();
        assertEquals(cn.branonex.baojia.ui.CarInfoMainActivity.class.getName(), series.getComponent().getClassName());
    }

    @Test
    public void theResultsOpenedWithoutAWordCloseThemselves() {
        android.app.Activity search = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // An empty keyword makes the result screen finish during setup instead of searching.
        BaojiaContainerActivity.enterSearchResult(search, "");
        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertTrue(result.isFinishing());
    }

    /**
     * Builds one price-drop item as a flat JSON object with a single closing brace, using the name
     * as both car and series name, serial 18 and fixed prices.
     */
    private static String drop(String id, String name) {
        return "{\"carID\":\"" + id + "\",\"carName\":\"" + name + "\",\"serialID\":\"18\",\"serialName\":\"" + name + "\","
                + "\"minPrice\":\"26.5\",\"maxPrice\":\"30.1\"}";
    }

    @Test
    public void thePriceDropBoxShowsTheDroppedCarsAndItsMoreListsThemAll() {
        standIn.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"}]}");
        // The box's total is 4 while only three items are listed: the more label follows total,
        // not the list length.
        standIn.put("quote.example", "/serial-popupbox.html", "{\"code\":1,\"data\":{\"type\":1,\"total\":4,"
                + "\"list\":[" + drop("1", "2024款 35 TFSI") + "," + drop("2", "2024款 40 TFSI") + "," + drop("3", "2024款 45 TFSI") + "]}}");
        // Only the second item gets a link; replacing "}" is safe because each drop item has one
        // closing brace.
        standIn.put("quote.example", "/serial-morelist.html", "{\"code\":1,\"data\":{\"total\":\"4\",\"list\":["
                + drop("1", "2024款 35 TFSI") + "," + drop("4", "2023款 45 TFSI quattro").replace("}", ",\"link\":\"https://m.example/car/4\"}") + "]}}");
        NewCarMainActivity home = Robolectric.buildActivity(NewCarMainActivity.class).setup().get();

        StandInRule.until(() -> ScreenTexts.of(home).contains("更多(4)"));
        List<String> shown = ScreenTexts.of(home);
        assertTrue(shown.toString(), shown.contains("新车降价啦！看看有没有你关注的车型"));
        assertTrue(shown.toString(), shown.contains("2024款 40 TFSI"));

        UsableViews.shot(home, "new-car-home-drops");
        UsableViews.tapText(ScreenTexts.find(home, "更多(4)"));
        Intent more = shadowOf(home).getNextStartedActivity();
        BaojiaContainerActivity drops = Robolectric.buildActivity(BaojiaContainerActivity.class, more).setup().get();
        StandInRule.until(() -> ScreenTexts.of(drops).contains("2023款 45 TFSI quattro"));
        assertTrue(ScreenTexts.of(drops).toString(), ScreenTexts.of(drops).contains("2024款 35 TFSI"));
        UsableViews.tapText(ScreenTexts.find(drops, "2023款 45 TFSI quattro"));
        // A row with a link opens a page whose news_url extra is that link.
        assertEquals("https://m.example/car/4", shadowOf(drops).getNextStartedActivity().getStringExtra("news_url"));
    }

    @Test
    public void thePriceDropConditionOpensTheDropListOfEverySeries() {
        standIn.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"}]}");
        // The conditions come from the top-list path; a Type 3 tag named 降价 is the one that opens
        // the drop list.
        standIn.put("quote.example", "/v3-xuanche-getTop.html", "{\"code\":1,\"data\":{\"conditionTag\":["
                + "{\"Type\":3,\"Name\":\"降价\",\"Value\":\"redu\"}]}}");
        // An empty list makes the drop screen show its no-drops text.
        standIn.put("quote.example", "/v2-price-decline.html", "{\"code\":1,\"data\":[]}");
        NewCarMainActivity home = Robolectric.buildActivity(NewCarMainActivity.class).setup().get();

        StandInRule.until(() -> ScreenTexts.of(home).contains("降价"));
        UsableViews.shot(home, "new-car-home-conditions");
        UsableViews.tapText(ScreenTexts.find(home, "降价"));
        Intent drops = shadowOf(home).getNextStartedActivity();
        assertEquals(DepreciateActivity.class.getName(), drops.getComponent().getClassName());
        DepreciateActivity list = Robolectric.buildActivity(DepreciateActivity.class, drops).setup().get();
        // The drop list asks with orderType 1 and no serialId at all, which is what makes it cover
        // every series.
        assertEquals("1", standIn.await("/v2-price-decline.html").queryParameter("orderType"));
        assertNull(standIn.server.lastRequest("/v2-price-decline.html").queryParameter("serialId"));
        StandInRule.until(() -> ScreenTexts.of(list).contains("没有降价车"));
        assertTrue(ScreenTexts.of(list).toString(), ScreenTexts.of(list).contains("全部车型"));
    }

    @Test
    public void theSuvConditionListsTheSuvsOfTheServer() {
        standIn.put("quote.example", "/v2-car-getMasterBrandList.html", "{\"code\":1,\"data\":["
                + "{\"MasterID\":9,\"Name\":\"奥迪\",\"Spelling\":\"Aodi\"}]}");
        standIn.put("quote.example", "/v3-xuanche-getTop.html", "{\"code\":1,\"data\":{\"conditionTag\":["
                + "{\"Type\":3,\"Name\":\"SUV\",\"Value\":\"suv\"}]}}");
        // The SUV condition lists the server's pick list instead of opening its own screen.
        standIn.put("quote.example", "/v2-carpick-alllist.html", "{\"code\":1,\"data\":{\"List\":["
                + "{\"SerialID\":\"31\",\"Name\":\"途观L\",\"DealerPrice\":\"21.5-28.9万\"}]}}");
        NewCarMainActivity home = Robolectric.buildActivity(NewCarMainActivity.class).setup().get();

        StandInRule.until(() -> ScreenTexts.of(home).contains("SUV"));
        UsableViews.tapText(ScreenTexts.find(home, "SUV"));
        BaojiaContainerActivity suvs = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The list starts from page 1.
        assertEquals("1", standIn.await("/v2-carpick-alllist.html").queryParameter("page"));
        StandInRule.until(() -> ScreenTexts.of(suvs).contains("途观L"));
    }
}
