/*
 * Extends the common browser screen with a fixed 54 dp button at the bottom that opens
 * ExchangeTimesActivity. The web view gets bottom padding of the same height so its last content
 * isn't covered. The button is added only when the parent of webview_parent is a RelativeLayout.
 */
package cn.branonex.dratetia.ui.welfare;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.CommonBrowserActivity;

/**
 * 秒杀规则
 */
public class SpikeRuleActivity extends CommonBrowserActivity {

    @Override
    public void initViews() {
        super.initViews();

        WebView webView = (WebView) findViewById(R.id.webview);

        // 54 dp in pixels, for example 108 px at density 2.0; used for both the padding and the
        // button height so they match.
        final float buttonHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
                getResources().getDisplayMetrics());
        webView.setPadding(0, 0, 0, (int) buttonHeight);

        ViewGroup parent = (ViewGroup) findViewById(R.id.webview_parent);
        // Goes up one level, since the button is placed beside the webview_parent container rather
        // than inside it.
        parent = (ViewGroup) parent.getParent();

        // In any other layout no button is added, but the padding above still applies.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) buttonHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            Button button = new Button(this);
            parent.addView(button, params);
            button.setText("兑换秒杀次数");
            button.setGravity(Gravity.CENTER);
            button.setTextSize(16);
            button.setTextColor(getResources().getColor(android.R.color.white));
            button.setBackgroundResource(R.drawable.bg_spike_rule_bottom);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ExchangeTimesActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
