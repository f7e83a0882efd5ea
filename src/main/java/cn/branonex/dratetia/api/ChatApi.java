/*
 * Serves the chat screens with the chat server list, the user's block list and the emoji list.
 * getFriendBanners and getBlackUserList call the same endpoint with the same limit and pos. They
 * differ only in whether the answer stays a raw JSONObject or is mapped to JsonBlackUserList, and
 * the fixed start=0 in that path goes out with every page.
 */
package cn.branonex.dratetia.api;

import cn.branonex.dratetia.model.emoji.JsonEmojiList;
import cn.branonex.dratetia.model.im.JsonImLoginInfo;
import cn.branonex.dratetia.model.profile.JsonBlackUserList;

import com.dratetia.support.cldata.HOST;
import com.dratetia.support.cldata.cache.CacheStrategy;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Call;

/**
 * Same host key, base URLs and signMethod as ForumApi and AuthUserApi.
 */
@HOST(
        dynamicHostKey = "dratetia_https",
        releaseUrl = "https://forum.api.example/",
        testUrl = "http://social-test.api.example/",
        preUrl = "http://forum-pre.api.example/",
        signMethod = 1
)
public interface ChatApi {

    /**
     * 获取im聊天服务器地址
     */
    @GET("common/chat_server_list")
    Call<JsonImLoginInfo> getChatServerList();

    /**
     * 获取黑名单（原始JSON）
     *
     * @param limit 拉取数量
     * @param pos   拉取位移
     */
    @GET("user/friend_baner?start=0")
    Call<JSONObject> getFriendBanners(@Query("limit") int limit, @Query("pos") String pos);

    /**
     * 获取黑名单
     */
    @GET("user/friend_baner?start=0")
    Call<JsonBlackUserList> getBlackUserList(@Query("limit") int limit, @Query("pos") String pos);

    /**
     * 获取表情列表
     */
    @CacheStrategy(8)
    @GET("imface/face_list")
    Call<JsonEmojiList> getFaceList(@QueryMap Map<String, String> options);

}
