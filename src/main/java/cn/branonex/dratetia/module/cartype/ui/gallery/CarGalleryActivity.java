/*
 * Shows the pictures of one car series in a three-column grid, with up to five picture-type tabs
 * and a side drawer for choosing a car type or colour. initViews reads the series id and an
 * optional car type id from the intent, wires the views and adapters, then starts three
 * independent requests: the picture list, the colour options and the per-type counts. Taps on type
 * tabs narrow the picture request through shared fields (pictureType, colorId, colorFilter,
 * carTypeId) that loadFilteredPictures passes on. Both toolbar tabs share one ListView in the
 * drawer, and its tag records which option set it currently holds.
 */
package cn.branonex.dratetia.module.cartype.ui.gallery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.CarTypeApi;
import adapter.CarTypeOptionAdapter;
import adapter.ColorOptionAdapter;
import adapter.PictureGridAdapter;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarSeriesPictureTypeAndAmount;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * 车型—车系的所有图片
 */
public class CarGalleryActivity extends BaseActivity {

    /**
     * Required series id from the "carSeriesId" extra; every request in this class sends it.
     */
    private String seriesId;
    /**
     * Optional car type from the "carTypeId" extra; null when the one-argument start was used. It
     * is sent with the picture and colour requests.
     */
    String carTypeId;
    RecyclerView pictureRecyclerView;
    PictureGridAdapter pictureAdapter;
    ProgressDialog progressDialog;
    TextView carTypeTab, carColorTab;
    ListView optionListView;
    DrawerLayout drawerLayout;
    CarTypeOptionAdapter carTypeAdapter;
    ColorOptionAdapter colorAdapter;
    LinearLayout emptyViewLayout;
    /**
     * Type code of the selected type tab, copied from that tab's tag in onClick and sent by
     * loadFilteredPictures.
     */
    String pictureType;
    /**
     * Colour filter passed to both getCarPictures and getCarPicturesByType.
     */
    String colorFilter;
    /**
     * Colour id for the filtered request; reset to null whenever a different type tab is chosen.
     */
    String colorId;
    LinearLayout firstTypeLayout;
    private LinearLayout secondTypeLayout;
    private TextView firstTypeName, firstTypeCount, secondTypeName, secondTypeCount;
    private LinearLayout thirdTypeLayout, fourthTypeLayout, fifthTypeLayout;
    private TextView thirdTypeName, thirdTypeCount, fourthTypeName, fourthTypeCount, fifthTypeName, fifthTypeCount;
    View carTypeHeaderView, colorHeaderView;
    /**
     * Option chosen in each drawer list, or null for "all"; read when a drawer reopens to restore
     * its highlight.
     */
    Integer selectedCarTypeId, selectedColorId;
    int page = 0;
    /**
     * Set when a toolbar tab closes a drawer that is showing the other tab's options.
     */
    boolean needsReload = false;

