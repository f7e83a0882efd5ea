/*
 * Shows a paged list of phone contacts fetched from the server, grouped under sticky headers by a
 * type code, and lets the user follow, unfollow, unblock or SMS-invite each one. initialize builds
 * the views and calls loadContacts, which requests PAGE_SIZE rows starting at pageOffset and
 * merges them into the adapter's ordered sections list; the footer's load-more listener calls
 * loadContacts again for the next page. The adapter flattens those sections into one position
 * space. The follow, unfollow and unblock callbacks move a contact between sections by changing
 * its type and refreshing the list.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.friends.JsonPhoneContactsListModel;
import cn.branonex.dratetia.model.friends.PhoneContactsModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.device.DeviceIdProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 从手机通讯录添加车友
 */
public class AddPhoneContactsFriendsActivity extends ShareActivity {
    /**
     * Request code passed both to the search-result screen and to the profile screen;
     * onActivityResult never compares against it.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Rows requested per page, and also the threshold for paging: a page with at least this many
     * rows keeps the load-more footer.
     */
    private static final int PAGE_SIZE = 20;
    private View loadingView;
    private PageAlertView alertView;
    private StickyListHeadersListView contactsList;
    private ContactsAdapter adapter;
    /**
     * Set to this activity in initialize; the adapter uses it for inflating rows, reading
     * preferences and starting the SMS screen.
     */
    private Context context;
    private LayoutInflater inflater;
    private YFootView footView;
    private TipDialog progressHelper;
    private View headerView;
    private View inviteButton;
    /**
     * Start index sent with the next page request. It advances by PAGE_SIZE after each successful
     * response and returns to 0 for a full reload; after two pages it is 40.
     */
    private int pageOffset;

