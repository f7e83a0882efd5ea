/*
 * A Courier callback that reloads a CLBCPreferentialView's member info and coupon list when the
 * received state equals "success". Any other or missing state is ignored.
 */
package cn.branonex.clbussinesscommon.normalwidget.pay;

import android.text.TextUtils;

import com.dratetia.support.courier.CourierData;
import com.dratetia.support.courier.api.CourierCallback;

class PreferentialStateReceiver extends CourierCallback {

    final CLBCPreferentialView preferentialView;

    PreferentialStateReceiver(CLBCPreferentialView preferentialView) {
        this.preferentialView = preferentialView;
    }

    @Override
    public void onReceive(CourierData data) {
        CharSequence state = (CharSequence) data.get("state");
        if (TextUtils.equals(state, "success")) {
            //刷新会员和优惠券信息
            preferentialView.getBeMemberInfo();
            preferentialView.getCouponList();
        }
    }
}
