/*
 * Shows a club's members in a paged list split into sticky online and offline sections, with a
 * follow toggle on each row. initViews reads the club id, member type and number-function flag
 * from the intent, builds the list with a search header and a load-more footer, then calls
 * loadMembers. Each response goes through handleMembers and addMembers, which append users into
 * the adapter's groups, keep groupTitles in step with them, and store the next pos cursor.
 * MemberAdapter maps flat list positions onto those groups for rows, headers and section indexing.
 * Its follow and unfollow calls update a row before the server answers.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.db.GroupNickDao;
import com.dratetia.support.clchelunhelper.utils.LoginHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonToUserList;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.forumnum.ForumNumDetailActivity;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.dialog.SearchDialog;
import cn.branonex.common.im.IMClient;

import com.net.http.client.callback.JsonHttpCallback;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.text.RichTextView;
import cn.branonex.dratetia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Member data lives in the adapter's groups. The activity holds the paging cursor and the intent
 * options that decide how each row's tag is drawn.
 */
public class ForumMemberListActivity extends BaseActivity {

    private LayoutInflater inflater;
    private StickyListHeadersListView listView;
    private YFootView footView;
    private PageAlertView alertView;
    private View loadingView;
    private ArrayList<UserInfo> memberList;
    private MemberAdapter adapter;

    /**
     * Defaults to 1 when the intent has no value. It is forwarded to the search dialog and
     * compared with 2, 3 and 4 in bindNumber.
     */
    private int memberType = 1;
    private boolean isRenzhen=false;
    /**
     * Paging cursor returned by the server. While it is null the next load counts as a first page:
     * onStart shows the loading view and addMembers clears the groups.
     */
    private String pos;
    private String fid;
    private String title;
    /**
     * Defaults to 0 when the extra is absent. Only the values 1 and 3 enable the arrow styles in
     * bindNumber.
     */
    private int huihaoFunction;
    private View searchHeadView;

    /**
     * Used as the request size, as the end-of-list test in addMembers and in the retry test on
     * failure.
     */
    private final int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_member_list_with_online_status;
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(this);
        fid = getIntent().getStringExtra("tag_fid");
        memberList = this.getIntent().getParcelableArrayListExtra("tag_member_list");
        memberType = getIntent().getIntExtra("tag_memeber_type", 1);
        isRenzhen=getIntent().getBooleanExtra("tag_is_renzhen",false);
        huihaoFunction = getIntent().getIntExtra("tag_huihao_function", 0);