    static {
        // References the hot-fix Hack class; never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Opens the gallery for a whole series; the extra key must match the one initViews reads.
     */
    public static void start(Context context, String carSeriesId) {
        Intent intent = new Intent(context, CarGalleryActivity.class);
        intent.putExtra("carSeriesId", carSeriesId);
        context.startActivity(intent);
    }

    /**
     * Same as above, but also passes a car type id, which narrows the picture and colour requests.
     */
    public static void start(Context context, String carSeriesId, String carTypeId) {
        Intent intent = new Intent(context, CarGalleryActivity.class);
        intent.putExtra("carSeriesId", carSeriesId);
        intent.putExtra("carTypeId", carTypeId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activity_car_gallery;
    }

    /**
     * Reads the extras, binds the layout's views, builds the adapters, and starts the three loads
     * last, after everything they use exists.
     */
    @Override
    protected void initViews() {
        seriesId = getIntent().getStringExtra("carSeriesId");
        if (TextUtils.isEmpty(seriesId)) {
            finish();
        }
        carTypeId = getIntent().getStringExtra("carTypeId");

        initToolbar();
        firstTypeLayout = (LinearLayout) findViewById(R.id.linearlayout_first_type);
        firstTypeLayout.setOnClickListener(this);
        // The first type tab starts selected, matching the picture load below, which sends no
        // type; onClick ignores taps on a tab that is already selected.
        firstTypeLayout.setSelected(true);
        firstTypeName = (TextView) findViewById(R.id.textview_first_type_name);
        firstTypeCount = (TextView) findViewById(R.id.textview_first_type_picture_count);
        secondTypeLayout = (LinearLayout) findViewById(R.id.linearlayout_second_type);
        secondTypeLayout.setOnClickListener(this);
        secondTypeName = (TextView) findViewById(R.id.textview_second_type_name);
        secondTypeCount = (TextView) findViewById(R.id.textview_second_type_picture_count);
        thirdTypeLayout = (LinearLayout) findViewById(R.id.linearlayout_third_type);
        thirdTypeLayout.setOnClickListener(this);
        thirdTypeName = (TextView) findViewById(R.id.textview_third_type_name);
        thirdTypeCount = (TextView) findViewById(R.id.textview_third_type_picture_count);
        fourthTypeLayout = (LinearLayout) findViewById(R.id.linearlayout_fourth_type);
        fourthTypeLayout.setOnClickListener(this);
        fourthTypeName = (TextView) findViewById(R.id.textview_fourth_type_name);
        fourthTypeCount = (TextView) findViewById(R.id.textview_fourth_type_picture_count);
        fifthTypeLayout = (LinearLayout) findViewById(R.id.linearlayout_fifth_type);
        fifthTypeLayout.setOnClickListener(this);
        fifthTypeName = (TextView) findViewById(R.id.textview_fifth_type_name);
        fifthTypeCount = (TextView) findViewById(R.id.textview_fifth_type_picture_count);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // A transparent scrim leaves the grid fully visible. Locked closed means no swipe can open
        // the drawer; only the openDrawer calls in onClick do.
        drawerLayout.setDrawerListener(new CarGalleryDrawerListener(this));
        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        pictureRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_picture);
        // Grid items that are added or removed animate for 500 ms.
        pictureRecyclerView.setItemAnimator(new DefaultItemAnimator());
        pictureRecyclerView.getItemAnimator().setAddDuration(500);
        pictureRecyclerView.getItemAnimator().setRemoveDuration(500);
        // Three columns; PictureSpanSizeLookup decides how many columns each item spans.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new PictureSpanSizeLookup(this));
        pictureRecyclerView.setLayoutManager(layoutManager);
        // The cast applies to density alone, before the multiply, so a density of 2.75 gives 2 * 3
        // = 6 px of spacing.
        pictureRecyclerView.addItemDecoration(new PictureSpaceDecoration(this).withSpacing((int) getResources().getDisplayMetrics().density * 3));
        pictureRecyclerView.addOnScrollListener(new PictureScrollListener(this));

        pictureAdapter = new PictureGridAdapter(this);
        pictureAdapter.setOnItemClickListener(new PictureItemClickListener(this));
        pictureRecyclerView.setAdapter(pictureAdapter);

        optionListView = (ListView) findViewById(R.id.listview_option);
        emptyViewLayout = (LinearLayout) findViewById(R.id.linearlayout_empty_view);
        // Both option adapters are built once here and swapped into the same optionListView
        // whenever a drawer opens.
        colorAdapter = new ColorOptionAdapter(this);
        colorAdapter.setOnOptionClickListener(new ColorOptionClickListener(this));
        carTypeAdapter = new CarTypeOptionAdapter(this);
        carTypeAdapter.setOnOptionClickListener(new CarTypeOptionClickListener(this));

        // Type tabs stay inert until bindPictureTypes has stored a type code in their tags.
        loadPictures();
        loadColors();
        loadTypeCounts();
    }

    /**
     * initToolbar runs this before it touches the inherited toolbar field.
     */
    private void setupToolbar() {
        initBaseTitle();
    }

    private void initToolbar() {
        setupToolbar();
        toolbar.setTitle(R.string.m_ct_car_picture);

        // Right-aligned, vertically centred holder for the two toolbar tabs; the 10 dp margin
        // becomes 30 px at density 3.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * 10);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        LinearLayout optionLayout = new LinearLayout(this);
        optionLayout.setOrientation(LinearLayout.HORIZONTAL);
        optionLayout.setLayoutParams(layoutParams);
        toolbar.addCustomView(optionLayout);

        carTypeTab = new TextView(this);
        carTypeTab.setText(R.string.m_ct_car_type);
        carTypeTab.setTextColor(getResources().getColor(android.R.color.white));
        carTypeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        carTypeTab.setGravity(Gravity.CENTER);
        // Platform ids give these views, which are built in code, fixed ids that onClick can
        // switch on.
        carTypeTab.setId(android.R.id.text1);
        carTypeTab.setOnClickListener(this);

        carColorTab = new TextView(this);
        carColorTab.setText(R.string.m_ct_car_color);
        // A 20 dp left padding separates the colour tab from the car type tab.
        carColorTab.setPadding((int) (getResources().getDisplayMetrics().density * 20), 0, 0, 0);
        carColorTab.setTextColor(getResources().getColor(android.R.color.white));
        carColorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        carColorTab.setGravity(Gravity.CENTER);
        carColorTab.setId(android.R.id.text2);
        carColorTab.setOnClickListener(this);

        optionLayout.addView(carTypeTab);
        optionLayout.addView(carColorTab);
    }

    @Override
    public void onClick(View view) {
        // Handles the five type tabs and the two toolbar tabs. Each type-tab case keeps exactly
        // one tab selected and reloads only when the choice changes.
        switch (view.getId()) {
            case R.id.linearlayout_first_type:
                if (!firstTypeLayout.isSelected()) {
                    firstTypeLayout.setSelected(true);
                    secondTypeLayout.setSelected(false);
                    thirdTypeLayout.setSelected(false);
                    fourthTypeLayout.setSelected(false);
                    fifthTypeLayout.setSelected(false);

                    // The tag holds the type code set by bindPictureTypes; while it is null, the
                    // tap only moves the highlight.
                    if (firstTypeLayout.getTag() != null) {
                        pictureType = firstTypeLayout.getTag().toString();
                        // Changing the type drops any colour id, so the filtered request sends the
                        // new type with no colour id.
                        colorId = null;
                        loadFilteredPictures(false);
                    }
                }
                break;
            case R.id.linearlayout_second_type:
                if (!secondTypeLayout.isSelected()) {
                    firstTypeLayout.setSelected(false);
                    secondTypeLayout.setSelected(true);
                    thirdTypeLayout.setSelected(false);
                    fourthTypeLayout.setSelected(false);
                    fifthTypeLayout.setSelected(false);

                    if (secondTypeLayout.getTag() != null) {
                        pictureType = secondTypeLayout.getTag().toString();
                        colorId = null;
                        loadFilteredPictures(false);
                    }
                }
                break;
            case R.id.linearlayout_third_type:
                if (!thirdTypeLayout.isSelected()) {
                    firstTypeLayout.setSelected(false);
                    secondTypeLayout.setSelected(false);
                    thirdTypeLayout.setSelected(true);
                    fourthTypeLayout.setSelected(false);
                    fifthTypeLayout.setSelected(false);

                    if (thirdTypeLayout.getTag() != null) {
                        pictureType = thirdTypeLayout.getTag().toString();
                        colorId = null;
                        loadFilteredPictures(false);
                    }
                }
                break;
            case R.id.linearlayout_fourth_type:
                if (!fourthTypeLayout.isSelected()) {
                    firstTypeLayout.setSelected(false);
                    secondTypeLayout.setSelected(false);
                    thirdTypeLayout.setSelected(false);
                    fourthTypeLayout.setSelected(true);
                    fifthTypeLayout.setSelected(false);

                    if (fourthTypeLayout.getTag() != null) {
                        pictureType = fourthTypeLayout.getTag().toString();
                        colorId = null;
                        loadFilteredPictures(false);
                    }
                }
                break;
            case R.id.linearlayout_fifth_type:
                if (!fifthTypeLayout.isSelected()) {
                    firstTypeLayout.setSelected(false);
                    secondTypeLayout.setSelected(false);
                    thirdTypeLayout.setSelected(false);
                    fourthTypeLayout.setSelected(false);
                    fifthTypeLayout.setSelected(true);

                    if (fifthTypeLayout.getTag() != null) {
                        pictureType = fifthTypeLayout.getTag().toString();
                        colorId = null;
                        loadFilteredPictures(false);
                    }
                }
                break;
            // Car type toolbar tab: closes the drawer if it is open, otherwise fills it with car
            // type options and opens it.
            case android.R.id.text1:
                // Both toolbar tabs are disabled on every tap, whether the drawer is about to open
                // or close.
                carTypeTab.setEnabled(false);
                carColorTab.setEnabled(false);
                if (drawerLayout.isDrawerOpen(optionListView)) {
                    // The list's tag names the option set it holds; tapping this tab while colours
                    // are shown sets needsReload before closing.
                    if (!optionListView.getTag().toString().equals("carType")) {
                        needsReload = true;
                    }
                    drawerLayout.closeDrawer(optionListView);
                } else {
                    optionListView.setTag("carType");
                    // The header is inflated once and reused on later openings.
                    if (carTypeHeaderView == null) {
                        carTypeHeaderView = LayoutInflater.from(this).inflate(R.layout.m_ct_activity_car_gallery_drawer_header, optionListView, false);
                        TextView titleText = (TextView)carTypeHeaderView.findViewById(R.id.textview_header_title);
                        titleText.setText(R.string.m_ct_select_car_type);
                        TextView allText = (TextView)carTypeHeaderView.findViewById(R.id.textview_all);
                        allText.setText(R.string.m_ct_all_car_type);
                    }
                    // The header is added before setAdapter; the false argument makes it
                    // non-selectable as a list item.
                    optionListView.addHeaderView(carTypeHeaderView, null, false);
                    carTypeHeaderView.findViewById(R.id.linearlayout).setOnClickListener(new CarTypeAllClickListener(this));
                    // Restores the highlight: a stored id selects that option, and null highlights
                    // the "all" row instead.
                    if (selectedCarTypeId != null) {
                        carTypeAdapter.setSelection(selectedCarTypeId);
                        carTypeHeaderView.findViewById(R.id.textview_all).setSelected(false);
                    } else {
                        carTypeHeaderView.findViewById(R.id.textview_all).setSelected(true);
                    }
                    optionListView.setAdapter(carTypeAdapter);
                    drawerLayout.openDrawer(optionListView);
                }
                break;
            // Colour toolbar tab: mirrors the car type case, using the colour adapter, the colour
            // header texts and the "carColor" tag.
            case android.R.id.text2:
                carTypeTab.setEnabled(false);
                carColorTab.setEnabled(false);
                if (drawerLayout.isDrawerOpen(optionListView)) {
                    if (!optionListView.getTag().toString().equals("carColor")) {
                        needsReload = true;
                    }
                    drawerLayout.closeDrawer(optionListView);
                } else {
                    optionListView.setTag("carColor");
                    if (colorHeaderView == null) {
                        colorHeaderView = LayoutInflater.from(this).inflate(R.layout.m_ct_activity_car_gallery_drawer_header, optionListView, false);
                        TextView titleText = (TextView)colorHeaderView.findViewById(R.id.textview_header_title);
                        titleText.setText(R.string.m_ct_select_car_color);
                        TextView allText = (TextView)colorHeaderView.findViewById(R.id.textview_all);
                        allText.setText(R.string.m_ct_all_car_color);
                        // Only the colour header shows the colour lump image.
                        colorHeaderView.findViewById(R.id.imageview_color_lump).setVisibility(View.VISIBLE);
                    }
                    optionListView.addHeaderView(colorHeaderView, null, false);
                    colorHeaderView.findViewById(R.id.linearlayout).setOnClickListener(new ColorAllClickListener(this));
                    if (selectedColorId != null) {
                        colorAdapter.setSelection(selectedColorId);
                        colorHeaderView.findViewById(R.id.textview_all).setSelected(false);
                    } else {
                        colorHeaderView.findViewById(R.id.textview_all).setSelected(true);
                    }
                    optionListView.setAdapter(colorAdapter);
                    drawerLayout.openDrawer(optionListView);

                }
                break;
        }
    }

    /**
     * Full request with no type or colour id. The dialog is created once, is not cancelled by
     * outside touches, and is shown only if not already showing.
     */
    final void loadPictures() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(getString(R.string.m_ct_loading));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        CarTypeApi.getCarPictures(seriesId, carTypeId, colorFilter, new PicturesCallback(this));
    }

