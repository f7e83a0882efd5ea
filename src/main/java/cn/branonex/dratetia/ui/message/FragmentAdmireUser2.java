/*
 * Lists notices of likes the user received, inside the shared ListFragment. loadAdmireUsers asks
 * CommunityApi for 20 notices from the cursor pos. A reply with code 1 and rows clears the "-3"
 * unread count, sets RESULT_OK with extra_uid "-3" on the host activity, gives the user data to
 * the adapter and shows the rows. onRefresh sets pos to DEFAULT_TIP, which the comparisons pass on
 * as the first-page flag. onInitData creates the API and makes the first load; onLoadMore
 * continues from the stored cursor.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.message.JsonAdmireUserModel;
import cn.branonex.dratetia.ui.message.adapter.AdmireUserAdapter2;

import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cllistfragment.ListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAdmireUser2 extends ListFragment<AdmireUserAdapter2> {

    private CommunityApi api;

    /**
     * Cursor sent with each request: DEFAULT_TIP after a refresh, then the value the server
     * returns.
     */
    private String pos;

    private void loadAdmireUsers() {
        api.getUserAdmireNotices("0", 20, pos)
                .enqueue(new Callback<JsonAdmireUserModel>() {
                    @Override
                    public void onResponse(Call<JsonAdmireUserModel> call, Response<JsonAdmireUserModel> response) {
                        showLoading();
                        stopRefresh();
                        JsonAdmireUserModel model = response.body();
                        // Any missing body or data, a code other than 1, or an empty list goes to
                        // the empty-or-error view with an empty message.
                        if(model == null
                                || model.data == null
                                ||model.getCode() != 1
                                || model.data.admire_list == null
                                || model.data.admire_list.isEmpty()) {
                            showErrorOrEmpty(TextUtils.equals(pos,
                                    ListFragment.DEFAULT_TIP), "", "还没有人给你点赞");
                            return;
                        }

                        // Checked only after the error path, so a detached fragment skips the
                        // activity result and the rows.
                        if (getActivity() == null){
                            return;
                        }

                        AppInitializer.getInstance().clearUnreadCount("-3");
                        Intent intent = new Intent();
                        intent.putExtra("extra_uid", "-3");
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        //设置用户的数据
                        JsonAdmireUserModel.Data data = model.data;
                        // User data goes to the adapter before the rows are shown.
                        getAdapter().setUsers(data.users);
                        ItemList itemList = new ItemList();
                        itemList.addAll( data.admire_list);
                        //刷新
                        showResult(itemList, TextUtils.equals(pos,
                                ListFragment.DEFAULT_TIP), 20);
                        // An empty server cursor keeps the old pos, so the next load-more resends
                        // it.
                        if (!TextUtils.isEmpty(data.pos)) {
                            pos =  data.pos;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonAdmireUserModel> call, Throwable t) {
                        // A network failure passes no message or empty text, leaving the choice of
                        // display to showErrorOrEmpty.
                        showErrorOrEmpty(TextUtils.equals(pos,
                                ListFragment.DEFAULT_TIP), null, null);
                    }
                });
    }

    private AdmireUserAdapter2 adapter;

    @Override
    public void onLoadMore() {
        loadAdmireUsers();
    }

    @Override
    public void onRefresh() {
        // Resets the cursor so the callbacks see a first page.
        pos = ListFragment.DEFAULT_TIP;
        loadAdmireUsers();
    }

    @Override
    protected void onPreInit() {
        adapter = new AdmireUserAdapter2();
    }

    @Override
    public AdmireUserAdapter2 getAdapter() {
        return adapter;
    }

    /**
     * 主要进行部分数据的初始化
     */
    @Override
    public void onInitData(Bundle bundle) {
        // api must be set before any load; onLoadMore and onRefresh rely on it being created here.
        api = DataFactory.createApi(CommunityApi.class);
        loadAdmireUsers();
    }

}