        listView = (StickyListHeadersListView) findViewById(R.id.member_list);
        listView.setDivider(getResources().getDrawable(R.drawable.user_divider));
        // The divider height is in pixels, so the divider stays one pixel thick at any density.
        listView.setDividerHeight(1);
        title = "俱乐部成员";
        searchHeadView = LayoutInflater.from(this).inflate(R.layout.include_head_search_view,null);
        searchHeadView.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog.show(ForumMemberListActivity.this,
                    SearchArgs.create(memberType,isRenzhen,fid)
                    , "输入昵称搜索成员");
            }
        });
        // Passing false makes the search header unselectable. Header and footer are added before
        // setAdapter because older ListView versions reject headers added after an adapter is set.
        listView.addHeaderView(searchHeadView,null,false);
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        // The footer is bound to the inner ListView wrapped by the sticky list rather than to the
        // wrapper.
        footView.setListView(listView.getWrappedList());
        adapter = new MemberAdapter(this);
        // The footer's more callback fetches the next page using whatever pos the last response
        // stored.
        footView.setOnMoreListener(new YFootView.OnMoreListener() {

            @Override
            public void onMore() {
                loadMembers();
            }
        });
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        setupTitle();
        // The first load runs with pos still null, so it shows the full-screen loading view.
        loadMembers();
    }


    private void setupTitle() {
        getTitleBar().setTitle(title);
        setBackNavigation();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Requests pageSize members after the cursor pos. A success is cast to JsonToUserList and
     * passed to handleMembers, so the request must be parsed into that type.
     */
    private void loadMembers() {
        ForumApi.getForumMembers(fid, pageSize, pos, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                JsonToUserList data = (JsonToUserList) object;
                handleMembers(data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable e) {
                // With nothing loaded, the whole page shows the network alert. Otherwise the
                // footer offers a retry only when the count is a multiple of pageSize, meaning the
                // last page was full. With 40 loaded the retry appears; with 37, a short page has
                // already ended the list and nothing changes.
                if (adapter.getCount() == 0) {
                    alertView.show("网络异常", R.drawable.alert_wifi);
                } else if (adapter.getCount() % pageSize == 0) {
                    footView.showText("点击重新加载", true);
                }
            }

            @Override
            public void onStart() {
                // Only the first page covers the screen with the loading view. Later pages rely on
                // the footer.
                if (pos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the loading view does not stay up.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void handleMembers(JsonToUserList data) {
        // Any other code shows the page alert when nothing is loaded yet. The loading view is
        // still hidden in onFinish.
        if (data.getCode() == 1) {
            addMembers(data);
        } else if (adapter.getCount() == 0) {
            alertView.show("网络异常", R.drawable.alert_wifi);
        }
    }

    /**
     * Appends one page to the adapter. A missing data block is replaced by an empty one, so the
     * code below treats it as an empty page with a null pos.
     */
    private void addMembers(JsonToUserList data) {
        JsonToUserList.Data dt = data.getData();
        if (dt == null) {
            dt = new JsonToUserList.Data();
        }
        List<UserInfo> uList = dt.getUser();
        // On the first page, groups and groupTitles are cleared together so their indices stay
        // aligned.
        if (pos == null) {
            adapter.groups.clear();
            adapter.groupTitles.clear();
        }
        // The empty alert applies only to an empty first page. An empty later page just hides the
        // alert.
        if (pos == null && (uList == null || uList.size() == 0)) {
            alertView.show("没有成员", R.drawable.alert_user);
        } else {
            alertView.hide();
        }
        // The cursor is stored before the users are added, so the next onMore continues from this
        // page.
        pos = dt.getPos();

        // A page shorter than pageSize ends the list. For example, 12 of 20 shows no more, while
        // exactly 20 shows the more button even if the server has no users left.
        if (uList == null || uList.size() < pageSize) {
            footView.showNoMore();
        } else {
            footView.showMore(false);
        }
        if (uList != null) {
            // Each user goes to the online group when if_online is 1, and to the offline group
            // otherwise. A group is created with the first user of its kind, so section order
            // follows whichever kind appears first: if the first user is offline, the offline
            // section comes first. indexOf on groupTitles finds the group because titles are added
            // in the same order as groups.
            for (UserInfo ui : uList) {
                if (ui.getIf_online() == 1) {
                    if (adapter.groupTitles.contains("在线成员")) {
                        adapter.groups.get(adapter.groupTitles.indexOf("在线成员")).second.add(ui);
                    } else {
                        List<UserInfo> list = new ArrayList<UserInfo>();
                        list.add(ui);
                        Pair<String, List<UserInfo>> p = new Pair<String, List<UserInfo>>("在线成员", list);
                        adapter.groups.add(p);
                        adapter.groupTitles.add("在线成员");
                    }
                } else {
                    if (adapter.groupTitles.contains("离线成员")) {
                        adapter.groups.get(adapter.groupTitles.indexOf("离线成员")).second.add(ui);
                    } else {
                        List<UserInfo> list = new ArrayList<UserInfo>();
                        list.add(ui);
                        Pair<String, List<UserInfo>> p = new Pair<String, List<UserInfo>>("离线成员", list);
                        adapter.groups.add(p);
                        adapter.groupTitles.add("离线成员");
                    }
                }
            }
        }
        // One refresh after the whole page is grouped.
        adapter.notifyDataSetChanged();
    }

    /**
     * Flattens groups into list positions in group order. getCount, getUserAt,
     * getSectionForPosition and getPositionForSection all walk the groups with the same running
     * offset, so their positions agree.
     */
    public class MemberAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {

        /**
         * Each pair holds a section title and its users. groupTitles mirrors those titles at the
         * same indices for lookup.
         */
        List<Pair<String, List<UserInfo>>> groups = new ArrayList<Pair<String, List<UserInfo>>>();
        List<String> groupTitles = new ArrayList<String>();
        Context context;

        public MemberAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            // Sum of all group sizes. The search header and footer added to the list are not
            // counted.
            int size = 0;
            for (int i = 0; i < groups.size(); i++) {
                size += groups.get(i).second.size();
            }
            return size;
        }

        /**
         * Walks the groups keeping test as the first flat position of the current group. With
         * sizes 3 and 5, position 4 skips the first group (test becomes 3) and returns index 1 of
         * the second group. Positions past the end return null.
         */
        public UserInfo getUserAt(int position) {
            int test = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (position >= test && position < test + groups.get(i).second.size()) {
                    return groups.get(i).second.get(position - test);
                } else {
                    test += groups.get(i).second.size();
                }
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getUserAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The flat position is the id, so an id can change when a later page adds users to an
            // earlier group.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_forum_member_list_item, null);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserInfo user = getUserAt(position);
            // The row's own divider line is hidden; the list divider set in initViews separates
            // rows.
            holder.divider.setVisibility(View.GONE);
            holder.avatarView.setAvatar(user.getAvatar(),user.getAuth()==1);
            holder.nameView.setText(user.getBeizName());
            holder.sexIcon.setVisibility(View.VISIBLE);
            if (user.isWoman()) {
                holder.sexIcon.setVisibility(View.VISIBLE);
                holder.sexIcon.setImageResource(R.drawable.woman);
            } else if (user.isMan()) {
                holder.sexIcon.setVisibility(View.VISIBLE);
                holder.sexIcon.setImageResource(R.drawable.man);
            } else {
                holder.sexIcon.setVisibility(View.GONE);
                // Clearing the image as well keeps a recycled row from holding the previous user's
                // icon while hidden.
                holder.sexIcon.setImageResource(0);
            }
            AvatarLoader.showLevel(holder.levelView, user.getLevel());
            if (user.getIs_manager() == 1) {
                holder.bazhuIcon.setVisibility(View.VISIBLE);
                holder.bazhuIcon.setImageResource(R.drawable.forum_generic_bazhu_icon);
            } else {
                holder.bazhuIcon.setVisibility(View.GONE);
            }
            if ("1".equals(user.getAdmin_type())) {
                holder.managerIcon.setVisibility(View.VISIBLE);
                holder.managerIcon.setImageResource(R.drawable.forum_generic_manager_icon);
            } else {
                holder.managerIcon.setVisibility(View.GONE);
            }
            if (user.getIs_son_manager() == 1) {
                holder.fuHuizIcon.setVisibility(View.VISIBLE);
                holder.fuHuizIcon.setImageResource(R.drawable.forum_generic_fubazhu_icon);
            } else {
                holder.fuHuizIcon.setVisibility(View.GONE);
            }

            // The woman icon is loaded only to read its intrinsic height, which is passed as the
            // height argument for the car logo.
            Drawable carDrawable = getResources().getDrawable(R.drawable.woman);
            AvatarLoader.showCarLogo(holder.carIcon, user.getAuth() == 1, user.getSmall_logo(), carDrawable.getIntrinsicHeight(), null);

            bindNumber(holder.tagView, user);

            // The follow button is hidden on the signed-in user's own row.
            if (user.getUid().equals(AccountUtils.getUid(context))) {
                holder.careButton.setVisibility(View.GONE);
            } else {
                holder.careButton.setVisibility(View.VISIBLE);
            }
            // Mutual follow, one-way follow and not following each get their own icon. is_follower
            // alone does not change the icon.
            if (user.getIs_following() == 1 && user.getIs_follower() == 1) {
                holder.careButton.setImageResource(R.drawable.topic_each_other_care_icon);
            } else if (user.getIs_following() == 1) {
                holder.careButton.setImageResource(R.drawable.topic_has_care_icon);
            } else {
                holder.careButton.setImageResource(R.drawable.topic_add_care_icon);
            }
            // A new listener is set on every bind and captures the current user, so recycled rows
            // act on the right user. The login check happens at tap time.
            holder.careButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.isLogin(context)) {
                        if (user.getIs_following() == 1) {
                            unfollow(user);
                        } else {
                            follow(user);
                        }
                    } else {
                        LoginHelper.startLogin(v.getContext());
                    }
                }
            });
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.launch(v.getContext(), user.getUid());
                }
            });
            return convertView;
        }

        /**
         * Every branch sets or clears the tag's click listener and right drawable because the
         * TextView is reused across rows. Types 3 and 4 always show the arrow, with a placeholder
         * when there is no number. Type 2 shows the arrow only when a number exists and otherwise
         * falls back to the signature. Any other type or function value shows a plain number with
         * no arrow, or the signature.
         */
        private void bindNumber(final TextView tagView, final UserInfo user) {
            // With number function 1 or 3, member types 2 to 4 link to the number detail page
            if ((huihaoFunction == 1 || huihaoFunction == 3)
                    && memberType == 4) {
                bindNumberWithArrow(tagView, user, memberType);
            } else if ((huihaoFunction == 1 || huihaoFunction == 3)
                    && memberType == 3) {
                bindNumberWithArrow(tagView, user, memberType);
            } else if ((huihaoFunction == 1 || huihaoFunction == 3)
                    && memberType == 2) {
                String number = user.getNo();
                if (TextUtils.isEmpty(number)) {
                    bindSign(tagView, user);
                    tagView.setOnClickListener(null);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setTextColor(context.getResources().getColor(R.color.forum_999_black));
                    tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_gray_normal, 0);
                    tagView.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 5.0F));
                    tagView.setText(user.getPrefix() + number);
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ForumNumDetailActivity.enter(context, fid, user.getUid());
                        }
                    });
                }
            } else if (TextUtils.isEmpty(user.getNo())) {
                bindSign(tagView, user);
                tagView.setOnClickListener(null);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(context.getResources().getColor(R.color.forum_999_black));
                tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tagView.setText(user.getPrefix() + user.getNo());
                tagView.setOnClickListener(null);
            }
        }


        /**
         * which is a flat item position, and its section index picks the title.
         */
        @Override
        public View getHeaderView(int which, View convertView, ViewGroup parent) {
            HeaderHolder headerHolder;
            if (convertView == null) {
                headerHolder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.pinned_head_view_header, parent, false);
                headerHolder.titleView = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (HeaderHolder) convertView.getTag();
            }

            String headerText = this.groups.get(this.getSectionForPosition(which)).first;
            headerHolder.titleView.setText(headerText);
            return convertView;
        }

        /**
         * Returning the section index gives every row of a group the same header id, so the sticky
         * header changes only at the boundary between groups.
         */
        @Override
        public long getHeaderId(int i) {
            return this.getSectionForPosition(i);
        }

        @Override
        public Object[] getSections() {
            return this.getSectionTitles();
        }

        /**
         * Clamps the section into range and returns the first flat position of that group. With
         * sizes 3 and 5, section 1 gives 3, section 9 is clamped to 1 and gives 3, and section -2
         * gives 0. With no groups the clamp yields -1, the loop does not run and 0 is returned.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0) {
                section = 0;
            }
            if (section >= groups.size()) {
                section = groups.size() - 1;
            }
            int c = 0;
            for (int i = 0; i < groups.size(); i++) {
                if (section == i) {
                    return c;
                }
                c = c + groups.get(i).second.size();
            }
            return 0;
        }

        /**
         * Same walk as getUserAt but returns the group index. Positions outside every group give
         * -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            int test = 0;
            for (int i = 0; i < groups.size(); i++) {

                if (position >= test && position < test + groups.get(i).second.size()) {
                    return i;
                } else {
                    test += groups.get(i).second.size();
                }

            }
            return -1;
        }

        /**
         * Titles in group order, the array that getSections hands to the SectionIndexer.
         */
        public String[] getSectionTitles() {
            String[] titles = new String[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                titles[i] = groups.get(i).first;
            }
            return titles;
        }

        /**
         * Sets is_ignore to 0, marks the user as followed, adds one to follower_total and
         * refreshes the list before the request is sent. The callbacks only report the result:
         * handleFollow on success, a network tip on failure.
         */
        private void follow(final UserInfo info) {
            if (info != null) {
                info.setIs_ignore(0);
                info.setIs_following(1);
                info.setFollower_total(String.valueOf(NumberUtils.toInt(info.getFollower_total()) + 1));
                notifyDataSetChanged();
                ForumApi.followUser(info.getUid(), null, new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        JsonTaskComplete data = (JsonTaskComplete) object;
                        handleFollow(data, info);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable e) {
                        tipHelper.showNetworkError();

                    }
                });
            }
        }

        /**
         * A code of 1 counts as success. The account follow hook then runs, and the uid is removed
         * from the IM black list and from GroupNickDao. Any other code shows the server's message.
         */
        public void handleFollow(JsonTaskComplete data, UserInfo info) {
            if (data.getCode() == 1) {
                AccountUtils.onFollowSuccess(context);
                IMClient.removeBlackList(info.getUid());
                GroupNickDao.removeUser(info.getUid());
            } else {
                tipHelper.showMessage(data.getMsg());
            }
        }

        /**
         * Same update-first order as follow. The follower total is lowered by one but floored at
         * zero, so a total that toInt reads as 0 stays 0 rather than becoming -1.
         */
        private void unfollow(final UserInfo info) {
            if (info != null) {
                info.setIs_following(0);
                info.setFollower_total(String.valueOf(Math.max(NumberUtils.toInt(info.getFollower_total()) - 1, 0)));
                notifyDataSetChanged();
                ForumApi.unfollowUser(info.getUid(), new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        JsonBaseResult data = (JsonBaseResult) object;
                        handleUnfollow(data);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable e) {
                        tipHelper.showNetworkError();

                    }
                });
            }
        }

        /**
         * A code of 1 runs the account unfollow hook. Any other code shows the server's message.
         */
        public void handleUnfollow(JsonBaseResult data) {
            if (data.getCode() == 1) {
                AccountUtils.onUnfollowSuccess(context);
            } else {
                tipHelper.showMessage(data.getMsg());
            }
        }

        /**
         * Shows the signature in a fixed gray, or hides the tag when there is none. It clears the
         * compound drawables but not the click listener, which the callers clear themselves.
         */
        private void bindSign(TextView tagView, UserInfo user) {
            tagView.setTextColor(0xFF666666);
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (TextUtils.isEmpty(user.getSign())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(user.getSign());
            }
        }

        /**
         * Always shows the tag with a right arrow that opens the number detail page for this club
         * and user. The text is the prefix plus the number, or a placeholder when the number is
         * empty.
         */
        private void bindNumberWithArrow(TextView tagView, final UserInfo user, final int type) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setTextColor(context.getResources().getColor(R.color.forum_999_black));
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_gray_normal, 0);
            tagView.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 5.0F));
            if (!TextUtils.isEmpty(user.getNo())) {
                tagView.setText(user.getPrefix() + user.getNo());
            } else {
                tagView.setText("暂无会号");
            }
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForumNumDetailActivity.enter(context, fid, user.getUid());
                }
            });
        }

        /**
         * Caches the sticky header's title view so recycled headers skip findViewById.
         */
        private class HeaderHolder {
            TextView titleView;
        }

        /**
         * Caches the row's child views. They are found once in bindViews when the row is inflated
         * and reused through the view's tag.
         */
        private class ViewHolder {

            protected ViewHolder bindViews(View ui) {
                this.rowView = ui.findViewById(R.id.row);
                this.avatarView = (PersonHeadImageView) ui.findViewById(R.id.uimg);
                this.nameView = (RichTextView) ui.findViewById(R.id.uname);
                this.levelView = (TextView) ui.findViewById(R.id.ulevel);
                this.managerIcon = (ImageView) ui.findViewById(R.id.manager_icon);
                this.bazhuIcon = (ImageView) ui.findViewById(R.id.bazhu_icon);
                this.fuHuizIcon = (ImageView) ui.findViewById(R.id.fu_huiz_icon);
                this.sexIcon = (ImageView) ui.findViewById(R.id.usex);
                this.carIcon = (ImageView) ui.findViewById(R.id.che_icon);
                this.tagView = (TextView) ui.findViewById(R.id.utag);
                this.careButton = (ImageView) ui.findViewById(R.id.care_member_iv);
                this.divider = ui.findViewById(R.id.line);
                return this;
            }

            View rowView;
            PersonHeadImageView avatarView;
            RichTextView nameView;
            TextView levelView;
            ImageView managerIcon;
            ImageView bazhuIcon;
            ImageView fuHuizIcon;
            ImageView sexIcon;
            ImageView carIcon;
            TextView tagView;
            ImageView careButton;
            View divider;
        }

    }
}
