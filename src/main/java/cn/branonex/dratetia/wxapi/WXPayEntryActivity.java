package cn.branonex.dratetia.wxapi;

import com.dratetia.clpay.sdk.WechatPayCallback;

/**
 * 微信支付结果页面
 */
public class WXPayEntryActivity extends WechatPayCallback {}
