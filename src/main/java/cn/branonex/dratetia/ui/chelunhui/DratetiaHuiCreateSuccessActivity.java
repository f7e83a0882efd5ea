/*
 * Confirms that a club application is in the creating state. It shows a message naming the club,
 * HTML-escaped and rendered through Html.fromHtml. An enter button opens the creating-status
 * screen for the fid the screen was launched with.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

/**
 * 创建车轮会成功页面
 */
public class DratetiaHuiCreateSuccessActivity extends BaseActivity {

    /**
     * Both come from the launching intent and stay null if the extras are missing.
     */
    private String fid, fname;

    private TextView introText;
    private Button enterButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_chelunhui_success;
    }

    @Override
    protected void initData() {
        fid = getIntent().getStringExtra("extra_fid");
        fname = getIntent().getStringExtra("extra_fname");

        initTitle();
        findViews();
    }

    private void findViews() {
        introText = (TextView) findViewById(R.id.chelunhui_create_intro);
        enterButton = (Button) findViewById(R.id.enter_chelunhui_btn);

        enterButton.setOnClickListener(this);

        // Escaping keeps characters such as < or & in the name from being read as markup, and a
        // null name is formatted as the text null. The %% in the pattern becomes a literal percent
        // sign.
        String safeName = fname == null ? null : TextUtils.htmlEncode(fname);
        introText.setText(Html.fromHtml(String.format("你申请创建的《%s》车轮会已处于创建中状态，当天油量达到100%%即可创建成功，赶快邀请你的小伙伴们一起来加油吧！", safeName)));
    }

    private void initTitle() {
        getToolbar().setTitle("创建车轮会");
        initBaseTitle();
    }

    @Override
    public void onClick(View v) {
        if (v == enterButton) {
            // Opens the status screen by fid without finishing, so this screen stays on the back
            // stack.
            Intent intent = new Intent(this, CreatingDratetiaHuiActivity.class);
            intent.putExtra("extra_fid", fid);
            startActivity(intent);
        }
    }
}
