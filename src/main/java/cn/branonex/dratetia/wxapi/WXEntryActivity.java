package cn.branonex.dratetia.wxapi;

import com.dratetia.clshare.sdk.WechatCallback;

/**
 * 微信分享结果页面
 */
public class     WXEntryActivity extends WechatCallback {}
