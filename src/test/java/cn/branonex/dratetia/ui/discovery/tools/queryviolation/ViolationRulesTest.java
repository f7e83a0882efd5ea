/*
 * Checks three pieces without screens: how ViolationCodeParser merges need strings, what
 * ViolationConfig gives for field names, remarks, URLs and order before and after a config is
 * saved, and the plate table from CityListLoader together with the belong picker's callback.
 * Robolectric provides the application Context that the config and loader read.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationConfig;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.utils.CityListLoader;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.utils.ViolationCodeParser;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.widget.CarBelongDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The rules the car form of the violation query checks its fields by. */
@RunWith(RobolectricTestRunner.class)
public class ViolationRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void citiesNeedsMergeToTheStrictestAskPerField() {
        // Trace: ecode -4 then -6 keeps -6, vcode 6 then 0 keeps 0, owner with no value becomes
        // "0", and bad:x is dropped. Keys keep the order they were first seen in.
        Map<String, String> needs = ViolationCodeParser.parse("ecode:-4|vcode:6|owner|ecode:-6|vcode:0|bad:x");

        assertEquals(Arrays.asList("ecode", "vcode", "owner"), Arrays.asList(needs.keySet().toArray()));
        assertEquals("-6", needs.get("ecode"));
        assertEquals("0", needs.get("vcode"));
        assertEquals("0", needs.get("owner"));
        // A null need string gives an empty map, not an exception.
        assertTrue(ViolationCodeParser.parse(null).isEmpty());
    }

    @Test
    public void fieldNamesAndOrderComeFromTheServersConfigOnceStored() {
        // With no config saved, names come from built-in defaults and ecode has no remark.
        assertEquals("发动机号", ViolationConfig.getNeedName(context, "ecode"));
        assertNull(ViolationConfig.getNeedRemark(context, "ecode"));

        // A config that is not JSON leaves the default order, with ecode first.
        ViolationConfig.saveConfig(context, "not json");
        assertEquals("ecode", ViolationConfig.getNeedOrder(context).get(0));

        ViolationConfig.saveConfig(context, "{\"vcode\":{\"name\":\"车架号\",\"remark\":\"行驶证上\",\"url\":\"https://help.example/v\"},\"ecode\":{\"name\":\"发动机\"}}");
        // A saved config sets the order by its own keys, vcode before ecode, and a field it leaves
        // out, owner, has no name.
        assertEquals(Arrays.asList("vcode", "ecode"), ViolationConfig.getNeedOrder(context));
        assertEquals("行驶证上", ViolationConfig.getNeedRemark(context, "vcode"));
        assertEquals("https://help.example/v", ViolationConfig.getNeedUrl(context, "vcode"));
        assertNull(ViolationConfig.getNeedName(context, "owner"));
    }

    @Test
    public void plateTableGivesEachProvincesKeyAndThePickerHandsItOn() throws Exception {
        // Each row is a comma-separated string whose second column is the province's plate key;
        // some rows carry a fourth column.
        List<String> rows = CityListLoader.loadCityList(context);
        assertEquals("北京,京,bj", rows.get(0));
        assertTrue(rows.contains("深圳,粤,shenzhen,B"));

        // A one-element array lets the anonymous listener hand the pick back.
        final String[] picked = new String[1];
        CarBelongDialog dialog = new CarBelongDialog(context);
        dialog.setOnBelongSelectedListener(new CarBelongDialog.OnBelongSelectedListener() {
            @Override
            public void onBelongSelected(String carBelong) {
                picked[0] = carBelong;
            }
        });
        // select calls the listener before returning, so picked is set by the next line.
        dialog.select("粤");
        assertEquals("粤", picked[0]);
    }
}
