/*
 * Shows the payment options for an order, tracks which one the user picks, and reports each
 * change. loadPayChannels fetches the channel codes for an order type, then the discount info, and
 * then resolveChannels. resolveChannels fetches the wallet balance and/or checks Android Pay
 * before refreshChannels builds the rows. The choice is kept in one shared Wallet object,
 * paymentRequest, which holds the channel and the wallet balance used. notifyChannelChanged writes
 * the channel discount into orderInfo, then passes both to the subtotal view and the listener.
 * Every network callback returns early once the host activity is destroyed.
 */
package cn.branonex.clbussinesscommon.normalwidget.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.branonex.clbussinesscommon.R;
import cn.branonex.clbussinesscommon.api.OrderApi2;
import cn.branonex.clbussinesscommon.api.WalletApi;
import cn.branonex.clbussinesscommon.constant.PayChannelStore;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import cn.branonex.clbussinesscommon.model.order.OrderAmounts;
import cn.branonex.clbussinesscommon.model.order.PayChannel;
import cn.branonex.clbussinesscommon.model.order.Wallet;
import cn.branonex.clbussinesscommon.model.order.WalletInfo;

import com.dratetia.clpay.model.AndroidPayInfo;
import com.dratetia.clpay.model.PayDiscountInfo;
import com.dratetia.clpay.model.api.PayDiscountLoader;
import com.dratetia.clpay.sdk.AndroidPayChecker;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ActivityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 支持支付选择控件
 */
public class CLBCPaymentChannelsView extends ConstraintLayout {

    private ViewGroup walletContainer;
    private TextView walletSubtitle;
    private TextView walletDiscount;
    private LinearLayout channelContainer;
    private CLBCSubtotalView subtotalView;

    /**
     * Created once and never replaced. Its earlier channel is therefore tried first each time rows
     * are rebuilt.
     */
    private Wallet paymentRequest;
    /**
     * Rows for the listed codes, in list order, with the wallet and unknown codes left out. Only
     * the first maxVisible are attached until the list is expanded.
     */
    private List<View> channelViews;
    private View moreView;
    private ChosenListener listener;

    private OrderAmounts orderInfo;
    /* 支持的支付方式 */
    private List<String> channelCodes;
    /* 支持支付渠道的优惠信息 */
    private PayDiscountInfo discountInfo;
    private double walletBalance;
    private AndroidPayInfo androidPayInfo;

    /**
     * With four rows, two are shown, followed by the "more" row.
     */
    private int maxVisible = 2;

