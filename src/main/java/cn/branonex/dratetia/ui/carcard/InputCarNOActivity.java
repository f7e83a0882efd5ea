/*
 * Lets the user enter a vehicle plate as a province prefix plus up to seven characters, then
 * returns it to the caller. initViews wires the views and fills the plate from the "carNumber"
 * extra, or from the located province when that extra is empty. Tapping the plate opens a province
 * picker, and each text change recolours the plate. The toolbar item joins the province and
 * number, checks the result and returns it with RESULT_OK.
 */
package cn.branonex.dratetia.ui.carcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.Toolbar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.tools.widget.dialog.ProvinceDialog;
import cn.branonex.dratetia.ui.discovery.wzconfig.CityConfigLoader;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.support.location.LocationUtils;

import java.util.ArrayList;

public class InputCarNOActivity extends BaseActivity {

    private TextView provinceView;
    private LinearLayout plateContainer;
    private EditText numberEdit;
    private View plateBorder;
    private ArrayList<CityConfigLoader.CityEntry> provinces;
    private ProvinceDialog pickerDialog;

    /**
     * Matches the located province against the loaded entries by id and shows the matching entry's
     * name; it needs provinces loaded first, which initViews does before calling it.
     */
    private void restoreProvince() {
        String locatedProvince = LocationUtils.getProvince(this);
        if (!TextUtils.isEmpty(locatedProvince)) {
            locatedProvince = locatedProvince.replaceAll("", "").trim();
            // Without loaded provinces it returns quietly and leaves the province text as it is.
            if (provinces == null || provinces.size() == 0) {
                return;
            }
            for (CityConfigLoader.CityEntry province : provinces) {
                // The first matching id wins; with no match the province text stays unchanged.
                if (province.getId().equals(locatedProvince)) {
                    provinceView.setText(province.getName());
                    break;
                }
            }
        }
    }

    private void setupToolbar() {
        String str = "";
        getToolbar2().setTitle("");
        // The added item has id 1, which is the id the click listener below checks.
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, str);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // The province text comes first and the typed characters follow, so the
                    // checked string is the full plate.
                    String plateNumber = provinceView.getText() + numberEdit.getText().toString();
                    // An invalid plate shows a toast and keeps the screen open.
                    if (!StringUtils.isPlateNumber(plateNumber)) {
                        Toast.makeText(InputCarNOActivity.this, "", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    Intent data = new Intent();
                    data.putExtra("", plateNumber);

                    // The plate goes back to the activity that called start, under its request
                    // code.
                    setResult(RESULT_OK, data);

                    finish();
                }
                // Returns false whether or not the item was handled.
                return false;
            }
        });
    }

    // a 7-character number highlights the plate in the new-energy colour
    private void updatePlateColor() {
        // Guards calls made before initViews has bound the edit field.
        if (numberEdit == null) {
            return;
        }
        // -1 means no highlight; the highlight value is an opaque colour other than 0xFFFFFFFF, so
        // it can never equal -1.
        int colorFilter = -1;
        if (numberEdit.getText().length() == 7) {
            colorFilter = 0xFF71BF45;
        }
        // Only a length of exactly 7 applies the highlight; any shorter length clears the filters
        // and restores the default text colours.
        if (colorFilter != -1) {
            plateBorder.getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
            numberEdit.setTextColor(colorFilter);
            numberEdit.setHintTextColor(colorFilter);
            plateContainer.getBackground().setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        } else {
            plateBorder.getBackground().clearColorFilter();
            numberEdit.setTextColor(0xFF3AACFF);
            numberEdit.setHintTextColor(0xFF3AACFF);
            plateContainer.getBackground().clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the plate container is handled; other clicks are ignored.
        if (v.getId() == R.id.plate_container) {
            // The picker is built once on first tap and reused after that.
            if (pickerDialog == null) {
                pickerDialog = new ProvinceDialog(this);
            }
            pickerDialog.show();
            // The listener is set again on every tap, replacing the previous one.
            pickerDialog.setOnSelectedListener(new ProvinceDialog.ProvinceListener() {
                @Override
                public void onProvinceSelected(String province) {
                    provinceView.setText(province);
                    numberEdit.requestFocus();
                    // The keyboard is shown 100 ms after focus is requested rather than at once.
                    numberEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager != null) {
                                inputManager.showSoftInput(numberEdit, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }, 100);
                    // The province change alone does not alter the colour, which depends only on
                    // the number's length; the call keeps the plate in step.
                    updatePlateColor();
                }
            });
        }
    }

    @Override
    protected void initViews() {
        // The toolbar listener reads the views only when clicked, so it can be set up before they
        // are found.
        setupToolbar();
        plateContainer = findViewById(R.id.plate_container);
        plateContainer.setOnClickListener(this);
        provinceView = findViewById(R.id.province_text);
        numberEdit = findViewById(R.id.id_car_no);
        plateBorder = findViewById(R.id.plate_border);
        // Input is upper-cased and capped at 7 characters, so 7 is both the longest plate and the
        // length the watcher reacts to.
        numberEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(7)});
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast shows each time the text reaches or stays at the full 7 characters.
                if (s.length() == 7) {
                    ToastUtils.show(InputCarNOActivity.this, "酷～号牌长度为新能源车专属！");
                }
                updatePlateColor();
            }
        });

        // An existing plate is split so its first character becomes the province and the rest goes
        // to the edit field; a one-character value leaves the field empty.
        String oldCarNo = getIntent().getStringExtra("carNumber");
        if (!TextUtils.isEmpty(oldCarNo)) {
            provinceView.setText(oldCarNo.substring(0, 1));
            // setText runs the watcher, so an 8-character old plate, whose remainder is 7
            // characters, is highlighted and shows the toast straight away.
            numberEdit.setText(oldCarNo.substring(1));
        }

        // Provinces are loaded after the prefill, and the located province is used only when no
        // old plate was passed.
        provinces = CityConfigLoader.loadProvinceCities(this);
        if (TextUtils.isEmpty(oldCarNo)) {
            restoreProvince();
        }
    }

    /**
     * The caller receives the entered plate in onActivityResult under requestCode.
     */
    public static void start(Activity activity, String carNumber, int requestCode) {
        Intent intent = new Intent(activity, InputCarNOActivity.class);
        intent.putExtra("carNumber", carNumber);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ccl_activity_input_car_no;
    }
}
