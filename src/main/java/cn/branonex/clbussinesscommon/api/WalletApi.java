/*
 * Declares one Retrofit GET that fetches the user's wallet as ApiResponse<WalletInfo>, with its c
 * and v query values fixed in the path.
 */
package cn.branonex.clbussinesscommon.api;

import androidx.annotation.RestrictTo;

import cn.branonex.clbussinesscommon.model.ApiResponse;
import cn.branonex.clbussinesscommon.model.order.WalletInfo;

import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Only release and test base URLs are given here.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@HOST(releaseUrl = "https://pay.service.example/",
        testUrl = "http://pay-test.service.example/")
public interface WalletApi {

    /**
     * 获取用户钱包信息
     */
    @GET("api.php?c=order&v=getUserWallet")
    Call<ApiResponse<WalletInfo>> getUserWallet();
}
