/*
 * Shows the member-discount and coupon rows of a payment page and keeps one OrderAmounts price
 * state in step with the user's choices. setup stores the order values, then asks the server for
 * member product info and for the coupon list, and their callbacks fill the rows and pick a
 * starting coupon. Each member toggle, member option or coupon choice writes a coupon and an extra
 * amount into the shared price state and then calls refreshPrice. refreshPrice derives the payable
 * amount and pushes it to the attached payment-channels view and to the listener. A member
 * discount and an ordinary coupon exclude each other: while the member coupon is applied, the
 * coupon row is made unclickable.
 */
package cn.branonex.clbussinesscommon.normalwidget.pay;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.branonex.clbussinesscommon.R;
import cn.branonex.clbussinesscommon.api.OrderApi;
import cn.branonex.clbussinesscommon.api.OrderApi2;
import cn.branonex.clbussinesscommon.constant.CouponAdapter;
import cn.branonex.clbussinesscommon.misc.EventTracker;
import cn.branonex.clbussinesscommon.misc.OrderPayHelper;
import cn.branonex.clbussinesscommon.pay.coupon.CouponSelector;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import cn.branonex.clbussinesscommon.model.order.Coupon;
import cn.branonex.clbussinesscommon.model.order.OrderAmounts;
import cn.branonex.clbussinesscommon.model.order.UrgencyLevel;
import cn.branonex.clbussinesscommon.model.order.VipProduct;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 优惠相关试图
 */
public class CLBCPreferentialView extends FrameLayout {

    /**
     * 价格优惠状态改变监听器
     */
    public interface OnPreferentialChangeListener {
        /**
         * Receives the view's own priceState instance, not a copy, so a listener that keeps the
         * reference sees later changes too.
         */
        void onPreferentialChanged(OrderAmounts orderAmounts);
    }

    /**
     * Kept from the constructor; the network callbacks pass it to
     * ActivityUtils.isActivityDestroyed so they do nothing once the hosting screen is gone.
     */
    private Context context;

    // 会员信息
    private ConstraintLayout beMemberLayout;
    private TextView beMemberTitle;
    private TextView beMemberSubtitle;
    private TextView beMemberMoney;
    private TextView beMemberOriginalPrice;

    // 会员选项组
    private LinearLayout beMemberOptionsLayout;
    private ConstraintLayout beMemberOptionsHeader;
    private ImageView beMemberCheck;
    private TextView optionsTitle;
    private TextView optionsSubtitle;
    private LinearLayout optionsContainer;
    private TextView optionsOriginalPrice;
    private TextView optionsMoney;
    private ImageView optionsExpandIcon;
    /**
     * Tracks whether optionsContainer is currently shown; the expand icon reads it to decide
     * between showOptions and hideOptions.
     */
    private boolean optionsExpanded;
    /**
     * Rows added to optionsContainer by bindMemberOptions, remembered so a later bind can remove
     * exactly these rows before adding new ones.
     */
    private List<View> optionViews;

    // 优惠券
    private ConstraintLayout couponLayout;
    private TextView couponMoneyText;
    private TextView couponDescText;

    private CLBCPaymentChannelsView paymentChannelsView;
    /**
     * The single price state shared with the payment-channels view and the listener; fields are
     * changed in place and then recomputed by refreshPrice.
     */
    private OrderAmounts priceState;
    /**
     * Null until the member-info request succeeds; getBeMemberInfo uses the null check to fetch it
     * at most once.
     */
    private VipProduct memberInfo;
    /**
     * Coupon choices for the dialog; noCoupon is always at index 0 and server coupons follow it.
     */
    private List<Coupon> coupons;
    /**
     * Sentinel entry meaning "use no coupon", compared by identity; its money is set to
     * Double.MAX_VALUE in initViews.
     */
    private Coupon noCoupon;
    /**
     * The member discount expressed as a coupon; getCouponList compares priceState's coupon to
     * this object by identity to tell whether the member discount is applied.
     */
    private Coupon vipCoupon;