    /**
     * Filtered request by type and colour id. With silent set to true, no dialog is shown, and the
     * flag is handed to the callback.
     */
    private void loadFilteredPictures(boolean silent) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!silent) {
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.m_ct_loading));
            progressDialog.show();
        }
        CarTypeApi.getCarPicturesByType(seriesId, carTypeId, colorFilter, pictureType, colorId, new FilteredPicturesCallback(this, silent));
    }

    /**
     * Fetches the per-type picture counts; the request depends on seriesId only, not on the car
     * type or colour.
     */
    private void loadTypeCounts() {
        CarTypeApi.getPictureTypeAmounts(seriesId, new TypeCountsCallback(this));
    }

    /**
     * Colour options for the series, narrowed by carTypeId when one was passed.
     */
    final void loadColors() {
        CarTypeApi.getCarColors(seriesId, carTypeId, new ColorsCallback(this));
    }

    /**
     * Fills the five fixed type tabs, in order, from the first five list entries; null or empty
     * input changes nothing. With three entries, tabs one to three become visible and tagged,
     * while tabs four and five are left as they were. Each tab's tag stores the type code that
     * onClick reads back.
     */
    void bindPictureTypes(List<CarSeriesPictureTypeAndAmount> pictureTypes) {
        if (pictureTypes == null || pictureTypes.size() == 0) {
            return;
        }
        for (int i = 0; i < pictureTypes.size(); i++) {
            if (i == 0) {
                firstTypeLayout.setVisibility(View.VISIBLE);
                firstTypeLayout.setTag(pictureTypes.get(0).getType());
                firstTypeName.setText(pictureTypes.get(0).getType_name());
                firstTypeCount.setText(pictureTypes.get(0).getNum());
            }
            if (i == 1) {
                secondTypeLayout.setVisibility(View.VISIBLE);
                secondTypeLayout.setTag(pictureTypes.get(1).getType());
                secondTypeName.setText(pictureTypes.get(1).getType_name());
                secondTypeCount.setText(pictureTypes.get(1).getNum());
            }
            if (i == 2) {
                thirdTypeLayout.setVisibility(View.VISIBLE);
                thirdTypeLayout.setTag(pictureTypes.get(2).getType());
                thirdTypeName.setText(pictureTypes.get(2).getType_name());
                thirdTypeCount.setText(pictureTypes.get(2).getNum());
            }
            if (i == 3) {
                fourthTypeLayout.setVisibility(View.VISIBLE);
                fourthTypeLayout.setTag(pictureTypes.get(3).getType());
                fourthTypeName.setText(pictureTypes.get(3).getType_name());
                fourthTypeCount.setText(pictureTypes.get(3).getNum());
            }
            if (i == 4) {
                fifthTypeLayout.setVisibility(View.VISIBLE);
                fifthTypeLayout.setTag(pictureTypes.get(4).getType());
                fifthTypeName.setText(pictureTypes.get(4).getType_name());
                fifthTypeCount.setText(pictureTypes.get(4).getNum());
            }
            // A sixth entry ends the loop, so entries past the fifth are ignored.
            if (i == 5) {
                return;
            }
        }
    }

}
