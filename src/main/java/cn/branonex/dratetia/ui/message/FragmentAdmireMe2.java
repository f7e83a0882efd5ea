/*
 * Lists notices of likes on the user's topics inside the shared ListFragment. loadAdmireMe asks
 * CommunityApi for 20 notices from the cursor pos. On a non-empty reply it clears the "-3" unread
 * count, sets RESULT_OK with extra_uid "-3" on the host activity, gives the reply's topic and user
 * data to the adapter and passes the rows to showResult. onRefresh sets pos to DEFAULT_TIP, which
 * the comparisons pass on as the first-page flag. onInitData creates the API and makes the first
 * load; onLoadMore continues from the stored cursor.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.JsonAdmireMeMsgModel;
import cn.branonex.dratetia.ui.message.adapter.AdmireMeAdapter2;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAdmireMe2 extends ListFragment<AdmireMeAdapter2> {

    private CommunityApi api;

    /**
     * Cursor sent with each request: DEFAULT_TIP after a refresh, then the value the server
     * returns.
     */
    private String pos;

    private void loadAdmireMe() {
        api.getTopicAdmireNotices("0", 20, pos)
                .enqueue(new Callback<JsonAdmireMeMsgModel>() {
                    @Override
                    public void onResponse(Call<JsonAdmireMeMsgModel> call, Response<JsonAdmireMeMsgModel> response) {
                        JsonAdmireMeMsgModel model = response.body();
                        stopRefresh();
                        showLoading();
                        // A reply counts as a result only when the activity is attached, the body
                        // and data exist, the code is not 0 and admire_list has rows. An empty
                        // list goes to showErrorOrEmpty like an error.
                        if (getActivity() != null && model != null && model.getCode() != 0 && model.getData() != null && model.getData().getAdmire_list() != null && !model.getData().getAdmire_list().isEmpty()) {
                            JsonAdmireMeMsgModel.BisAdmireMeMsgModel data = model.getData();
                            // Clears the "-3" unread count and reports RESULT_OK with that uid to
                            // the host activity.
                            AppInitializer.getInstance().clearUnreadCount("-3");
                            Intent intent = new Intent();
                            intent.putExtra("extra_uid", "-3");
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            //设置话题、用户的数据
                            getAdapter().setTopics(data.getTopics());
                            getAdapter().setUsers(data.getUsers());
                            ItemList itemList = new ItemList();
                            itemList.addAll(data.getAdmire_list());
                            //刷新
                            showResult(itemList, TextUtils.equals(pos,
                                    ListFragment.DEFAULT_TIP), 20);
                            // pos moves only when the server sends a non-empty cursor; otherwise
                            // the next load-more repeats the same cursor.
                            if (!TextUtils.isEmpty(data.getPos())) {
                                pos = data.getPos();
                            }
                            return;
                        }
                        // Passes the first-page flag, the server message if any, and the
                        // empty-list text.
                        showErrorOrEmpty(TextUtils.equals(pos,
                                ListFragment.DEFAULT_TIP), model != null ? model.getMsg() : null, "还没有人赞你的话题");
                    }

                    @Override
                    public void onFailure(Call<JsonAdmireMeMsgModel> call, Throwable t) {
                        // A network failure passes no message or empty text, leaving the choice of
                        // display to showErrorOrEmpty.
                        showErrorOrEmpty(TextUtils.equals(pos,
                                ListFragment.DEFAULT_TIP), null, null);
                    }
                });
    }

    /**
     * Created in onPreInit and returned from getAdapter.
     */
    private AdmireMeAdapter2 adapter;

    public static FragmentAdmireMe2 newInstance() {
        Bundle bundle = new Bundle();
        FragmentAdmireMe2 fragment = new FragmentAdmireMe2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        loadAdmireMe();
    }

    @Override
    public void onRefresh() {
        // Resets the cursor so showResult and showErrorOrEmpty see a first page.
        pos = ListFragment.DEFAULT_TIP;
        loadAdmireMe();
    }

    @Override
    protected void onPreInit() {
        adapter = new AdmireMeAdapter2();
    }

    @Override
    public AdmireMeAdapter2 getAdapter() {
        return adapter;
    }

    /**
     * 主要进行部分数据的初始化
     */
    @Override
    public void onInitData(Bundle bundle) {
        // api must be set before any load; onLoadMore and onRefresh rely on it being created here.
        api = DataFactory.createApi(CommunityApi.class);
        loadAdmireMe();
    }

}
