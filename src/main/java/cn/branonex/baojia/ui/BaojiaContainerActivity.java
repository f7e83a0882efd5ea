package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentCarCompare;
import cn.branonex.baojia.ui.fragment.FragmentCarCompareList;
import cn.branonex.baojia.ui.fragment.FragmentCarConfig;
import cn.branonex.baojia.ui.fragment.FragmentCarPicture;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseMain;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseOwnerList;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseSend;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseThreePartyDetail;
import cn.branonex.baojia.ui.fragment.FragmentCarPraiseThreePartyList;
import cn.branonex.baojia.ui.fragment.FragmentCarRecommendList;
import cn.branonex.baojia.ui.fragment.FragmentCarTag;
import cn.branonex.baojia.ui.fragment.FragmentNewCarDepreciateList;
import cn.branonex.baojia.ui.fragment.FragmentPickCarResult;
import cn.branonex.baojia.ui.fragment.FragmentSearchCarTypeResult;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResult;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResultLoan;
import cn.branonex.baojia.ui.fragment.ask_result.FragmentAskResultOld;
import cn.branonex.baojia.ui.fragment.askprice.AskFloorPriceNewActivity;
import cn.branonex.baojia.ui.fragment.searchcartype.view.FragmentSearchCarTypeMain;

/**
 * The quote module's page host: one fragment per launch, picked by the "bj_page" extra that the
 * starters below write, with their arguments. The courier's three routes
 * (baojia:CarConfigCompare, baojia:VoteSelectCar, baojia:SearchCar) reach it without a page; those
 * requests are told apart by their "extra_enter_type": 65536 picks cars for a vote from the compare
 * list, 2 compares the cars in "extra_string_car_type_id", and any other opens the car search.
 */
public class BaojiaContainerActivity extends BaseActionBarActivity {

    public static final String EXTRA_PAGE = "bj_page";
    public static final int ENTER_TYPE_VOTE_SELECT_CAR = 65536;
    public static final int ENTER_TYPE_CONFIG_COMPARE = 2;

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
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(getIntent());
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bj_container_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /** The page the intent asks for; null when it names none this host knows. */
    static Fragment createFragment(Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String page = extras.getString(EXTRA_PAGE);
        if (TextUtils.isEmpty(page)) {
            int enterType = extras.getInt("extra_enter_type", -1);
            if (enterType == ENTER_TYPE_VOTE_SELECT_CAR) {
                page = PAGE_COMPARE_LIST;
            } else if (enterType == ENTER_TYPE_CONFIG_COMPARE) {
                page = PAGE_COMPARE;
            } else {
                page = PAGE_SEARCH;
            }
        }
        Fragment fragment;
        switch (page) {
            case PAGE_COMPARE:
                fragment = new FragmentCarCompare();
                break;
            case PAGE_COMPARE_LIST:
                fragment = new FragmentCarCompareList();
                break;
            case PAGE_SEARCH:
                return FragmentSearchCarTypeMain.newInstance();
            case PAGE_SEARCH_RESULT:
                return FragmentSearchCarTypeResult.newInstance(extras.getString("extra_search_car_type_keyword"));
            case PAGE_PRAISE_MAIN:
                return FragmentCarPraiseMain.newInstance(extras.getString("extra_string_series_id"),
                        extras.getString("extra_string_series_name"));
            case PAGE_PRAISE_POST:
                return FragmentCarPraiseSend.newInstanceForSeries(extras.getString("extra_string_series_id"),
                        extras.getInt("extra_type"));
            case PAGE_OWNER_PRAISE:
                return FragmentCarPraiseOwnerList.newInstance(extras.getString("extra_string_series_id"),
                        extras.getString("extra_string_rate"));
            case PAGE_MEDIA_PRAISE:
                return FragmentCarPraiseThreePartyList.newInstance(extras.getString("extra_string_series_id"));
            case PAGE_PRAISE_DETAIL:
                return FragmentCarPraiseThreePartyDetail.newInstance(extras.getString("extra_string_item_id"));
            case PAGE_PICTURES:
                fragment = new FragmentCarPicture();
                break;
            case PAGE_RECOMMEND:
                return FragmentCarRecommendList.newInstance(extras.getString("extra_price"),
                        extras.getInt("extra_l"), extras.getString("serialId"));
            case PAGE_PICK_RESULT:
                return FragmentPickCarResult.newInstance(extras.getString("pIndex"), extras.getInt("lIndex"));
            case PAGE_TAG:
                return FragmentCarTag.newInstance(extras.getInt("tag_index"));
            case PAGE_CAR_CONFIG:
                return FragmentCarConfig.newInstance(extras.getString("extra_string_car_type_id"),
                        extras.getString("pos"), extras.getString("refer"));
            case PAGE_SERIES_CONFIG:
                return FragmentCarCompare.newInstanceBySeries(extras.getString("extra_string_series_id"), null);
            case PAGE_DEPRECIATE:
                return FragmentNewCarDepreciateList.newInstance();
            case PAGE_ASK_RESULT:
                fragment = new FragmentAskResult();
                break;
            case PAGE_ASK_RESULT_LOAN:
                fragment = new FragmentAskResultLoan();
                break;
            case PAGE_ASK_RESULT_OLD:
                fragment = new FragmentAskResultOld();
                break;
            default:
                return null;
        }
        fragment.setArguments(extras);
        return fragment;
    }