    public CLBCPaymentChannelsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CLBCPaymentChannelsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.clbc_widget_payment_channels, this, true);
        walletContainer = findViewById(R.id.clcs_payment_channels_wallet);
        walletSubtitle = findViewById(R.id.clcs_payment_channels_wallet_subtitle);
        walletDiscount = findViewById(R.id.clcs_payment_channels_wallet_discount);
        channelContainer = findViewById(R.id.clcs_payment_channels_container);

        channelViews = new ArrayList<>();
        paymentRequest = new Wallet();
    }

    /**
     * 加载支付渠道
     *
     * @param clpayOrderType  支付中订单类型
     * @param orderInfo       订单金额信息
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void loadPayChannels(int clpayOrderType, OrderAmounts orderInfo) {
        this.orderInfo = orderInfo;

        // 订单类型54按52处理
        if (clpayOrderType == 54) {
            // finalOrderType takes the value after this remap, so the discount lookup also uses
            // 52.
            clpayOrderType = 52;
        }
        final int finalOrderType = clpayOrderType;
        DataFactory.create(OrderApi2.class)
                .getPayChannel(clpayOrderType)
                .enqueue(new Callback<ApiResponse<PayChannel>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PayChannel>> call, Response<ApiResponse<PayChannel>> response) {
                        if (ActivityUtils.isDestroyed(getContext())) {
                            return;
                        }
                        ApiResponse<PayChannel> channelInfo = response.body();
                        if (channelInfo != null) {
                            // For this API, code 0 means success. The wallet API below treats 1 as
                            // success.
                            if (channelInfo.getCode() == 0 && channelInfo.getData() != null && channelInfo.getData().getChannels() != null) {
                                CLBCPaymentChannelsView.this.channelCodes = channelInfo.getData().getChannels();
                                // Discounts are loaded before any rows are built, so each row can
                                // show its discount label.
                                loadDiscountInfo(finalOrderType);
                            } else {
                                Toast.makeText(getContext(), TextUtils.isEmpty(channelInfo.getMsg()) ? getResources().getString(R.string.clbc_network_error) : channelInfo.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.clbc_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PayChannel>> call, Throwable throwable) {
                        if (ActivityUtils.isDestroyed(getContext())) {
                            return;
                        }
                        Toast.makeText(getContext(), getResources().getString(R.string.clbc_network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 优惠信息
     *
     * @param clpayOrderType
     */
    private void loadDiscountInfo(int clpayOrderType) {
        new PayDiscountLoader().loadDiscount(String.valueOf(clpayOrderType), new PayDiscountLoader.Callback() {
            @Override
            public void onSuccess(PayDiscountInfo discountInfo) {
                if (ActivityUtils.isDestroyed(getContext())) {
                    return;
                }
                CLBCPaymentChannelsView.this.discountInfo = discountInfo;
                resolveChannels();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (ActivityUtils.isDestroyed(getContext())) {
                    return;
                }
                // 获取优惠失败时仍然展示渠道
                resolveChannels();
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Error messages starting with this prefix are not shown as a toast.
                    if (!errorMsg.startsWith("cookie登录")) {
                        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.clbc_network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * New amounts after a coupon or member choice. Before the channels are known they are loaded
     * for bizType with these amounts; after that the wallet and channel rows are worked out again
     * for the new amounts.
     */
    public void updateOrderAmounts(int bizType, OrderAmounts amounts) {
        // orderInfo is set before the channel request and channelCodes only once it succeeds. A
        // pending or failed load therefore leads to a new full request.
        if (orderInfo == null || channelCodes == null) {
            loadPayChannels(bizType, amounts);
            return;
        }
        this.orderInfo = amounts;
        resolveChannels();
    }

    private void resolveChannels() {
        // With no codes, no rows are built and nothing is reported.
        if (channelCodes == null || channelCodes.isEmpty()) {
            return;
        }

        // When wallet is listed, the wallet balance decides the rows. If android_pay is listed as
        // well, its check still runs and rebuilds the rows unless the wallet alone pays the order.
        if (channelCodes.contains("wallet")) {
            if (channelCodes.contains("android_pay")) {
                // This check runs alongside the wallet request. A late result is still stored in
                // androidPayInfo, so a later rebuild, for example after the wallet is deselected,
                // includes the Android Pay row.
                AndroidPayChecker.check(getContext(), androidPayInfo -> {
                    CLBCPaymentChannelsView.this.androidPayInfo = androidPayInfo;
                    if (androidPayInfo != null && !(walletDiscount.isSelected()
                            && TextUtils.equals(paymentRequest.getPayChannel(), "wallet"))) {
                        refreshChannels();
                    }
                });
            }
            loadWalletBalance();
        } else if (channelCodes.contains("android_pay")) {
            AndroidPayChecker.check(getContext(), androidPayInfo -> {
                CLBCPaymentChannelsView.this.androidPayInfo = androidPayInfo;
                if (androidPayInfo != null) {
                    refreshChannels();
                }
            });
            // The rows are built at once, without the Android Pay row unless an earlier check
            // stored its info. When the check reports, they are rebuilt.
            refreshChannels();
        } else {
            refreshChannels();
        }
    }

    private void createMoreView() {
        // A new row is inflated each time the list overflows. expandChannels removes it from the
        // container.
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.clbc_row_payment_channels_more_view, channelContainer, false);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expandChannels();
            }
        });
    }

    private void loadWalletBalance() {
        DataFactory.create(WalletApi.class)
                .getUserWallet()
                .enqueue(new Callback<ApiResponse<WalletInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<WalletInfo>> call, Response<ApiResponse<WalletInfo>> response) {
                        if (ActivityUtils.isDestroyed(getContext())) {
                            return;
                        }

                        if (response.isSuccessful()) {
                            ApiResponse<WalletInfo> walletInfo = response.body();
                            // Any other result, including an unsuccessful HTTP response, falls
                            // through to a rebuild that leaves out the wallet.
                            if (walletInfo.getCode() == 1 && walletInfo.getData() != null) {
                                walletBalance = walletInfo.getData().getMoney();
                                applyWalletBalance();
                                return;
                            }
                        }
                        refreshChannels();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<WalletInfo>> call, Throwable throwable) {
                        if (ActivityUtils.isDestroyed(getContext())) {
                            return;
                        }
                        // 请求失败（例如网络错误）则容错处理
                        refreshChannels();
                    }
                });
    }

    /**
     * 如果余额小于等于0，忽略该项，否则钱包优先扣款
     * 如果余额大于等于订单金额，清空其它渠道
     * 如果余额小于订单金额，显示可选渠道
     */
    private void applyWalletBalance() {
        if (walletBalance <= 0) {
            walletContainer.setVisibility(GONE);
            refreshChannels();
        } else {
            walletContainer.setVisibility(VISIBLE);
            walletSubtitle.setText(String.format(Locale.CHINA, "余额 ¥%.2f", walletBalance));
            // The amount shown is the part the wallet covers. With a balance of 30 and an actual
            // amount of 50 it shows "¥ -30.00". With a balance of 80 it shows "¥ -50.00".
            walletDiscount.setText(String.format(Locale.CHINA, "¥ -%.2f", Math.min(walletBalance, orderInfo.getActualMoney())));
            walletDiscount.setSelected(true);

            // An equal balance counts as full payment, so no other channel is needed.
            if (walletBalance >= orderInfo.getActualMoney()) {
                // 钱包能够支付订单，默认选中
                clearChannelViews();
                paymentRequest.setBalance(orderInfo.getActualMoney());
                paymentRequest.setPayChannel("wallet");

                notifyChannelChanged();

                // Deselecting sets the wallet amount to 0 and rebuilds the rows. The stored
                // channel "wallet" matches no row, so selection falls through to the saved channel
                // or the first listed code, and so on.
                walletContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (walletDiscount.isSelected()) {
                            walletDiscount.setSelected(false);
                            paymentRequest.setBalance(0.);
                            refreshChannels();
                        } else {
                            walletDiscount.setSelected(true);
                            paymentRequest.setBalance(orderInfo.getActualMoney());
                            paymentRequest.setPayChannel("wallet");
                            clearChannelViews();

                            notifyChannelChanged();
                        }
                    }
                });
            } else {
                // The wallet pays part of the amount and a channel row must cover the rest. Both
                // are kept in paymentRequest.
                paymentRequest.setBalance(walletBalance);
                refreshChannels();

                // Here tapping only switches the wallet amount between the balance and 0. The
                // selected channel row stays as it is.
                walletContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (walletDiscount.isSelected()) {
                            walletDiscount.setSelected(false);
                            paymentRequest.setBalance(0.);
                        } else {
                            walletDiscount.setSelected(true);
                            paymentRequest.setBalance(walletBalance);
                        }

                        notifyChannelChanged();
                    }
                });
            }
        }
    }

    /**
     * orderInfo must be set before this runs. The payment discount is written into it first, so
     * the subtotal view binds amounts that already include it.
     */
    private void notifyChannelChanged() {
        setPaymentChannelDiscount(paymentRequest.getPayChannel());
        if (subtotalView != null) {
            subtotalView.bind(orderInfo, paymentRequest);
        }
        if (listener != null) {
            listener.onChosen(channelCodes, paymentRequest);
        }
    }

    private void clearChannelViews() {
        channelContainer.removeAllViews();
    }

    /**
     * 刷新渠道选择
     */
    private void refreshChannels() {
        clearChannelViews();
        buildChannelList();
        buildChannelViews();
    }

    private void buildChannelList() {
        channelViews.clear();
        for (String payChannel : channelCodes) {
            // Codes for which createChannelView returns null are dropped. These are unknown codes,
            // and Android Pay when no check info is stored.
            if (TextUtils.isEmpty(payChannel) || TextUtils.equals(payChannel, "wallet")) {
                continue;
            }

            View channelView = createChannelView(payChannel);
            if (channelView != null) {
                channelViews.add(channelView);
            }
        }
    }

    /**
     * 构建渠道选项并默认选择一个
     *
     */
    private void buildChannelViews() {
        channelContainer.removeAllViews();

        // With four rows and maxVisible 2, rows 0 and 1 are attached, then the "more" row. Rows 2
        // and 3 wait for expandChannels.
        if (channelViews.size() > maxVisible) {
            createMoreView();
            for (int i = 0; i < maxVisible; i++) {
                channelContainer.addView(channelViews.get(i));
                if (i == maxVisible - 1) {
                    channelContainer.addView(moreView);
                }
            }
        } else {
            for (View channelView : channelViews) {
                channelContainer.addView(channelView);
            }
        }

        // If the first code is "wallet", no row carries that tag and the chain moves on to the
        // next option.
        String defaultPayChannel = channelCodes.isEmpty() ? "" : channelCodes.get(0);

        // Options are tried in order and the first match wins. Nothing is reported if no row
        // matches.
        if (selectChannel(paymentRequest.getPayChannel())
                || selectChannel(PayChannelStore.getSavedPayChannel(getContext()))
                || selectChannel(defaultPayChannel)
                || selectChannel("weixin")
                || selectChannel("alipay")
                || selectChannel("cmb_ywt")
                || selectChannel("union_widget")
                || selectChannel("android_pay")) {
            notifyChannelChanged();
        }
    }

    /**
     * It only marks the matching row. Rows are freshly inflated on each rebuild, so no other row
     * is still marked.
     */
    private boolean selectChannel(String payChannel) {
        if (TextUtils.isEmpty(payChannel)) {
            return false;
        }

        // 可见状态下选择
        View visibleChannel = channelContainer.findViewWithTag(payChannel);
        if (visibleChannel != null) {
            ImageView icon = visibleChannel.findViewById(R.id.clcs_payment_channel_check);
            icon.setSelected(true);
            paymentRequest.setPayChannel(payChannel);
            return true;
        }

        // 不可见状态下选择
        for (View channelView : channelViews) {
            String channelTag = (String) channelView.getTag();
            if (TextUtils.equals(payChannel, channelTag)) {
                // A match in the hidden part of the list expands it so the selected row can be
                // seen.
                expandChannels();
                ImageView icon = channelView.findViewById(R.id.clcs_payment_channel_check);
                icon.setSelected(true);
                paymentRequest.setPayChannel(payChannel);
                return true;
            }
        }

        return false;
    }

    /**
     * 点击更多选项展开
     *
     */
    private void expandChannels() {
        channelContainer.removeView(moreView);
        // Rows from index maxVisible onward are appended after the visible ones.
        for (int i = maxVisible; i < channelViews.size(); i++) {
            channelContainer.addView(channelViews.get(i));
        }
    }

    /**
     * 根据支付渠道设置订单的支付优惠金额
     *
     * @param payChannel        支付类型
     */
    private void setPaymentChannelDiscount(String payChannel) {
        if (discountInfo == null) {
            orderInfo.setPaymentDiscount(0.);
            return;
        }
        // Any code not listed here, such as "wallet", keeps type -1, gives an empty discount and
        // so sets the payment discount to 0.
        int type = -1;
        switch (payChannel) {
            case "weixin":
                type = 0;
                break;
            case "alipay":
                type = 1;
                break;
            case "cmb_ywt":
                type = 2;
                break;
            case "union_widget":
                type = 3;
                break;
            case "android_pay":
                type = 4;
                break;
            default:
                break;
        }

        String discount = "";
        switch (type) {
            case 0:
                discount = discountInfo.wechatDiscount;
                break;
            case 1:
                discount = discountInfo.alipayDiscount;
                break;
            case 2:
                discount = discountInfo.ywtDiscount;
                break;
            case 3:
                discount = discountInfo.unionDiscount;
                break;
            case 4:
                discount = discountInfo.androidPayDiscount;
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(discount)) {
            // The discount text is parsed as a number, so "5" gives a payment discount of 5.0.
            orderInfo.setPaymentDiscount(Double.parseDouble(discount));
        } else {
            orderInfo.setPaymentDiscount(0.);
        }
    }

    @Nullable
    private View createChannelView(String payChannel) {
        View created = null;

        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.clbc_row_paymen_channel, channelContainer, false);
        // selectChannel and updateCheckStates find rows by this tag, so the tag must be the
        // channel code.
        rowView.setTag(payChannel);

        ImageView channelIcon = rowView.findViewById(R.id.clcs_payment_channel_icon);
        TextView channelTitle = rowView.findViewById(R.id.clcs_payment_channel_title);
        TextView channelDiscount = rowView.findViewById(R.id.clcs_payment_channel_discount);

        int type = -1;
        switch (payChannel) {
            case "weixin":
                type = 0;
                break;
            case "alipay":
                type = 1;
                break;
            case "cmb_ywt":
                type = 2;
                break;
            case "union_widget":
                type = 3;
                break;
            case "android_pay":
                type = 4;
                break;
            default:
                break;
        }

        switch (type) {
            case 0:
                channelIcon.setImageResource(R.drawable.clbc_icon_pay_channel_wechat);
                channelTitle.setText("微信");
                if (discountInfo != null) {
                    channelDiscount.setText(discountInfo.wechatLabel);
                }
                created = rowView;
                break;
            case 1:
                channelIcon.setImageResource(R.drawable.clbc_icon_pay_channel_ali_pay);
                channelTitle.setText("支付宝");
                if (discountInfo != null) {
                    channelDiscount.setText(discountInfo.alipayLabel);
                }
                created = rowView;
                break;
            case 2:
                channelIcon.setImageResource(R.drawable.clbc_icon_pay_channel_ywt);
                channelTitle.setText("一网通");
                if (discountInfo != null) {
                    channelDiscount.setText(discountInfo.ywtLabel);
                }
                created = rowView;
                break;
            case 3:
                channelIcon.setImageResource(R.drawable.clbc_icon_pay_channel_union);
                if (discountInfo != null) {
                    channelDiscount.setText(discountInfo.unionLabel);
                }
                created = rowView;
                break;
            case 4:
                // Without stored check info, no Android Pay row is made.
                if (androidPayInfo == null) {
                    return null;
                }
                channelIcon.setImageResource(androidPayInfo.iconRes);
                channelTitle.setText(androidPayInfo.name);
                if (discountInfo != null) {
                    channelDiscount.setText(discountInfo.androidPayLabel);
                }
                created = rowView;
                break;
            default:
                break;
        }

        // A listener is set on every inflated row. Only rows that are returned are shown.
        rowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change is reported before the check icons are updated. Both read the channel
                // just stored.
                paymentRequest.setPayChannel(payChannel);
                notifyChannelChanged();
                updateCheckStates();
            }
        });

        return created;
    }

    private void updateCheckStates() {
        for (int i = 0; i < channelContainer.getChildCount(); i++) {
            View rowView = channelContainer.getChildAt(i);
            // Children without a check icon are skipped.
            ImageView iconView = rowView.findViewById(R.id.clcs_payment_channel_check);
            if (iconView != null) {
                iconView.setSelected(TextUtils.equals(paymentRequest.getPayChannel(), (String) rowView.getTag()));
            }
        }
    }

    /**
     * 设置支付渠道选择监听器
     */
    public void setOnPayChannelSelectedListener(ChosenListener listener) {
        // Every later change passes the listener the channel code list and the shared
        // paymentRequest.
        this.listener = listener;
    }

    /**
     * 设置价格信息布局，可用于同步更新数值情况
     *
     */
    public void setSubtotalView(CLBCSubtotalView subtotalView) {
        this.subtotalView = subtotalView;
        // If amounts are already known, the new view is bound at once instead of waiting for the
        // next change.
        if (orderInfo != null) {
            notifyChannelChanged();
        }
    }
}
