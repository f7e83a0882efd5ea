/*
 * Walks the welfare screens through Robolectric, answering their requests with JSON registered for
 * the welfare host and a few forum paths. Each flow builds a screen, waits for its request with
 * await or for its views with until, then reads rows and fields or taps on. The next screen is
 * built from the intent the previous one started, so chains such as recharge to success to award,
 * or delivery to orders to order detail, run one screen at a time. Coin balances are checked
 * through the fubi_amount key in the account preferences, which several screens update from server
 * replies. The private helpers at the end find and click views by text, read the top row's name,
 * test the latest dialog's positive button, and search a view tree for the first view of a type.
 */
package cn.branonex.dratetia.ui.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

/**
 * The welfare jobs on the welfare host's stand-in: the spike home's rooms, a spike in a room's
 * detail (and the exchange offered when chances run out), the spike history, coins exchanged for
 * chances, a coupon recharged to a number up to its award order, goods received by post up to the
 * delivery order, the goods detail, a wish, and the loot result's welfare list.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobTest {

    /**
     * Host for all seckill, welfare, order, item, wish and system replies.
     */
    private static final String HOST = "welfare.api.example";

    /**
     * Signs in with a stored profile, which bindPhone then extends with a phone.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedInWithProfile();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The signed-in user's profile with the phone the delivery form starts from. */
    @Before
    public void bindPhone() {
        // The stored profile is loaded, given the phone and saved back whole, so the other fields
        // the sign-in stored are kept.
        UserInfo me = UserPrefs.loadUserInfo(app);
        me.setPhone("13800000000");
        UserPrefs.saveUserInfo(app, me);
    }

    /**
     * Detail of spike 31 for item 5 with a single earlier participant, 老李, so the history list
     * shows one row until the user's own spike adds another. The spike test copies it with an
     * extra history entry to stand for the server's list after a spike.
     */
    private static final String SPIKE_DETAIL = "{\"code\":1,\"data\":{\"serverTime\":1700000000,"
            + "\"information\":{\"secKillNo\":31,\"itemId\":5,\"status\":1,\"remainSecs\":600,\"killCoins\":10,\"cdtime\":60},"
            + "\"histories\":[{\"userId\":9,\"clUserId\":2009,\"nick\":\"老李\",\"partiTime\":1700000000}],"
            + "\"item\":{\"detail\":{\"id\":5,\"name\":\"行车记录仪\",\"originPrice\":299}}}}";

    /**
     * Set only by openSpikeDetail and left null in the other tests; stopPolling destroys the
     * detail screen after each test that opened it.
     */
    private ActivityController<SpikeDetailActivity> detailController;

    @After
    public void stopPolling() {
        if (detailController != null) {
            detailController.pause().stop().destroy();
        }
    }

    /**
     * Registers every reply the spike home and detail need and opens the home. It clicks the
     * single room, then builds the detail from the intent that click started. It returns once the
     * detail request has carried spikeNo 31 and the history list shows its one row.
     */
    private SpikeDetailActivity openSpikeDetail() {
        standIn.put(HOST, "/seckill/list", "{\"code\":1,\"data\":{\"serverTime\":1700000000,\"posStats\":["
                + "{\"secKillNo\":31,\"itemId\":5,\"itemName\":\"行车记录仪\",\"remainSecs\":600,\"status\":1}],"
                + "\"waitingItems\":[{\"id\":6,\"name\":\"洗车券\"}]}}");
        standIn.put(HOST, "/seckill/announces", "{\"code\":1,\"data\":{\"histories\":[]}}");
        standIn.put(HOST, "/user/statistics", "{\"code\":1,\"data\":{\"coins\":35}}");
        standIn.put(HOST, "/seckill/detail", SPIKE_DETAIL);
        // The rule page's address comes from this variables reply, which the rule test checks is
        // requested by name and then stored.
        standIn.put(HOST, "/system/variables", "{\"code\":1,\"data\":{\"variables\":"
                + "{\"dratetia_seckill_howto_entry_url\":\"https://h5.example/spike-rule\"}}}");
        SpikeHomeActivity home = Robolectric.buildActivity(SpikeHomeActivity.class).setup().get();
        ListView rooms = home.findViewById(R.id.listView);
        StandInRule.until(() -> rooms.getAdapter().getCount() == 1);
        View room = rooms.getAdapter().getView(0, null, rooms);
        // Clicking the room row itself opens the detail; the row's own button spikes directly, as
        // a later test shows.
        room.performClick();
        detailController = Robolectric.buildActivity(SpikeDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        SpikeDetailActivity detail = detailController.get();
        // The room's secKillNo 31 travels as the detail's spikeNo query parameter.
        assertEquals("31", standIn.await("/seckill/detail").queryParameter("spikeNo"));
        StandInRule.until(() -> ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        return detail;
    }

    @Test
    public void spikeHomeShowsItsRoomsChancesAndNextGoods() {
        // The room has a current winner, 老李, whose nick the owner line must contain.
        standIn.put(HOST, "/seckill/list", "{\"code\":1,\"data\":{\"serverTime\":1700000000,\"posStats\":["
                + "{\"secKillNo\":31,\"itemId\":5,\"itemName\":\"行车记录仪\",\"remainSecs\":600,\"status\":1,"
                + "\"currentWinner\":9,\"currentWinnerNick\":\"老李\"}],\"waitingItems\":[{\"id\":6,\"name\":\"洗车券\"}]}}");
        standIn.put(HOST, "/seckill/announces", "{\"code\":1,\"data\":{\"histories\":[]}}");
        standIn.put(HOST, "/user/statistics", "{\"code\":1,\"data\":{\"coins\":35}}");
        SpikeHomeActivity home = Robolectric.buildActivity(SpikeHomeActivity.class).setup().get();
        ListView rooms = home.findViewById(R.id.listView);
        StandInRule.until(() -> rooms.getAdapter().getCount() == 1);
        View room = rooms.getAdapter().getView(0, null, rooms);
        assertEquals("行车记录仪", ((TextView) room.findViewById(R.id.nameView)).getText().toString());
        assertTrue(((TextView) room.findViewById(R.id.ownerView)).getText().toString().contains("老李"));
        // The waiting item 洗车券 is named as the next goods.
        TextView next = home.findViewById(R.id.nextSpikeView);
        assertTrue(next.getText().toString().contains("洗车券"));
        // 35 coins are 3 chances
        TextView times = home.findViewById(R.id.spikeTimesView);
        // The chance count comes from the separate statistics request, so it is waited for on its
        // own.
        StandInRule.until(() -> times.getText().toString().equals(home.getString(R.string.surplus_times, 3)));
        assertEquals(home.getString(R.string.surplus_times, 3), times.getText().toString());
    }

    @Test
    public void aSpikeInARoomSendsItsNumberAndPutsMeOnTop() {
        SpikeDetailActivity detail = openSpikeDetail();
        assertEquals("行车记录仪", ((TextView) detail.findViewById(R.id.nameView)).getText().toString());
        // The reply to the spike leaves 25 coins, which the screen stores.
        standIn.put(HOST, "/seckill/kill", "{\"code\":1,\"data\":{\"remainCoins\":25}}");
        // the server's list after the spike, which the page's 5 s poll may load in place of its local row
        standIn.put(HOST, "/seckill/detail", SPIKE_DETAIL.replace("\"histories\":[",
                "\"histories\":[{\"userId\":1,\"clUserId\":1001,\"nick\":\"driver\",\"partiTime\":1700000100},"));

        // The tap may send the request asynchronously, so the test polls for it instead of using
        // await.
        UsableViews.tap(UsableViews.scrolledTo(detail.findViewById(R.id.button)));
        StandInRule.until(() -> standIn.server.lastRequest("/seckill/kill") != null);
        // spikeNo is a form field of the spike, whereas the detail carries it as a query
        // parameter.
        assertEquals("31", standIn.server.lastRequest("/seckill/kill").formField("spikeNo"));
        ListView rows = detail.findViewById(R.id.listView);
        // Passes whether the new top row came from the screen adding it locally or from a poll
        // reloading the list, since both give two rows with driver first.
        StandInRule.until(() -> rows.getAdapter().getCount() == 2 && "driver".contentEquals(topName(rows)));
        assertEquals("driver", topName(rows));
        // The reply's remainCoins 25 ends up in the fubi_amount preference.
        assertEquals(25, AccountManager.getInstance().getPreferences().getInt("fubi_amount", 0));
    }

    @Test
    public void aSpikeWithoutChancesOffersTheExchange() {
        SpikeDetailActivity detail = openSpikeDetail();
        // The spike is refused with an error code and the not-enough-chances message.
        standIn.put(HOST, "/seckill/kill", "{\"code\":7200,\"msg\":\"次数不足\"}");

        UsableViews.tap(UsableViews.scrolledTo(detail.findViewById(R.id.button)));
        // The offer is a dialog whose positive button reads 获取秒杀次数, so until polls for that text.
        StandInRule.until(() -> offered("获取秒杀次数"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exchange screen may be started after a delay, so the test peeks until an intent
        // appears and then takes it.
        StandInRule.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ExchangeTimesActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spikeHistoryListsTheRoomsParticipants() {
        SpikeDetailActivity detail = openSpikeDetail();
        // History page position 2. funnyTexts maps funnyId 3 to 手快, so 老李's row, which has funnyId
        // 3, shows 手快 as its description.
        standIn.put(HOST, "/seckill/histories", "{\"code\":1,\"data\":{\"pos\":\"2\",\"funnyTexts\":{\"3\":\"手快\"},"
                + "\"histories\":[{\"userId\":9,\"nick\":\"老李\",\"funnyId\":3},{\"userId\":8,\"nick\":\"小张\"}]}}");
        // 更多 is the detail's link to the full history.
        clickText(detail, "更多");
        SpikeHistoryActivity history = Robolectric.buildActivity(SpikeHistoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The history asks for the same room number, 31, that the detail had.
        assertEquals("31", standIn.await("/seckill/histories").queryParameter("spikeNo"));
        ListView rows = history.findViewById(R.id.listView);
        StandInRule.until(() -> rows.getAdapter().getCount() == 2);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("老李", ((TextView) first.findViewById(R.id.nameView)).getText().toString());
        assertEquals("手快", ((TextView) first.findViewById(R.id.descView)).getText().toString());
    }

    @Test
    public void goodsOfTheRoomShowItsDetail() {
        SpikeDetailActivity detail = openSpikeDetail();
        // Item 5 with originPrice 299 and the supplier 车品店.
        standIn.put(HOST, "/item/detail", "{\"code\":1,\"data\":{\"item\":{\"detail\":{\"id\":5,\"type\":1,"
                + "\"couponType\":1,\"name\":\"行车记录仪\",\"originPrice\":299},\"supplier\":{\"name\":\"车品店\"}}}}");
        // Tapping the goods picture opens the goods detail for item 5.
        UsableViews.tap(UsableViews.scrolledTo(detail.findViewById(R.id.imageView)));
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("5", standIn.await("/item/detail").queryParameter("itemId"));
        // valueView is only found once the detail has been loaded, so its presence marks the reply
        // as handled.
        StandInRule.until(() -> goods.findViewById(R.id.valueView) != null);
        // The price shows as originPrice 299 after the prefix character in the expected string.
        assertEquals("\uffe5299", ((TextView) goods.findViewById(R.id.valueView)).getText().toString());
        assertEquals(goods.getString(R.string.welfare_provider, "车品店"),
                ((TextView) goods.findViewById(R.id.providerView)).getText().toString());
    }

    @Test
    public void goodsWithoutADetailStillShowTheirSupplier() {
        SpikeDetailActivity detail = openSpikeDetail();
        // The item has no detail object, only a supplier, and the provider line must still be
        // filled from it.
        standIn.put(HOST, "/item/detail", "{\"code\":1,\"data\":{\"item\":{\"supplier\":{\"name\":\"车品店\"}}}}");
        UsableViews.tap(UsableViews.scrolledTo(detail.findViewById(R.id.imageView)));
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView provider = goods.findViewById(R.id.providerView);
        StandInRule.until(() -> provider.getText().length() > 0);
        assertEquals(goods.getString(R.string.welfare_provider, "车品店"), provider.getText().toString());
    }

    @Test
    public void coinsExchangeForChancesWithinTheBalance() {
        // A balance of 5 coins is stored before the screen opens; the result field's hint then
        // shows it.
        AccountManager.getInstance().getPreferences().edit().putInt("fubi_amount", 5).apply();
        standIn.put(HOST, "/seckill/exchange_info", "{\"code\":1,\"data\":{\"exchangeRatio\":50}}");
        // After the exchange, the reply's coins 150 becomes the stored balance.
        standIn.put(HOST, "/seckill/exchange", "{\"code\":1,\"data\":{\"remainGold\":2,\"coins\":150}}");
        ExchangeTimesActivity screen = Robolectric.buildActivity(ExchangeTimesActivity.class).setup().get();
        standIn.await("/seckill/exchange_info");
        TextView result = screen.findViewById(R.id.textView);
        StandInRule.until(() -> "5".contentEquals(result.getHint()));
        EditText amount = screen.findViewById(R.id.editText);
        amount.setText("3");
        // Entering 3 updates the result to 15 as the text changes; no exchange request has been
        // sent yet.
        assertEquals("15", result.getText().toString());

        // more than the 5 coins owned: refused before anything is sent
        amount.setText("6");
        // exchange is called directly, with the field as its view argument.
        screen.exchange(amount);
        assertEquals("你没有那么多悦驾币", ShadowToast.getTextOfLatestToast());
        // No exchange request was recorded, so the refusal for 6 happened on the screen itself.
        assertNull(standIn.server.lastRequest("/seckill/exchange"));

        amount.setText("3");
        screen.exchange(amount);
        // The amount goes as a form field, and the screen finishes once the reply is handled.
        assertEquals("3", standIn.await("/seckill/exchange").formField("amount"));
        StandInRule.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(150, AccountManager.getInstance().getPreferences().getInt("fubi_amount", 0));
    }

    /**
     * One welfare, id 77, with type, couponType and name filled in by String.format in that order
     * (%d, %d, %s). The tests pair (1,5) with recharge, (4,0) with delivery by post, (1,1) with
     * the loot list, (1,7) with the coin coupon and (1,2) with the set-used box.
     */
    private static final String WELFARE = "{\"detail\":{\"id\":77,\"status\":1,\"expired\":0,\"validFrom\":1700000000,"
            + "\"validTo\":1800000000,\"originPrice\":50},\"item\":{\"detail\":{\"id\":5,\"type\":%d,\"couponType\":%d,"
            + "\"name\":\"%s\",\"originPrice\":50},\"imgs\":[{\"url\":\"https://img/1.png\"}]},\"extraAttrs\":{\"supportDratetiaUsed\":true}}";

    /**
     * Starts the welfare through WelfareActivity.start from a plain caller activity, so the intent
     * carries the extras that entry point writes. Returns once the detail request has sent
     * welfareId 77 and the header has been filled.
     */
    private WelfareActivity openWelfare(int type, int couponType, String name) {
        standIn.put(HOST, "/welfare/detail", "{\"code\":1,\"data\":{\"history\":"
                + String.format(WELFARE, type, couponType, name) + "}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareActivity.start(caller, 77);
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("77", standIn.await("/welfare/detail").queryParameter("welfareId"));
        ViewGroup header = welfare.findViewById(R.id.headerLayout);
        StandInRule.until(() -> header.getChildCount() > 0);
        return welfare;
    }

    @Test
    public void aRechargeCouponGoesToTheNumberAndShowsItsAwardOrder() {
        // A recharge coupon shows its name and a 立即使用 button that opens the recharge screen.
        WelfareActivity welfare = openWelfare(1, 5, "话费券");
        assertEquals("话费券", ((TextView) welfare.findViewById(R.id.nameView)).getText().toString());
        Button use = welfare.findViewById(R.id.button);
        assertEquals("立即使用", use.getText().toString());
        UsableViews.tap(use);

        // Registered after the tap but before the recharge screen is built, so its submit finds a
        // reply.
        standIn.put(HOST, "/welfare/recharge", "{\"code\":1,\"data\":{\"orderId\":900}}");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(welfare).getNextStartedActivity()).setup().get();
        // The amount shown is the welfare's originPrice, 50, after the same prefix character.
        assertEquals("\uffe550", ((TextView) recharge.findViewById(R.id.moneyView)).getText().toString());
        ((EditText) recharge.findViewById(R.id.numberEditView)).setText("13900000000");
        recharge.submit(recharge.findViewById(R.id.numberEditView));
        // Submit shows a confirmation dialog, and pressing its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("13900000000", standIn.await("/welfare/recharge").formField("number"));
        // productId carries the welfare id 77, not the item id 5.
        assertEquals("77", standIn.server.lastRequest("/welfare/recharge").formField("productId"));

        // The success screen starts only after the reply with orderId 900 has been handled.
        StandInRule.until(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        standIn.put(HOST, "/order/award", "{\"code\":1,\"data\":{\"order\":{\"status\":\"已完成\"},"
                + "\"awardOrder\":{\"detail\":{\"award\":\"话费50元\",\"rechargeAccount\":\"13900000000\"}}}}");
        // 我知道了 leads from the success screen to the award page for order 900.
        clickText(success, "我知道了");
        AwardActivity award = Robolectric.buildActivity(AwardActivity.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        assertEquals("900", standIn.await("/order/award").queryParameter("orderId"));
        TextView awardView = award.findViewById(R.id.awardView);
        // The award text fills in only when the award reply arrives, so the test waits for it.
        StandInRule.until(() -> awardView.getText().length() > 0);
        assertEquals("话费50元", awardView.getText().toString());
        assertEquals("13900000000", ((TextView) award.findViewById(R.id.accountView)).getText().toString());
    }

    @Test
    public void theSecondRechargeWaySendsItsOwnWay() {
        WelfareActivity welfare = openWelfare(1, 5, "话费券");
        UsableViews.tap(welfare.findViewById(R.id.button));
        standIn.put(HOST, "/welfare/recharge", "{\"code\":1,\"data\":{\"orderId\":900}}");
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(welfare).getNextStartedActivity()).setup().get();
        // radioButton2 chooses the second recharge way, which is sent as way=0.
        UsableViews.tap(recharge.findViewById(R.id.radioButton2));
        ((EditText) recharge.findViewById(R.id.numberEditView)).setText("13900000000");
        recharge.submit(recharge.findViewById(R.id.numberEditView));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0", standIn.await("/welfare/recharge").formField("way"));
    }

    @Test
    public void aWelfareShownAgainKeepsOneHeader() {
        standIn.put(HOST, "/welfare/detail", "{\"code\":1,\"data\":{\"history\":"
                + String.format(WELFARE, 1, 5, "话费券") + "}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareActivity.start(caller, 77);
        ActivityController<WelfareActivity> screen = Robolectric.buildActivity(WelfareActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        ViewGroup header = screen.get().findViewById(R.id.headerLayout);
        StandInRule.until(() -> header.getChildCount() > 0);
        // Counts the requests made so far, so the reload after resume shows up as the count
        // growing.
        int loads = standIn.server.requests().size();
        // Pausing and resuming makes the screen load the detail again.
        screen.pause().resume();
        StandInRule.until(() -> standIn.server.requests().size() > loads);
        // settle lets the second reply be fully handled before the header is counted. One child
        // means the reload replaced the header instead of adding a second one.
        StandInRule.settle();
        assertEquals(1, header.getChildCount());
    }

    @Test
    public void goodsByPostAreSentToTheAddressAndShowInTheOrders() {
        // Goods by post show 立即领取 and open the delivery form.
        WelfareActivity welfare = openWelfare(4, 0, "洗车套装");
        Button use = welfare.findViewById(R.id.button);
        assertEquals("立即领取", use.getText().toString());
        UsableViews.tap(use);

        DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class,
                shadowOf(welfare).getNextStartedActivity()).setup().get();
        // The phone field starts from the phone bindPhone saved into the profile.
        assertEquals("13800000000", ((EditText) delivery.findViewById(R.id.phoneEditView)).getText().toString());
        ((EditText) delivery.findViewById(R.id.nameEditView)).setText("王五");
        ((EditText) delivery.findViewById(R.id.addressEditView)).setText("北京市海淀区1号");
        standIn.put(HOST, "/order/submit_delivery", "{\"code\":1,\"data\":{}}");
        // 确定 checks the form and asks for confirmation; the request follows the positive button.
        clickText(delivery, "确定");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("王五", standIn.await("/order/submit_delivery").formField("name"));
        // welfareId 77 tells the backend which welfare is being delivered.
        assertEquals("77", standIn.server.lastRequest("/order/submit_delivery").formField("welfareId"));

        // The delivery-success screen starts after the reply, so the test waits until an intent
        // can be peeked.
        StandInRule.until(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        DeliverySuccessActivity done = Robolectric.buildActivity(DeliverySuccessActivity.class,
                shadowOf(delivery).getNextStartedActivity()).setup().get();
        standIn.put(HOST, "/order/list", "{\"code\":1,\"data\":{\"orders\":[{\"status\":\"待发货\","
                + "\"detail\":{\"id\":501,\"name\":\"洗车套装\",\"type\":4}}]}}");
        clickText(done, "我知道了");
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(done).getNextStartedActivity()).setup().get();
        standIn.await("/order/list");
        // The orders sit inside a pager page, so first searches the pager's tree until a ListView
        // exists.
        ListView rows = first(orders.findViewById(R.id.viewPager), ListView.class);
        StandInRule.until(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // text2 in an order row carries the order's status.
        assertEquals("待发货", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        standIn.put(HOST, "/order/delivery", "{\"code\":1,\"data\":{\"order\":{\"status\":\"待发货\","
                + "\"detail\":{\"name\":\"洗车套装\"}},\"address\":{\"name\":\"王五\",\"telephone\":\"13800000000\"}}}");
        // Clicking the order opens its delivery detail, requested with orderId 501.
        row.performClick();
        DeliveryOrderActivity order = Robolectric.buildActivity(DeliveryOrderActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        assertEquals("501", standIn.await("/order/delivery").queryParameter("orderId"));
        TextView name = order.findViewById(R.id.nameView);
        // The recipient's name fills in only after the delivery reply, so the test waits for it.
        StandInRule.until(() -> name.getText().length() > 0);
        assertEquals("王五", name.getText().toString());
        assertEquals(View.GONE, order.findViewById(R.id.layout1).getVisibility());
    }

    @Test
    public void theDeliveryFormRefusesABadPhone() {
        WelfareActivity welfare = openWelfare(4, 0, "洗车套装");
        UsableViews.tap(welfare.findViewById(R.id.button));
        DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class,
                shadowOf(welfare).getNextStartedActivity()).setup().get();
        ((EditText) delivery.findViewById(R.id.nameEditView)).setText("王五");
        ((EditText) delivery.findViewById(R.id.phoneEditView)).setText("12345");
        ((EditText) delivery.findViewById(R.id.addressEditView)).setText("北京市海淀区1号");
        // A phone of 12345 fails the check. The screen shows a toast and no confirmation dialog,
        // so nothing can be sent.
        clickText(delivery, "确定");
        assertEquals("请正确输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aWishIsSentAndTheScreenAnswersOk() {
        // wishCount is 7 before the wish and 8 after it.
        standIn.put(HOST, "/user/statistics", "{\"code\":1,\"data\":{\"wishCount\":7}}");
        standIn.put(HOST, "/system/variables", "{\"code\":1,\"data\":{\"variables\":{\"welfare_club_entry_title\":\"许个愿\"}}}");
        standIn.put(HOST, "/wish/make", "{\"code\":1,\"data\":{\"wishCount\":8}}");
        ActivityController<WishActivity> controller = Robolectric.buildActivity(WishActivity.class).setup();
        WishActivity wish = controller.get();
        TextView tip = wish.findViewById(R.id.tipView);
        // The tip text comes from the variables reply, so seeing 许个愿 means that reply has been
        // applied.
        StandInRule.until(() -> "许个愿".contentEquals(tip.getText()));
        assertEquals("许个愿", tip.getText().toString());

        ((EditText) UsableViews.assertUsable(wish.findViewById(R.id.editText))).setText("一台新车");
        // Saves a screenshot of the filled wish screen under the name wish.
        UsableViews.shot(wish, "wish");
        // 完成 is an entry on the second toolbar, found by its text.
        UsableViews.tap(UsableViews.text(wish.getToolbar2(), "完成"));
        assertEquals("一台新车", standIn.await("/wish/make").formField("content"));
        StandInRule.until(wish::isFinishing);
        // The screen finishes with RESULT_OK once the wish reply arrives.
        assertEquals(Activity.RESULT_OK, shadowOf(wish).getResultCode());
    }

    @Test
    public void theLootResultOpensMyWelfareAndItsDetail() {
        standIn.put("forum.api.example", "/welfare/entry", "{\"code\":1,\"data\":{\"flag\":false}}");
        standIn.put(HOST, "/welfare/list", "{\"code\":1,\"data\":{\"histories\":["
                + String.format(WELFARE, 1, 1, "加油券") + "]}}");
        // The goods extra is built from an empty JSON object; welfareId is passed as a long, which
        // the list hands on.
        Intent result = new Intent(app, LootResultActivity.class)
                .putExtra("goods", new cn.branonex.dratetia.model.welfare.Goods(new org.json.JSONObject()))
                .putExtra("welfareId", 77L);
        LootResultActivity loot = Robolectric.buildActivity(LootResultActivity.class, result).setup().get();
        // The button opens the user's welfare list.
        UsableViews.tap(loot.findViewById(R.id.button));
        WelfareListActivity list = Robolectric.buildActivity(WelfareListActivity.class,
                shadowOf(loot).getNextStartedActivity()).setup().get();
        standIn.await("/welfare/list");
        ListView rows = first(list.findViewById(R.id.viewPager), ListView.class);
        StandInRule.until(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // text1 in a welfare row shows its name, 加油券.
        assertEquals("加油券", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(WelfareActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the welfare id 77 as the long extra data.
        assertEquals(77L, detail.getLongExtra("data", 0));
    }

    @Test
    public void theRulePageOpensFromTheRoomAndOffersTheExchange() {
        SpikeDetailActivity detail = openSpikeDetail();
        // System variables are requested by name, here the key of the rule page's address.
        assertEquals("dratetia_seckill_howto_entry_url", standIn.await("/system/variables").queryParameter("names"));
        // Waits until the address has been stored in the default preferences. The rule tap then
        // passes it on as news_url.
        StandInRule.until(() -> android.preference.PreferenceManager.getDefaultSharedPreferences(detail)
                .contains("dratetia_seckill_howto_entry_url"));
        UsableViews.tap(UsableViews.scrolledTo(detail.findViewById(R.id.ruleView)));
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://h5.example/spike-rule", started.getStringExtra("news_url"));
        SpikeRuleActivity rule = Robolectric.buildActivity(SpikeRuleActivity.class, started).setup().get();
        // The rule page's exchange button opens the exchange screen.
        clickText(rule, "兑换秒杀次数");
        assertEquals(ExchangeTimesActivity.class.getName(),
                shadowOf(rule).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureOfThePostedGoodsOpensTheViewerAtItsPlace() {
        // Posted goods with two pictures, so the viewer should receive both addresses.
        standIn.put(HOST, "/welfare/detail", "{\"code\":1,\"data\":{\"history\":" + String.format(WELFARE, 4, 0, "洗车套装")
                .replace("[{\"url\":\"https://img/1.png\"}]", "[{\"url\":\"https://img/1.png\"},{\"url\":\"https://img/2.png\"}]") + "}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WelfareActivity.start(caller, 77);
        WelfareActivity welfare = Robolectric.buildActivity(WelfareActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The header's pager is found by type, and its pages exist only after they are laid out.
        android.support.v4.view.ViewPager pager = first(welfare.findViewById(R.id.headerLayout),
                android.support.v4.view.ViewPager.class);
        StandInRule.until(() -> pager.getChildCount() > 0);
        UsableViews.tap(pager.getChildAt(0));
        // The viewer is started for a result, with the picture list under data.
        Intent viewer = shadowOf(welfare).getNextStartedActivityForResult().intent;
        assertEquals(2, viewer.getStringArrayListExtra("data").size());
        PictureViewerActivity pictures = Robolectric.buildActivity(PictureViewerActivity.class, viewer).setup().get();
        // The viewer opens at the first of the two pictures, shown as 1/2.
        assertEquals("1/2", ((TextView) pictures.findViewById(R.id.pageIndexView)).getText().toString());
    }

    @Test
    public void aCoinCouponIsSpentAndTheNewBalanceKept() {
        // A coin coupon's button spends it at once, sending welfareId 77.
        WelfareActivity welfare = openWelfare(1, 7, "福币券");
        standIn.put(HOST, "/welfare/use_fubi_coupon", "{\"code\":1,\"data\":{\"addedCoins\":20,\"remainCoins\":120}}");
        UsableViews.tap(welfare.findViewById(R.id.button));
        assertEquals("77", standIn.await("/welfare/use_fubi_coupon").formField("welfareId"));
        // The reply's remainCoins 120 becomes the stored balance, not its addedCoins 20.
        StandInRule.until(() -> AccountManager.getInstance().getPreferences().getInt("fubi_amount", 0) == 120);
        assertEquals(120, AccountManager.getInstance().getPreferences().getInt("fubi_amount", 0));
    }

    @Test
    public void aSpikeFromTheRoomSendsTheServerTimeAndShowsTheChancesLeft() {
        // The room has no waiting items; the spike comes from the home row's own button, without
        // opening the detail.
        standIn.put(HOST, "/seckill/list", "{\"code\":1,\"data\":{\"serverTime\":1700000000,\"posStats\":["
                + "{\"secKillNo\":31,\"itemId\":5,\"itemName\":\"行车记录仪\",\"remainSecs\":600,\"status\":1}]}}");
        standIn.put(HOST, "/seckill/announces", "{\"code\":1,\"data\":{\"histories\":[]}}");
        standIn.put(HOST, "/user/statistics", "{\"code\":1,\"data\":{\"coins\":35}}");
        standIn.put(HOST, "/seckill/kill", "{\"code\":1,\"data\":{\"remainCoins\":20}}");
        SpikeHomeActivity home = Robolectric.buildActivity(SpikeHomeActivity.class).setup().get();
        ListView rooms = home.findViewById(R.id.listView);
        StandInRule.until(() -> rooms.getAdapter().getCount() == 1);
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.button).performClick();
        StandInRule.until(() -> standIn.server.lastRequest("/seckill/kill") != null);
        backend.StandInServer.RecordedRequest kill = standIn.server.lastRequest("/seckill/kill");
        assertEquals("31", kill.formField("spikeNo"));
        // tms is the list's serverTime 1700000000 written as decimal text and Base64-encoded
        // without line breaks.
        assertEquals(android.util.Base64.encodeToString("1700000000".getBytes(), android.util.Base64.NO_WRAP),
                kill.formField("tms"));
        TextView times = home.findViewById(R.id.spikeTimesView);
        // remainCoins 20 gives 2 chances, which fits 35 giving 3 if the count is a whole division
        // by 10.
        StandInRule.until(() -> home.getString(R.string.surplus_times, 2).contentEquals(times.getText()));
        assertEquals(home.getString(R.string.surplus_times, 2), times.getText().toString());
    }

    @Test
    public void aCouponSetUsedThatTheServerRefusesIsUncheckedAgain() {
        WelfareActivity welfare = openWelfare(1, 2, "洗车优惠码");
        // With couponType 2 the set-used box is visible.
        assertEquals(View.VISIBLE, welfare.findViewById(R.id.setUsedLayout).getVisibility());
        // The set-used reply carries code 0 with a message, so the server refuses.
        standIn.put(HOST, "/welfare/set_used", "{\"code\":0,\"msg\":\"失败\"}");
        android.widget.CheckBox used = welfare.findViewById(R.id.checkBox);
        used.setChecked(true);
        // Checking the box asks for confirmation with an OK button.
        StandInRule.until(() -> offered(welfare.getString(R.string.ok)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("77", standIn.await("/welfare/set_used").formField("welfareId"));
        // After the refusal the box returns to unchecked.
        StandInRule.until(() -> !used.isChecked());
        assertTrue(!used.isChecked());
    }

    private static CharSequence topName(ListView rows) {
        // Builds row 0 without a recycled view and reads its name.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.nameView)).getText();
    }

    /** Whether the dialog shown last offers the choice. */
    private static boolean offered(String choice) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A missing dialog or a missing positive button counts as not offered, so until can poll
        // before the dialog appears.
        Button button = dialog == null ? null : dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        return button != null && choice.contentEquals(button.getText());
    }

    /** Clicks the view of the screen that shows the text (a button the layout binds to a handler). */
    private static void clickText(Activity screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is scrolled into view and tapped; get(0) throws when no view shows the
        // text, which fails the test.
        UsableViews.tap(UsableViews.scrolledTo(found.get(0)));
    }

    /** The first view of the type under the view (a pager's page), once the pages are laid out. */
    private static <T extends View> T first(View root, Class<T> type) {
        // Pages are laid out later, so the search repeats until a match appears and then runs once
        // more to return it.
        StandInRule.until(() -> find(root, type) != null);
        return find(root, type);
    }

    /**
     * A depth-first search: the view itself first, then each child in index order; it returns null
     * when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
