/*
 * Loads user profiles for lists of uids, answering first from the local UserInfoDao and then from
 * the network. Cached hits are delivered at once with isLocal true. Uids not found locally go to
 * dispatchBatches, which splits them into requests of at most 100 uids and reuses items already
 * being fetched, so each uid is requested once. Batches and caller waits are kept in two lists
 * guarded by lock, and calls are indexed by the caller's tag for cancelRequests. When a batch
 * answers or fails, its items are marked loaded and notifyBatchResults fires each caller whose
 * items are all loaded, with isLocal false.
 */
package cn.branonex.dratetia.cache.userinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.chatdb.UserInfoDao;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.clutils.utils.Logger;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能:批量获取用户信息
 */
public class UserInfoLoader{
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UserInfoLoader instance;

    private UserInfoDao cache;
    private final Object lock = new Object();
    /**
     * Batches with a network call in flight; dispatchBatches searches their items so a uid is not
     * requested twice.
     */
    private List<UserBatch> pendingRequests = new ArrayList<>();
    /**
     * Callers waiting for all their items; each entry is removed once its callback fires or its
     * tag is cancelled.
     */
    private List<PendingUserRequest> pendingResponses = new ArrayList<>();
    /**
     * Calls grouped by caller tag, so cancelRequests can cancel every batch started under one tag.
     */
    private Map<String, List<Call<JsonGlobalResult<HashMap<String, UserInfo>>>>> callbackHandlers = new HashMap<>();

    private UserInfoLoader(Context context) {
        // The application context is kept so the singleton does not hold on to the activity that
        // first created it.
        context = context.getApplicationContext();
        cache = new UserInfoDao(context);

        // 每天执行一次
        long cleanTime = CommonStatusPrefs.getLong2(context, "user_clean_cache_time");
        // Example: a stored time of 0 only records now; a stored time more than 86,400,000 ms (one
        // day) old records now and calls trimCache(2000).
        if (cleanTime == 0) {
            // 第一次只记录时间
            CommonStatusPrefs.setLong(context, "user_clean_cache_time", System.currentTimeMillis());
        } else if ((System.currentTimeMillis() - cleanTime) > 24 * 60 * 60 * 1000) {
            CommonStatusPrefs.setLong(context, "user_clean_cache_time", System.currentTimeMillis());
            // 裁剪缓存
            trimCache(2000);
        }
    }

