/*
 * Shows a two-level car category picker: a main list grouped into lettered sections with a side
 * index, a drawer listing the children of a tapped entry, and a search box that filters leaf
 * categories. Categories come from a disk cache saved within the last two hours, otherwise from
 * the network through loadCarTypes, which falls back to the cache when the request fails. A chosen
 * category is either sent to the server as the user's car type (joinType 3) or sent out as a local
 * broadcast, and the activity then finishes. The click and search handlers and both adapters share
 * the categories, searchResults, selectedCategory, searching, allHaveSub and joinType fields.
 * joinType must be read before the title, the drawer views and the sections are built.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.JsonCarCategory;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ObjectCache;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.SettingConfigPrefs;
import cn.branonex.dratetia.widget.AmazingListView;
import cn.branonex.dratetia.widget.SectionedAdapter;
import cn.branonex.dratetia.widget.SideBar;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * List clicks are handled by listeners set in initViews and initDrawerViews, so the onClick
 * override below does nothing.
 */
public class CarTypeListActivity extends BaseActivity {

    /**
     * Flattens an ordered list of (title, items) pairs into list positions by adding up section
     * sizes; headers are not separate positions. For example, with section sizes [1, 3, 2],
     * position 2 falls in section 1 at index 1, and position 6 is out of range. It also maps side
     * bar letters to positions.
     */
    class CarTypeAdapter extends SectionedAdapter implements SideBar.LetterPositionProvider {
        /**
         * Positions depend on the order of this list. addSections only appends, so callers clear
         * it first when they replace the content.
         */
        private List<Pair<String, List<BisCarCategory>>> sections = new ArrayList<Pair<String, List<BisCarCategory>>>();
        /**
         * Mode 1 is used for the drawer list and shrinks each row's logo to 40dp high.
         */
        private int mode;

        public CarTypeAdapter(int mode) {
            this.mode = mode;
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            // The result is null for an out-of-range position; the row is then returned without
            // binding.
            BisCarCategory p = getItem(position);
            CarTypeViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_car_type_category, null);
                holder = new CarTypeViewHolder(mode);
                holder.bind(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CarTypeViewHolder) convertView.getTag();
            }
            if (p != null) {

                // The logo is shown when either the picture or the logo URL is non-empty.
                if (!TextUtils.isEmpty(p.getPic()) || !TextUtils.isEmpty(p.getLogo())) {
                    holder.logoView.setVisibility(View.VISIBLE);

                    Context context = CarTypeListActivity.this;
                    ImageRequest.Builder builder = new ImageRequest.Builder();
                    builder.placeholder(R.drawable.core_bg_loading_gray_v);
                    // pic takes priority over logo whenever pic is not empty.
                    builder.url(TextUtils.isEmpty(p.getPic()) ? p.getLogo() : p.getPic());
                    builder.into(holder.logoView);
                    ImageLoader.display(context, builder.build());
                } else {
                    holder.logoView.setVisibility(View.GONE);
                }

                // The placeholder entry that buildSections adds (id "0" with this name) always
                // gets a fixed drawable instead of any loaded image.
                if ("0".equals(p.getCategory_id()) && "准车主".equals(p.getCategory_name())) {
                    holder.logoView.setVisibility(View.VISIBLE);
                    holder.logoView.setImageResource(R.drawable.img_buchebang_logo_03);
                }

                // In search mode the parent name set by the search handler is put before the name,
                // so a grandchild "A3" under "Audi" reads "Audi A3".
                if (searching && !TextUtils.isEmpty(p.getNative_parent_name())) {
                    holder.nameView.setText(p.getNative_parent_name() + " " + p.getCategory_name());
                } else {
                    holder.nameView.setText(p.getCategory_name());
                }
            }

