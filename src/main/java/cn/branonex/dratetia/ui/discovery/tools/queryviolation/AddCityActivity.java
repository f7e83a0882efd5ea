/*
 * Lets the user pick the regions a car's violation query covers. A pinned-header list shows the
 * current selection first, then the top-level regions (parent id 0) from the local CarInfoDao.
 * Tapping a region that has children opens a drawer listing those children. Regions come from the
 * local store when it has any; otherwise loadCities fetches them through ViolationApi, saves them
 * and rebuilds the sections. Both adapters toggle the shared selectedCities list and refresh the
 * main list. finish copies that list back into the global car info before clearing local state.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ViolationApi;
import cn.branonex.dratetia.db.CarInfoDao;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.CityListParser;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationConfig;
import cn.branonex.dratetia.ui.discovery.tools.queryviolation.util.ViolationPrefs;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.widget.AmazingListView;
import cn.branonex.dratetia.widget.SectionedAdapter;
import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;

import com.android.volley.u;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCityActivity extends BaseActivity{

    private DrawerLayout drawerLayout;
    private ListView citySubListView;

    private CityAdapter citySubAdapter;

    private AmazingListView cityListView;
    private CityListAdapter cityListAdapter;

        /**
         * Source of regions by parent id: id 0 gives the top-level list, and a region's own id
         * gives its children for the drawer.
         */
        CarInfoDao cityStore;
        private ProgressBar progressBar;
        private long carInfoId;

    /**
     * These are the same list objects the adapter's sections hold, so changing them and calling
     * notifyDataSetChanged updates the rows without rebuilding sections.
     */
    private List<BisCity> provinceCities = new ArrayList<>();
    private List<BisCity> subCities = new ArrayList<>();
    /**
     * Working copy of the selection. It is seeded in initViews from the global car info, changed
     * by both adapters and written back in finish.
     */
    private List<BisCity> selectedCities = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_tools_city_list;
    }

    @Override
    public void initViews() {
        getToolbar().setTitle("查询地区");
        initBaseTitle();

        // Adds a toolbar action with item id 1; the listener below matches that id and forces a
        // full reload from the network.
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "刷新");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case 1:
                        loadCities(true);
                        break;
                }
                return false;
            }
        });

        // Small spinner in the toolbar with 20dp of right padding. loadCities shows it, and every
        // response path of the request hides it again.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        getToolbar().addToolbarView(progressBar);
        progressBar.setVisibility(View.GONE);
        progressBar.setPadding(0,0, DensityUtils.dip2px(this, 20.0F),0);
        // Defaults to 0 when the starting intent has no "carinfo_id" extra.
        carInfoId = getIntent().getLongExtra("carinfo_id", 0);
        // Copies the global selection so that edits stay local until finish.
        selectedCities.addAll(AppInitializer.getCarInfo().getSelectedCityList());
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        cityListView = (AmazingListView) findViewById(R.id.city_listview);
        cityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.row_weather_city_group_header, cityListView, false));
        citySubListView = (ListView) findViewById(R.id.city_sub_list);


        cityStore = AppInitializer.getCarInfoDao();

        cityListAdapter = new CityListAdapter();
        cityListView.setAdapter(cityListAdapter);

        citySubAdapter = new CityAdapter(this);
        citySubListView.setAdapter(citySubAdapter);
        // Runs last because it fills cityListAdapter's sections and may start a network load that
        // uses progressBar.
        refreshSections();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        // The global list is refilled before the local lists are cleared; addAll copies the
        // element references, so clearing selectedCities afterwards leaves the global list intact.
        AppInitializer.getCarInfo().getSelectedCityList().clear();
        AppInitializer.getCarInfo().getSelectedCityList().addAll(selectedCities);
        cityListAdapter.sections.clear();

        selectedCities.clear();
        provinceCities.clear();
        citySubAdapter.clear();

        super.finish();
    }

    /**
     * Reloads the top-level regions from the store and rebuilds both sections. The sections
     * reference the live lists, not copies.
     */
    private void refreshSections() {
        List<BisCity> list = cityStore.getCities(0);
        provinceCities.clear();
        cityListAdapter.sections.clear();
        // With an empty store, the province section stays empty until the forced fetch succeeds.
        // The fetch calls back here only after saving a non-empty list, so an empty server reply
        // does not start another request.
        if (list.size() > 0) {
            // 导入本地数据
            provinceCities.addAll(list);
        } else {
            // 从网络获取数据
            loadCities(true);
        }
        // The selected section must stay first, because CityRowViewHolder.bind treats positions
        // below selectedCities.size() as rows of this section.
        cityListAdapter.sections.add(new Pair<String, List<BisCity>>("已选择地区", selectedCities));
        cityListAdapter.sections.add(new Pair<String, List<BisCity>>("按省级行政区选择地区", provinceCities));
        cityListAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the region list. When force is false, the request sends the stored update time as
     * "uptime"; when force is true, it omits that time.
     */
    private void loadCities(boolean force){
        VolleyParams params = new VolleyParams();
        if(!force){
            params.a("uptime", String.valueOf(ViolationPrefs.get(this, ViolationPrefs.KEY_UPDATE_TIME)));
        }
        progressBar.setVisibility(View.VISIBLE);

        ViolationApi.getCityList(params, new VolleyListener<JSONObject>() {
            @Override
            public void a(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // A missing "update_time" is stored as 0.
                    int updateTime = response.has("update_time") ? response.getInt("update_time") : 0;

                    // A non-zero code changes nothing and shows no toast; the finally block still
                    // hides the spinner.
                    if (code == 0) {
                        JSONObject data = response.getJSONObject("data");
                        JSONArray cities = data.has("list") ? data.getJSONArray("list") : null;
                        String config = data.has("config") ? data.getString("config") : null;
                        if (config != null) {
                            ViolationConfig.saveConfig(AddCityActivity.this, config);
                        }
                        if (cities != null && cities.length() > 0) {
                            List<BisCity> cityList = CityListParser.parse(cities);
                            // The parsed regions are saved to the store first, because
                            // refreshSections reads them back from there rather than from
                            // cityList.
                            cityStore.saveCities(cityList);

                            ViolationPrefs.putInt(AddCityActivity.this, ViolationPrefs.KEY_UPDATE_TIME, updateTime);
                            cityList.clear();
                            refreshSections();
                        }
                        // Stored whenever the code is 0, even if the reply carried no regions.
                        ViolationPrefs.putLong(AddCityActivity.this, ViolationPrefs.KEY_REFRESH_TIME, System.currentTimeMillis());

                    }
                } catch (Throwable er) {
                    // Any failure while reading the JSON, parsing or saving lands here, so a
                    // partial save can happen before the toast appears.
                    Toast.makeText(AddCityActivity.this, "获取数据失败！请稍后重试。", Toast.LENGTH_SHORT).show();
                } finally {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(u volleyError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AddCityActivity.this, "获取数据失败！请检查网络是否连通。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Treats the sections as one flat list: a row's position is its index in the concatenation of
     * the section lists, in section order.
     */
    class CityListAdapter extends SectionedAdapter{
        List<Pair<String, List<BisCity>>> sections = new ArrayList<>();

        public CityListAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getCityAt(position);
        }

        @Override
        protected void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            // Shows the row's own header text only on rows where the base adapter asks for it,
            // such as the first row of a section.
            if (displaySectionHeader) {
                (view.findViewById(R.id.header)).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.header)).setText(getSectionNames()[getSectionForPosition(position)]);
            } else {
                (view.findViewById(R.id.header)).setVisibility(View.GONE);
            }
        }

        @Override
        public View getRowView(int position, View convertView, ViewGroup parent) {
            CityRowViewHolder holder;
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.row_tools_add_car_city_list, null);
                holder = new CityRowViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = ((CityRowViewHolder) convertView.getTag());
            }

            holder.bind(position, getCityAt(position));
            return convertView;
        }

        /**
         * Looks up the header text from the index rather than from the section argument.
         */
        @Override
        public void configurePinnedHeader(View v, int index, int section) {
            ((TextView) v).setText(getSectionNames()[getSectionForPosition(index)]);
        }

        @Override
        protected void onHeaderStateChanged(int mHeaderState) {

        }

        @Override
        public int getPositionForSection(int section) {
            // Clamps out-of-range sections, then returns the summed size of the sections before
            // it. With 2 selected and 31 provinces, section 1 gives 2, section 5 is clamped to 1
            // and also gives 2, and section -3 gives 0.
            if (section < 0) {
                section = 0;
            }
            if (section >= sections.size()) {
                section = sections.size() - 1;
            }
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return (c);
                }
                c += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Finds the section whose range holds the position. With sizes 2 and 31, position 1
            // gives 0, position 2 gives 1, and position 33, past the end, gives -1.
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= c && position < c + sections.get(i).second.size()) {
                    return (i);
                }
                c += sections.get(i).second.size();
            }
            return -1;
        }

        public String[] getSectionNames() {
            String[] names = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                names[i] = sections.get(i).first;
            }
            return names;
        }

        @Override
        public int getCount() {
            int total = 0;
            for (int i = 0; i < sections.size(); i++) {
                total += sections.get(i).second.size();
            }
            return total;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object[] getSections() {
            return getSectionNames();
        }

        /**
         * Subtracts the preceding section sizes to index into the owning list. With sizes 2 and
         * 31, position 3 gives provinceCities.get(1), and any position of 33 or more gives null.
         */
        public BisCity getCityAt(int position) {
            int c = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= c && position < c + sections.get(i).second.size()) {
                    return (sections.get(i).second.get(position - c));
                }
                c += sections.get(i).second.size();
            }
            return null;
        }
    }

    /**
     * Inner, non-static holder, so it reads the activity's lists, adapters and drawer directly. It
     * looks up its child views by tag on first use and keeps them for later binds.
     */
    class CityRowViewHolder {

        private View rowView= null;
        TextView nameView = null;
        ImageView arrowView = null;
        ImageView checkedView = null;
        ImageView delView = null;

        CityRowViewHolder(View view) {
            this.rowView = view;
        }

        public void bind(int position, final BisCity city) {
            // The displayed name drops the substring "全省"; the BisCity itself is unchanged.
            getNameView().setText(city.getName().replace("全省",""));

            // The arrow marks regions flagged as having children; tapping these opens the drawer
            // instead of toggling the selection.
            if (city.isHasSub()) {
                getArrowView().setVisibility(View.VISIBLE);
            } else {
                getArrowView().setVisibility(View.GONE);
            }
            // rows of the selected section come first and show the delete icon
            if (position <= (selectedCities.size() - 1)) {
                if(selectedCities.contains(city)){
                    getDelView().setVisibility(View.VISIBLE);
                }else {
                    getDelView().setVisibility(View.GONE);
                }
            } else {
                getDelView().setVisibility(View.GONE);
            }

            // A region is checked in either section when it is in selectedCities, so a selected
            // province also shows the check in the province section.
            if(selectedCities.contains(city)){
                getCheckedView().setVisibility(View.VISIBLE);
            }else {
                getCheckedView().setVisibility(View.GONE);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Children are read from the store by this region's id, and the drawer
                    // adapter's contents are replaced before the drawer opens.
                    if(city.isHasSub()){
                        List<BisCity> subCityList = cityStore.getCities(city.getId());
                        citySubAdapter.clear();
                        citySubAdapter.addAll(subCityList);
                        // An already open drawer is closed before the open call, so the drawer
                        // shows again with the new children.
                        if(drawerLayout.isDrawerOpen(citySubListView)){
                            drawerLayout.closeDrawer(citySubListView);
                        }
                        drawerLayout.openDrawer(citySubListView);
                    }else {
                        // Toggling changes the size of the selected section, which shifts every
                        // province row's position; notifyDataSetChanged rebinds them all.
                        if(selectedCities.contains(city)){
                            selectedCities.remove(city);
                        }else {
                            selectedCities.add(city);
                        }
                        cityListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * The tag lookup runs once per holder; later calls return the cached view.
         */
        TextView getNameView() {
            if (nameView == null) {
                nameView = (TextView) rowView.findViewWithTag("row_tag_1");
            }
            return nameView;
        }

        ImageView getArrowView() {
            if (arrowView == null) {
                arrowView = (ImageView) rowView.findViewWithTag("row_tag_2");
            }
            return arrowView;
        }

        ImageView getCheckedView() {
            if (checkedView == null) {
                checkedView = (ImageView) rowView.findViewWithTag("row_tag_3");
            }
            return checkedView;
        }

        ImageView getDelView() {
            if (delView == null) {
                delView = (ImageView) rowView.findViewWithTag("row_tag_4");
            }
            return delView;
        }
    }

    /**
     * Adapter for the drawer's child regions. It reaches the activity only through a weak
     * reference, so this static adapter holds no strong link that keeps the activity alive.
     */
    static class CityAdapter extends AnnotatedListAdapter<BisCity, CityAdapter.CityRowHolder>{

        WeakReference<AddCityActivity> activityRef = null;

        @LayoutBinding(R.layout.row_tools_add_car_city_list)
        public  static class CityRowHolder {
            @ViewBinding(R.id.row)
            public View rowView;

            @ViewBinding(R.id.header)
            public View headerView;

            @ViewBinding(R.id.city_name)
            public TextView nameView;

            @ViewBinding(R.id.arrow)
            public ImageView arrowView;

            @ViewBinding(R.id.checked)
            public ImageView checkedView;

            @ViewBinding(R.id.del)
            public ImageView delView;
        }

        /**
         * Passes the annotated holder class to the base adapter, which uses its layout and view
         * bindings to build each row.
         */
        CityAdapter(AddCityActivity activity, Class<CityRowHolder> cityRowHolderClass) {
            super(activity, cityRowHolderClass);
            activityRef = new WeakReference<AddCityActivity>(activity);
        }

        /**
         * Uses CityRowHolder as the holder class.
         */
        CityAdapter(AddCityActivity activity){
            this(activity, CityRowHolder.class);
            activityRef = new WeakReference<AddCityActivity>(activity);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent, final BisCity city, final CityRowHolder holder) {
            holder.nameView.setText(city.getName());
            // Drawer rows reuse the main row layout, but they have no header or delete icon. No
            // arrow shows, even for regions flagged as having children.
            holder.headerView.setVisibility(View.GONE);
            holder.delView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);

            AddCityActivity activity = getActivity();
            if (activity != null) {
                // The check icon and the click handler are set only while the activity is still
                // reachable.
                if(activity.selectedCities.contains(city)){
                    holder.checkedView.setVisibility(View.VISIBLE);
                }else {
                    holder.checkedView.setVisibility(View.GONE);
                }

                // Toggles membership in the shared selection and updates this row's check icon
                // directly.
                holder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddCityActivity activity = getActivity();
                        if(activity.selectedCities.contains(city)){
                            activity.selectedCities.remove(city);
                            holder.checkedView.setVisibility(View.GONE);
                        }else {
                            activity.selectedCities.add(city);
                            holder.checkedView.setVisibility(View.VISIBLE);
                        }

                        // Refreshes the main list so that its selected section and check icons
                        // match the drawer's change.
                        activity.cityListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Returns null when no reference was set or the activity has been collected.
         */
        private AddCityActivity getActivity(){
            return activityRef == null ? null : activityRef.get();
        }
    }
}