    /**
     * The context is used only by the first call; later calls return the existing instance and
     * ignore it.
     */
    public static UserInfoLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (UserInfoLoader.class) {
                if (instance == null) {
                    instance = new UserInfoLoader(context);
                }
            }
        }
        return instance;
    }

    public void loadUsersFresh(List<String> uids, UserInfoCallback callback, String tag) {
        if (uids == null || uids.size() == 0) {
            return;
        }
        // Passing -1 with needCread true makes readCache false, so a single cache read with -1
        // serves both the callback and the filter.
        loadUsersFromCache(Long.valueOf(-1), true, uids, callback, tag);
    }



    /**
     * @param uids      idList
     * @param callback  回调
     * @param outerTag  请求标记 用户分类删除请求时
     * @param cacheTime 过期时间
     * @param needCread 为true且cacheTime不为-1时 先读取全部本地缓存
     */
    public void loadUsersFromCache(Long cacheTime, boolean needCread, List<String> uids, UserInfoCallback callback, String outerTag) {
        // A null cacheTime defaults to 600,000 ms (10 minutes).
        if (cacheTime == null) {
            cacheTime = 10 * 60 * 1000L;

        }
        if (uids == null || uids.size() == 0) {
            return;
        }
        Pair<List<String>, Map<String, UserInfo>> cacheData = null;
        Pair<List<String>, Map<String, UserInfo>> cacheAllData = null;

        //查询本地用户数据
        boolean readCache = (cacheTime.longValue() != -1 && needCread == true);
        // With a real cacheTime the cache is read twice: the -1 result feeds the immediate
        // callback, and the cacheTime result decides which uids are still requested, so a uid can
        // be shown from cache and also fetched again.
        if (readCache) {
            cacheData = cache.loadUsersBatch(Long.valueOf(-1), uids.toArray(new String[uids.size()]));
            cacheAllData = cache.loadUsersBatch(cacheTime, uids.toArray(new String[uids.size()]));
        } else {
            cacheData = cache.loadUsersBatch(cacheTime, uids.toArray(new String[uids.size()]));
            cacheAllData = cacheData;
        }

        LinkedHashMap<String, UserInfo> data = new LinkedHashMap<String, UserInfo>();
        if (cacheData != null) {
            if (cacheData.first != null) {
                for (int i = 0; i < cacheData.first.size(); i++) {
                    // Unlike in requestUsersWithCache, ids listed without a map entry are put with
                    // a null value.
                    data.put(cacheData.first.get(i), cacheData.second.get(cacheData.first.get(i)));
                }
            }
        }
        if (data.size() > 0) {
            // Local results are delivered synchronously on the calling thread, before any network
            // work starts.
            callback.onResult(data, true);
        }

            // If the read returned nothing usable, every uid is dispatched; otherwise only the
            // uids absent from the cacheAllData id list are.
            boolean userNullFlag = (cacheAllData == null || cacheAllData.second == null || cacheAllData.first == null);
            if (userNullFlag) {
                dispatchBatches(callback, outerTag, uids);
            } else {
            // 过滤到本地已有的数据
            List<String> filterUids = new ArrayList<String>(uids);
            // Example: uids [a, b, c] with cached ids [a] leave [b, c] for requestUserBatch.
            filterUids.removeAll(cacheAllData.first);

            if (filterUids.size() != 0) {
                requestUserBatch(callback, outerTag, filterUids.toArray(new String[filterUids.size()]));
            }
        }
        // Logs the size of the map from the first read, not the size of the delivered data.
        Logger.info("local-users-size: " + ((cacheData == null || cacheData.second == null) ? 0 : cacheData.second.size()));

    }

    /**
     * @param key 标记
     * @function 取消请求
     */
    public void cancelRequests(String key) {
        // Everything for the tag is cleared under lock, so no finishing batch can observe a
        // half-removed state.
        synchronized (lock) {
            Logger.d("destroy--request.size " + pendingRequests.size() + "response.size " +
                    pendingResponses.size() + "handlers.size " + callbackHandlers.size());
            // Cancels every call started under the key, then forgets them.
            if (callbackHandlers.containsKey(key)) {
                for (int i = 0; i < callbackHandlers.get(key).size(); i++) {
                    callbackHandlers.get(key).get(i).cancel();
                }
                callbackHandlers.remove(key);
            }
            // Dropped batches are no longer found by dispatchBatches, so a later request for the
            // same uid starts a new call.
            Iterator<UserBatch> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                if (key.equals(iterator.next().getKey())) {
                    iterator.remove();
                }
            }
            // Removing the caller entries means their callbacks never fire, even if a shared item
            // loads later.
            Iterator<PendingUserRequest> iterator2 = pendingResponses.iterator();
            while (iterator2.hasNext()) {
                if (key.equals(iterator2.next().getKey())) {
                    iterator2.remove();
                }
            }
        }
    }

    public void trimCache(int count) {
        cache.trimUsers(count);
    }

    public void cacheUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // This writes to the database only; in-memory pending items are not touched.
        cache.saveUser(userInfo);//保存本地数据库
    }


    /**
     * @功能:调用方法
     */
    public void requestUsers(List<String> uids, UserInfoCallback callback, String outerTag) {
        if (uids == null || uids.size() == 0) {
            return;
        }
        // Uses -1 with isReadLocal true, which skips the double read and uses one cache lookup for
        // both delivery and filtering.
        requestUsersWithCache(Long.valueOf(-1), true, uids, callback, outerTag);
    }

    /**
     * @功能:调用方法
     */
    public void requestUser(String uid, UserInfoCallback callback, String outerTag) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        ids.add(uid);
        requestUsersWithCache(Long.valueOf(-1), true, ids, callback, outerTag);
    }


    /**
     * @param cacheTime   过期时间
     * @param isReadLocal 为true且cacheTime不为-1时 先读取全部本地缓存
     * @param uids        idList
     * @param callback    回调
     * @param outerTag    请求分类标记 用于取消网络请求
     * @function 请求数据的方法
     */
    public void requestUsersWithCache(Long cacheTime, boolean isReadLocal, List<String> uids, UserInfoCallback callback, String outerTag) {
        if (cacheTime == null) {
            cacheTime = 10 * 60 * 1000L;

        }
        if (uids == null || uids.size() == 0) {
            return;
        }
        Pair<List<String>, Map<String, UserInfo>> cacheData = null;
        Pair<List<String>, Map<String, UserInfo>> cacheAllData = null;

        //查询本地用户数据
        if (cacheTime.longValue() != -1 && isReadLocal) {
            cacheData = cache.loadUsersBatch(Long.valueOf(-1), uids.toArray(new String[uids.size()]));
            cacheAllData = cache.loadUsersBatch(cacheTime, uids.toArray(new String[uids.size()]));
        } else {
            cacheData = cache.loadUsersBatch(cacheTime, uids.toArray(new String[uids.size()]));
            cacheAllData = cacheData;
        }

        LinkedHashMap<String, UserInfo> data = new LinkedHashMap<String, UserInfo>();
        if (cacheData != null) {
            if (cacheData.first != null) {
                for (int i = 0; i < cacheData.first.size(); i++) {
                    UserInfo userInfo = cacheData.second.get(cacheData.first.get(i));
                    // Entries whose map value is null are skipped, so only real UserInfo objects
                    // reach the callback.
                    if (userInfo != null) {
                        data.put(cacheData.first.get(i), userInfo);
                    }
                }
            }
        }
        if (data.size() > 0) {
            callback.onResult(data, true);
        }
        // A null pair, list or map sends all uids to dispatchBatches, the same as finding none
        // locally.
        if (cacheAllData == null || cacheAllData.second == null || cacheAllData.first == null) {
            //没有本地缓存用户数据  走网络请求
            dispatchBatches(callback, outerTag, uids);
        } else {
            //本地有缓存用户数据 只请求本地没有的
            // 过滤到本地已有的数据
            List<String> filterUids = new ArrayList<String>(uids);
            filterUids.removeAll(cacheAllData.first);

            if (filterUids.size() != 0) {
                requestUserBatch(callback, outerTag, filterUids.toArray(new String[filterUids.size()]));
            }
        }
    }

    /**
     * 预加载查询用户[分批次数据查询]
     */
    public void requestUserBatch(UserInfoCallback callback, String outerTag, String... uids) {
        // Arrays.asList wraps the varargs as a fixed-size list; dispatchBatches only reads it.
        dispatchBatches(callback, outerTag, Arrays.asList(uids));
    }

    /**
     * 封装网络请求的回调为分包请求加载用户信息
     *
     * @param callback  回调
     * @param outerTag  请求标记 用于删除请求
     * @param allUserId 加载所有用户Id  本地已经加载过的 没有过滤
     */
    public void dispatchBatches(UserInfoCallback callback, String outerTag, List<String> allUserId) {
        if (allUserId == null || allUserId.size() == 0) {
            return;
        }
        //定义接口回调数据源
        final List<UserRequestItem> step1Users = new ArrayList<>();

        //将用户ID拆分成每100个一批
        int count = allUserId.size() / 100;
        // Example: 250 ids give 250 / 100 = 2, plus 1 for the remainder, so three batches of 100,
        // 100 and 50.
        if (allUserId.size() % 100 != 0) {
            count++;// 请求次数
        }
        // The split, the duplicate search and the registration of the caller's wait all happen
        // under one lock hold, so a batch cannot finish between them.
        synchronized (lock) {
            for (int i = 0; i < count; i++) {
                //构建当前批次用户对象
                UserBatch userBatch = new UserBatch();
                //网络请求模板缓冲器
                StringBuilder sb = new StringBuilder();

                //请求项集合(本地容器)
                List<UserRequestItem> currentUserItems = new ArrayList<>();
                //设置请求发标记
                userBatch.setKey(outerTag);
                //设置当前请求的回调
                userBatch.setCallback(callback);
                //添加请求集合到当前请求
                userBatch.setItems(currentUserItems);
                //将当前批次加入到待加载的请求集合(属于请求全局容器)
                pendingRequests.add(userBatch);

                // 循环当前批次内容 当前批次个数 判断是否是最后一个
                int currentCount;
                if (i == count - 1) {
                    // The last batch takes the remainder: 250 - (3 - 1) * 100 = 50.
                    currentCount = (allUserId.size() - (count - 1) * 100);
                } else {
                    currentCount = 100;
                }

                for (int j = 0; j < currentCount; j++) {
                    Logger.d("mUserRequests.size()" + pendingRequests.size());
                    boolean found = false;
                    //循环所有正在请求批次 不能重复添加
                    search:
                    for (int k = 0; k < pendingRequests.size(); k++) {
                        // The current batch is already in pendingRequests, so a uid repeated
                        // within this call also finds the item created earlier and is not sent
                        // twice.
                        List<UserRequestItem> items = pendingRequests.get(k).getItems();
                        //循环所有请求项 不能重复添加
                        for (int l = 0; l < items.size(); l++) {
                            Logger.d("uid:" + allUserId.get(i * 100 + j) + "==" + items.get(l).getUid());
                            //已在请求中的项只登记 不重复请求
                            if (allUserId.get(i * 100 + j).equals(items.get(l).getUid())) {
                                // The shared item joins this caller's wait list, so its callback
                                // waits for the other batch to load it.
                                step1Users.add(items.get(l));
                                found = true;
                                break search;
                            }
                        }
                    }
                    if (found) {
                        continue;
                    }
                    // 没有正在请求的项 新建请求项
                    UserRequestItem requestData = new UserRequestItem();
                    requestData.setUid(allUserId.get(i * 100 + j));
                    //设置同一批次请求返回的回调  共享回调
                    requestData.setCallback(callback);
                    //Step1存在目的 用于当重复请求 多次请求只发起一次
                    currentUserItems.add(requestData);
                    //当前批次最终请求项
                    step1Users.add(requestData);

                    // Builds the comma-separated uid string sent to getUsersByUids, for example
                    // a,b,c.
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(",");
                    }
                    sb.append(allUserId.get(i * 100 + j));
                }

                // An empty string means every uid in this slice is already being fetched, so no
                // call is made and the empty batch is withdrawn below.
                if (!TextUtils.isEmpty(sb)) {
                    Logger.d("uids:" + sb.toString());
                    UserApi userApi = DataFactory.create(UserApi.class);
                    //同一批每100个集合异步请求用户信息
                    Call<JsonGlobalResult<HashMap<String, UserInfo>>> call = userApi.getUsersByUids(sb.toString());
                    //分批次异步网络请求
                    call.enqueue(new BatchResponseCallback(userBatch));
                    //按标记保存请求 用于取消
                    if (callbackHandlers.containsKey(outerTag)) {
                        // Each call is recorded under outerTag for cancelRequests; a null tag is a
                        // valid HashMap key.
                        callbackHandlers.get(outerTag).add(call);
                    } else {
                        List<Call<JsonGlobalResult<HashMap<String, UserInfo>>>> cs = new ArrayList<>();
                        cs.add(call);
                        callbackHandlers.put(outerTag, cs);
                    }
                } else {
                    pendingRequests.remove(userBatch);
                }
            }
            //所有的Step1进行保存 经过数据过滤 用于数据加载全部加载完成后的回调
            PendingUserRequest pendingUserRequest = new PendingUserRequest();
            // One wait entry covers all batches of this call, with both new and shared items; its
            // callback fires once, after every item is loaded.
            pendingUserRequest.setKey(outerTag);
            pendingUserRequest.setItems(step1Users);
            pendingUserRequest.setCallback(callback);
            pendingResponses.add(pendingUserRequest);

        }
    }


    /**
     * @功能:分批次回调时 完成请求时 回调
     */
    private void notifyBatchResults() {
        // Callbacks run while lock is held, on the thread that finished the batch.
        synchronized (lock) {
            Iterator<PendingUserRequest> iterator = pendingResponses.iterator();
            while (iterator.hasNext()) {
                PendingUserRequest data = iterator.next();
                if (data != null) {
                    List<UserRequestItem> request = data.getItems();

                    // An entry with no items is dropped without a callback.
                    if (request != null && request.size() > 0) {
                        int loadCount = 0;
                        for (int j = 0; j < request.size(); j++) {
                            if (!request.get(j).isLoaded()) {
                                loadCount++;
                            }
                        }
                        // Example: items for a and b where only a's batch has finished give
                        // loadCount 1, so the entry waits; when b's batch finishes, the entry
                        // fires and is removed.
                        if (loadCount == 0) {
                            //当请求的数据 全部加载完成
                            LinkedHashMap<String, UserInfo> loadedUsers = new LinkedHashMap<String, UserInfo>();
                            for (int k = 0; k < data.getItems().size(); k++) {
                                UserInfo info = data.getItems().get(k).getUserInfo();
                                // Uids that came back without info, or whose batch failed, are
                                // left out of the delivered map.
                                if (info != null) {
                                    loadedUsers.put(data.getItems().get(k).getUid(), info);
                                }
                            }
                            //全部加载完成
                            data.getCallback().onResult(loadedUsers, false);
                            Logger.d("result-users-size:" + loadedUsers.size());
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 接口回调为分批设计
     */
    private class BatchResponseCallback extends CacheCallback<JsonGlobalResult<HashMap<String, UserInfo>>> {
        /**
         * The batch this response belongs to; its items are the ones finishBatch marks loaded.
         */
        private UserBatch batch;

        public BatchResponseCallback(UserBatch batch) {
            this.batch = batch;
        }

        public void finishBatch() {
            synchronized (lock) {
                // The batch is removed first so later dispatches stop reusing its items; its items
                // count as loaded whatever came back, then all pending responses are checked.
                pendingRequests.remove(batch);
                for (UserRequestItem item : batch.getItems()) {
                    item.setLoaded(true);
                }
            }
            notifyBatchResults();
        }


        @Override
        public void onResponse(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Response<JsonGlobalResult<HashMap<String, UserInfo>>> response) {
            //处理公共返回 成功回调
            ResultKt.handleGlobalSuccess(response, data -> {
                // Only non-empty data is stored; finishBatch marks the items loaded either way.
                if (data != null && data.size() > 0) {
                    //网络数据不为空
                    List<UserRequestItem> uids = batch.getItems();
                    // Items are filled in before finishBatch runs, so notifyBatchResults sees the
                    // user info when it checks.
                    for (int i = 0; i < uids.size(); i++) {
                        uids.get(i).setLoaded(true);
                        UserInfo userInfo = data.get(uids.get(i).getUid());
                        // Uids missing from the response keep a null userInfo.
                        if (userInfo != null) {
                            uids.get(i).setUserInfo(userInfo);
                        }
                    }
                    //网络数据保存到本地数据库
                    new Thread(() -> cache.saveUsers(data)).start();
                }
                return null;
            });
            // This runs after the success handler, whatever the handler did with the response, so
            // the batch always completes.
            finishBatch();
        }

        @Override
        public void onFailure(Call<JsonGlobalResult<HashMap<String, UserInfo>>> call, Throwable t) {
            // A failure removes the batch; its items are loaded without info.
            finishBatch();
        }
    }
}
