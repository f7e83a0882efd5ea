/*
 * Screen for requesting a lowest price on one car. It reads an AskFloorModel from its intent and
 * shows the car, plus name and phone fields, in a list header. When no dealer is preset, it lists
 * dealers for the chosen city so the user can check some. submit validates the fields and the
 * selection and sends them with askLowestPrice, and replies arrive in callback objects built with
 * this activity. The city comes from the model, then saved preferences, then the located city; a
 * city picked through onActivityResult is saved and reloads the dealers.
 */
package cn.branonex.dratetia.module.cartype.ui.depreciate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.depreciate.AskFloorModel;
import cn.branonex.dratetia.module.cartype.model.depreciate.BisDealerModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.utils.OptionsFactory;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.PageAlertView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 询最低价
 */
public class AskFloorPriceActivity extends BaseActivity {

    AskFloorModel model;
    private RecyclerView recyclerView;
    adapters.AskPriceAdapter adapter;
    List<BisDealerModel> dealers = new ArrayList<>();
    View loadingView;
    PageAlertView alertView;
    ImageView carImage;
    TextView carNameView;
    private View footerView;
    private TextView cityView;
    private EditText nameEdit, phoneEdit;
    private String cityId;

    /**
     * The model travels as a Parcelable extra under the same key that initView reads.
     */
    public static void start(Context context, AskFloorModel model) {
        Intent intent = new Intent(context, AskFloorPriceActivity.class);
        intent.putExtra("extra_string_ask_model", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.m_ct_act_ask_price;
    }

    @Override
    protected void initView() {
        model = getIntent().getParcelableExtra("extra_string_ask_model");
        // Without a car id the screen closes at once. The header is never built in that case, so
        // the edit fields stay null.
        if (model == null || TextUtils.isEmpty(model.getCarId())) {
            ToastUtils.show(this, "请选择车型");
            finish();
            return;
        }
        initToolbar();
        getToolbar().setTitle("询最低价");
        // Menu item id 1, "提交", and the ok button below both lead to submit.
        getToolbar().getMenu().add(0, 1, 1, "提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getToolbar().setOnMenuItemClickListener(new SubmitMenuListener(this));

        TextView okBtn = (TextView) findViewById(R.id.m_ct_ask_lowest);
        okBtn.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.m_ct_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new adapters.AskPriceAdapter(this);
        adapter.setData(dealers);
        // The header must be built before the check below, because createHeaderView sets cityId
        // either from the model or through initCity.
        adapter.addHeaderView(createHeaderView());

        recyclerView.setAdapter(adapter);

        // Dealers are listed only when a city is known and the model names no dealer; a preset
        // dealer is used as is.
        if (!TextUtils.isEmpty(cityId) && TextUtils.isEmpty(model.getDealerId())) {
            loadDealers();
        }

        // Car name and image are fetched only if either one is missing from the model.
        if (TextUtils.isEmpty(model.getCarName()) || TextUtils.isEmpty(model.getCarImg())) {
            loadCarInfo();
        }
    }

    private void loadDealers() {
        dealers.clear();
        adapter.refresh();
        // loadingView and alertView live in the footer, so the footer must be created before they
        // are used here. It is added to the adapter only once.
        if (footerView == null) {
            createFooterView();
        }
        if (!adapter.hasFooterView()) {
            adapter.addFooterView(footerView);
        }
        loadingView.setVisibility(View.VISIBLE);
        alertView.hide();
        api.CarTypeApi.getDealers(cityId, model.getCarId(), new DealersCallback(this));
    }

    private void loadCarInfo() {
        api.CarTypeApi.getCarInfo(model.getCarId(), new CarInfoCallback(this));
    }

    private View createHeaderView() {
        ImageView tipImage = (ImageView) findViewById(R.id.m_ct_tip_img);
        View view = View.inflate(this, R.layout.m_ct_ask_floor_price_headview, null);
        carImage = (ImageView) view.findViewById(R.id.m_ct_car_img);
        carNameView = (TextView) view.findViewById(R.id.m_ct_car_name);
        nameEdit = (EditText) view.findViewById(R.id.m_ct_uname);
        phoneEdit = (EditText) view.findViewById(R.id.m_ct_uphone);
        cityView = (TextView) view.findViewById(R.id.m_ct_ucity);

        ImageLoader.getInstance().displayImage(model.getCarImg(), carImage, OptionsFactory.getDefaultOptions());
        carNameView.setText(model.getCarName());

        // With no preset dealer, the tip image shows and the city row is filled in. With a preset
        // dealer, the city row and title are hidden and the model's city id is used directly.
        if (TextUtils.isEmpty(model.getDealerId())) {
            tipImage.setVisibility(View.VISIBLE);
            initCity();
        } else {
            view.findViewById(R.id.m_ct_city_layout).setVisibility(View.GONE);
            view.findViewById(R.id.m_ct_title).setVisibility(View.GONE);
            tipImage.setVisibility(View.GONE);
            cityId = model.getCityId();
        }

        nameEdit.setText(store.CarTypePrefs.getUserName(this));
        // The phone field prefers the number saved on an earlier finish and falls back to the
        // logged-in user's phone.
        if (!TextUtils.isEmpty(store.CarTypePrefs.getUserPhone(this))) {
            phoneEdit.setText(store.CarTypePrefs.getUserPhone(this));
        } else {
            phoneEdit.setText(user.Preferences.getUserInfo(this).getPhone());
        }
        view.findViewById(R.id.m_ct_city_layout).setOnClickListener(new CityClickListener(this));
        return view;
    }

    private void initCity() {
        String name = model.getCityName();
        cityId = model.getCityId();
        // Falls back when either the model's city name or id is empty: first to the saved city,
        // and if that id is empty, to the located city.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cityId)) {
            name = store.CarTypePrefs.getCityName(this);
            cityId = store.CarTypePrefs.getCityId(this);
            if (TextUtils.isEmpty(cityId)) {
                cityId = location.LocationPrefs.getCityId(this);
                name = location.LocationPrefs.getCityName(this);
            }
        }
        cityView.setText(name);
    }

    private void createFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.m_ct_ask_price_footer, recyclerView, false);
        loadingView = footerView.findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) footerView.findViewById(R.id.m_ct_alert);
    }

    final void submit() {
        // Checks run in the order name, phone, car, dealers, city; the first failure shows a toast
        // and stops.
        if (TextUtils.isEmpty(nameEdit.getText().toString()) || !validate.PhoneValidator.isValidName(nameEdit.getText().toString())) {
            ToastUtils.show(this, "请输入正确的购车人姓名");
            return;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !validate.PhoneValidator.isValidPhone(phoneEdit.getText().toString())) {
            ToastUtils.show(this, "请输入正确的购车人手机号码");
            return;
        }
        if (TextUtils.isEmpty(model.getCarId())) {
            ToastUtils.show(this, "请选择车型");
            return;
        }
        String dealers;
        if (TextUtils.isEmpty(model.getDealerId())) {
            List<BisDealerModel> checked = new ArrayList<>();
            // Inside these loops the variable model shadows the field; the else branch below
            // refers to the field again.
            for (BisDealerModel model : this.dealers) {
                if (model.isCheck()) {
                    checked.add(model);
                }
            }
            if (checked.isEmpty()) {
                ToastUtils.show(this, "请选择经销商");
                return;
            }
            StringBuilder builder = new StringBuilder();
            // Joins the checked dealer ids with commas and no trailing comma, so ids 12, 34 and 56
            // give "12,34,56".
            for (Iterator<BisDealerModel> it = checked.iterator(); it.hasNext(); ) {
                BisDealerModel model = it.next();
                if (it.hasNext()) {
                    builder.append(String.format("%s,", model.getDealerId()));
                } else {
                    builder.append(String.valueOf(model.getDealerId()));
                }
            }
            dealers = builder.toString();
        } else {
            dealers = model.getDealerId();
        }

        if (TextUtils.isEmpty(cityId)) {
            ToastUtils.show(this, "请选择城市");
            return;
        }
        tipDialog.showLoading("正在为您询价");
        api.CarTypeApi.askLowestPrice(cityId, model.getCarId(),
                nameEdit.getText().toString(), phoneEdit.getText().toString(),
                dealers, new AskPriceCallback(this));
    }

    @Override
    public void onClick(View view) {
        submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 and a non-empty city code and name is taken. The
        // choice is saved either way, but dealers reload only when the code differs from the
        // current cityId.
        if (data != null && requestCode == 100) {
            String code = data.getStringExtra("tag_city_code");
            String name = data.getStringExtra("tag_city_name");
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(name)) {
                cityView.setText(name);
                store.CarTypePrefs.saveCityName(this, name);
                store.CarTypePrefs.saveCityId(this, code);

                if (!code.equals(cityId)) {
                    cityId = code;
                    loadDealers();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Saves what was typed so createHeaderView can prefill it next time. The null check covers
        // the early exit in initView, which happens before the header exists.
        if (nameEdit != null && phoneEdit != null) {
            store.CarTypePrefs.saveUserName(this, nameEdit.getText().toString());
            store.CarTypePrefs.saveUserPhone(this, phoneEdit.getText().toString());
        }
    }
}