    private static void open(Context context, String page, Bundle args) {
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra(EXTRA_PAGE, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- compare ----

    /** Compares the cars of a vote (ids joined by commas). */
    public static void enterCarCompare(Context context, String carIds) {
        Bundle args = new Bundle();
        args.putInt("extra_enter_type", ENTER_TYPE_CONFIG_COMPARE);
        args.putString("extra_string_car_type_id", carIds);
        open(context, PAGE_COMPARE, args);
    }

    /** The compare list (the cars added to compare). */
    public static void openCompare(Context context) {
        open(context, PAGE_COMPARE_LIST, null);
    }

    public static void startCarCompare(Context context) {
        openCompare(context);
    }

    public static void startCompare(Context context) {
        openCompare(context);
    }

    public static void enterCarConfig(Context context, String seriesId, String seriesName) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_name", seriesName);
        open(context, PAGE_SERIES_CONFIG, args);
    }

    public static void enterCarTypeDetail(Context context, String carTypeId, String pos, String refer) {
        Bundle args = new Bundle();
        args.putString("extra_string_car_type_id", carTypeId);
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
        args.putString("extra_search_car_type_keyword", keyword);
        open(context, PAGE_SEARCH_RESULT, args);
    }

    // ---- praise ----

    /** The praise home of a series. */
    public static void start(Context context, String seriesId, String seriesName) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_name", seriesName);
        open(context, PAGE_PRAISE_MAIN, args);
    }

    public static void enterPostPraise(Context context, String seriesId, int extraType) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
        args.putInt("extra_type", extraType);
        open(context, PAGE_PRAISE_POST, args);
    }

    public static void openPraisePost(Context context, String seriesId, int extraType) {
        enterPostPraise(context, seriesId, extraType);
    }

    public static void enterOwnerPraiseList(Context context, String seriesId, String rate) {
        Bundle args = new Bundle();
        args.putString("extra_string_series_id", seriesId);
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
        args.putString("extra_string_item_id", itemId);
        open(context, PAGE_PRAISE_DETAIL, args);
    }

    // ---- series pages ----

    public static void startCarImage(Context context, String seriesId, String seriesName, String carTypeId,
                                     String askPriceCarId, String refer, String bottomButtonJson, String guidePrice) {
        Bundle args = new Bundle();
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
        CarInfoMainActivity.start(context, seriesName, seriesId, "", "", null);
    }

    /** Cars like a series: in its price range and of its body level. */
    public static void start(Context context, String price, int level, String seriesId) {
        Bundle args = new Bundle();
        args.putString("extra_price", price);
        args.putInt("extra_l", level);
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
        int pos = 0;
        try {
            pos = Integer.parseInt(position);
        } catch (NumberFormatException e) {
            pos = 0;
        }
        AskFloorPriceNewActivity.start(context, carId, 1000, 1, null, pos, sourceFlag);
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
        args.putInt("enter_type", orderType);
        args.putInt("extra_show_type", 1003);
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
        open(context, PAGE_ASK_RESULT_OLD, args);
    }
}