    /**
     * -1 means setup has not run yet; getCouponList, getBeMemberInfo and refreshPrice all stop
     * early on this value.
     */
    private double totalMoney = -1;
    private int bizType;
    private int productId;
    private String source;
    private int sourceType;
    /**
     * Stored as 1 or 0 from setup's boolean; sent to the coupon API and, when 1, adds
     * UrgencyLevel.URGENT to the best-coupon selection.
     */
    private int urgent;
    /**
     * Amount added on top of the discounted total in every state; member fees are added to it
     * rather than replacing it.
     */
    private double extraMoney;
    private OnPreferentialChangeListener listener;

    /**
     * Whether the single member card was bound, so refreshPrice can make it visible again; it
     * stays false in the options layout and after a bind failure.
     */
    private boolean beMemberShown = false;

    public CLBCPreferentialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CLBCPreferentialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnPreferentialSelectedListener(OnPreferentialChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置支付渠道view
     *
     * @param paymentChannelsView 支付渠道view
     */
    public void setPaymentChannelsView(CLBCPaymentChannelsView paymentChannelsView) {
        this.paymentChannelsView = paymentChannelsView;
        // Recomputes at once so a channels view attached after the amounts were known still
        // receives them; before setup the -1 total guard stops this early.
        refreshPrice();
    }

    /**
     * 以会员选项组展示会员价格
     */
    private void bindMemberOptions() {
        // Fills the header of the expandable options group with the product's default title,
        // prices and fee; individual option rows can later overwrite the two price texts.
        optionsTitle.setText(memberInfo.getTitle());
        optionsSubtitle.setText(memberInfo.getSubtitle());
        optionsOriginalPrice.setPaintFlags(optionsOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        optionsOriginalPrice.setText(context.getString(R.string.clbc_money_unit, memberInfo.getOriginalPrice()));
        optionsMoney.setText(getContext().getString(R.string.clbc_money_unit, memberInfo.getFee()));

        optionsExpandIcon.setOnClickListener(view -> {
            if (optionsExpanded) {
                hideOptions();
            } else {
                showOptions();
            }
        });

        // The header acts as the member check box. Unchecking replaces vipCoupon with an empty
        // Coupon, so its null id no longer matches any option tag and refreshOptionSelection
        // clears every highlight; the best ordinary coupon is then recomputed and extraMoney
        // restored. Checking fills vipCoupon from the product's default coupon and adds the fee to
        // extraMoney, e.g. fee "19.9" and extraMoney 5 give 24.9.
        beMemberOptionsHeader.setOnClickListener(view -> {
            if (beMemberCheck.isSelected()) {
                beMemberCheck.setSelected(false);
                vipCoupon = new Coupon();

                // 计算最佳券
                List<UrgencyLevel> urgencyLevels = new ArrayList<>();
                if (urgent == 1) {
                    urgencyLevels.add(UrgencyLevel.URGENT);
                }
                priceState.setCLBCCoupon(CouponSelector.selectBestCoupon(coupons, noCoupon, totalMoney, urgencyLevels));
                priceState.setExtraMoney(extraMoney);
                couponLayout.setClickable(true);
                hideOptions();
            } else {
                beMemberCheck.setSelected(true);
                // The name is the fixed prefix plus the coupon money to two decimals, e.g. "5"
                // becomes "会员减免 ¥-5.00"; parseDouble throws if the money text is not numeric.
                vipCoupon.setName(
                        "会员减免 ¥-" +
                                String.format(Locale.CHINA, "%.2f", Double.parseDouble(memberInfo.getCouponMoney()))
                );
                vipCoupon.setCouponCode(memberInfo.getCouponCode());
                vipCoupon.setCouponId(memberInfo.getCouponId());
                vipCoupon.setWelfareId(memberInfo.getCouponId());
                vipCoupon.setMoney(Double.parseDouble(memberInfo.getCouponMoney()));
                vipCoupon.setIsVip(1);
                priceState.setCLBCCoupon(vipCoupon);
                priceState.setExtraMoney(Double.parseDouble(memberInfo.getFee()) + this.extraMoney);
                couponLayout.setClickable(false);
            }

            // Resets the header prices to the product defaults, undoing any prices shown from a
            // previously clicked option row.
            optionsOriginalPrice.setText(context.getString(R.string.clbc_money_unit, memberInfo.getOriginalPrice()));
            optionsMoney.setText(getContext().getString(R.string.clbc_money_unit, memberInfo.getFee()));

            refreshCouponText();
            refreshOptionSelection();
            refreshPrice();
        });

        // Removing earlier rows first keeps a repeated bind from duplicating options in the
        // container.
        for (View view : optionViews) {
            optionsContainer.removeView(view);
        }
        optionViews.clear();

        for (VipProduct.MemberOption memberOption : memberInfo.getMemberOptions()) {
            View optionView = createOptionView(memberOption);
            optionViews.add(optionView);
            optionsContainer.addView(optionView);
        }

        // The options group replaces the single card, so the card flag is cleared and refreshPrice
        // will not show the card again.
        beMemberShown = false;
        beMemberLayout.setVisibility(GONE);
        beMemberOptionsLayout.setVisibility(VISIBLE);
    }

    /**
     * 根据是否有会员选项选择会员价格的展示方式
     */
    private void showMemberInfo() {
        // Any exception while binding, such as a number parse failure or a null field, hides both
        // member layouts instead of showing a half-filled row.
        try {
            // A null or empty option list falls back to the single card; otherwise the expandable
            // options group is used.
            if (memberInfo.getMemberOptions() == null || memberInfo.getMemberOptions().isEmpty()) {
                bindSingleMemberCard();
            } else {
                bindMemberOptions();
            }
        } catch (Exception e) {
            beMemberShown = false;
            beMemberLayout.setVisibility(GONE);
            beMemberOptionsLayout.setVisibility(GONE);
        }
    }

    /**
     * 以卡片形式展示会员价格
     */
    private void bindSingleMemberCard() {
        // Unlike the options layout, vipCoupon is filled once at bind time here, so toggling the
        // card later only switches it in or out of the price state.
        vipCoupon.setName(
                "会员减免 ¥-" +
                        String.format(Locale.CHINA, "%.2f", Double.parseDouble(memberInfo.getCouponMoney()))
        );
        vipCoupon.setCouponCode(memberInfo.getCouponCode());
        vipCoupon.setCouponId(memberInfo.getCouponId());
        vipCoupon.setWelfareId(memberInfo.getCouponId());
        vipCoupon.setMoney(Double.parseDouble(memberInfo.getCouponMoney()));
        vipCoupon.setIsVip(1);

        beMemberTitle.setText(memberInfo.getTitle());
        beMemberSubtitle.setText(memberInfo.getSubtitle());
        beMemberMoney.setText(
                context.getString(R.string.clbc_money_unit,
                        String.format(Locale.CHINA, "%.2f", Double.parseDouble(memberInfo.getFee())))
        );
        beMemberOriginalPrice.setPaintFlags(beMemberOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        beMemberOriginalPrice.setText(context.getString(R.string.clbc_money_unit, memberInfo.getOriginalPrice()));
        // The selected state of beMemberMoney serves as the card's on/off flag. On: the member
        // coupon replaces any ordinary coupon and the fee is added to extraMoney. Off: extraMoney
        // is restored and the best ordinary coupon is picked again. Example: total 100, member
        // coupon 10, fee 19.9, extraMoney 0 gives 90 + 19.9 = 109.9.
        beMemberLayout.setOnClickListener(view -> {
            beMemberMoney.setSelected(!beMemberMoney.isSelected());
            if (beMemberMoney.isSelected()) {
                // 不与优惠券同时使用
                priceState.setCLBCCoupon(vipCoupon);
                priceState.setExtraMoney(Double.parseDouble(memberInfo.getFee()) + this.extraMoney);
                couponLayout.setClickable(false);
            } else {
                couponLayout.setClickable(true);
                priceState.setExtraMoney(this.extraMoney);

                // 计算最佳券
                List<UrgencyLevel> urgencyLevels = new ArrayList<>();
                if (urgent == 1) {
                    urgencyLevels.add(UrgencyLevel.URGENT);
                }
                priceState.setCLBCCoupon(CouponSelector.selectBestCoupon(coupons, noCoupon, totalMoney, urgencyLevels));
            }
            refreshCouponText();
            refreshPrice();
            // The click event is logged only when the business type maps to a non-empty page
            // title; the same check guards the exposure event below.
            String eventName = OrderPayHelper.getPayPageTitle(bizType);
            if (!TextUtils.isEmpty(eventName)) {
                EventTracker.logEvent(getContext(), "652_huiyuanV1.5", eventName + "_勾选车轮会员__点击");
            }
        });

        beMemberShown = true;
        beMemberLayout.setVisibility(VISIBLE);
        beMemberOptionsLayout.setVisibility(GONE);
        String eventName = OrderPayHelper.getPayPageTitle(bizType);
        if (!TextUtils.isEmpty(eventName)) {
            EventTracker.logEvent(getContext(), "652_huiyuanV1.5", eventName + "_勾选车轮会员__曝光");
        }
    }

    /**
     * 显示优惠券
     */
    private void showCouponDialog() {
        String eventName = OrderPayHelper.getPayEventName(bizType);
        if (!TextUtils.isEmpty(eventName)) {
            EventTracker.logEvent(getContext(), eventName, "代金券-点击");
        }
        // When the list holds only the sentinel, there is nothing real to choose, so a toast is
        // shown instead of the dialog.
        if (coupons.size() == 1 && coupons.get(0) == noCoupon) {
            Toast.makeText(getContext(), "暂无可用优惠券", Toast.LENGTH_SHORT).show();
            return;
        }

        CouponAdapter couponAdapter = new CouponAdapter(getContext(), coupons);
        if (priceState.getCLBCCoupon() != null) {
            // indexOf returns -1 when the current coupon is not in the list, for example the
            // member coupon, leaving no row preselected.
            couponAdapter.setSelectedPosition(coupons.indexOf(priceState.getCLBCCoupon()));
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(couponAdapter, -1, (dialog, which) -> {
                    dialog.dismiss();
                    Coupon coupon = coupons.get(which);
                    // Choosing the coupon already applied, judged by coupon code, is a no-op.
                    if (this.priceState.getCLBCCoupon() != null && TextUtils.equals(this.priceState.getCLBCCoupon().getCouponCode(), coupon.getCouponCode())) {
                        return;
                    }
                    if (!isCouponUsable(coupon)) {
                        Toast.makeText(getContext(), "优惠券不满足使用条件", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Choosing the sentinel clears the applied coupon and records the sentinel in
                    // the separate "none" slot, which refreshCouponText shows as the explicit
                    // no-coupon state.
                    if (coupon == noCoupon) {
                        priceState.setCLBCCoupon(null);
                        priceState.setNullCLBCCoupon(noCoupon);
                    } else {
                        priceState.setNullCLBCCoupon(null);
                        priceState.setCLBCCoupon(coupon);
                    }
                    // An ordinary coupon choice drops any member fee and restores plain
                    // extraMoney.
                    priceState.setExtraMoney(this.extraMoney);
                    refreshCouponText();
                    refreshPrice();

                })
                .show();
    }

    /**
     * 刷新优惠券金额
     */
    private void refreshCouponText() {
        // Three display states in priority order: an applied coupon (member coupons get the VIP
        // icon and no description), an explicit no-coupon choice, and otherwise a prompt that
        // depends on login state.
        if (priceState.getCLBCCoupon() != null) {
            couponMoneyText.setTextColor(getResources().getColor(R.color.cl_333_color));
            if (priceState.getCLBCCoupon().getIsVip() == 1) {
                couponMoneyText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clbc_icon_vip_coupon, 0, 0, 0);
                couponDescText.setVisibility(GONE);
            } else {
                couponMoneyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                couponDescText.setVisibility(VISIBLE);
            }

            // The amount is truncated, not rounded, to two places, e.g. 12.345 is shown as 12.34.
            couponMoneyText.setText(getResources().getString(R.string.clbc_coupon_money_text,
                    BigDecimal.valueOf(priceState.getCLBCCoupon().getMoney()).setScale(2, BigDecimal.ROUND_DOWN)));
        } else if (priceState.getNullCLBCCoupon() != null) {
            couponMoneyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            couponMoneyText.setTextColor(getResources().getColor(R.color.cl_999_color));
            couponMoneyText.setText("不使用优惠券");
            couponDescText.setVisibility(GONE);
        } else {
            couponMoneyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            couponMoneyText.setTextColor(getResources().getColor(R.color.cl_999_color));
            if (!UserSession.isLoggedIn(getContext())) {
                couponMoneyText.setText("登录后查看优惠券");
            } else {
                couponMoneyText.setText("暂无可用优惠券");
            }
            couponDescText.setVisibility(GONE);
        }
    }

    /**
     * 刷新会员选项卡的选中状态
     */
    private void refreshOptionSelection() {
        // Children that are ConstraintLayout instances are treated as option rows. A row is
        // highlighted when its tag, the option's coupon id set in createOptionView, equals
        // vipCoupon's current id.
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            View child = optionsContainer.getChildAt(i);
            if (child instanceof ConstraintLayout) {
                TextView days = child.findViewById(R.id.clcs_vip_option_days);
                days.setSelected(TextUtils.equals((String) child.getTag(), vipCoupon.getCouponId()));
            }
        }
    }

    /**
     * 初始化优惠界面
     *
     * @param bizType    业务类型
     * @param productId  产品id
     * @param totalMoney 总金额
     * @param source     来源
     * @param sourceType 来源类型
     */
    public void setup(int bizType, int productId, @FloatRange(from = 0) double totalMoney, @Nullable String source, @IntRange(from = 1) int sourceType) {
        // Delegates with urgent set to false; the next overload adds extraMoney 0.
        setup(bizType, productId, totalMoney, source, sourceType, false);
    }

    /**
     * 初始化优惠界面
     *
     * @param bizType    业务类型
     * @param productId  产品id
     * @param totalMoney 总金额
     * @param source     来源
     * @param sourceType 来源类型
     * @param urgent     订单是否是加急单，是：true、不是：false
     */
    public void setup(int bizType, int productId, @FloatRange(from = 0) double totalMoney, @Nullable String source, @IntRange(from = 1) int sourceType, boolean urgent) {
        setup(bizType, productId, totalMoney, source, sourceType, urgent, 0);
    }

    /**
     * 初始化优惠界面
     *
     * @param bizType    业务类型
     * @param productId  产品id
     * @param totalMoney 总金额
     * @param source     来源
     * @param sourceType 来源类型
     * @param urgent     订单是否是加急单，是：true、不是：false
     */
    public void setup(int bizType, int productId, @FloatRange(from = 0) double totalMoney, @Nullable String source, @IntRange(from = 1) int sourceType, boolean urgent, @FloatRange(from = 0) double extraMoney) {
        // All values must be stored before the two fetches, since both read productId and
        // totalMoney and return early on 0 or -1.
        this.bizType = bizType;
        this.productId = productId;
        this.totalMoney = totalMoney;
        this.source = source;
        this.sourceType = sourceType;
        this.urgent = urgent ? 1 : 0;
        this.extraMoney = extraMoney;
        // Only the total is set here; the coupon and extra amount are written later by the fetch
        // callbacks, which then call refreshPrice.
        priceState.setTotalMoney(totalMoney);
        getBeMemberInfo();
        getCouponList();
    }

    /**
     * 获取用户可享受的优惠券
     */
    final void getCouponList() {
        if (productId == 0 || totalMoney == -1) {
            return;
        }
        // The coupon row is disabled while the request runs and re-enabled in both callbacks
        // unless a member discount is applied.
        couponLayout.setClickable(false);
        DataFactory.create(OrderApi.class)
                .getCoupons(productId, totalMoney, sourceType, source, urgent)
                .enqueue(new Callback<ApiResponse<List<Coupon>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<List<Coupon>>> call, Response<ApiResponse<List<Coupon>>> response) {
                        if (ActivityUtils.isActivityDestroyed(context)) {
                            return;
                        }
                        // Re-enables the coupon row unless the member coupon was applied while the
                        // request was running.
                        couponLayout.setClickable(priceState.getCLBCCoupon() != vipCoupon);
                        if (response.isSuccessful()) {
                            ApiResponse<List<Coupon>> body = response.body();
                            if (body != null && body.getCode() == 0 && body.getData() != null) {
                                // The list is rebuilt from scratch with the sentinel first, so a
                                // repeated fetch does not pile up duplicates.
                                coupons.clear();
                                coupons.add(noCoupon);
                                coupons.addAll(body.getData());
                                // A member discount chosen meanwhile is kept; otherwise the best
                                // coupon for the new list becomes the starting choice.
                                if (priceState.getCLBCCoupon() != vipCoupon) {
                                    // 计算最佳券
                                    List<UrgencyLevel> urgencyLevels = new ArrayList<>();
                                    if (urgent == 1) {
                                        urgencyLevels.add(UrgencyLevel.URGENT);
                                    }
                                    priceState.setCLBCCoupon(CouponSelector.selectBestCoupon(coupons, noCoupon, totalMoney, urgencyLevels));
                                    priceState.setExtraMoney(extraMoney);
                                }
                            } else {
                                // A non-zero code or missing data leaves the list as it was and
                                // clears the ordinary coupon, again keeping an applied member
                                // discount.
                                if (priceState.getCLBCCoupon() != vipCoupon) {
                                    priceState.setCLBCCoupon(null);
                                    priceState.setExtraMoney(extraMoney);
                                }
                            }
                        } else {
                            if (priceState.getCLBCCoupon() != vipCoupon) {
                                priceState.setCLBCCoupon(null);
                                priceState.setExtraMoney(extraMoney);
                            }
                        }
                        // 该业务类型不使用优惠券
                        if (bizType == 56) {
                            priceState.setCLBCCoupon(null);
                            priceState.setNullCLBCCoupon(noCoupon);
                            priceState.setExtraMoney(extraMoney);
                        }
                        refreshCouponText();
                        refreshPrice();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<List<Coupon>>> call, Throwable t) {
                        if (ActivityUtils.isActivityDestroyed(context)) {
                            return;
                        }
                        // A network failure keeps the current list and clears only an ordinary
                        // coupon.
                        couponLayout.setClickable(priceState.getCLBCCoupon() != vipCoupon);
                        if (priceState.getCLBCCoupon() != vipCoupon) {
                            priceState.setCLBCCoupon(null);
                            priceState.setExtraMoney(extraMoney);
                        }
                        refreshCouponText();
                        refreshPrice();
                    }
                });
    }

    /**
     * 获取车轮会员信息
     */
    final void getBeMemberInfo() {
        // Member info is fetched at most once per view. It is not fetched for existing VIP users
        // or before setup has supplied a product and total, nor for business type 56.
        if (CourierManager.getInstance().getClient(AppCourierClient.class).isVip()
                || bizType == 56
                || productId == 0
                || totalMoney == -1
                || memberInfo != null) {
            return;
        }

        DataFactory.create(OrderApi2.class)
                .getMemberInfo(productId)
                .enqueue(new Callback<ApiResponse<VipProduct>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<VipProduct>> call, Response<ApiResponse<VipProduct>> response) {
                        if (ActivityUtils.isActivityDestroyed(context)) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            ApiResponse<VipProduct> body = response.body();
                            // Only code 0 with non-null data stores memberInfo; on any other
                            // result, or on failure, it stays null, so a later setup can fetch it
                            // again.
                            if (body != null && body.getCode() == 0) {
                                if (body.getData() != null) {
                                    memberInfo = body.getData();
                                    showMemberInfo();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<VipProduct>> call, Throwable t) {

                    }
                });
    }

    /**
     * 从option的数据创建view
     *
     * @param memberOption 单个会员选项的数据
     * @return 单个会员选项的view
     */
    private View createOptionView(VipProduct.MemberOption memberOption) {
        // Inflated with attachToRoot false so the caller can record the row in optionViews before
        // adding it to optionsContainer.
        View optionView = LayoutInflater.from(getContext())
                .inflate(R.layout.clbc_row_preferential_view_vip_option, optionsContainer, false);
        // The tag holds the option's coupon id, which refreshOptionSelection compares with
        // vipCoupon.
        optionView.setTag(memberOption.getCouponId());
        TextView days = optionView.findViewById(R.id.clcs_vip_option_days);
        TextView costPerDay = optionView.findViewById(R.id.clcs_vip_option_cost_per_day);
        TextView originalPrice = optionView.findViewById(R.id.clcs_vip_option_original_price);
        TextView price = optionView.findViewById(R.id.clcs_vip_option_price);
        days.setText(memberOption.getDays());
        costPerDay.setText(memberOption.getDesc());
        originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalPrice.setText(getContext().getString(R.string.clbc_money_unit, memberOption.getOriginalPrice()));
        price.setText(getContext().getString(R.string.clbc_money_unit, memberOption.getPrice()));
        days.setSelected(TextUtils.equals(vipCoupon.getCouponId(), memberOption.getCouponId()));

        // Clicking an option that is not already active rewrites vipCoupon in place, keeping the
        // same object so identity checks elsewhere still see the member discount as applied. The
        // fee comes from the option price, e.g. price "30" with extraMoney 5 gives 35. Clicking
        // the active option only makes sure the header check is on.
        optionView.setOnClickListener(v -> {
            if (!TextUtils.equals(vipCoupon.getCouponId(), memberOption.getCouponId())) {
                vipCoupon.setName(
                        "会员减免 ¥-" +
                                String.format(Locale.CHINA, "%.2f", Double.parseDouble(memberInfo.getCouponMoney()))
                );
                vipCoupon.setCouponCode(memberInfo.getCouponCode());
                // Coupon id and welfare id come from the option, while code and money come from
                // the product, so all options share one discount amount.
                vipCoupon.setCouponId(memberOption.getCouponId());
                vipCoupon.setWelfareId(memberOption.getCouponId());
                vipCoupon.setMoney(Double.parseDouble(memberInfo.getCouponMoney()));
                vipCoupon.setIsVip(1);
                priceState.setCLBCCoupon(vipCoupon);
                priceState.setExtraMoney(Double.parseDouble(memberOption.getPrice()) + this.extraMoney);
                couponLayout.setClickable(false);

                optionsOriginalPrice.setText(context.getString(R.string.clbc_money_unit, memberOption.getOriginalPrice()));
                optionsMoney.setText(getContext().getString(R.string.clbc_money_unit, memberOption.getPrice()));

                refreshOptionSelection();
                refreshCouponText();
                refreshPrice();
            }
            if (!beMemberCheck.isSelected()) {
                beMemberCheck.setSelected(true);
            }
        });
        return optionView;
    }

    /**
     * 更新价格
     */
    private void refreshPrice() {
        // 该业务类型不展示优惠券和会员
        if (bizType == 56) {
            couponLayout.setVisibility(GONE);
            beMemberLayout.setVisibility(GONE);
        } else {
            couponLayout.setVisibility(VISIBLE);
            if (beMemberShown) {
                beMemberLayout.setVisibility(VISIBLE);
            }
        }
        // Without a total from setup, nothing is computed and neither the channels view nor the
        // listener is notified.
        if (this.totalMoney == -1) {
            return;
        }
        // Payable amount is max(total - coupon money, 0) + extra, e.g. total 30, coupon 50, extra
        // 5 gives 0 + 5 = 5; with no applied coupon it is total + extra.
        BigDecimal totalMoney = BigDecimal.valueOf(this.priceState.getTotalMoney());
        if (this.priceState.getCLBCCoupon() != null) {
            //当有优惠券时
            totalMoney = BigDecimal.valueOf(this.priceState.getTotalMoney())
                    .subtract(BigDecimal.valueOf(this.priceState.getCLBCCoupon().getMoney()));
        }
        this.priceState.setActualMoney(
                BigDecimal.valueOf(
                        Math.max(totalMoney.doubleValue(), 0)
                ).add(BigDecimal.valueOf(this.priceState.getExtraMoney()))
                        .doubleValue());

        // The channels view is updated before the listener, with the same priceState object.
        if (paymentChannelsView != null) paymentChannelsView.updateOrderAmounts(bizType, priceState);

        if (listener != null) {
            listener.onPreferentialChanged(priceState);
        }
    }

    /**
     * 展开会员更多选项
     */
    private void showOptions() {
        optionsContainer.setVisibility(VISIBLE);
        optionsExpanded = true;
    }

    private void hideOptions() {
        optionsContainer.setVisibility(GONE);
        optionsExpanded = false;
    }

    /**
     * 初始化相关view
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        // Inflates into this view with it as parent, so the findViewById calls below resolve
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.clbc_widget_preferential, this);
        this.context = context;
        this.noCoupon = new Coupon();
        this.noCoupon.setName("不使用优惠券");
        // Initial list holds only the sentinel, which is the case showCouponDialog treats as "no
        // coupons available".
        this.noCoupon.setMoney(Double.MAX_VALUE);
        coupons = new ArrayList<>();
        coupons.add(noCoupon);
        priceState = new OrderAmounts();
        vipCoupon = new Coupon();

        optionViews = new ArrayList<>();

        beMemberLayout = findViewById(R.id.clcs_preferential_be_member_cl);
        beMemberTitle = findViewById(R.id.clcs_preferential_be_member_title_tv);
        beMemberSubtitle = findViewById(R.id.clcs_preferential_be_member_subtitle_tv);
        beMemberMoney = findViewById(R.id.clcs_preferential_be_member_money_tv);
        beMemberOriginalPrice = findViewById(R.id.clcs_preferential_be_member_original_price_tv);

        beMemberOptionsLayout = findViewById(R.id.clcs_preferential_be_member_options_layout);
        beMemberOptionsHeader = findViewById(R.id.clcs_preferential_be_member_options_header);
        beMemberCheck = findViewById(R.id.clcs_preferential_be_member_options_check);
        optionsTitle = findViewById(R.id.clcs_preferential_be_member_options_title);
        optionsSubtitle = findViewById(R.id.clcs_preferential_be_member_options_subtitle);
        optionsContainer = findViewById(R.id.clcs_preferential_be_member_options);
        optionsOriginalPrice = findViewById(R.id.clcs_preferential_be_member_options_original_price);
        optionsMoney = findViewById(R.id.clcs_preferential_be_member_options_money);
        optionsExpandIcon = findViewById(R.id.clcs_preferential_be_member_options_expand_icon);

        couponLayout = findViewById(R.id.clcs_preferential_coupon_cl);
        couponMoneyText = findViewById(R.id.clcs_preferential_coupon_money_tv);
        couponDescText = findViewById(R.id.clcs_preferential_coupon_desc_tv);
        // Logged-out users are sent to login with a receiver bound to this view; logged-in users
        // get the coupon dialog.
        couponLayout.setOnClickListener(view -> {
            if (!UserSession.isLoggedIn(getContext())) {
                CourierManager.getInstance()
                        .getClient(AppCourierClient.class)
                        .doLogin(context, "罚单代缴", true, new PreferentialStateReceiver(this));
            } else {
                showCouponDialog();
            }
        });
    }

    /**
     * 校验优惠券使用条件
     *
     * @param coupon 优惠券
     * @return true:优惠券能用；false:优惠券不可用
     */
    private boolean isCouponUsable(Coupon coupon) {
        // A coupon without a minimum is always usable; otherwise the minimum must not exceed the
        // order total, e.g. minimum 100 with total 99.5 is rejected, while 100 with 100 passes.
        Double minOrderAmount = coupon.getMinOrderAmount();
        if (minOrderAmount == null) {
            return true;
        }
        return !(minOrderAmount > totalMoney);
    }
}
