/*
 * An activity shown as a dialog that displays introduction text taken from its intent and offers a
 * button to download the app. Tapping the root view closes it. Tapping the download button starts
 * the download through CommunityUtils, shows a toast and then closes the dialog.
 */
package com.dratetia.libraries.clcommunity.widget.dialog;

import android.support.annotation.RestrictTo;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.ui.BaseActivity;
import com.dratetia.libraries.clcommunity.utils.CommunityUtils;

/**
 * 应用内弹出下载App的弹窗界面
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DownDratetiaDialog extends BaseActivity {

    private SpannableString introduceText;
    private TextView introduceView;
    private TextView downloadButton;

    @Override
    protected int getLayoutId() {
        return R.layout.clcom_dialog_download_dratetia_new;
    }

    @Override
    protected void initData() {
        introduceText = new SpannableString(getIntent().getStringExtra(""));
        // The root view covers the screen behind the card, so a tap outside the content closes the
        // dialog.
        findViewById(R.id.clcom_root_view).setOnClickListener(v -> finish());
        introduceView = (TextView) findViewById(R.id.introduce);
        downloadButton = (TextView) findViewById(R.id.download_dratetia_btn);

        // Wrapped in a SpannableString before display, so the text is set as a CharSequence.
        introduceView.setText(introduceText);

        downloadButton.setOnClickListener(v -> {
            String downloadUrl = "http://app.example/url/download";
            String downloadDescription = "";
            CommunityUtils.startDownload(v.getContext(), downloadUrl, downloadDescription);
            Toast.makeText(v.getContext(), "正在下载示例应用", Toast.LENGTH_SHORT).show();
            // Closes right after the download starts, so the dialog does not stay on screen.
            finish();
        });
    }

    /**
     * Clicks are handled by the listeners set in initData, so this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
