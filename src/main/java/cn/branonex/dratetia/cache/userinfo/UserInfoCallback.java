package cn.branonex.dratetia.cache.userinfo;

import cn.branonex.dratetia.model.UserInfo;

import java.util.LinkedHashMap;

/**
 * @功能:用户信息加载器的回调
 */
public interface UserInfoCallback {
    /**
     * @param isLocal 是否来自本地缓存
     */
    void onResult(LinkedHashMap<String, UserInfo> data, boolean isLocal);
}
