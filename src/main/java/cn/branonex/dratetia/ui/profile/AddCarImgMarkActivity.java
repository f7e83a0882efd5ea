/*
 * Lets the user place one of three watermark drawables on a source image and save the result to an
 * output path, both paths coming from Intent extras. initViews reads the paths, builds the toolbar
 * with a confirm item, then configures CarAddMarkImgView and the three mark buttons, whose clicks
 * swap the overlay. Confirming saves through the view and closes the screen whether or not saving
 * worked.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v7.widget.Toolbar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.widget.CarAddMarkImgView;
import cn.branonex.dratetia.utils.ToastUtils;

/**
 * 添加水印界面
 */
public class AddCarImgMarkActivity extends BaseActivity {

    private CarAddMarkImgView markImageView;
    private String srcImagePath;
    private String outputImagePath;

    private ImageView markOneButton;
    private ImageView markTwoButton;
    private ImageView markThreeButton;


    private void setupImageView() {
        markImageView = findViewById(R.id.carAddMarkImgView);
        ViewGroup.LayoutParams params = markImageView.getLayoutParams();
        // The view's height is set to the display width, e.g. 1080 px on a display 1080 px wide.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        params.height = width;
        markImageView.setLayoutParams(params);
        // The output path is given to the view before the source image.
        markImageView.setOutPut(outputImagePath);

        markOneButton = findViewById(R.id.mark_one_button);
        markTwoButton = findViewById(R.id.mark_two_button);
        markThreeButton = findViewById(R.id.mark_three_button);

        markImageView.setSrcImgPath(srcImagePath);
    }


    private void setListeners() {
        markOneButton.setOnClickListener(this);
        markTwoButton.setOnClickListener(this);
        markThreeButton.setOnClickListener(this);
    }

    private void setupToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("");
        // Adds a text menu item with id 1, which the listener below treats as confirm.
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1,
                "");
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // 确定
                    if (!markImageView.saveImage()) {
                        // A failed save only shows a toast; finish() still runs, so the user is
                        // not kept on the screen to retry.
                        ToastUtils.showShortToast(AddCarImgMarkActivity.this, "添加图片出错");
                    }
                    finish();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == markOneButton) {
            markImageView.loadOverlay(R.drawable.mark_one);
        } else if (v == markTwoButton) {
            markImageView.loadOverlay(R.drawable.mark_two);
        } else if (v == markThreeButton) {
            markImageView.loadOverlay(R.drawable.mark_three);
        }
    }

    @Override
    protected void initViews() {
        // Paths are read first because setupImageView passes both to the view.
        srcImagePath = getIntent().getStringExtra("extra_src_img_path");
        outputImagePath = getIntent().getStringExtra("extra_output_img_path");

        setupToolbar();
        setupImageView();
        // setListeners must come after setupImageView, which is where the three buttons are found.
        setListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_car_img_mark;
    }
}