    @Override
    protected boolean isToolbarShadowEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_phone_contacts_friends;
    }

    private void initTitleBar() {
        setBackNavigation();
        getToolbar2().setTitle("添加通讯录车友");
    }

    /**
     * Builds the dialog, loading and alert views, then attaches the footer and header to the list
     * before the adapter is set, which is the order older ListView versions require.
     */
    private void initContactViews() {
        progressHelper = new TipDialog(this);
        loadingView = findViewById(R.id.search_friends_loading);
        alertView = findViewById(R.id.system_contact_alertView);
        contactsList = (StickyListHeadersListView) findViewById(R.id.system_contacts_list);
        footView = new YFootView(this, R.drawable.person_img_circle);
        // The footer needs the plain ListView wrapped inside StickyListHeadersListView; its more
        // callback is what fetches the following page.
        footView.setListView(contactsList.getWrappedList());
        footView.setOnMoreListener(() -> loadContacts());
        // Passing false makes the footer a non-selectable row, so taps on it are not treated as
        // list item clicks.
        contactsList.addFooterView(footView, null, false);
        contactsList.setDrawingListUnderStickyHeader(true);
        contactsList.setAreHeadersSticky(true);
        contactsList.setDrawingListUnderStickyHeader(true);
        headerView = inflater.inflate(R.layout.header_add_phone_contacts_friends, null);
        inviteButton = headerView.findViewById(R.id.invite_btn);
        // The activity itself handles the click; onClick tells the invite button apart by
        // identity.
        inviteButton.setOnClickListener(this);
        contactsList.addHeaderView(headerView, null, false);
        contactsList.setDivider(getResources().getDrawable(R.drawable.system_gray));
        contactsList.setDividerHeight(1);
        adapter = new ContactsAdapter();
        contactsList.setAdapter(adapter);
    }

    /**
     * Sends device id, start and limit, then in the callback rebuilds or extends the adapter's
     * sections. The loading view is hidden on both response and failure.
     */
    private void loadContacts() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("device", DeviceIdProvider.getInstance(AppInitializer.getContext()).getDeviceId().toString());
        params.put("start", String.valueOf(pageOffset));
        params.put("limit", String.valueOf(PAGE_SIZE));
        DataFactory.create(UserApi.class).getAddressList(params).enqueue(new Callback<JsonPhoneContactsListModel>() {
            @Override
            public void onResponse(Call<JsonPhoneContactsListModel> call, Response<JsonPhoneContactsListModel> response) {
                ResultKt.handleSuccess(response, result -> {
                    // On the first page, existing sections are discarded so a reload starts empty;
                    // later pages append into the lists already present.
                    if(pageOffset == 0){
                        adapter.sections.clear();
                    }
                    List<PhoneContactsModel> contactsModels = result.getData();
                    // An empty first page is taken to mean contacts access is off and shows the
                    // alert; any non-empty page or later page hides it.
                    if(pageOffset == 0 && (contactsModels == null || contactsModels.size() == 0)){
                        alertView.show("检测到你的手机没有允许访问通讯录，请首先开启允许访问通讯录后才可以使用此功能", 0);
                    } else {
                        alertView.hide();
                    }

                    // The offset advances even when the page is empty or short, so a repeated call
                    // asks for the next window rather than the same one.
                    pageOffset+=PAGE_SIZE;
                    // A full page, such as 20 rows, keeps the more footer; a shorter page, such as
                    // 7 rows, is treated as the last and removes the footer.
                    if(contactsModels != null && contactsModels.size() >= PAGE_SIZE){
                        footView.showViewMore(false);
                    } else {
                        footView.removeFooter();
                    }
                    // Empty pages stop here, before any section is created, so the adapter stays
                    // empty until a page returns rows.
                    if (contactsModels == null || contactsModels.size() <= 0) {
                        return null;
                    }

                    // Collects new lists only for section keys the adapter does not have yet. The
                    // first non-empty page creates all four keys, even if some stay empty, so
                    // later pages find every key present and add rows straight into the existing
                    // lists.
                    HashMap<String, List<PhoneContactsModel>> map = new HashMap<>();
                    if(adapter.getSectionContacts("0") == null){
                        map.put("0", new ArrayList<>());
                    }
                    if(adapter.getSectionContacts("1") == null){
                        map.put("1", new ArrayList<>());
                    }
                    if(adapter.getSectionContacts("2") == null){
                        map.put("2", new ArrayList<>());
                    }
                    if(adapter.getSectionContacts("4") == null){
                        map.put("4", new ArrayList<>());
                    }

                    for(int i = 0; i < contactsModels.size(); i++){
                        PhoneContactsModel itemModel = contactsModels.get(i);
                        // Type 3 is rewritten to 1, so invite candidates of both kinds share
                        // section 1 and its header.
                        if("3".equals(itemModel.getType())){
                            itemModel.setType("1");
                        }
                        // A row whose type is none of 0, 1, 2 or 4 after the rewrite matches
                        // neither an adapter section nor a map key and is dropped.
                        if(adapter.getSectionContacts(itemModel.getType()) == null){
                            if(map.containsKey(itemModel.getType())){
                                map.get(itemModel.getType()).add(itemModel);
                            }
                        } else {
                            adapter.getSectionContacts(itemModel.getType()).add(itemModel);
                        }
                    }

                    // Sections are appended in the fixed order 0, 1, 2, 4, which sets their
                    // on-screen order. For example, a first page of 3 type-0 rows and 2 type-3
                    // rows yields sizes [3, 2, 0, 0].
                    if(map.containsKey("0")){
                        adapter.sections.add(new Pair<>("0", map.get("0")));
                    }
                    if(map.containsKey("1")){
                        adapter.sections.add(new Pair<>("1", map.get("1")));
                    }
                    if(map.containsKey("2")){
                        adapter.sections.add(new Pair<>("2", map.get("2")));
                    }
                    if(map.containsKey("4")){
                        adapter.sections.add(new Pair<>("4", map.get("4")));
                    }
                    adapter.notifyDataSetChanged();
                    return null;
                });
                // Runs whether or not the success lambda ran, so the spinner never stays up after
                // a response.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonPhoneContactsListModel> call, Throwable t) {
                // A failed request shows the network error only when nothing is listed, leaving
                // earlier pages visible otherwise.
                if(adapter.sections.size() == 0){
                    alertView.show("网络异常", R.drawable.list_load_exception);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        // Set after enqueue; the response arrives asynchronously, so one of the callbacks hides it
        // again.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child started for a result that returns RESULT_OK reloads the list from the first
        // page. The request code is not checked.
        if(resultCode == RESULT_OK){
            pageOffset = 0;
            loadContacts();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Collects contacts from every section in display order and hands them to the
        // search-result screen as a parcelable list under the key extra_model.
        if(v == inviteButton){
            ArrayList<PhoneContactsModel> notRegUserModels = new ArrayList<>();
            for(int i = 0; i < adapter.sections.size(); i++){
                Pair<String, List<PhoneContactsModel>> pair = adapter.sections.get(i);
                notRegUserModels.addAll(pair.second);
            }
            Intent searchIntent = new Intent(this, AddContactsSearchResultActivity.class);
            searchIntent.putParcelableArrayListExtra("extra_model", notRegUserModels);
            startActivityForResult(searchIntent, REQUEST_CODE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initialize() {
        context = this;
        inflater = LayoutInflater.from(this);
        initTitleBar();
        initContactViews();
        loadContacts();
    }

    /**
     * Flattens the ordered sections into one position range, so position 0 is the first contact of
     * the first section. It serves both the sticky headers and the section index from that
     * flattening.
     */
    class ContactsAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
        /**
         * Ordered pairs of section key and contacts, shared with the activity's load and follow
         * callbacks. Keys stay unique because loadContacts adds a key only when getSectionContacts
         * returns null for it.
         */
        List<Pair<String, List<PhoneContactsModel>>> sections = new ArrayList<>();

        /**
         * Counts are read each time a header is bound, so headers reflect contacts moved between
         * sections by follow, unfollow or unblock.
         */
        private String sectionTitle(String section) {
            if("0".equals(section)){
                return countInSection("0") + "个朋友等待关注";
            } else if("1".equals(section)){
                return "成功邀请车友可以获得30车轮币";
            } else if("2".equals(section)){
                return countInSection("2") + "个车友已关注";
            } else if("4".equals(section)){
                return countInSection("4") + "个车友已拉黑";
            }
            return "";
        }
        /**
         * Returns 0 for a key with no section, so a title can still be built before that section
         * exists.
         */
        public int countInSection(String section){
            for(int i = 0; i < sections.size(); i++){
                if(sections.get(i).first.equals(section)){
                    return sections.get(i).second.size();
                }
            }
            return 0;
        }

        /**
         * Returns null for an empty or unknown key; loadContacts relies on that null to decide
         * whether a section must be created.
         */
        public List<PhoneContactsModel> getSectionContacts(String section){
            if(TextUtils.isEmpty(section)){
                return null;
            }
            for(int i = 0; i < sections.size(); i++){
                if(section.equals(sections.get(i).first)){
                    return sections.get(i).second;
                }
            }
            return null;
        }

        @Override
        public long getHeaderId(int position) {
            // The id is the character code of the key's first character, for example '2' gives 50.
            // Keys are single characters, so distinct sections get distinct ids.
            return sections.get(getSectionForPosition(position)).first.charAt(0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder = null;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = inflater.inflate(R.layout.header_list_add_phone_contacts_friend, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // getSections lists keys in the same order as the sections list, so the section index
            // selects the matching key for the title.
            holder.titleView.setText(sectionTitle(getSections()[getSectionForPosition(position)]));
            return convertView;
        }

        @Override
        public int getCount() {
            int count = 0;
            for(int i = 0; i < sections.size(); i++){
                count += sections.get(i).second.size();
            }
            return count;
        }

        /**
         * Walks cumulative ranges. With sizes [3, 2, 0, 0], position 4 falls outside [0, 3) and
         * inside [3, 5), giving item 1 of section 1; a position past the total returns null.
         */
        @Override
        public PhoneContactsModel getItem(int position) {
            int beginCount = 0;
            int endCount = 0;
            for(int i = 0; i < sections.size(); i++){
                endCount += sections.get(i).second.size();
                if(position >= beginCount && position < endCount){
                    return sections.get(i).second.get(position - beginCount);
                }
                beginCount = endCount;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public String[] getSections() {
            String[] sections = new String[this.sections.size()];
            for(int i = 0; i < this.sections.size(); i++){
                sections[i] = this.sections.get(i).first;
            }
            return sections;
        }

        /**
         * Clamps the index into range, then sums the sizes of earlier sections. With sizes [3, 2,
         * 0, 0], section 2 maps to position 5; with no sections the clamp gives -1 and the method
         * returns 0.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0) section = 0;
            if (section >= sections.size()) section = sections.size() - 1;
            int position = 0;
            for(int i = 0; i < sections.size(); i++){
                if(section == i){
                    return position;
                } else {
                    position += sections.get(i).second.size();
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            int countBegin = 0;
            for(int j = 0; j < sections.size(); j++){
                if(position >= countBegin && position < countBegin + sections.get(j).second.size()){
                    return j;
                }
                countBegin += sections.get(j).second.size();
            }
            return -1;
        }

        /**
         * Each type branch sets the text, background, button listener and avatar listener, because
         * a recycled view may last have shown a row of another type.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContactViewHolder vh;
            if(convertView == null){
                vh = new ContactViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_phone_contacts_friends, null);
                vh.bindViews(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ContactViewHolder) convertView.getTag();
            }
            final PhoneContactsModel contact = getItem(position);
            vh.nameView.setText(contact.getName());
            vh.phoneView.setText(contact.getPhone());

            if("0".equals(contact.getType())){
                vh.actionButton.setText("关注");
                vh.actionButton.setBackgroundResource(R.drawable.background_btn_green);
                vh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followContact(contact);
                    }
                });
                vh.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonCenterActivity.launchForResult(AddPhoneContactsFriendsActivity.this, contact.getF_uid(), REQUEST_CODE);
                    }
                });
                vh.avatarView.setBackgroundResource(R.drawable.person_img_circle);
            } else if("1".equals(contact.getType()) || "3".equals(contact.getType())){
                vh.actionButton.setText("邀请");
                vh.actionButton.setBackgroundResource(R.drawable.background_btn_orange);
                vh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invite code in the message is the stored invite code with a literal
                        // 1 placed before it.
                        String defaultInviteCode = "1" + UserPrefs.getPrefString(context, UserPrefs.inviteCode);
                        String content = String.format("我发现一个有趣的应用“车轮”，安装并输入邀请码：%s，我们就可以自动成为好友并各自获得30车轮币。下载地址：%s", defaultInviteCode, "https://download.example/dowload.html");
                        sendInviteSms(context, contact.getPhone(), content);
                    }
                });
                // Invite rows have no profile to open, so the avatar listener left from a recycled
                // row is cleared.
                vh.avatarView.setOnClickListener(null);
                vh.avatarView.setBackgroundColor(0xffffffff);
            } else if("2".equals(contact.getType())){
                vh.actionButton.setText("已关注");
                vh.actionButton.setBackgroundResource(R.drawable.background_btn_gray);
                vh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFollow(contact);
                    }
                });
                vh.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonCenterActivity.launchForResult(AddPhoneContactsFriendsActivity.this, contact.getF_uid(), REQUEST_CODE);
                    }
                });
                vh.avatarView.setBackgroundResource(R.drawable.person_img_circle);
            } else if("4".equals(contact.getType())){
                vh.actionButton.setText("已拉黑");
                vh.actionButton.setBackgroundResource(R.drawable.background_btn_jietalahei);
                vh.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unblockContact(contact);
                    }
                });
                vh.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PersonCenterActivity.launchForResult(AddPhoneContactsFriendsActivity.this, contact.getF_uid(), REQUEST_CODE);
                    }
                });
                vh.avatarView.setBackgroundResource(R.drawable.person_img_circle);
            }
            return convertView;
        }

        /**
         * Appends to the section whose key equals the contact's current type and does nothing if
         * no such section exists. Callers remove first, then change the type, then add; changing
         * the type before removing would search the wrong section.
         */
        public void addContact(PhoneContactsModel contact){
            for(int i = 0; i < sections.size(); i++){
                if(sections.get(i).first.equals(contact.getType())){
                    sections.get(i).second.add(contact);
                    return;
                }
            }
        }

        /**
         * Removes the first entry equal to the contact from the section keyed by its current type,
         * so it must be called before the type changes.
         */
        public void removeContact(PhoneContactsModel contact){
            for(int i = 0; i < sections.size(); i++){
                if(sections.get(i).first.equals(contact.getType())){
                    sections.get(i).second.remove(contact);
                    return;
                }
            }
        }

        /**
         * Caches the row's child views in the tag so recycled rows skip repeated lookups.
         */
        private class ContactViewHolder{
            TextView nameView = null;
            TextView phoneView = null;
            Button actionButton = null;
            View avatarView = null;

            protected ContactViewHolder bindViews(View itemview){
                nameView = (TextView) itemview.findViewById(R.id.name_view);
                phoneView = (TextView) itemview.findViewById(R.id.phone_view);
                actionButton = (Button) itemview.findViewById(R.id.action_btn);
                avatarView = itemview.findViewById(R.id.avatar_view);
                return this;
            }
        }
        private class HeaderViewHolder{
            TextView titleView;
        }
    }

    /**
     * On success, moves the contact to section 0, then removes the user from the IM client's black
     * list and the local black-list table. A failed request only dismisses the dialog, with no
     * message.
     */
    private void unblockContact(final PhoneContactsModel contact){
        progressHelper.showLoading("正在提交...");
        DataFactory.create(UserApi.class).unblockUser(contact.getF_uid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handleResult(response, result -> {
                    adapter.removeContact(contact);
                    contact.setType("0");
                    adapter.addContact(contact);
                    adapter.notifyDataSetChanged();

                    IMClient.removeBlackList(contact.getF_uid());
                    BlackListDao.deleteBlackUser(contact.getF_uid());
                    progressHelper.showSuccess("已解除拉黑");
                    return null;
                }, error -> {
                    progressHelper.showFailure("提交失败");
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                progressHelper.dismiss();
            }
        });
    }

    /**
     * Success here means a body with code 1. The contact then moves back to section 0; any other
     * response shows a failure tip.
     */
    private void cancelFollow(final PhoneContactsModel contact){
        progressHelper.showLoading("正在提交...");
        ApiHelper.deleteFollow(contact.getF_uid(), new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if(result != null && result.getCode() == 1){
                    adapter.removeContact(contact);
                    contact.setType("0");
                    adapter.addContact(contact);
                    adapter.notifyDataSetChanged();
                    progressHelper.showSuccess("取消关注成功");
                } else {
                    progressHelper.showFailure("取消关注失败");
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                progressHelper.dismiss();
            }
        });
    }

    /**
     * On code 1, moves the contact into section 2; otherwise shows the server's message, or a
     * default one when there is no body.
     */
    private void followContact(final PhoneContactsModel contact){
        progressHelper.showLoading("正在提交...");
        ApiHelper.addFollow(contact.getF_uid(), null, new Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                JsonTaskComplete result = response.body();
                if(result != null && result.getCode() == 1){
                    adapter.removeContact(contact);
                    contact.setType("2");
                    adapter.addContact(contact);
                    adapter.notifyDataSetChanged();
                    progressHelper.showSuccess("关注成功");
                } else {
                    progressHelper.showFailure(result != null ? result.getMsg() : "关注失败");
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                progressHelper.dismiss();
            }
        });
    }

    /**
     * ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number, with the body
     * prefilled under sms_body. The user still sends the message there.
     */
    private void sendInviteSms(Context context, String toPhone, String smsBody){
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + toPhone));
        smsIntent.putExtra("sms_body", smsBody);
        context.startActivity(smsIntent);
    }
}