            return convertView;
        }

        @Override
        protected void loadMore(int position) {

        }

        @Override
        protected void bindItem(View v, int position, boolean header) {
            // The header title is hidden when the section title is empty or null, which is the
            // case for the untitled sections that buildSubSections creates.
            if (header) {
                v.findViewById(R.id.headerTitle).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.headerTitle)).setText(getSections()[getSectionForPosition(position)]);
                if (TextUtils.isEmpty(getSections()[getSectionForPosition(position)])) {
                    v.findViewById(R.id.headerTitle).setVisibility(View.GONE);
                }
            } else {
                v.findViewById(R.id.headerTitle).setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // Adds up every section's size; it is 0 when there are no sections.
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BisCarCategory getItem(int position) {
            // Walks the sections, keeping the first position of the current one; the same running
            // sum is used by getSectionForPosition.
            int cur_section = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= cur_section && position < cur_section + sections.get(i).second.size()) {
                    return sections.get(i).second.get(position - cur_section);
                }
                cur_section += sections.get(i).second.size();
            }
            return null;
        }

        @Override
        public int getPositionForSection(int section) {
            int position = 0;
            // The section is clamped into range. With no sections it becomes -1, the loop does not
            // run, and 0 is returned.
            section = section < 0 ? 0 : section;
            section = section >= sections.size() ? sections.size() - 1 : section;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return position;
                }
                position += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getPositionForLetter(char section) {
            int position = 0;

            for (int i = 0; i < sections.size(); i++) {
                if (("" + section).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    return position + carListView.getHeaderViewsCount();
                }
                position += sections.get(i).second.size();
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            int cur_section = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= cur_section && position < cur_section + sections.get(i).second.size()) {
                    return i;
                }
                cur_section += sections.get(i).second.size();
            }
            return -1;
        }

        @Override
        public String[] getSections() {
            String[] sections1 = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sections1[i] = sections.get(i).first;
            }
            return sections1;
        }

        @Override
        public void bindSection(View v, int section, int position) {
            if (position < carListView.getHeaderViewsCount()) {
                return;
            }
            ((TextView) v).setText(getSections()[getSectionForPosition(position)]);
        }

        /**
         * Appends to the existing sections without clearing them.
         */
        public void addSections(List<Pair<String, List<BisCarCategory>>> sections) {
            this.sections.addAll(sections);
        }

        public void clearSections() {
            this.sections.clear();
        }

        @Override
        public int getSectionViewType(int position) {
            if (position < carListView.getHeaderViewsCount()) {
                return 0;
            }
            return super.getSectionViewType(position - carListView.getHeaderViewsCount());
        }

        /**
         * Finds row views by tag: ROW_TAG for the row, and the concatenated tags "row_tag_02" and
         * "row_tag_03" for the logo and the name.
         */
        private class CarTypeViewHolder {

            protected View rowView;
            ImageView logoView;
            TextView nameView;

            private int mode;

            public CarTypeViewHolder(int mode) {
                this.mode = mode;
            }

            protected CarTypeViewHolder bind(View rowView) {
                this.rowView = rowView.findViewWithTag(ROW_TAG);
                logoView = (ImageView) rowView.findViewWithTag("row_tag_0" + 2);
                nameView = (TextView) rowView.findViewWithTag("row_tag_0" + 3);

                // Only drawer rows (mode 1) get the fixed 40dp logo height.
                if (mode == 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoView.getLayoutParams();
                    params.height = DensityUtils.dpToPx(40.0F);
                    logoView.setLayoutParams(params);
                }

                return this;
            }
        }
    }

    /**
     * Adapter for the main list; its sections are rebuilt from categories.
     */
    CarTypeAdapter adapter;

    /**
     * Top-level categories, replaced by the cached or downloaded list. May become null when the
     * cache is empty, which is why later readers check for null.
     */
    List<BisCarCategory> categories = new ArrayList<>();

    private AmazingListView carListView;
    private SideBar sideBar;
    private EditText searchEditText;
    private View loadingView;
    private AmazingListView subListView;
    private CarTypeAdapter subAdapter;
    private DrawerLayout drawerLayout;
    private View drawerView;
    private TextView confirmText;
    private View subHeaderView;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_type_list;
    }

    /**
     * Set by buildSubSections and read straight after it in the main-list click handler to decide
     * whether the drawer list gets a pinned header.
     */
    private boolean allHaveSub = true;

    @Override
    protected void onDestroy() {
        loadingView.setVisibility(View.GONE);
        if (null != categories) {
            categories.clear();
        }
        if (null != searchResults) {
            searchResults.clear();
        }
        selectedCategory = null;

        adapter.clearSections();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // joinType is read first because updateTitle, initDrawerViews and buildSections all depend
        // on it.
        joinType = getIntent().getIntExtra(tag_join_type, 0);
        updateTitle();

        carListView = (AmazingListView) findViewById(R.id.listView);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        searchEditText = (EditText) findViewById(R.id.search_view);
        // Inflated with the list as parent only for layout params; it is not attached.
        View listPanel = LayoutInflater.from(this).inflate(R.layout.item_car_type_pinned_header, carListView, false);
        carListView.setPinnedHeaderView(listPanel);
        adapter = new CarTypeAdapter(0);
        carListView.setAdapter(adapter);
        sideBar.setListView(carListView);

        loadingView = findViewById(R.id.loading);
        initDrawerViews();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null == categories || categories.size() <= 0) {
                    return;
                }

                // searchResults is the same list object the adapter's search section holds, so it
                // is cleared before being refilled.
                searchResults.clear();

                if (TextUtils.isEmpty(editable)) {
                    searching = false;
                    adapter.clearSections();
                    adapter.addSections(buildSections(categories));
                    adapter.notifyDataSetChanged();
                    return;
                }

                searching = true;
                for (int i = 0; i < categories.size(); i++) {
                    BisCarCategory cate = categories.get(i);
                    String name = editable.toString().toLowerCase(Locale.getDefault());
                    List<BisCarCategory> second = cate.getSub();
                    if (second == null || second.size() <= 0) {
                        continue;
                    }
                    for (int j = 0; j < second.size(); j++) {
                        List<BisCarCategory> second2 = second.get(j).getSub();
                        if (second2 == null || second2.size() <= 0) {
                            BisCarCategory cate2 = second.get(j);
                            if (cate2.getCategory_name().toLowerCase(Locale.getDefault()).contains(name)) {
                                cate2.setNative_parent_name(cate.getCategory_name());
                                searchResults.add(cate2);
                            }
                            continue;
                        }

                        for (int k = 0; k < second2.size(); k++) {
                            BisCarCategory cate2 = second2.get(k);
                            if (cate2.getCategory_name().toLowerCase(Locale.getDefault()).contains(name)) {
                                cate2.setNative_parent_name(second.get(j).getCategory_name());
                                searchResults.add(cate2);
                            }
                        }
                    }
                }

                // When nothing matches, a single entry with no id and no code is shown. The click
                // handler ignores it because both are null.
                if (searchResults.size() == 0) {
                    BisCarCategory empty = new BisCarCategory();
                    empty.setCategory_name("没有数据");
                    searchResults.add(empty);
                }
                adapter.clearSections();
                // Replaces all sections with one titled section that holds searchResults.
                adapter.sections.add(new Pair<String, List<BisCarCategory>>("搜索结果", searchResults));
                adapter.notifyDataSetChanged();
                // The drawer is closed and locked while searching, so child lists from an earlier
                // tap cannot be opened over the results.
                drawerLayout.closeDrawer(drawerView);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                showKeyBoard(searchEditText);
            }
        });

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Set before the null check, so the confirm button and the drawer click read the
                // last tapped row.
                selectedCategory = adapter.getItem(i);
                if (selectedCategory.getCategory_id() == null && selectedCategory.getCode() == null) {
                    return;
                }

                // Search rows are leaves, so they are returned at once; the name passed is the
                // row's own name and the logo is empty.
                if (searching) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    BisCarCategory model = adapter.getItem(i);
                    returnCategory(model, selectedCategory.getCategory_name(), "");
                    return;
                }

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                BisCarCategory model = adapter.getItem(i);
                List<BisCarCategory> list = model.getSub();
                // An entry without children is returned directly instead of opening the drawer.
                if (list == null || list.size() == 0) {
                    BisCarCategory category = adapter.getItem(i);
                    returnCategory(category, "", "");
                    return;
                }
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView);
                }

                // Each item in the new sections is tagged with the tapped entry's name as its
                // parent name; for grouped sections this overwrites the names of the
                // grandchildren.
                subAdapter.clearSections();
                List<Pair<String, List<BisCarCategory>>> sections = buildSubSections(list);
                for (int k = 0; k < sections.size(); k++) {
                    for (int j = 0; j < sections.get(k).second.size(); j++) {
                        sections.get(k).second.get(j).setNative_parent_name(model.getCategory_name());
                    }
                }
                subAdapter.addSections(sections);

                // A pinned header is used only when every child had a child list, that is, when
                // every drawer section has a title.
                if (allHaveSub) {
                    subListView.setPinnedHeaderView(subHeaderView);
                } else {
                    subListView.setPinnedHeaderView(null);
                }

                subAdapter.notifyDataSetChanged();
                drawerLayout.openDrawer(drawerView);
            }
        });

        // The cache and the refresh time are read on a worker thread. The Handler is created here
        // on the main thread, so the posted runnables update views on the main thread.
        loadingView.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        Thread thread = new Thread() {
            public void run() {
                // The cached list, which may be null, replaces categories on the main thread. It
                // uses the same key that loadCarTypes saves to.
                final List<BisCarCategory> cached = (List<BisCarCategory>) ObjectCache.loadObject(getBaseContext(),
                        "car_type_list_cache_data");
                Long lasttime = SettingConfigPrefs.getRefreshCarTypeTime(getBaseContext());
                long curTime = System.currentTimeMillis();

                // the cached list is used for up to two hours
                if (cached != null && (curTime - lasttime) <= 2 * 60 * 60 * 1000) {
                    // load from cache
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            categories = cached;
                            adapter.addSections(buildSections(categories));
                            adapter.notifyDataSetChanged();
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // load from net
                            categories = cached;
                            loadCarTypes();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Row tag used by CarTypeViewHolder; the logo and name tags add a digit to it.
     */
    private static final String ROW_TAG = "row_tag_0";

    /**
     * The drawer starts locked closed; only a non-search click on a main-list entry with children
     * unlocks it. The confirm button is shown only for joinType 1 and returns the tapped top-level
     * entry.
     */
    private void initDrawerViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerView = findViewById(R.id.drawerView);

        subListView = (AmazingListView) findViewById(R.id.subListView);
        // Inflated with the main list as parent only for layout params; it is attached to the
        // drawer list later, depending on allHaveSub.
        subHeaderView = LayoutInflater.from(this).inflate(R.layout.item_car_type_pinned_header, carListView, false);
        confirmText = (TextView) findViewById(R.id.confirm);

        if (this.joinType == 1) {
            confirmText.setVisibility(View.VISIBLE);
        } else {
            confirmText.setVisibility(View.GONE);
        }

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != selectedCategory) {
                    returnCategory(selectedCategory, "", "");
                }
            }
        });
        subAdapter = new CarTypeAdapter(1);
        subListView.setAdapter(subAdapter);
        // Returns the tapped child together with the name and logo of the main-list entry that
        // opened the drawer, which is held in selectedCategory.
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BisCarCategory category = subAdapter.getItem(i);
                returnCategory(category, selectedCategory.getCategory_name(), selectedCategory.getLogo());
            }
        });
    }

    /**
     * A response with code 1 replaces categories, saves it to the cache key, rebuilds the sections
     * and stores the refresh time for the two-hour check. Any other body goes through onFailure
     * with a null throwable, which reloads the cache and either shows an error toast or lists the
     * cached entries.
     */
    private void loadCarTypes() {
        DataFactory.create(CommunityApi.class).getCarTypes().enqueue(new Callback<JsonCarCategory>() {
            @Override
            public void onResponse(Call<JsonCarCategory> call, Response<JsonCarCategory> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    categories = response.body().getData().getList();
                    ObjectCache.saveObject(getBaseContext(), categories, "car_type_list_cache_data");
                    adapter.clearSections();
                    adapter.addSections(buildSections(categories));
                    adapter.notifyDataSetChanged();
                    SettingConfigPrefs.setRefreshCarTypeTime(getBaseContext(),
                            System.currentTimeMillis());
                } else {
                    onFailure(call, null);
                }
                // Hides the loading view on every response path.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonCarCategory> call, Throwable t) {
                categories = (List<BisCarCategory>) ObjectCache.loadObject(getBaseContext(),
                        "car_type_list_cache_data");
                if (categories == null || categories.size() == 0) {
                    ToastUtils.showShortToast(getBaseContext(), "请求出错");
                } else {
                    adapter.addSections(buildSections(categories));
                    adapter.notifyDataSetChanged();
                }
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * joinType 3 uses a different title from the other modes.
     */
    private void updateTitle() {
        setBackNavigation();
        if (this.joinType == 3) {
            getToolbar2().setTitle("选择你的座驾");
        } else {
            getToolbar2().setTitle("选择车型");
        }
    }

    /**
     * Unless joinType is 2, a placeholder section with code "$" and id "0" comes first. Categories
     * are then grouped by adjacent equal codes, so the input must already be ordered by code:
     * codes [A, A, B, A] give sections "$", A(2), B(1), A(1). The first category always starts a
     * new section, so it never joins the placeholder.
     */
    private List<Pair<String, List<BisCarCategory>>> buildSections(List<BisCarCategory> cates) {
        List<Pair<String, List<BisCarCategory>>> list = new ArrayList<>();
        if (this.joinType != 2) {
            List<BisCarCategory> second = new ArrayList<>();
            BisCarCategory first = new BisCarCategory();
            first.setCode("$");
            first.setCategory_name("准车主");
            first.setCategory_id("0");
            second.add(first);
            list.add(new Pair<String, List<BisCarCategory>>(first.getCode(), second));
        }
        if (cates == null || cates.size() == 0) {
            return list;
        }
        int i = 0;
        while (i < cates.size()) {
            if (i > 0) {
                Pair<String, List<BisCarCategory>> pair = list.get(list.size() - 1);
                if (!pair.first.equals(cates.get(i).getCode())) {
                    List<BisCarCategory> second = new ArrayList<>();
                    second.add(cates.get(i));
                    list.add(new Pair<String, List<BisCarCategory>>(cates.get(i).getCode(), second));
                } else {
                    pair.second.add(cates.get(i));
                }
            } else {
                List<BisCarCategory> second = new ArrayList<>();
                second.add(cates.get(i));
                list.add(new Pair<String, List<BisCarCategory>>(cates.get(i).getCode(), second));
            }
            i++;
        }
        return list;
    }

    /**
     * A child with a non-null child list becomes a section titled by its name and holding that
     * list, which may be empty. A child without one becomes an untitled one-item section and
     * clears allHaveSub. Empty input returns an empty list and leaves allHaveSub as it was.
     */
    private List<Pair<String, List<BisCarCategory>>> buildSubSections(List<BisCarCategory> cates) {
        List<Pair<String, List<BisCarCategory>>> list = new ArrayList<>();
        if (cates == null || cates.size() == 0) {
            return list;
        }
        allHaveSub = true;
        for (int i = 0; i < cates.size(); i++) {
            BisCarCategory second = cates.get(i);
            if (second.getSub() != null) {
                list.add(new Pair<String, List<BisCarCategory>>(second.getCategory_name(), second.getSub()));
            } else {
                List<BisCarCategory> array = new ArrayList<>();
                array.add(second);
                list.add(new Pair<String, List<BisCarCategory>>(null, array));
                allHaveSub = false;
            }
        }
        return list;
    }

    /**
     * Intent extra key for the mode read in initViews.
     */
    private static final String tag_join_type = "tag_join_type";

    /**
     * Mode values used in this class: 1 shows the confirm button, 2 omits the placeholder section,
     * 3 submits the choice to the server and changes the title.
     */
    public static void start2(Context context, int joinType) {
        Intent intent = new Intent(context, CarTypeListActivity.class);
        intent.putExtra(tag_join_type, joinType);
        context.startActivity(intent);
    }

    /**
     * In mode 3 the category id is sent as "cartype", and name and logo are not used; the activity
     * finishes only when the result code is 1. Every other mode broadcasts the category, name and
     * logo locally and finishes at once.
     */
    private void returnCategory(final BisCarCategory category, String name, String logo) {
        if (this.joinType == 3) {
            tips.showLoading("正在提交");
            CommunityApi req = DataFactory.create(CommunityApi.class);
            Map<String, String> params = new HashMap<String, String>();
            params.put("cartype", category.getCategory_id());
            req.saveUserInfo(params).enqueue(new Callback<JsonTaskComplete>() {
                @Override
                public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                    if (response.isSuccessful()) {
                        JsonBaseResult baseResult = response.body();
                        if (baseResult.getCode() == 1) {
                            tips.showSuccess("修改成功");
                            finish();
                        } else {
                            tips.showResult(baseResult.getMsg(), false);
                        }
                    } else {
                        tips.showFailure("网络异常");
                    }
                }

                @Override
                public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                    tips.showFailure("网络异常");
                }
            });

            return;
        }
        Intent intent = new Intent("receiver_tag_car_model");
        intent.putExtra("tag_car_category_logo", logo);
        intent.putExtra("tag_car_category_name", name);
        intent.putExtra("tag_car_model", category);
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

    /**
     * Reused across queries. The search section holds this same object, so changes to it show up
     * in the list after the next notify.
     */
    private List<BisCarCategory> searchResults = new ArrayList<BisCarCategory>();
    /**
     * Last row tapped in the main list, including the "no results" placeholder.
     */
    private BisCarCategory selectedCategory;

    /**
     * Changes the row text and makes main-list clicks return rows directly instead of opening the
     * drawer.
     */
    private boolean searching = false;
    /**
     * Mode from the launching intent, 0 when the extra is missing.
     */
    private int joinType;
}
