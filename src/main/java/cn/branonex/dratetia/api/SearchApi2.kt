/*
 * Retrofit interface for two GET search endpoints, combined search and forum search. Each takes
 * its query as a string map and returns a Call wrapping a JsonGlobalResult. The class-level HOST
 * annotation carries the test, pre-release and release base URLs, and the SearchParams companion
 * fills the map before a call.
 */
package cn.branonex.dratetia.api

import cn.branonex.dratetia.model.JsonGlobalResult
import cn.branonex.dratetia.model.PageData
import cn.branonex.dratetia.model.forum.SearchForumModel
import cn.branonex.dratetia.model.search.BaseSearchModel
import com.dratetia.support.cldata.HOST
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 论坛-搜索相关API,包含搜索列表接口
 *
 * @see cn.branonex.dratetia.model.forum.SearchForumModel
 */
@HOST(dynamicHostKey = "dratetia_https", signMethod = 1, testUrl = "http://api-test.example/", releaseUrl = "https://api.example/", preUrl = "http://api-pre.example/")
interface SearchApi2 {
    /**
     * 综合搜索
     */
    @GET("Search/index")
    fun searchIndex(@QueryMap params: Map<String, String>): Call<JsonGlobalResult<List<BaseSearchModel>>>

    /**
     * 搜索论坛
     */
    @GET("Search/forumSearch")
    fun searchForum(@QueryMap params: Map<String, String>): Call<JsonGlobalResult<PageData<SearchForumModel>>>

    /**
     * 搜索参数
     */
    companion object SearchParams {

        /**
         * 添加关键字（必须）
         *
         * @param params  参数
         * @param keyword 关键字
         * @param pos     游标
         */
        fun addKeyword(params: MutableMap<String, String>, keyword: String, pos: String?) {
            params["keyword"] = keyword
            // The pos key is written only when a cursor is given, so a request without one leaves
            // pos out of the query, while a keyword already in the map is overwritten.
            pos?.let { params["pos"] = it }
        }
    }
}
