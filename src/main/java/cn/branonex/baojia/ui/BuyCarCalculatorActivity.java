/*
 * Lets the user choose a car or type a price, then opens the expense calculator with the car id,
 * the price and a yes/no choice. Tapping the car selector registers this activity on the default
 * EventBus and opens the brand picker. The CarSummary event that comes back sets the car id, the
 * shown name and the price field, and unregisters again. Calculation needs either a selected car
 * or a price that parses as an integer. Any registration still left is removed in finish or
 * onDestroy.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.dratetia.module.cartype.ui.buy.CarExpenseCalculatorActivity;
import cn.branonex.dratetia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BuyCarCalculatorActivity extends BaseActionBarActivity {

    /**
     * Plain launch with no extras, so the screen always starts with no car selected and an empty
     * price.
     */
    public static void start(Context context){
        Intent intent=new Intent(context, BuyCarCalculatorActivity.class);
        context.startActivity(intent);
    }

    /**
     * Must run after findViews, because it sets listeners on the view fields that findViews fills.
     */
    private void bindClickListeners() {
        selectCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EventBus throws when an already registered subscriber registers again, so
                // repeated taps on the selector must skip this call.
                if (!EventBus.getDefault().isRegistered(BuyCarCalculatorActivity.this))
                {
                    EventBus.getDefault().register(BuyCarCalculatorActivity.this);

                }
                SelectCarBrandActivity.start(v.getContext());
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the button with id yes gives true; no checked button (id -1) gives false.
                boolean isChecked=yesNoRadioGroup.getCheckedRadioButtonId()==R.id.yes;
                String priceStr=priceInput.getText().toString();
                // Rejects the tap only when both inputs are missing; either one alone is enough to
                // go on.
                if (TextUtils.isEmpty(selectedCarId)&&TextUtils.isEmpty(priceStr))
                {
                    ToastUtils.show(v.getContext(),"请填写价格");
                    return;
                }

                // Stays null when parsing fails and a car is selected. For example, car selected
                // and price "" makes Integer.valueOf throw, the catch sees a non-empty car id, and
                // null is passed on. With no car, a text such as "12.5" shows the toast and stops.
                Integer priceVal=null;
                try {
                    priceVal=Integer.valueOf(priceStr);
                }catch (Exception e)
                {
                    if (TextUtils.isEmpty(selectedCarId))
                    {
                        ToastUtils.show(v.getContext(),"请填写价格");
                        return;
                    }
                }

                // selectedCarId is null here when only a price was entered.
                CarExpenseCalculatorActivity.start(v.getContext(),selectedCarId,priceVal,isChecked);
            }
        });
    }

    private void initTitle()
    {
        setTitle("购车计算器");
    }
    private void findViews()
    {
        selectCarView = findViewById(R.id.select_car);
        carNameView = (TextView)findViewById(R.id.car_name);
        priceInput = (EditText)findViewById(R.id.price);
        calculateButton = findViewById(R.id.calculator);
        yesNoRadioGroup=(RadioGroup)findViewById(R.id.radioGroup);
    }
    /**
     * Null until the first CarSummary event arrives.
     */
    String selectedCarId;
    View selectCarView;
    TextView carNameView;
    EditText priceInput;
    RadioGroup yesNoRadioGroup;
    View calculateButton;

    /**
     * Unregisters as soon as the screen is finishing. The isRegistered guard here and in onDestroy
     * means whichever path runs second does nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (EventBus.getDefault().isRegistered(BuyCarCalculatorActivity.this))
        {
            EventBus.getDefault().unregister(BuyCarCalculatorActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(BuyCarCalculatorActivity.this))
        {
            EventBus.getDefault().unregister(BuyCarCalculatorActivity.this);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews, and findViews must run before
        // bindClickListeners.
        setContentView(R.layout.bj_activity_bug_car_calculator);

        initTitle();
        findViews();

        bindClickListeners();
    }


    @Subscribe
    public void onEventCarSelected(CarSummary carSummary)
    {
        // Drops the subscription after one selection, so each tap on the selector takes exactly
        // one result; the next tap registers again.
        EventBus.getDefault().unregister(BuyCarCalculatorActivity.this);
        selectedCarId=carSummary.carId;
        carNameView.setText(carSummary.getDisplayTitle());
        // The reference price arrives in units of ten thousand with a trailing "万". For example,
        // "10.5万" becomes "10.5", then 105000.0, and the field shows "105000".
        if (!TextUtils.isEmpty(carSummary.referPrice)) {
            // 指导价以“万”为单位，换算成元
            String referPrice=carSummary.referPrice.replace("万","");
            // A value that does not parse leaves the price field as it was.
            try {
                Float price=Float.valueOf(referPrice)*10000;
                priceInput.setText(String.valueOf(price.intValue()));
            }catch (Exception e)
            {

            }
        }
    }
}
