/*
 * Builds each page from a launch intent. A starter fills a Bundle and calls open, which adds the
 * page name and starts this activity. On a fresh create, createFragment looks the page up in
 * PAGES, makes the fragment through the fragment factory and gives it every extra as its
 * arguments. When no fragment can be made, the activity finishes. startSeriesDetail and the
 * floor-price start go to other activities, which they start by class name.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;

/**
 * The quote module's page host: one fragment per launch, picked by the "bj_page" extra that the
 * starters below write, with their arguments. The courier's three routes
 * (baojia:CarConfigCompare, baojia:VoteSelectCar, baojia:SearchCar) reach it without a page; those
 * requests are told apart by their "extra_enter_type": 65536 picks cars for a vote from the compare
 * list, 2 compares the cars in "extra_string_car_type_id", and any other opens the car search.
 */
public class BaojiaContainerActivity extends BaseActionBarActivity {

    /**
     * Starters put the page name under this key; open writes it after the args, so it replaces any
     * bj_page that was already in them.
     */
    public static final String EXTRA_PAGE = "bj_page";
    public static final int ENTER_TYPE_VOTE_SELECT_CAR = 65536;
    public static final int ENTER_TYPE_CONFIG_COMPARE = 2;

    /**
     * Page names are the keys of PAGES; a name with no entry there makes createFragment return
     * null, and the activity then finishes.
     */
    static final String PAGE_COMPARE = "compare";
    static final String PAGE_COMPARE_LIST = "compare_list";
    static final String PAGE_SEARCH = "search";
    static final String PAGE_SEARCH_RESULT = "search_result";
    static final String PAGE_PRAISE_MAIN = "praise_main";
    static final String PAGE_PRAISE_POST = "praise_post";
    static final String PAGE_OWNER_PRAISE = "owner_praise";
    static final String PAGE_MEDIA_PRAISE = "media_praise";
    static final String PAGE_PRAISE_DETAIL = "praise_detail";
    static final String PAGE_PICTURES = "pictures";
    static final String PAGE_RECOMMEND = "recommend";
    static final String PAGE_PICK_RESULT = "pick_result";
    static final String PAGE_TAG = "tag";
    static final String PAGE_CAR_CONFIG = "car_config";
    static final String PAGE_SERIES_CONFIG = "series_config";
    static final String PAGE_DEPRECIATE = "depreciate";
    static final String PAGE_ASK_RESULT = "ask_result";
    static final String PAGE_ASK_RESULT_LOAN = "ask_result_loan";
    static final String PAGE_ASK_RESULT_OLD = "ask_result_old";

