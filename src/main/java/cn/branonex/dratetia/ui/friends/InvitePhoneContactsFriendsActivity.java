/*
 * Pages through the user's address-list contacts from UserApi.getAddressList, 20 at a time, and
 * shows them with PhoneContactsAdapter2. The offset field is shared by the request and the
 * response: it is sent as "start" and moves forward by 20 after each successful page. A YFootView
 * footer calls loadContacts for the next page and is removed when a page comes back short.
 * First-page state alone drives the loading view and the empty message.
 */
package cn.branonex.dratetia.ui.friends;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.friends.JsonPhoneContactsListModel;
import cn.branonex.dratetia.model.friends.PhoneContactsModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.invite.PhoneContactsAdapter2;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DeviceIdFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitePhoneContactsFriendsActivity extends BaseActivity {

    /**
     * Start index of the next page: 0 before the first load, then 20, 40 and so on.
     */
    private int offset;

    private View loadingView;
    private PageAlertView alertView;
    private ListView contactsList;
    private PhoneContactsAdapter2 adapter;
    private YFootView footView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_phone_contacts_friends;
    }

    private void loadContacts() {
        Map<String, String> options = new HashMap<>();
        // The device id goes along with the paging options on every request.
        options.put("device", DeviceIdFactory.getInstance(AppInitializer.getContext()).getDeviceUuid().toString());
        options.put("start", String.valueOf(offset));
        options.put("limit", String.valueOf(20));
        options.put("type", String.valueOf(1));
        DataFactory.create(UserApi.class)
                .getAddressList(options)
                .enqueue(new Callback<JsonPhoneContactsListModel>() {
                    @Override
                    public void onResponse(Call<JsonPhoneContactsListModel> call,
                                  Response<JsonPhoneContactsListModel> response) {
                        ResultKt.handleSuccess(response, rs -> {
                            // A first-page response replaces whatever was listed instead of
                            // appending to it.
                            if (offset == 0) {
                                adapter.clearItems();
                            }

                            List<PhoneContactsModel> models = rs.getData();
                            // An empty first page is read as contacts access being off, and the
                            // message asks the user to allow access to the address book.
                            if (offset == 0 && (models == null || models.size() == 0)) {
                                alertView.showMessage("检测到你的手机没有允许访问通讯录，请首先开启允许访问通讯录后才可以使用此功能", 0);
                            } else {
                                alertView.hide();
                            }

                            // Advances by the page size whatever the number returned. A page of 7
                            // still moves offset from 20 to 40, but the footer is removed below,
                            // so no further page is requested.
                            offset += 20;

                            // Exactly 20 or more rows means another page may exist, so "view more"
                            // stays; fewer removes the footer.
                            if (models != null && models.size() >= 20) {
                                footView.showViewMore(false);
                            } else {
                                footView.removeFooter();
                            }

                            if (models != null) {
                                adapter.addItems(models);
                            }

                            adapter.notifyDataSetChanged();
                            return null;
                        });

                        // Runs for any response, even when handleSuccess skips its block, so the
                        // loading view never stays up.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonPhoneContactsListModel> call, Throwable t) {
                        // The network alert appears only if nothing is listed, so a failed later
                        // page keeps the rows already shown.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            alertView.showMessage("", R.drawable.alert_wifi);
                        }

                        loadingView.setVisibility(View.GONE);
                    }
                });

        // Only the first page shows the full loading view. Setting it after enqueue is fine
        // because Retrofit delivers the callbacks later on the main thread.
        if (offset == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle() {
        getToolbar2().setTitle("邀请通讯录好友");

        setBackNavigation();
    }

    private void findViews() {
        loadingView = findViewById(R.id.loading_container);
        contactsList = (ListView) findViewById(R.id.contacts_list);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(contactsList);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadContacts();
            }
        });
        // Added with isSelectable false, so tapping the footer area does not count as a list item
        // click.
        contactsList.addFooterView(footView, null, false);

        alertView = (PageAlertView) findViewById(R.id.alertView);

        adapter = new PhoneContactsAdapter2(this);
        contactsList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        initTitle();
        findViews();

        // The first load runs with offset 0.
        loadContacts();
    }

    @Override
    public void onClick(View v) {

    }
}
