/*
 * Declares one argument-free Retrofit call that fetches the loan platform list from the finance
 * host, parsed into JsonBjGlobalResult rather than JsonGlobalResult.
 */
package cn.branonex.baojia.api;

import cn.branonex.baojia.model.BJLoanListInfo;
import cn.branonex.baojia.model.JsonBjGlobalResult;

import com.dratetia.support.cldata.HOST;

import retrofit2.http.GET;
import retrofit2.Call;

@HOST(dynamicHostKey = "upload_loan_data", testUrl = "https://finance-test.example/", releaseUrl = "https://finance.example/")
public interface LoanListService {

    @GET("LoansPlatform/getList")
    Call<JsonBjGlobalResult<BJLoanListInfo>> getLoanList();
}
