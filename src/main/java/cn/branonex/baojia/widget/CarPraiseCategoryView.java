/*
 * Text view whose background and text-color selectors switch between fixed drawable and color
 * resources according to an integer passed by the caller. setCommonBackground chooses between two
 * styles: -1 versus any other value. setDataIn chooses among three send styles for 1, -1 and 0,
 * and leaves the view unchanged for any other value.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.branonex.baojia.R;

public class CarPraiseCategoryView extends TextView {


    public CarPraiseCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    public CarPraiseCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
    }

    /**
     * Used directly by callers and by setDataIn for type 0.
     */
    public void setSendNormalStyle() {
        setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_send_nomal);
        setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_send_nomal));
    }

    public void setCommonBackground(int type) {

        // Only -1 gives the red selectors; every other value, including 0 and 1, gives green.
        if (type == -1) {
            setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_red);
            setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_red));
        } else {
            setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_green);
            setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_green));
        }
    }

    public void setDataIn(int type) {
        // Each branch sets background and text color together. Types other than 1, -1 and 0 change
        // nothing, so the view keeps whatever style was applied last.
        if (type == 1) {
            setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_send_good);
            setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_send_green));
        } else if (type == -1) {
            setBackgroundResource(R.drawable.bj_selector_bg_car_praise_category_send_bad);
            setTextColor(getResources().getColorStateList(R.color.bj_selector_text_car_praise_category_send_red));
        } else if (type == 0) {
            setSendNormalStyle();
        }
    }

}
