package cn.branonex.dratetia.module.cartype.ui.detail;

import android.widget.TextView;

import cn.branonex.dratetia.ui.BaseActivity;

/**
 * Opened by the series screen for a car type the quote server no longer has (deleted), in place of
 * adding it to the compare list: it names the series and the car type it was handed. The tree
 * gives it nothing more (no layout, no request), so it shows just that.
 */
public class CarSeriesUploadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initViews() {
        setTitle("上传车型");
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("series_name") + " " + getIntent().getStringExtra("car_type_name"));
        setContentView(text);
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
