/*
 * Shows how many coins the user has, previews the result of a coin exchange as the user types, and
 * submits the exchange. initViews reads the coin balance from AccountManager, attaches a live
 * preview to the input, and starts loadExchangeInfo. That request fills exchangeRatio, which the
 * preview and the hint both read. exchange takes a View, so it can serve as a click handler. It
 * checks the input, then calls exchangeTimes, whose success path saves the new coin count to
 * preferences and closes the screen.
 */
package cn.branonex.dratetia.ui.welfare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.client.ApiClient;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.AppUtils;
import cn.branonex.dratetia.utils.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用币兑换秒杀次数的界面
 */
public class ExchangeTimesActivity extends BaseActivity {

    private EditText exchangeInput;
    private TextView resultView;
    private TextView moneyView;
    private TextView descriptionView;

    /**
     * Coin balance read once in initViews. exchange rejects any amount above it before a request
     * is sent.
     */
    private int ownedTimes = 0;
    /**
     * Server ratio divided by 10. It stays 0 until loadExchangeInfo succeeds, so a preview typed
     * before then multiplies by 0.
     */
    private int exchangeRatio = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_fubi;
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        exchangeInput = (EditText) findViewById(R.id.editText);
        resultView = (TextView) findViewById(R.id.textView);
        moneyView = (TextView) findViewById(R.id.moneyView);
        descriptionView = (TextView) findViewById(R.id.tv_exchange_description);

        ownedTimes = AccountManager.getInstance().getCoins();
        moneyView.setText(String.format("%d", ownedTimes));
        exchangeInput.setHint("1");
        resultView.setHint("1");
        exchangeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int amount = 0;
                // Empty text counts as 0, so clearing the field clears the result instead of
                // parsing an empty string.
                if (!TextUtils.isEmpty(charSequence)) {
                    amount = Integer.parseInt(charSequence.toString());
                }
                if (amount == 0) {
                    resultView.setText("");
                } else {
                    // Example: input 3 with a ratio of 5 shows 15.
                    amount = amount * exchangeRatio;
                    resultView.setText(String.format("%d", amount));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        loadExchangeInfo();
    }

    private void loadExchangeInfo() {

        ApiClient.getInstance().getExchangeInfo(new JsonCallback<JSONObject>(this, "悦驾币兑换秒杀次数信息") {
            @Override
            protected void onSuccess(Activity activity, JSONObject data) throws JSONException {
                JSONObject info = data.getJSONObject("data");
                // Integer division: a server value of 25 gives 2, and any value below 10 gives 0.
                exchangeRatio = info.optInt("exchangeRatio") / 10;
                Spannable description = AppUtils.toSpannable(info.optString("exchangeRemark"));
                // The hint shows the ratio, which is the result for one coin and matches the input
                // hint of 1.
                resultView.setHint(String.valueOf(exchangeRatio));
                // When toSpannable returns null, the layout's existing description text stays.
                if (description != null) {
                    descriptionView.setText(description);
                }
            }

            @Override
            protected void onFailure(Activity activity, int code, String message, JSONObject data) {

            }
        });
    }

    private void setupTitleBar() {
        initBaseTitle();
        getToolbar2().setTitle(getString(R.string.clb_exchange_times));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Checks run in order: empty input, then the 1..100 range, then the balance. For example, 150
     * with a balance of 200 still gets the range message.
     */
    public void exchange(View view) {
        String text = exchangeInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            AccountManager.getInstance().showToast("请输入1-100之间的数字");
        } else {
            int amount = Integer.parseInt(text);
            if (amount > 100 || amount < 1) {
                AccountManager.getInstance().showToast("请输入1-100之间的数字");

            } else if (amount > ownedTimes) {
                AccountManager.getInstance().showToast("你没有那么多悦驾币");
            } else {
                exchangeTimes(amount);
            }
        }
    }

    private void exchangeTimes(int amount) {

        ApiClient.getInstance().exchangeTimes(new JsonCallback<JSONObject>(this, "兑换秒杀次数") {

            @Override
            protected void onSuccess(Activity activity, JSONObject data) throws JSONException {
                // Runs the base callback handling before the local updates.
                super.onSuccess(activity, data);
                AccountManager.getInstance().showToast("兑换成功");
                JSONObject info = data.getJSONObject("data");
                // remainGold goes into the balance view, while coins is what gets stored under
                // fubi_amount.
                int times = info.optInt("remainGold");
                exchangeRatio = info.optInt("exchangeRatio") / 10;
                resultView.setHint(String.valueOf(exchangeRatio));
                moneyView.setText(String.format("%d", times));
                int fubi = info.optInt("coins");
                SharedPreferences.Editor editor = AccountManager.getInstance().getPreferences().edit();
                editor.putInt("fubi_amount", fubi).apply();
                // Closes the screen once the preference is saved, so the refreshed views are only
                // visible briefly.
                finish();
            }

            @Override
            protected void onFailure(Activity activity, int code, String message, JSONObject data) throws JSONException {
                super.onFailure(activity, code, message, data);
                // Code -1 shows nothing. Any other code shows the server message, but only when it
                // is non-empty.
                if (code != -1) {
                    if (!TextUtils.isEmpty(message)) {
                        AccountManager.getInstance().showToast(message);
                    }
                }
            }
        }, amount);
    }
}
