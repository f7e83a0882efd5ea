package cn.branonex.dratetia.ui.discovery.tools.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * Picker of the one-character province abbreviations that start a car plate, as a grid at the
 * bottom of the screen; a tap hands the character to the listener and closes the picker.
 */
public class ProvinceDialog extends Dialog {

    /** The abbreviations in the order the picker shows them. */
    public static final String[] PROVINCES = {
            "京", "津", "沪", "渝", "冀", "豫", "云", "辽",
            "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣",
            "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽",
            "贵", "粤", "青", "藏", "川", "宁", "琼"};

    private static final int COLUMNS = 8;

    public interface ProvinceListener {
        void onProvinceSelected(String province);
    }

    public interface OnSelectListener {
        void onSelect(String province);
    }

    private ProvinceListener provinceListener;
    private OnSelectListener selectListener;

    public ProvinceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        for (final String province : PROVINCES) {
            TextView cell = new TextView(getContext());
            cell.setText(province);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(18);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(province);
                }
            });
            // the eight columns share the dialog's width (eight fixed 40dp keys ran past its inset edge)
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = size;
            grid.addView(cell, params);
        }
        setContentView(grid);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnSelectedListener(ProvinceListener listener) {
        this.provinceListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /** Hands the abbreviation to the listeners and closes the picker. */
    public void select(String province) {
        if (provinceListener != null) {
            provinceListener.onProvinceSelected(province);
        }
        if (selectListener != null) {
            selectListener.onSelect(province);
        }
        dismiss();
    }
}
