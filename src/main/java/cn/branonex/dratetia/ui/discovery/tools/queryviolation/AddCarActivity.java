/*
 * Lets the user enter or change one car: the plate number, plate prefix, plate type, model
 * category, query cities and the extra fields those cities ask for. The car is then checked and
 * stored through CarInfoDao. Every form value is read from and written to the car held by
 * AppInitializer, so refreshView can rebuild the screen from that object on each resume or after a
 * choice changes. The need strings of the selected cities are parsed into a tag-to-length map.
 * That map decides which input rows are built and how long each value must be on save. For a new
 * car, the prefix is guessed in the background from the device location, and typing the first
 * plate character can pre-select a query city.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.db.CarInfoDao;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCarInfo;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.utils.CityListLoader;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.utils.ViolationCodeParser;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationConfig;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.widget.CarBelongDialog;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.utils.LocationHelper;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Creates or edits one car. All edit state lives in the shared AppInitializer car info, not in this
 * activity. AddCityActivity and CarTypeListActivity are started without a result request. City
 * changes show up through refreshView in onResume, and the car category arrives by the
 * "receiver_tag_car_model" broadcast.
 */
public class AddCarActivity extends BaseActivity {
    /**
     * Maps each required-field tag to the EditText of its row. createCityRow fills it, refreshView
     * reads it to keep typed text before rebuilding, and saveCarInfo checks values through it, so
     * only tags that currently have a row are checked.
     */
    Map<String, EditText> needEdits = new HashMap<>();
    EditText remarkEdit;
    TextView cityText;
    View carTypeLayout;
    TextView carTypeText;
    Button deleteButton;
    TextView descText;
    View carCategoryLayout;
    TextView belongKeyText;
    CarBelongDialog belongDialog;
    ImageView exampleImage;
    EditText carNumEdit;
    LinearLayout queryCityLayout;
    LinearLayout needsLayout;
    LinearLayout exampleLayout;
    ImageView carCategoryPic;
    TextView carCategoryMode;
    /**
     * Null for a new car and "edit" when a stored car is loaded. Null turns on the location-based
     * prefix guess and city auto-selection. Any non-null value lets saving go ahead without a
     * selected city.
     */
    String action;
    CheckBox agreementCheckBox;
    /**
     * Set when the agreement link is tapped so the checked-change listener can force the box back
     * to checked; the link sits inside the CheckBox's own text.
     */
    boolean agreementLinkClicked;
    /**
     * Comma-separated city entries, loaded in the background only for new cars. The list stays
     * null until loading finishes, and autoSelectCity does nothing while it is null.
     */
    List<String> belongCityList;
    CarInfoDao carInfoDao;
    /**
     * One upper-casing filter array, shared by the plate field and the ecode/vcode rows.
     */
    InputFilter[] capsFilters;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tools_add_car;
    }

    @Override
    protected void onReceiveBroadcast(Intent intent) {
        // The category is written into the shared car first, so refreshView shows it again after a
        // resume. The image and label are also updated right away. A brand "B" with model "M"
        // shows "BM"; an empty brand shows only "M".
        if ("receiver_tag_car_model".equals(intent.getAction())) {
            BisCarCategory carCategoryModel = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
            BisCarInfo carInfo = AppInitializer.getCarInfo();
            carInfo.setCarCategoryId(carCategoryModel.getCategory_id());
            carInfo.setCarCategoryPic(carCategoryModel.getPic());
            carInfo.setCarCategoryBrand(carCategoryModel.getNative_parent_name());
            carInfo.setCarCategoryMode(carCategoryModel.getCategory_name());
            this.carCategoryPic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(carCategoryModel.getPic(), this.carCategoryPic);
            if (TextUtils.isEmpty(carCategoryModel.getNative_parent_name())) {
                this.carCategoryMode.setText(carCategoryModel.getCategory_name());
            } else {
                this.carCategoryMode.setText(carCategoryModel.getNative_parent_name() + carCategoryModel.getCategory_name());
            }
        }
    }

    @Override
    protected boolean addBroadcastActions(IntentFilter intentFilter) {
        // Only this action is added, and onReceiveBroadcast ignores any other action.
        intentFilter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    public void init() {
        // Fetched before initListeners, whose edit loading, deletion and duplicate checks all use
        // it.
        this.carInfoDao = AppInitializer.getCarInfoDao();
        initToolbar();
        this.cityText = (TextView) findViewById(R.id.btn_add_car_city);
        this.carTypeText = (TextView) findViewById(R.id.btn_add_car_num_type);
        this.carTypeLayout = findViewById(R.id.btn_add_car_num_type_ll);
        this.deleteButton = (Button) findViewById(R.id.add_car_delete_car_btn);
        this.belongKeyText = (TextView) findViewById(R.id.tv_add_car_belong_key);
        this.exampleImage = (ImageView) findViewById(R.id.add_car_eg_img);
        this.carNumEdit = (EditText) findViewById(R.id.add_car_num_et);
        this.capsFilters = new InputFilter[] { new InputFilter.AllCaps() };
        this.carNumEdit.setFilters(this.capsFilters);
        this.needsLayout = (LinearLayout) findViewById(R.id.add_car_info_ll);
        this.queryCityLayout = (LinearLayout) findViewById(R.id.add_car_query_city_ll);
        this.carCategoryLayout = findViewById(R.id.car_category_ll);
        this.carCategoryPic = (ImageView) findViewById(R.id.car_category_pic);
        this.carCategoryMode = (TextView) findViewById(R.id.car_category_mode);
        this.remarkEdit = (EditText) findViewById(R.id.add_car_remark_et);
        this.belongDialog = new CarBelongDialog(this);
        this.descText = (TextView) findViewById(R.id.add_car_desc_tv);
        this.exampleLayout = (LinearLayout) findViewById(R.id.add_car_eg_ll);
        this.agreementCheckBox = (CheckBox) findViewById(R.id.add_car_yhxy);
        // Runs last because it reads every view looked up above.
        initListeners();
    }

    public void initListeners() {
        this.action = getIntent().getStringExtra("action");
        // The guess finishes asynchronously, so the prefix label can change a moment after the
        // screen appears.
        if (this.action == null) {
            loadDefaultBelongKey();
        }
        if (this.action != null && this.action.equals("edit")) {
            // The car is loaded from the database by this id, and 0 is used when the extra is
            // absent. Its selected cities are stored separately and attached here before it is put
            // into AppInitializer.
            long carInfoId = getIntent().getLongExtra("carinfo_id", 0L);
            BisCarInfo carInfo = this.carInfoDao.getCarInfo(carInfoId);
            carInfo.setSelectedCityList(this.carInfoDao.getSelectedCities(carInfoId));
            // Replacing the shared car is what lets refreshView in onResume fill the form with the
            // stored values.
            AppInitializer.setCarInfo(carInfo);
            getToolbar().setTitle("修改车辆");
        }
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries -1 as the id with RESULT_OK (-1), while a save returns the
                // stored id, so the two outcomes can be told apart.
                long id = AppInitializer.getCarInfo().getId();
                AddCarActivity.this.carInfoDao.deleteCarInfo(id);
                Intent intent = new Intent();
                intent.putExtra("carinfo_id", -1L);
                AddCarActivity.this.setResult(-1, intent);
                AddCarActivity.this.finish();
            }
        });
        this.queryCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddCarActivity.this, AddCityActivity.class);
                AddCarActivity.this.startActivity(intent);
            }
        });
        this.carTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogBuilder.create(AddCarActivity.this).setItems(new String[] { "小型汽车", "大型汽车" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BisCarInfo carInfo = AppInitializer.getCarInfo();
                        // Item 0 stores type code "02" and item 1 stores "01", each with its
                        // display name. refreshView then puts the name on the type label.
                        if (i == 0) {
                            carInfo.setCarTypeName("小型汽车");
                            carInfo.setCarType("02");
                        } else {
                            carInfo.setCarTypeName("大型汽车");
                            carInfo.setCarType("01");
                        }
                        AddCarActivity.this.refreshView();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        this.carCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddCarActivity.this, CarTypeListActivity.class);
                intent.putExtra("tag_join_type", 2);
                AddCarActivity.this.startActivity(intent);
            }
        });
        this.belongDialog.setOnBelongSelectedListener(new CarBelongDialog.OnBelongSelectedListener() {
            @Override
            public void onBelongSelected(String carBelong) {
                // The prefix is stored and shown, and focus moves to the plate field. The keyboard
                // toggle runs on a Timer thread 500 ms later, after the dialog has been dismissed.
                AppInitializer.getCarInfo().setCarBelongKey(carBelong);
                AddCarActivity.this.belongKeyText.setText(carBelong);
                AddCarActivity.this.carNumEdit.requestFocus();
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        ((InputMethodManager) AddCarActivity.this.getSystemService("input_method")).toggleSoftInput(0, 2);
                    }
                }, 500);
            }
        });
        this.belongKeyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddCarActivity.this.belongDialog.show();
            }
        });
        this.carNumEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
                // Only new cars auto-select. autoSelectCity also requires exactly one typed
                // character and no selected city, so later keystrokes do nothing.
                if (AddCarActivity.this.action == null) {
                    AddCarActivity.this.autoSelectCity(AppInitializer.getCarInfo().getSelectedCityList().size() > 0, editable.toString());
                }
            }
        });
        this.exampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCarActivity.this.exampleLayout.setVisibility(View.GONE);
            }
        });
        // Html.fromHtml colors only the leading asterisk; the rest is plain text.
        this.descText.setText(Html.fromHtml("<font color='#D25E43'>*</font>以上车辆信息仅用于违章查询，我们将严格保密，请放心填写。"));
        // The link covers characters 8 to 12: 8 is the length of the prefix up to and including
        // "《", and 12 is the full length 13 minus 1 for "》". So only the four characters inside
        // the brackets are tappable.
        setClickableText(this.agreementCheckBox, new ClickableSpan() {
            public void onClick(View view) {
                AddCarActivity.this.agreementLinkClicked = true;
                Intent intent = new Intent(AddCarActivity.this, CommonBrowserActivity.class);
                intent.putExtra("news_url", "http://assets.example/agreement/terms.html");
                AddCarActivity.this.startActivity(intent);
            }
        }, "已经阅读并同意《用户协议》", "已经阅读并同意《".length(), "已经阅读并同意《用户协议》".length() - "》".length());
        // setClickableText turned clicking off; this turns it back on so the box can still be
        // ticked.
        this.agreementCheckBox.setClickable(true);
        // Replaces the link color that setClickableText set.
        this.agreementCheckBox.setLinkTextColor(getResources().getColor(R.color.light_blue));
        this.agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                // Opening the agreement link keeps the box checked
                if (AddCarActivity.this.agreementLinkClicked) {
                    compoundButton.setChecked(true);
                    AddCarActivity.this.agreementLinkClicked = false;
                }
            }
        });
    }
    private void setClickableText(TextView textView, ClickableSpan spanner, final String wholeText, int start, int end) {
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the span covers exactly start to end.
        // LinkMovementMethod is what delivers taps to the ClickableSpan.
        SpannableString spannableString = new SpannableString(wholeText);
        spannableString.setSpan(spanner, start, end, 33);
        textView.setText(spannableString);
        textView.setLinkTextColor(-15157800);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // These turn off the view's own focus and click handling. The agreement CheckBox turns
        // clicking back on right after the call.
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setLongClickable(false);
    }

    private void initToolbar() {
        getToolbar().setTitle("添加车辆");
        showBackButton();
        // The item gets id 1 and the label "完成". The listener below matches that id to start
        // saving.
        MenuHelper.addMenuItem(this.toolbar.getMenu(), this, 0, 1, 1, "完成");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    saveCarInfo();
                }
                return false;
            }
        });
    }

    private void saveCarInfo() {
        // Checks run in order: agreement, plate format, prefix, selected city (new cars only),
        // duplicate plate, then required fields. The first failure shows a centered toast (gravity
        // 17 is CENTER) and returns without saving.
        BisCarInfo carInfo = AppInitializer.getCarInfo();
        Toast toast;
        String num = this.carNumEdit.getText().toString();
        if (!this.agreementCheckBox.isChecked()) {
            toast = Toast.makeText(getApplicationContext(), "请先同意用户协议", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
            return;
        } else if (isValidPlate(num)) {
            if (TextUtils.isEmpty(carInfo.getCarBelongKey())) {
                toast = Toast.makeText(getApplicationContext(), "请选择正确的的车牌归属地", Toast.LENGTH_SHORT);
                toast.setGravity(17, 0, 0);
                toast.show();
                this.belongDialog.show();
                return;
            } else if (this.action != null || carInfo.getSelectedCityList().size() != 0) {
                BisCarInfo tmpCarInfo;
                if (num != null) {
                    // Looks up prefix plus number. A match with the same id is the car being
                    // edited and is allowed; any other match blocks the save.
                    tmpCarInfo = this.carInfoDao.findCarInfo(carInfo.getCarBelongKey(), num);
                    if (!(tmpCarInfo == null || carInfo.getId() == tmpCarInfo.getId())) {
                        toast = Toast.makeText(getApplicationContext(), "该车牌号已存在", Toast.LENGTH_SHORT);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                        return;
                    }
                }
                // The need strings of all selected cities are joined with "|", so the parser sees
                // them together. For example, cities with needs "a" and "b" give "a|b".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < carInfo.getSelectedCityList().size(); i++) {
                    sb.append(carInfo.getSelectedCityList().get(i).getNeed());
                    if (i < carInfo.getSelectedCityList().size() - 1) {
                        sb.append("|");
                    }
                }

                Map<String, String> needs = ViolationCodeParser.parse(sb.toString());

                // Walks tags in config order and stops early if no needs were parsed. Only tags
                // that have a row are checked. A value of 0 requires the whole field, a positive n
                // means the first n characters and a negative n the last n. For example, "-6" with
                // 4 typed characters asks for the last 6; 6 or more passes.
                Iterator<String> keys = ViolationConfig.getNeedsConfig(getBaseContext()).keys();
                while (needs.size() > 0 && keys.hasNext()) {
                    String str = keys.next();
                    if (this.needEdits.containsKey(str)) {
                        EditText item = this.needEdits.get(str);
                        int intValue = Integer.valueOf(needs.get(str)).intValue();
                        String obj = item.getText().toString();
                        // With a value of 0, any non-empty text passes, except ecode, which needs
                        // at least 4 characters, and vcode, which needs at least 6.
                        if (intValue == 0) {
                            // The whole value is required; minimum lengths per field
                            intValue = 1;
                            if ("ecode".equals(str)) {
                                intValue = 4;
                            } else if ("vcode".equals(str)) {
                                intValue = 6;
                            } else if ("idnum".equals(str)) {
                                intValue = 1;
                            }
                            if (obj.length() < intValue) {
                                toast = Toast.makeText(getApplicationContext(), String.format("需要完整%s", new Object[] { ViolationConfig.getNeedName(getBaseContext(), str) }), Toast.LENGTH_SHORT);
                                toast.setGravity(17, 0, 0);
                                toast.show();
                                return;
                            }
                        } else if (obj.length() < Math.abs(intValue)) {
                            if (intValue > 0) {
                                toast = Toast.makeText(getApplicationContext(), String.format("请输入前%s位%s", new Object[] { Integer.valueOf(Math.abs(intValue)), ViolationConfig.getNeedName(getBaseContext(), str) }), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(getApplicationContext(), String.format("请输入后%s位%s", new Object[] { Integer.valueOf(Math.abs(intValue)), ViolationConfig.getNeedName(getBaseContext(), str) }), Toast.LENGTH_SHORT);
                            }
                            toast.setGravity(17, 0, 0);
                            toast.show();
                            return;
                        }
                        // Each value goes into needsVal only after its own check passes. A later
                        // failing tag returns with earlier values already on the shared car, but
                        // nothing has been saved.
                        carInfo.getNeedsVal().put(str, obj);
                    }
                }
                String remark = this.remarkEdit.getText().toString();
                // Number and remark are copied in just before saving. The result holds the new id
                // and the full plate, prefix plus number; "K" and "A12345" give "KA12345".
                carInfo.setCarNum(num);
                carInfo.setCarRemark(remark);
                long id = this.carInfoDao.saveCarInfo(carInfo);
                Intent intent = new Intent();
                intent.putExtra("carinfo_id", id);
                intent.putExtra("carinfo_full_num", carInfo.getCarBelongKey() + carInfo.getCarNum());
                setResult(-1, intent);
                finish();
                return;
            } else {
                toast = Toast.makeText(getApplicationContext(), "请选择需要查询的城市", Toast.LENGTH_SHORT);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
        } else {
            toast = Toast.makeText(getApplicationContext(), "请输入正确的的车牌号码", Toast.LENGTH_SHORT);
            toast.setGravity(17, 0, 0);
            toast.show();
        }
    }

    public boolean isValidPlate(String src) {
        // Exactly six characters: a letter, then five letters or digits. "A12345" passes; "112345"
        // and "A1234" fail.
        return src.matches("[a-zA-Z][0-9A-Za-z]{5}");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the form from the shared car each time the screen returns, which picks up
        // changes made on other screens.
        refreshView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.needEdits.clear();
        // Clears the shared car so the next opening starts empty, and drops the row references.
        AppInitializer.clearCarInfo();
    }

    private void refreshView() {
        int i;
        BisCarInfo carInfo = AppInitializer.getCarInfo();
        List selectedCityList = carInfo.getSelectedCityList();
        // Shows at most the first two names, each followed by a space, and adds "等地区" after them
        // when there are more. Three cities A, B, C give "A B 等地区"; one city A gives "A ".
        if (selectedCityList.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (i = 0; i < selectedCityList.size(); i++) {
                if (i <= 1) {
                    stringBuilder.append(((BisCity) selectedCityList.get(i)).getName()).append(" ");
                }
            }
            if (selectedCityList.size() > 2) {
                stringBuilder.append("等地区");
            }
            this.cityText.setText(stringBuilder.toString());
        } else {
            this.cityText.setText("");
        }
        // Fields are only overwritten when the stored value is non-empty, so an empty value leaves
        // whatever the view already shows.
        if (!TextUtils.isEmpty(carInfo.getCarTypeName())) {
            this.carTypeText.setText(carInfo.getCarTypeName());
        }
        if (!TextUtils.isEmpty(carInfo.getCarBelongKey())) {
            this.belongKeyText.setText(carInfo.getCarBelongKey());
        }
        if (!TextUtils.isEmpty(carInfo.getCarNum())) {
            // Puts the cursor at the end of the restored number.
            this.carNumEdit.setText(carInfo.getCarNum());
            this.carNumEdit.setSelection(carInfo.getCarNum().length());
        }
        if (!TextUtils.isEmpty(carInfo.getCarRemark())) {
            this.remarkEdit.setText(carInfo.getCarRemark());
        }
        if (!TextUtils.isEmpty(carInfo.getCarCategoryPic())) {
            this.carCategoryPic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(carInfo.getCarCategoryPic(), this.carCategoryPic);
        }
        if (TextUtils.isEmpty(carInfo.getCarCategoryBrand())) {
            this.carCategoryMode.setText(carInfo.getCarCategoryMode());
        } else {
            this.carCategoryMode.setText(carInfo.getCarCategoryBrand() + carInfo.getCarCategoryMode());
        }
        // A copy of the stored field values, used as the fallback text for new rows and emptied
        // when the rebuild finishes.
        Map hashMap = new HashMap(carInfo.getNeedsVal());
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < selectedCityList.size(); i++) {
            sb.append(((BisCity) selectedCityList.get(i)).getNeed());
            if (i < selectedCityList.size() - 1) {
                sb.append("|");
            }
        }
        Map<String, String> needs = ViolationCodeParser.parse(sb.toString());
        // With no needs, the panel is hidden and the row references are dropped. The old row views
        // stay in the hidden layout until the next rebuild removes them.
        if (needs == null || needs.isEmpty()) {
            this.needsLayout.setVisibility(View.GONE);
            this.needEdits.clear();
            hashMap.clear();
            return;
        }
        this.needsLayout.setVisibility(View.VISIBLE);
        if (this.needsLayout.getChildCount() > 0) {
            // Keep what was already typed before rebuilding the rows
            this.needsLayout.removeAllViews();
            // Typed text replaces the stored value only for tags the current cities still need, so
            // switching cities keeps entries that are still relevant.
            for (Object obj : this.needEdits.keySet()) {
                if (needs.containsKey(obj)) {
                    hashMap.put(obj, this.needEdits.get(obj).getText().toString());
                }
            }
            this.needEdits.clear();
        }
        // Rows follow the configured order. A needed tag missing from that order list gets no row.
        List<String> orderViolatWays = ViolationConfig.getNeedOrder(this);
        int i2 = 0;
        for (i = 0; i < orderViolatWays.size(); i++) {
            String str = orderViolatWays.get(i);
            if (needs.containsKey(str)) {
                View createCityRow = createCityRow(str, needs.get(str), hashMap);
                this.needsLayout.addView(createCityRow);
                i2++;
                // i2 counts rows built so far, so a full-width, 1-pixel divider follows every row
                // but the last. With three needs, dividers go after the first and second rows.
                if (i2 < needs.size()) {
                    View view = new View(this);
                    view.setBackgroundColor(-3289651);
                    this.needsLayout.addView(view, -1, 1);
                }
            }
        }
        hashMap.clear();
    }

    private View createCityRow(String tag, String needsValue, Map<String, String> cache) {
        // Name, remark and URL for the tag all come from ViolationConfig. The remark and URL are
        // final because the tip listeners below capture them.
        String needsName = ViolationConfig.getNeedName(this, tag);
        final String  needsRemark = ViolationConfig.getNeedRemark(this, tag);
        final String needsUrl = ViolationConfig.getNeedUrl(this, tag);
        View violatCityRow = getLayoutInflater().inflate(R.layout.row_tools_add_car, null);
        TextView needsTextView = (TextView) violatCityRow.findViewById(R.id.tmp01);
        EditText needsEditText = (EditText) violatCityRow.findViewById(R.id.tmp02);
        final ImageButton tipsImageButton = (ImageButton) violatCityRow.findViewById( R.id.tmp03);
        if (needsName != null && needsName.length() < 4) {
            // Pad labels to four characters with ideographic spaces
            int fillSpaceNum = 4 - needsName.length();
            for (int i = 0; i < fillSpaceNum; i++) {
                needsName = needsName + "　";
            }
        }
        needsTextView.setText(needsName);
        // The need value sets the hint: "6" asks for the first 6 characters, "-6" for the last 6,
        // and "0" for the whole value.
        int needsLength = Integer.valueOf(needsValue).intValue();
        if (needsLength == 0) {
            needsEditText.setHint("请完整输入");
        } else if (needsLength > 0) {
            needsEditText.setHint(String.format("请输入前%d位", new Object[] { Integer.valueOf(needsLength) }));
        } else if (needsLength < 0) {
            needsEditText.setHint(String.format("请输入后%d位", new Object[] { Integer.valueOf(Math.abs(needsLength)) }));
        }
        // Restores text kept by refreshView, either typed earlier or stored on the car.
        if (cache.containsKey(tag)) {
            needsEditText.setText((CharSequence) cache.get(tag));
        }
        // ecode and vcode rows are upper-cased and show a certificate example image. regcertcode
        // shows a different image. Any other tag gets a tip button only when it has a remark.
        if ("ecode".equals(tag) || "vcode".equals(tag)) {
            needsEditText.setFilters(this.capsFilters);
            tipsImageButton.setVisibility(View.VISIBLE);
            tipsImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddCarActivity.this.exampleImage.setImageResource(R.drawable.tools_add_car_tip_certificate);
                    AddCarActivity.this.exampleLayout.setVisibility(View.VISIBLE);
                }
            });
        } else if ("regcertcode".equals(tag)) {
            tipsImageButton.setVisibility(View.VISIBLE);
            tipsImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AddCarActivity.this.exampleImage.setImageResource(R.drawable.tools_add_car_tip_dengji);
                    AddCarActivity.this.exampleLayout.setVisibility(View.VISIBLE);
                }
            });
        } else if (!TextUtils.isEmpty(needsRemark)) {
            tipsImageButton.setVisibility(View.VISIBLE);
            tipsImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick( View view) {
                    AlertDialog.Builder builder = AlertDialogBuilder.create(AddCarActivity.this);
                    builder.setMessage(needsRemark);
                    // Without a URL the dialog has only a dismiss button. With one, the positive
                    // button opens the URL through an ACTION_VIEW intent.
                    if (TextUtils.isEmpty(needsUrl)) {
                        builder.setNegativeButton("知道了", null);
                    } else {
                        builder.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialogInterface, int i) {
                                Uri uri = Uri.parse(needsUrl);
                                AddCarActivity.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                            }
                        });
                    }
                    builder.show();
                }
            });
        }
        // Registering the field here is what lets refreshView and saveCarInfo find this row by its
        // tag.
        this.needEdits.put(tag, needsEditText);
        return violatCityRow;
    }

    private void loadDefaultBelongKey() {
        // The list and location lookup run off the UI thread. onPostExecute sets the label and the
        // shared prefix even when the result is "" (no match or an error), and saveCarInfo treats
        // "" as no prefix chosen.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    AddCarActivity.this.belongCityList = CityListLoader.loadCityList(AddCarActivity.this);
                    if (AddCarActivity.this.belongCityList != null) {
                        String city = LocationHelper.getInstance(AddCarActivity.this).getCity();
                        // The characters 省 and 市 are removed and the result trimmed, so a location
                        // name ending in 市 can equal an entry's first field with its whitespace
                        // removed. The first equal entry returns its second field as the prefix.
                        city = city.replaceAll("[省市]", "").trim();
                        for(int i=0 ; i<AddCarActivity.this.belongCityList.size() ; i++){
                            String[] s_items = AddCarActivity.this.belongCityList.get(i).split(",");
                            String tmp_city= s_items[0].replaceAll("\\s", "");
                            if(TextUtils.equals(city, tmp_city)){
                                return s_items[1];
                            }

                        }

                    }
                } catch (Exception e) {
                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                AddCarActivity.this.belongKeyText.setText(result);
                AppInitializer.getCarInfo().setCarBelongKey(result);
            }
        }.execute(new Void[0]);
    }

    // Pre-selects the query city for the chosen belong key once the first plate character is typed
    public void autoSelectCity(boolean hasSelectedCity, String carNum) {
        // Acts only when the list has loaded, no city is selected and exactly one character has
        // been typed.
        if (AddCarActivity.this.belongCityList != null && !hasSelectedCity && carNum.length() == 1) {
            for (int i = 0; i < AddCarActivity.this.belongCityList.size(); i++) {
                String[] s_items = AddCarActivity.this.belongCityList.get(i).split(",");
                // Entries with three fields match on the prefix alone. Longer entries also need
                // their fourth field to equal the typed character. The third field is looked up
                // with true and the first with false as a fallback, and the first matching entry
                // ends the loop.
                if (s_items.length == 3) {
                    if (AddCarActivity.this.belongKeyText.getText().equals(s_items[1])) {
                        BisCity bisCity = AddCarActivity.this.carInfoDao.findCity(s_items[2], true);
                        if (bisCity == null) {
                            bisCity = AddCarActivity.this.carInfoDao.findCity(s_items[0], false);
                        }
                        // When neither lookup finds a city, the label is cleared. addSelectedCity
                        // ignores null, so the list stays empty.
                        if (bisCity == null) {
                            AddCarActivity.this.cityText.setText("");
                        }
                        addSelectedCity(bisCity);
                        refreshView();
                        break;
                    }
                } else if (AddCarActivity.this.belongKeyText.getText().equals(s_items[1])
                        && s_items[3].equals(carNum)) {
                    BisCity bisCity = AddCarActivity.this.carInfoDao.findCity(s_items[2], true);
                    if (bisCity == null) {
                        bisCity = AddCarActivity.this.carInfoDao.findCity(s_items[0], false);
                    }
                    if (bisCity == null) {
                        AddCarActivity.this.cityText.setText("");
                    }
                    addSelectedCity(bisCity);
                    refreshView();
                    break;
                }
            }
        }

    }

    public void addSelectedCity(BisCity city) {
        // Null is ignored, and contains uses BisCity equality, so a city already in the list is
        // not added again.
        if (city != null) {
            BisCarInfo carInfo = AppInitializer.getCarInfo();
            if (!carInfo.getSelectedCityList().contains(city)) {
                carInfo.getSelectedCityList().add(city);
            }
        }
    }

    @Override
    public void onClick(View view) {
    }
}