    /** The level index of SUVs in the pick-car result's level segments. */
    static final int LEVEL_SUV = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_baojia_container);
        // On recreation the fragment manager restores the page it had, so a fresh page is made
        // only on the first create; making one again would replace the restored page and its
        // state.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(this, getIntent());
            // No page could be made, so the activity closes without showing anything.
            if (fragment == null) {
                finish();
                return;
            }
            // Shown on its own, the page is visible from the start: pages that wait for the pager's
            // visibility hint load at once.
            fragment.setUserVisibleHint(true);
            // commitAllowingStateLoss lets the commit run even after state was saved, and this
            // transaction is lost if the process is later restored from that state.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bj_container_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /** The fragment class of each page; a page's arguments are the extras its starter wrote. */
    static final java.util.Map<String, String> PAGES = new java.util.HashMap<>();

    static {
        // Class names are built from this prefix and resolved at runtime, so a renamed or moved
        // fragment class must be changed here too; the compiler will not catch a mismatch.
        String f = "cn.branonex.baojia.ui.fragment.";
        PAGES.put(PAGE_COMPARE, f + "FragmentCarCompare");
        // Two pages share one fragment class: enterCarCompare writes enter type 2 with
        // PAGE_COMPARE, while enterCarConfig writes 1 with PAGE_SERIES_CONFIG.
        PAGES.put(PAGE_SERIES_CONFIG, f + "FragmentCarCompare");
        PAGES.put(PAGE_COMPARE_LIST, f + "FragmentCarCompareList");
        PAGES.put(PAGE_SEARCH, f + "searchcartype.view.FragmentSearchCarTypeMain");
        PAGES.put(PAGE_SEARCH_RESULT, f + "FragmentSearchCarTypeResult");
        PAGES.put(PAGE_PRAISE_MAIN, f + "FragmentCarPraiseMain");
        PAGES.put(PAGE_PRAISE_POST, f + "FragmentCarPraiseSend");
        PAGES.put(PAGE_OWNER_PRAISE, f + "FragmentCarPraiseOwnerList");
        PAGES.put(PAGE_MEDIA_PRAISE, f + "FragmentCarPraiseThreePartyList");
        PAGES.put(PAGE_PRAISE_DETAIL, f + "FragmentCarPraiseThreePartyDetail");
        PAGES.put(PAGE_PICTURES, f + "FragmentCarPicture");
        PAGES.put(PAGE_RECOMMEND, f + "FragmentCarRecommendList");
        PAGES.put(PAGE_PICK_RESULT, f + "FragmentPickCarResult");
        PAGES.put(PAGE_TAG, f + "FragmentCarTag");
        PAGES.put(PAGE_CAR_CONFIG, f + "FragmentCarConfig");
        PAGES.put(PAGE_DEPRECIATE, f + "FragmentNewCarDepreciateList");
        PAGES.put(PAGE_ASK_RESULT, f + "ask_result.FragmentAskResult");
        PAGES.put(PAGE_ASK_RESULT_LOAN, f + "ask_result.FragmentAskResultLoan");
        PAGES.put(PAGE_ASK_RESULT_OLD, f + "ask_result.FragmentAskResultOld");
    }

    /** The page the intent asks for; null when it names none this host has. */
    static Fragment createFragment(FragmentActivity host, Intent intent) {
        // Missing extras become an empty Bundle, so a bare intent still opens the search page.
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String page = extras.getString(EXTRA_PAGE);
        if (TextUtils.isEmpty(page)) {
            // With no page name, the enter type picks one, and -1 stands in when it is absent. For
            // example, 65536 gives compare_list, 2 gives compare, and -1 or 7 gives search.
            int enterType = extras.getInt("extra_enter_type", -1);
            if (enterType == ENTER_TYPE_VOTE_SELECT_CAR) {
                page = PAGE_COMPARE_LIST;
            } else if (enterType == ENTER_TYPE_CONFIG_COMPARE) {
                page = PAGE_COMPARE;
            } else {
                page = PAGE_SEARCH;
            }
        }
        String className = PAGES.get(page);
        if (className == null) {
            return null;
        }
        try {
            // Made through the host's FragmentFactory, so any factory set on the manager applies.
            // A missing class or constructor surfaces as a RuntimeException, which is caught
            // below.
            Fragment fragment = host.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(host.getClassLoader(), className);
            // Every extra becomes a fragment argument, including bj_page and any extra a starter
            // did not write.
            fragment.setArguments(extras);
            return fragment;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void open(Context context, String page, Bundle args) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(EXTRA_PAGE, page);
        startActivity(context, intent);
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK; from an Activity the page joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- compare ----

    /** Compares the cars of a vote (ids joined by commas). */
    public static void enterCarCompare(Context context, String carIds) {
        Bundle args = new Bundle();
        // The same enter type and car-id key that the routing without a page name reads, so this
        // opens the same compare page as that route.
        args.putInt("extra_enter_type", ENTER_TYPE_CONFIG_COMPARE);
        args.putString("extra_string_car_type_id", carIds);
        open(context, PAGE_COMPARE, args);
    }

    /** The compare list (the cars added to compare). */
    public static void openCompare(Context context) {
        open(context, PAGE_COMPARE_LIST, null);
    }

    /**
     * Another name for openCompare, opening the same compare list.
     */
    public static void startCarCompare(Context context) {
        openCompare(context);
    }

    /**
     * Another name for openCompare, opening the same compare list.
     */
    public static void startCompare(Context context) {
        openCompare(context);
    }

    public static void enterCarConfig(Context context, String seriesId, String seriesName) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_name", seriesName);
        // Enter type 1, with the series id and name, tells the shared compare fragment that it is
        // showing a series config.
        args.putInt("extra_enter_type", 1);
        open(context, PAGE_SERIES_CONFIG, args);
    }

    public static void enterCarTypeDetail(Context context, String carTypeId, String pos, String refer) {
        Bundle args = new Bundle();
        args.putString("extra_string_car_type_id", carTypeId);
        // The pos and refer this car type was reached with are passed on unchanged.
        args.putString("pos", pos);
        args.putString("refer", refer);
        open(context, PAGE_CAR_CONFIG, args);
    }

    // ---- search ----

    public static void enterSearch(Context context) {
        open(context, PAGE_SEARCH, null);
    }

    public static void enterSearchResult(Context context, String keyword) {
        Bundle args = new Bundle();
        // The keyword goes to the result page as given, with no trimming or empty check.
        args.putString("extra_search_car_type_keyword", keyword);
        open(context, PAGE_SEARCH_RESULT, args);
    }

    // ---- praise ----

    /** The praise home of a series. */
    public static void start(Context context, String seriesId, String seriesName) {
        // The start overloads open different pages depending on parameter types: (String, String)
        // is the praise home, (String, int) the pick result, (int) a tag page. Changing an
        // argument's type at a call site can silently open another page.
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_name", seriesName);
        open(context, PAGE_PRAISE_MAIN, args);
    }

    public static void enterPostPraise(Context context, String seriesId, int extraType) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        // extraType goes along unchanged under "extra_type".
        args.putInt("extra_type", extraType);
        open(context, PAGE_PRAISE_POST, args);
    }

    /**
     * Another name for enterPostPraise.
     */
    public static void openPraisePost(Context context, String seriesId, int extraType) {
        enterPostPraise(context, seriesId, extraType);
    }

    public static void enterOwnerPraiseList(Context context, String seriesId, String rate) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        // rate is a category's rate key, by which the owner list is filtered.
        args.putString("extra_string_rate", rate);
        open(context, PAGE_OWNER_PRAISE, args);
    }

    public static void enterMediaPraiseList(Context context, String seriesId) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        open(context, PAGE_MEDIA_PRAISE, args);
    }

    public static void enterPraiseDetail(Context context, String itemId) {
        Bundle args = new Bundle();
        args.putString("extra_string_car_praise_id", itemId);
        open(context, PAGE_PRAISE_DETAIL, args);
    }

    // ---- series pages ----

    public static void startCarImage(Context context, String seriesId, String seriesName, String carTypeId,
                                     String askPriceCarId, String refer, String bottomButtonJson, String guidePrice) {
        Bundle args = new Bundle();
        // Enter type 0 for the pictures page; askPriceCarId, bottomButtonJson and guidePrice go
        // along unchanged as strings.
        args.putInt("extra_enter_type", 0);
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_name", seriesName);
        args.putString("extra_string_car_type_id", carTypeId);
        args.putString("extra_ask_price_car_id", askPriceCarId);
        args.putString("refer", refer);
        args.putString("extra_bottom_button", bottomButtonJson);
        args.putString("extra_guide_price", guidePrice);
        open(context, PAGE_PICTURES, args);
    }

    public static void startSeriesDetail(Context context, String seriesId, String seriesName) {
        // Not a page of this host: the series detail activity is started by class name, with empty
        // pos and refer.
        Intent intent = new Intent();
        intent.setClassName(context, "cn.branonex.baojia.ui.CarInfoMainActivity");
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("pos", "");
        intent.putExtra("refer", "");
        startActivity(context, intent);
    }

    /** Cars like a series: in its price range and of its body level. */
    public static void start(Context context, String price, int level, String seriesId) {
        Bundle args = new Bundle();
        args.putString("extra_price", price);
        args.putInt("extra_l", level);
        // This page takes the series id under "serialId", not the "extra_string_series_id" key
        // that the other pages use.
        args.putString("serialId", seriesId);
        open(context, PAGE_RECOMMEND, args);
    }

    /** The cars of a price range (pIndex) and level (lIndex, -1 for all). */
    public static void start(Context context, String pIndex, int lIndex) {
        Bundle args = new Bundle();
        args.putString("pIndex", pIndex);
        args.putInt("lIndex", lIndex);
        open(context, PAGE_PICK_RESULT, args);
    }

    public static void startSuvList(Context context) {
        // An empty pIndex and the SUV level index.
        start(context, "", LEVEL_SUV);
    }

    /** The cars of a tag. */
    public static void start(Context context, int tagIndex) {
        Bundle args = new Bundle();
        args.putInt("tag_index", tagIndex);
        open(context, PAGE_TAG, args);
    }

    public static void enterDepreciate(Context context) {
        open(context, PAGE_DEPRECIATE, null);
    }

    /** The floor-price form for one car type. */
    public static void start(Context context, String carId, String position, String sourceFlag) {
        // position arrives as text; "3" gives 3, while null, "" or "abc" throw
        // NumberFormatException and leave 0.
        int pos = 0;
        try {
            pos = Integer.parseInt(position);
        } catch (NumberFormatException e) {
            pos = 0;
        }
        Intent intent = new Intent();
        // The floor-price form is its own activity, started by class name with type 1000, order
        // type 1 and the parsed int pos.
        intent.setClassName(context, "cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity");
        intent.putExtra("extra_carid", carId);
        intent.putExtra("extra_type", 1000);
        intent.putExtra("extra_order_type", 1);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        intent.putExtra("pos", pos);
        startActivity(context, intent);
    }

    // ---- quote results ----

    /**
     * The result of a submitted quote: a loan quote (order type 2) shows the loan result, any
     * other the quote result.
     */
    public static void start(Context context, int orderType, String carId, String carPrice, String cityId,
                             String cityName, String userName, String phone, String pos, String refer,
                             String sourceFlag, String state, String title, String src, String msg,
                             String jumpType, String carName, String carImage, String intro) {
        Bundle args = new Bundle();
        // orderType is stored as enter_type and also picks the page below: 2 opens the loan
        // result, and any other value, such as 1 or 3, opens the quote result.
        args.putInt("enter_type", orderType);
        // Show type 1003 is written for both result pages.
        args.putInt("extra_show_type", 1003);
        args.putString("extra_string_car_type_id", carId);
        args.putString("extra_string_car_price", carPrice);
        args.putString("extra_string_city_id", cityId);
        args.putString("extra_string_city_name", cityName);
        args.putString("extra_string_loan_name", userName);
        args.putString("extra_string_phine", phone);
        args.putString("pos", pos);
        // A null refer leaves the key absent instead of storing a null value.
        if (refer != null) {
            args.putString("refer", refer);
        }
        args.putString("SOURCE_FLAG", sourceFlag);
        args.putString("extra_state", state);
        args.putString("extra_title", title);
        args.putString("extra_h5", src);
        args.putString("extra_msg", msg);
        args.putString("extra_car_name", carName);
        args.putString("extra_car_img", carImage);
        args.putString("extra_intro", intro);
        open(context, orderType == 2 ? PAGE_ASK_RESULT_LOAN : PAGE_ASK_RESULT, args);
    }

    /** The trade-in result, with the used-car valuation links. */
    public static void launch(Context context, int orderType, String carId, String carPrice, String cityId,
                              String cityName, String userName, String phone, String pos, String refer,
                              String sourceFlag, String state, String title, String src, String msg,
                              String jumpType, String carName, String carImage, String intro) {
        // Writes only the car, price, city, user, pos, refer and source keys; unlike the
        // quote-result start, it writes no show type and none of the state, title, message or
        // car-picture keys.
        Bundle args = new Bundle();
        args.putInt("enter_type", orderType);
        args.putString("extra_string_car_type_id", carId);
        args.putString("extra_string_car_price", carPrice);
        args.putString("extra_string_city_id", cityId);
        args.putString("extra_string_city_name", cityName);
        args.putString("extra_string_loan_name", userName);
        args.putString("extra_string_phine", phone);
        args.putString("pos", pos);
        if (refer != null) {
            args.putString("refer", refer);
        }
        args.putString("SOURCE_FLAG", sourceFlag);
        // Always the trade-in result page, whatever orderType is; orderType only goes along as
        // enter_type.
        open(context, PAGE_ASK_RESULT_OLD, args);
    }
}
