/*
 * Drives the violation-query screens under Robolectric, with canned answers for the city list and
 * the query. The long test walks the whole path. With no car stored, the query page starts the car
 * form for a result, and each save attempt is turned down with a toast until the fields are valid.
 * The region list supplies the chosen city, and the form's result is fed back to the query page by
 * hand, which then sends the query with the city's key and engine code. The other tests seed a car
 * through the app's DAO, or a city into the shared car info, and check the settings list,
 * deletion, adding and the order in which fields are checked. The state they share lives in
 * AppInitializer's car info and DAO, which the tests read directly.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The violation query (named in the manifest): with no car it asks for one; the car form checks its
 * fields in order, takes its query region from the region list and saves the car, whose violations
 * the query page then shows; the settings list the cars, each opening the car form to edit it, and
 * delete one once its dialog is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViolationQueryJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aCarTypedAndSavedInTheFormHasItsViolationsListed() {
        // The single city 深圳 needs ecode:-6, which the form enforces below as the last six engine
        // digits; its apiKey SZ is later sent as city_api_key.
        standIn.put("violation.api.example", "/city/list", "{\"code\":0,\"update_time\":5,\"data\":{\"list\":["
                + "{\"id\":1,\"name\":\"深圳\",\"apiKey\":\"SZ\",\"need\":\"ecode:-6\"}]}}");
        // One violation, so the query list should end with one row.
        standIn.put("violation.api.example", "/violation/query", "{\"code\":0,\"data\":{\"list\":["
                + "{\"date\":1700000000,\"money\":200,\"point\":3,\"detail\":\"违反禁令标志\",\"position\":{\"title\":\"深南大道\"}}]}}");
        // No car is stored in this test, so the page starts the form for a result as soon as it is
        // set up.
        CarViolationDetailActivity query = Robolectric.buildActivity(CarViolationDetailActivity.class).setup().get();
        Intent form = shadowOf(query).getNextStartedActivityForResult().intent;
        assertEquals(AddCarActivity.class.getName(), form.getComponent().getClassName());

        // The controller is kept so the form can be paused and resumed after the region pick,
        // before its need fields are read.
        ActivityController<AddCarActivity> controller = Robolectric.buildActivity(AddCarActivity.class, form).setup();
        AddCarActivity car = controller.get();
        // Waits until the shared car info has a belong key before the first save.
        StandInRule.until(() -> AppInitializer.getCarInfo().getCarBelongKey() != null);
        // Each save stops at the first unmet rule: agreement, then plate number, then belong key,
        // then city. The fields are filled in that order so that each toast names the next rule.
        save(car);
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        UsableViews.tap(car.findViewById(R.id.add_car_yhxy));
        save(car);
        assertEquals("请输入正确的的车牌号码", ShadowToast.getTextOfLatestToast());
        UsableViews.type(car.findViewById(R.id.add_car_num_et), "A12345");
        save(car);
        assertEquals("请选择正确的的车牌归属地", ShadowToast.getTextOfLatestToast());
        UsableViews.tap(car.findViewById(R.id.tv_add_car_belong_key));
        // assertUsable returns the view, so the last-column entry 辽 can be checked to lie within
        // its parent's width.
        TextView lastColumn = UsableViews.assertUsable(UsableViews.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "辽"));
        assertTrue("辽 runs past the picker's edge", lastColumn.getRight() <= ((android.view.View) lastColumn.getParent()).getWidth());
        UsableViews.tap(UsableViews.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "粤"));
        save(car);
        assertEquals("请选择需要查询的城市", ShadowToast.getTextOfLatestToast());

        // The city row starts AddCityActivity with a plain start, not for a result.
        UsableViews.tap(car.findViewById(R.id.add_car_query_city_ll));
        Intent regions = shadowOf(car).getNextStartedActivity();
        AddCityActivity region = Robolectric.buildActivity(AddCityActivity.class, regions).setup().get();
        standIn.await("/city/list");
        ListView cities = region.findViewById(R.id.city_listview);
        // One city in the answer, so one child once the list is laid out.
        StandInRule.until(() -> cities.getChildCount() == 1);
        assertEquals("深圳", ((TextView) cities.getChildAt(0).findViewById(R.id.city_name)).getText().toString());
        UsableViews.tap(cities.getChildAt(0));
        UsableViews.shot(region, "violation-region");
        // Finishing the region screen and pausing then resuming the form brings the form back with
        // the chosen city.
        region.finish();
        controller.pause().resume();

        // The first child of needsLayout is the field for the city's first need, ecode here; tmp02
        // is its edit text.
        EditText engine = car.needsLayout.getChildAt(0).findViewById(R.id.tmp02);
        UsableViews.type(engine, "1234");
        save(car);
        // Four digits are rejected because ecode:-6 asks for the last six.
        assertEquals("请输入后6位发动机号", ShadowToast.getTextOfLatestToast());
        UsableViews.type(engine, "123456");
        UsableViews.shot(car, "violation-add-car");
        save(car);
        // A valid save finishes the form and leaves a result whose full plate joins the belong key
        // 粤 with A12345.
        assertTrue(car.isFinishing());
        Intent saved = shadowOf(car).getResultIntent();
        assertEquals("粤A12345", saved.getStringExtra("carinfo_full_num"));

        // The result is delivered by hand, with the form's own intent as the request it answers.
        shadowOf(query).receiveResult(form, Activity.RESULT_OK, saved);
        assertEquals("粤A12345", toolbarTitle(query));
        // SZ comes from the region's apiKey, and 123456 is the typed engine number; lastRequest
        // reads the same request without waiting again.
        assertEquals("SZ", standIn.await("/violation/query").queryParameter("city_api_key"));
        assertEquals("123456", standIn.server.lastRequest("/violation/query").queryParameter("ecode"));
        ListView violations = query.findViewById(R.id.violation_list);
        StandInRule.until(() -> violations.getAdapter() != null && violations.getAdapter().getCount() == 1);
        UsableViews.assertUsable(violations);
        UsableViews.shot(query, "violation-query");
        // the rows are drawn once the list is told of them (AnnotatedListAdapter.setItems)
        TextView detail = violations.getAdapter().getView(0, null, violations).findViewById(R.id.main_violation_detail);
        assertEquals("违反禁令标志", detail.getText().toString());
        // the list was told of its rows, so it draws them
        StandInRule.until(() -> violations.getChildCount() == 1);
        assertEquals(1, violations.getChildCount());
    }

    @Test
    public void theSettingsListTheCarsAndOpenOneToEdit() {
        // Storing the car before the page starts makes the page open on it, titled with belong key
        // plus number.
        cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo stored =
                new cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo();
        stored.setCarBelongKey("京");
        stored.setCarNum("B23456");
        AppInitializer.getCarInfoDao().saveCarInfo(stored);
        CarViolationDetailActivity query = Robolectric.buildActivity(CarViolationDetailActivity.class).setup().get();
        assertEquals("京B23456", toolbarTitle(query));

        ((cn.branonex.dratetia.widget.toolbar.ClToolbar) query.findViewById(R.id.navigationBar)).getMenu()
                .performIdentifierAction(R.id.menu_setting, 0);
        // Settings is started for a result; its intent is taken from the page's shadow and
        // launched by hand.
        Intent settings = shadowOf(query).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        ListView cars = setting.findViewById(R.id.activity_draganddrop_listview);
        TextView plate = cars.getChildAt(0).findViewById(R.id.discovery_tools_violation_setting_row_carno);
        assertEquals("京B23456", UsableViews.assertUsable(plate).getText().toString());

        // performItemClick passes the row's view, position and adapter id, as a tap on the row
        // would.
        cars.performItemClick(UsableViews.assertUsable(cars.getChildAt(0)), 0, cars.getAdapter().getItemId(0));
        Intent edit = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(AddCarActivity.class.getName(), edit.getComponent().getClassName());
        // The form opens with action edit, and carinfo_id must match the stored car's id.
        assertEquals("edit", edit.getStringExtra("action"));
        assertEquals(stored.getId(), edit.getLongExtra("carinfo_id", 0));
    }

    @Test
    public void theSettingsDeleteACarOnlyOnceTheDialogIsConfirmed() {
        cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo stored =
                new cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo();
        stored.setCarBelongKey("京");
        stored.setCarNum("B23456");
        AppInitializer.getCarInfoDao().saveCarInfo(stored);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView cars = setting.findViewById(R.id.activity_draganddrop_listview);

        // The delete button only opens the dialog; the DAO still holds one car until it is
        // confirmed.
        UsableViews.tap(cars.getChildAt(0).findViewById(R.id.discovery_tools_violation_setting_row_delete));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("确定删除京B23456吗?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, AppInitializer.getCarInfoDao().getAllCars().size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the confirm button before the DAO and adapter
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppInitializer.getCarInfoDao().getAllCars().isEmpty());
        assertEquals(0, cars.getAdapter().getCount());
        // A deletion is reported with action edit, the same as an edit.
        assertEquals("edit", shadowOf(setting).getResultIntent().getStringExtra("action"));
    }

    @Test
    public void aCarAddedFromTheSettingsIsReportedAsAdded() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UsableViews.tap(setting.findViewById(R.id.discovery_tools_violation_setting_list_addcar));
        Intent form = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(AddCarActivity.class.getName(), form.getComponent().getClassName());

        // Any OK result from the form ends settings with action add; the empty intent shows its
        // data is not needed.
        shadowOf(setting).receiveResult(form, Activity.RESULT_OK, new Intent());
        assertTrue(setting.isFinishing());
        assertEquals("add", shadowOf(setting).getResultIntent().getStringExtra("action"));
    }

    @Test
    public void theNeededFieldsAreCheckedInTheConfigsOrderWholeOrByTheirFirstCharacters() {
        cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity city =
                new cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity();
        city.setApiKey("GZ");
        city.setName("广州");
        // vcode comes first in the need string, yet the first toast below is for ecode: fields are
        // checked in the config's order, where ecode comes first when no config has been saved.
        city.setNeed("vcode:0|ecode:4");
        // The city goes into the shared car info before the form starts, so the form builds edit
        // fields for both needs, reachable by key through needEdits.
        AppInitializer.getCarInfo().getSelectedCityList().add(city);
        AddCarActivity car = Robolectric.buildActivity(AddCarActivity.class).setup().get();
        StandInRule.until(() -> AppInitializer.getCarInfo().getCarBelongKey() != null);
        // Fields are set directly rather than through taps and the picker dialog.
        car.agreementCheckBox.setChecked(true);
        car.belongDialog.select("粤");
        car.carNumEdit.setText("B12345");

        car.needEdits.get("ecode").setText("123");
        car.needEdits.get("vcode").setText("12345");
        save(car);
        // 123 falls short of the four digits ecode:4 asks for.
        assertEquals("请输入前4位发动机号", ShadowToast.getTextOfLatestToast());
        car.needEdits.get("ecode").setText("1234");
        save(car);
        // vcode:0 asks for the whole frame number; 12345 is rejected here and 123456 passes below.
        assertEquals("需要完整车架号", ShadowToast.getTextOfLatestToast());
        car.needEdits.get("vcode").setText("123456");
        save(car);
        assertTrue(car.isFinishing());
        assertEquals("粤B12345", shadowOf(car).getResultIntent().getStringExtra("carinfo_full_num"));
    }

    /** Taps the form's 完成 on its bar. */
    private static void save(AddCarActivity car) {
        // The save action is found on the toolbar by its text 完成.
        UsableViews.tap(UsableViews.text(car.getToolbar(), "完成"));
    }

    private static String toolbarTitle(CarViolationDetailActivity query) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((cn.branonex.dratetia.widget.toolbar.ClToolbar) query.findViewById(R.id.navigationBar)).getTitle());
    }
}
