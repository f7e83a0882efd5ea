/*
 * Collects a borrower's personal details for a car-loan application by editing an
 * ApplyLoanInformationModel passed in through the launching Intent. Each model field used here is
 * an Integer index into a string array loaded from resources. initViews fills each row's label
 * from that index, and tapping a row opens a single-choice dialog whose listener receives the
 * activity and the current index. The shared selectedValue field holds the preselected index, or
 * -1, each time a dialog opens. The certification number is an EditText watched by two
 * TextWatchers, and a submit TextView added to the toolbar hands control to SubmitClickListener.
 */
package cn.branonex.dratetia.module.cartype.ui.buy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.ApplyLoanInformationModel;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

public class CompleteLoanInformationActivity extends BaseActivity {

    // Keeps a reference to the hotfix Hack class
    static {
        // The branch never runs, because Boolean.FALSE unboxes to false; only the class literal
        // inside it matters.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Supplies the layout resource that BaseActivity inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activity_complete_loan_info;
    }

    /**
     * Opens this screen for a result, so the caller's onActivityResult later receives requestCode.
     * The model travels under the "model" key that initViews reads back with getSerializableExtra,
     * so it must be Serializable.
     */
    public static void start(Activity from, ApplyLoanInformationModel model, int requestCode) {
        Intent intent = new Intent(from, CompleteLoanInformationActivity.class);
        intent.putExtra("model", model);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Label views that show the chosen option text for each row; unlike the row containers below
     * they are package-visible rather than private.
     */
    TextView incomeText;
    TextView careerText;
    TextView certificationText;
    TextView driverLicenseText;
    TextView marriageText;
    TextView creditRecordText;
    TextView educationText;
    TextView housingText;
    TextView socialSecurityText;
    TextView housingSecurityText;
    ImageView certificationIcon;
    private EditText certificationNumberEdit;

    /**
     * Clickable containers for each question; this activity is their click listener, and onClick
     * tells them apart by view id.
     */
    private View careerRow;
    private View incomeRow;
    private View certificationRow;
    private View driverLicenseRow;
    private View marriageRow;
    private View creditRecordRow;
    private View educationRow;
    private View housingRow;
    private View socialSecurityRow;
    private View housingSecurityRow;

    /**
     * Holds the screen's answers; each getter used here returns an Integer index into the matching
     * options array, or null when nothing has been chosen.
     */
    ApplyLoanInformationModel model;

    @Override
    protected void initViews() {
        // A missing extra yields null, so a fresh model is used instead of failing on the getters
        // below.
        model = (ApplyLoanInformationModel) getIntent().getSerializableExtra("model");
        if (model == null) model = new ApplyLoanInformationModel();

        // Must run before the rows are filled, since every label lookup below indexes one of the
        // arrays this loads; calling it later would throw NullPointerException.
        loadOptions();

        setupTitleBar();

        //基本信息
        careerRow = findViewById(R.id.relativelayout_career_identity);
        careerRow.setOnClickListener(this);
        careerText = (TextView) findViewById(R.id.textview_career_identity);
        // Null means unanswered and leaves the layout's default text. A stored index outside the
        // array, for example 5 for a four-item array, throws ArrayIndexOutOfBoundsException. The
        // same pattern repeats for every row below.
        if (model.getCareer() != null) {
            careerText.setText(careerOptions[model.getCareer()]);
        }
        incomeRow = findViewById(R.id.relativelayout_income);
        incomeRow.setOnClickListener(this);
        incomeText = (TextView) findViewById(R.id.textview_income);
        if (model.getIncome() != null) {
            incomeText.setText(incomeOptions[model.getIncome()]);
        }
        certificationRow = findViewById(R.id.relativelayout_certification);
        certificationRow.setOnClickListener(this);
        certificationText = (TextView) findViewById(R.id.textview_certification);
        if (model.getCertificationType() != null) {
            certificationText.setText(certificationOptions[model.getCertificationType()]);
        }
        certificationNumberEdit = (EditText) findViewById(R.id.edittext_certification_number);
        // Attached before the saved number is written back, so this watcher is notified of that
        // initial setText as well as of later typing.
        certificationNumberEdit.addTextChangedListener(new CertificationNumberWatcher(this));
        if (!TextUtils.isEmpty(model.getCertificationNumber()))
            certificationNumberEdit.setText(model.getCertificationNumber());
        // Attached only after the prefill, so this watcher reacts to later edits and not to the
        // restored value; certificationIcon is looked up just after, before any such edit can
        // arrive.
        certificationNumberEdit.addTextChangedListener(new CertificationIconWatcher(this));
        certificationIcon = (ImageView) findViewById(R.id.imageview_certification_number_icon);
        driverLicenseRow = findViewById(R.id.relativelayout_driver_license);
        driverLicenseRow.setOnClickListener(this);
        driverLicenseText = (TextView) findViewById(R.id.textview_driver_license);
        if (model.getDriverLicense() != null) {
            driverLicenseText.setText(driverLicenseOptions[model.getDriverLicense()]);
        }
        marriageRow = findViewById(R.id.relativelayout_marriage_status);
        marriageRow.setOnClickListener(this);
        marriageText = (TextView) findViewById(R.id.textview_marriage_status);
        if (model.getMarriageState() != null) {
            marriageText.setText(marriageOptions[model.getMarriageState()]);
        }
        creditRecordRow = findViewById(R.id.relativelayout_credit_record);
        creditRecordRow.setOnClickListener(this);
        creditRecordText = (TextView) findViewById(R.id.textview_credit_record);
        if (model.getCreditRecord() != null) {
            creditRecordText.setText(creditRecordOptions[model.getCreditRecord()]);
        }
        educationRow = findViewById(R.id.relativelayout_education_status);
        educationRow.setOnClickListener(this);
        educationText = (TextView) findViewById(R.id.textview_education_status);
        if (model.getEducationStatus() != null) {
            educationText.setText(educationOptions[model.getEducationStatus()]);
        }
        housingRow = findViewById(R.id.relativelayout_housing_status);
        housingRow.setOnClickListener(this);
        housingText = (TextView) findViewById(R.id.textview_housing_status);
        if (model.getHousingStatus() != null) {
            housingText.setText(housingOptions[model.getHousingStatus()]);
        }
        socialSecurityRow = findViewById(R.id.relativelayout_social_security);
        socialSecurityRow.setOnClickListener(this);
        socialSecurityText = (TextView) findViewById(R.id.textview_social_security);
        if (model.getSocialSecurity() != null) {
            socialSecurityText.setText(socialSecurityOptions[model.getSocialSecurity()]);
        }
        housingSecurityRow = findViewById(R.id.relativelayout_housing_security);
        housingSecurityRow.setOnClickListener(this);
        housingSecurityText = (TextView) findViewById(R.id.textview_housing_security);
        if (model.getHousingSecurity() != null) {
            housingSecurityText.setText(housingSecurityOptions[model.getHousingSecurity()]);
        }


    }

    /**
     * Filled once by loadOptions. The same array supplies both the row label and the dialog items,
     * so index i means the same choice in both places.
     */
    String[] incomeOptions;
    String[] careerOptions;
    String[] certificationOptions;
    String[] driverLicenseOptions;
    String[] marriageOptions;
    String[] creditRecordOptions;
    String[] educationOptions;
    String[] housingOptions;
    String[] socialSecurityOptions;
    String[] housingSecurityOptions;

    /**
     * Index preselected in the most recently opened dialog, or -1 when that field had no answer;
     * every row click overwrites it.
     */
    Integer selectedValue;

    @Override
    public void onClick(View v) {
        // Every case follows one pattern. With no stored answer, the dialog opens with checkedItem
        // -1, so nothing is ticked, and the listener gets null. Otherwise both get the stored
        // index; for example, income 2 ticks the third entry of incomeOptions.
        switch (v.getId()) {
            case R.id.relativelayout_career_identity:
                if (model.getCareer() == null) {
                    CareerOptionListener listener = new CareerOptionListener(this, null);
                    showOptionDialog(careerOptions, -1, listener);
                    // show() returns without waiting for the user, so this assignment happens
                    // before any listener callback fires.
                    selectedValue = -1;
                } else {
                    CareerOptionListener listener = new CareerOptionListener(this, model.getCareer());
                    showOptionDialog(careerOptions, model.getCareer(), listener);
                    selectedValue = model.getCareer();
                }
                break;
            case R.id.relativelayout_income:
                if (model.getIncome() == null) {
                    MenuItemClickListener listener = new MenuItemClickListener(this, null);
                    showOptionDialog(incomeOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    MenuItemClickListener listener = new MenuItemClickListener(this, model.getIncome());
                    showOptionDialog(incomeOptions, model.getIncome(), listener);
                    selectedValue = model.getIncome();
                }
                break;
            case R.id.relativelayout_certification:
                if (model.getCertificationType() == null) {
                    CertificationOptionListener listener = new CertificationOptionListener(this, null);
                    showOptionDialog(certificationOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    CertificationOptionListener listener = new CertificationOptionListener(this, model.getCertificationType());
                    showOptionDialog(certificationOptions, model.getCertificationType(), listener);
                    selectedValue = model.getCertificationType();
                }
                break;
            case R.id.relativelayout_driver_license:
                if (model.getDriverLicense() == null) {
                    TabPageChangeListener listener = new TabPageChangeListener(this, null);
                    showOptionDialog(driverLicenseOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    TabPageChangeListener listener = new TabPageChangeListener(this, model.getDriverLicense());
                    showOptionDialog(driverLicenseOptions, model.getDriverLicense(), listener);
                    selectedValue = model.getDriverLicense();
                }
                break;
            case R.id.relativelayout_marriage_status:
                if (model.getMarriageState() == null) {
                    MarriageOptionListener listener = new MarriageOptionListener(this, null);
                    showOptionDialog(marriageOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    MarriageOptionListener listener = new MarriageOptionListener(this, model.getMarriageState());
                    showOptionDialog(marriageOptions, model.getMarriageState(), listener);
                    selectedValue = model.getMarriageState();
                }
                break;
            case R.id.relativelayout_credit_record:
                if (model.getCreditRecord() == null) {
                    AskClickListener listener = new AskClickListener(this, null);
                    showOptionDialog(creditRecordOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    AskClickListener listener = new AskClickListener(this, model.getCreditRecord());
                    showOptionDialog(creditRecordOptions, model.getCreditRecord(), listener);
                    selectedValue = model.getCreditRecord();
                }
                break;
            case R.id.relativelayout_education_status:
                if (model.getEducationStatus() == null) {
                    EducationOptionListener listener = new EducationOptionListener(this, null);
                    showOptionDialog(educationOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    EducationOptionListener listener = new EducationOptionListener(this, model.getEducationStatus());
                    showOptionDialog(educationOptions, model.getEducationStatus(), listener);
                    selectedValue = model.getEducationStatus();
                }
                break;
            case R.id.relativelayout_housing_status:
                if (model.getHousingStatus() == null) {
                    HousingOptionListener listener = new HousingOptionListener(this, null);
                    showOptionDialog(housingOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    HousingOptionListener listener = new HousingOptionListener(this, model.getHousingStatus());
                    showOptionDialog(housingOptions, model.getHousingStatus(), listener);
                    selectedValue = model.getHousingStatus();
                }
                break;
            case R.id.relativelayout_social_security:
                if (model.getSocialSecurity() == null) {
                    SocialSecurityOptionListener listener = new SocialSecurityOptionListener(this, null);
                    showOptionDialog(socialSecurityOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    SocialSecurityOptionListener listener = new SocialSecurityOptionListener(this, model.getSocialSecurity());
                    showOptionDialog(socialSecurityOptions, model.getSocialSecurity(), listener);
                    selectedValue = model.getSocialSecurity();
                }
                break;
            case R.id.relativelayout_housing_security:
                if (model.getHousingSecurity() == null) {
                    HousingSecurityOptionListener listener = new HousingSecurityOptionListener(this, null);
                    showOptionDialog(housingSecurityOptions, -1, listener);
                    selectedValue = -1;
                } else {
                    HousingSecurityOptionListener listener = new HousingSecurityOptionListener(this, model.getHousingSecurity());
                    showOptionDialog(housingSecurityOptions, model.getHousingSecurity(), listener);
                    selectedValue = model.getHousingSecurity();
                }
                break;
        }
    }

    /**
     * Created once and reused; each showOptionDialog call replaces its items and buttons before
     * building a dialog, so settings from an earlier row never carry over.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * The same listener serves item taps, where it receives the tapped index, and the OK button,
     * where it receives DialogInterface.BUTTON_POSITIVE. Cancel has no listener and only dismisses
     * the dialog.
     */
    private void showOptionDialog(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
        }
        dialogBuilder.setSingleChoiceItems(items, checkedItem, listener);
        dialogBuilder.setPositiveButton(R.string.ok, listener);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        // create() builds a new dialog from the builder's current settings on each call, and
        // show() displays it at once.
        dialogBuilder.create().show();
    }

    /**
     * Each array's order defines what the stored indexes mean, so reordering a resource array
     * changes the text shown for answers already saved in a model.
     */
    private void loadOptions() {
        Resources resources = getResources();
        careerOptions = resources.getStringArray(R.array.m_ct_career_identity_type);
        incomeOptions = resources.getStringArray(R.array.m_ct_income_section);
        certificationOptions = resources.getStringArray(R.array.m_ct_certification_type);
        driverLicenseOptions = resources.getStringArray(R.array.m_ct_driver_license_type);
        marriageOptions = resources.getStringArray(R.array.m_ct_marriage_status_type);
        creditRecordOptions = resources.getStringArray(R.array.m_ct_credit_record_status);
        educationOptions = resources.getStringArray(R.array.m_ct_education_type);
        housingSecurityOptions = resources.getStringArray(R.array.m_ct_housing_security_type);
        housingOptions = resources.getStringArray(R.array.m_ct_housing_type);
        socialSecurityOptions = resources.getStringArray(R.array.m_ct_social_security_type);
    }

    /**
     * Calls initBaseTitle before touching toolbar, which this method then titles and extends with
     * a right-aligned submit label.
     */
    private void setupTitleBar() {
        initBaseTitle();
        toolbar.setTitle(R.string.m_ct_personal_info_detail);
        TextView submit = new TextView(this);
        submit.setText(R.string.m_ct_submit);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 10dp to pixels and truncates toward zero. A density of 3.0 gives 30 px, and
        // 1.33 gives 13.3, stored as 13.
        params.rightMargin = (int) (10 * metrics.density);
        submit.setTextColor(getResources().getColor(android.R.color.white));
        toolbar.addView(submit, params);

        // Submission is delegated to this listener, which receives the activity; nothing in this
        // class reacts to the submit tap itself.
        submit.setOnClickListener(new SubmitClickListener(this));
    }
}
