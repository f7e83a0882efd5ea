/*
 * Filter screen for nearby friends: the user picks a sex filter, one of nine car-type tabs and an
 * identity, and confirming returns them all to the caller. initViews reads the starting values
 * from intent extras, builds the nine labels from the user's saved car and the passed car
 * category, then lays out the tabs three per row and marks the initial selections. Tab taps go
 * through updateTabState, which restores the old tab's text and highlights the new one, and the
 * shared fields carTypeIndex and selectedTab must change after it runs. The identity comes back
 * through onActivityResult, and a car category picked for tab 8 arrives as a broadcast.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.identity.IdentityCategoryModel;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.identity.SetIdentityActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyFriendsSelectionActivity extends BaseActivity {
    private TextView allTab;
    private FrameLayout maleTab;
    private FrameLayout femaleTab;
    private LinearLayout tabContainer;
    /**
     * Position in labels and tabViews of the selected car-type tab, from 0 to 8; tab 8 holds the
     * text built from carCategory.
     */
    private int carTypeIndex;
    private TextView selectedTab, identityView;
    /**
     * -1 means all, 0 female and 1 male, matching the cases in updateSexSelection.
     */
    private int sexFilter = -1;
    private BisCarCategory carCategory;
    /**
     * Words of the user's saved car name; entries 0 and 1 back tabs 6 and 7, and null makes both
     * ignore taps.
     */
    private String[] brandNames;
    private View selectedView;
    private String identityId, identityName;
    /**
     * Nine texts built in initViews, indexed like tabViews.
     */
    private List<String> labels = new ArrayList<>();
    private List<TextView> tabViews = new ArrayList<>();

    /**
     * Moves the selected state from the previous view to the one for sexFilter; any other value
     * leaves the current selection as it is.
     */
    private void updateSexSelection() {
        switch (sexFilter) {
            case -1:
                if (selectedView != null) selectedView.setSelected(false);
                allTab.setSelected(true);
                selectedView = allTab;
                break;
            case 0:
                if (selectedView != null) selectedView.setSelected(false);
                femaleTab.setSelected(true);
                selectedView = femaleTab;
                break;
            case 1:
                if (selectedView != null) selectedView.setSelected(false);
                maleTab.setSelected(true);
                selectedView = maleTab;
                break;

            default:
                break;
        }
    }


    private TextView createTab(String txt) {
        AutoFitTextView tv = new AutoFitTextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // With weight 1, three tabs share a row, and the 1 px right margin lets the row's gray
        // background show through as a separator line.
        params.rightMargin = 1;
        tv.setLayoutParams(params);
        tv.setBackgroundResource(R.drawable.selector_select_car_type);
        tv.setPadding(0, DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColorStateList(R.color.selector_car_theme));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(Html.fromHtml(TextFormatUtils.toHtml(txt)));

        return tv;
    }

    private void buildTabs() {
        for (int i = 0; i < labels.size(); i++) {
            // Three tabs per row: i 0 to 2 go to row 0, 3 to 5 to row 1 and 6 to 8 to row 2; each
            // multiple of 3 starts a new row, with a divider before it except for the first.
            int index = i / 3;
            if (i % 3 == 0) {
                if (index >= 1) {
                    tabContainer.addView(createDivider());
                }

                LinearLayout line = new LinearLayout(this);
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                line.setOrientation(LinearLayout.HORIZONTAL);
                line.setBackgroundColor(0xffdddddd);
                tabContainer.addView(line);
            }

            // rows are separated by dividers, so the row index doubles
            if (index >= 1) {
                index *= 2;
            }
            // This assumes tabContainer starts empty, so its children run row, divider, row,
            // divider, row; tab 7 has row index 2, which becomes child 4.
            LinearLayout linearLayout = (LinearLayout) tabContainer.getChildAt(index);
            final TextView tab = createTab(labels.get(i));
            final int tabIndex = i;
            // The tab matching the incoming carTypeIndex is drawn highlighted; selectedTab is
            // still null at this point, so updateTabState has no previous tab to reset.
            if (carTypeIndex == i) {
                tab.setSelected(true);
                updateTabState(i, labels.get(i), tab);
                selectedTab = tab;
            } else {
                setTabText(i, tab, labels.get(i));
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tab 8 only opens the category list here; its selection changes through
                    // handleBroadcast.
                    if (tabIndex == 8) {
                        //其他
                        CarTypeListActivity.start2(view.getContext(), 1);
                        return;
                    }
                    if (tab == selectedTab) return;
                    // Tabs 6 and 7 ignore taps unless the matching brand word exists and is not
                    // empty.
                    if (tabIndex == 6 && (brandNames == null || TextUtils.isEmpty(brandNames[0])))
                        return;
                    if (tabIndex == 7 && (brandNames == null || brandNames.length < 2 || TextUtils.isEmpty(brandNames[1])))
                        return;
                    // This must run before carTypeIndex changes, because updateTabState uses the
                    // old index to restore the previous tab's gray text.
                    updateTabState(tabIndex, labels.get(tabIndex), tab);
                    carTypeIndex = tabIndex;
                    if (selectedTab != null) selectedTab.setSelected(false);
                    tab.setSelected(true);
                    selectedTab = tab;
                }
            });
            tabViews.add(tab);
            linearLayout.addView(tab);
        }
    }

    private View createDivider() {
        View divider = new View(this);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundColor(0xffdddddd);
        return divider;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when identityView opens SetIdentityActivity. An id of "-1"
        // clears the chosen identity, and any other id stores its id and name.
        if (requestCode == 1001 && data != null) {
            // The picker may return either model type, and both are handled the same way.
            Parcelable identityObj = data.getParcelableExtra("result_identity");
            if (identityObj instanceof IdentityCategoryModel) {
                IdentityCategoryModel identity = (IdentityCategoryModel) identityObj;
                if ("-1".equals(identity.getId())) {
                    identityView.setText("");
                    identityId = null;
                    identityName = null;
                } else {
                    identityId = identity.getId();
                    identityName = identity.getName();
                    identityView.setText(TextFormatUtils.valueOrDefault(identityName, ""));
                }
            } else if (identityObj instanceof IdentityModel) {
                IdentityModel identity = (IdentityModel) identityObj;
                if ("-1".equals(identity.getId())) {
                    identityView.setText("");
                    identityId = null;
                    identityName = null;
                } else {
                    identityId = identity.getId();
                    identityName = identity.getName();
                    identityView.setText(TextFormatUtils.valueOrDefault(identityName, ""));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three sex tabs and the identity field; the car-type tabs get their own
        // listeners in buildTabs.
        if (v == allTab) {
            sexFilter = -1;
            updateSexSelection();
        } else if (v == maleTab) {
            sexFilter = 1;
            updateSexSelection();
        } else if (v == femaleTab) {
            sexFilter = 0;
            updateSexSelection();
        } else if (v == identityView) {
            Intent intent = new Intent(v.getContext(), SetIdentityActivity.class);
            intent.putExtra("extra_type", 1001);
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void initViews() {
        // Starting values come from the caller's extras and go back under the same keys when the
        // menu item is tapped, except carCategory, which goes back as tag_car_model.
        sexFilter = getIntent().getIntExtra("tag_sex_data", -1);
        carTypeIndex = getIntent().getIntExtra("tag_car_type_data", 0);
        carCategory = (BisCarCategory) getIntent().getSerializableExtra("tag_car_other_data");
        identityId = getIntent().getStringExtra("tag_identity_id");
        identityName = getIntent().getStringExtra("tag_identity_name");
        setBackNavigation();
        getToolbar2().setTitle("");
        // Adds the item with id 1, which the listener below treats as confirm.
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, Menu.NONE, 1, 1, "");
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        Intent intent = new Intent();
                        intent.putExtra("tag_car_model", carCategory);
                        intent.putExtra("tag_sex_data", sexFilter);
                        intent.putExtra("tag_car_type_data", carTypeIndex);
                        intent.putExtra("tag_identity_id", identityId);
                        intent.putExtra("tag_identity_name", identityName);
                        // Returns every current selection to the caller and closes the screen.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
                return false;
            }
        });

        allTab = (TextView) findViewById(R.id.all_tab_text);
        maleTab = (FrameLayout) findViewById(R.id.man_tab_text);
        femaleTab = (FrameLayout) findViewById(R.id.women_tab_text);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
        identityView = (TextView) findViewById(R.id.identity_view);

        allTab.setOnClickListener(this);
        maleTab.setOnClickListener(this);
        femaleTab.setOnClickListener(this);
        identityView.setOnClickListener(this);
        // Labels 0 to 5 are empty, and setTabText leaves those tabs with the text createTab gave
        // them.
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");

        String carName = UserPrefs.getPrefString(this, UserPrefs.carName);
        String carType = UserPrefs.getPrefString(this, UserPrefs.carType);
        // Labels 6 and 7 come from the user's car. A carType of "0" puts the whole name in both;
        // otherwise the name is split on spaces, so two words give one word per tab and one word
        // gives that word and "--".
        if (TextUtils.isEmpty(carType) || TextUtils.isEmpty(carName)) {
            brandNames = null;
            labels.add("--");
            labels.add("--");
        } else {
            if ("0".equals(carType)) {
                brandNames = new String[]{carName, carName};
                labels.add(carName);
                labels.add(carName);
            } else {
                brandNames = carName.split(" ");

                // split returns an empty array when the name holds only spaces.
                if (brandNames == null || brandNames.length == 0) {
                    labels.add("--");
                    labels.add("--");
                } else if (brandNames.length > 1) {
                    labels.add(brandNames[0]);
                    labels.add(brandNames[1]);
                } else {
                    labels.add(brandNames[0]);
                    labels.add("--");
                }
            }
        }

        identityView.setText(TextFormatUtils.valueOrDefault(identityName, ""));

        // Label 8 joins the parent and category names when both are set, falls back to the
        // category name alone, and is otherwise empty.
        if (carCategory == null) {
            labels.add("");
        } else {
            if (TextUtils.isEmpty(carCategory.getNative_parent_name()) || TextUtils.isEmpty(carCategory.getCategory_name())) {
                if (TextUtils.isEmpty(carCategory.getCategory_name())) {
                    labels.add("");
                } else {
                    labels.add(carCategory.getCategory_name());
                }
            } else {
                labels.add(carCategory.getNative_parent_name() + carCategory.getCategory_name());
            }
        }

        // buildTabs needs all nine labels and the found tabContainer, so it runs after both are
        // ready; updateSexSelection then marks the initial sex tab.
        buildTabs();

        updateSexSelection();
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Subscribes to the action that handleBroadcast reacts to.
        filter.addAction("receiver_tag_car_model");

        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("receiver_tag_car_model".equals(intent.getAction())) {
            // A received model always becomes the selected tab 8. Its text is the extra name plus
            // the category name, or only the category name when the extra is empty.
            carCategory = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
            if (carCategory != null) {
                String nativeParentName = intent.getStringExtra("tag_car_category_name");
                if (!TextUtils.isEmpty(nativeParentName)) {
                    if (selectedTab != null)
                        selectedTab.setSelected(false);
                    carCategory.setNative_parent_name(nativeParentName);
                    // The old tab is deselected first, and updateTabState runs before carTypeIndex
                    // becomes 8 so that the previous tab's gray text is restored. The new text is
                    // inserted at position 8 of labels, so labels.get(8) returns it.
                    updateTabState(8, nativeParentName + carCategory.getCategory_name(), tabViews.get(8));
                    labels.add(8, nativeParentName + carCategory.getCategory_name());
                    selectedTab = tabViews.get(8);
                    selectedTab.setSelected(true);
                    carTypeIndex = 8;
                } else {
                    if (selectedTab != null)
                        selectedTab.setSelected(false);
                    carCategory.setNative_parent_name(nativeParentName);
                    updateTabState(8, carCategory.getCategory_name(), tabViews.get(8));
                    labels.add(8, carCategory.getCategory_name());
                    selectedTab = tabViews.get(8);
                    selectedTab.setSelected(true);
                    carTypeIndex = 8;
                }
            } else {
                labels.add(8, "");
            }
        }
    }

    private void updateTabState(int index, String value, TextView tab) {
        // An empty value leaves this tab's text unchanged, and the previous tab is not reset
        // either.
        if (tab == null || TextUtils.isEmpty(value)) return;
        if (selectedTab != null) {
            // Restores the previously selected tab to the gray form setTabText uses, read from
            // carTypeIndex and labels, so this must run while carTypeIndex still names that tab;
            // tabs 0 to 5 get no special text.
            switch (carTypeIndex) {
                case 6:
                    //重置原来label
                    selectedTab.setText(Html.fromHtml("同品牌<br><font color ='#909090'>" + labels.get(carTypeIndex) + "</font>"));
                    break;
                case 7:
                    selectedTab.setText(Html.fromHtml("同车型<br><font color ='#909090'>" + labels.get(carTypeIndex) + "</font>"));
                    break;
                case 8:
                    selectedTab.setText(Html.fromHtml("其它<br><font color ='#909090'>" + labels.get(carTypeIndex) + "</font>"));
                    break;
                default:
            }
        }
        // Draws the new tab's title and value entirely in the highlight color.
        switch (index) {
            case 6:
                tab.setText(Html.fromHtml("<font color ='#1ea0fe'>同品牌<br>" + value + "</font>"));
                break;
            case 7:
                tab.setText(Html.fromHtml("<font color ='#1ea0fe'>同车型<br>" + value + "</font>"));
                break;
            case 8:
                if (TextUtils.isEmpty(value)) {
                    tab.setText(Html.fromHtml("<font color ='#1ea0fe'>其它</font>"));
                } else {
                    tab.setText(Html.fromHtml("<font color ='#1ea0fe'>其它<br>" + value + "</font>"));
                }
                break;
            default:
        }
    }


    /**
     * Unselected form: the title on the first line and the value in gray below it; tab 8 with no
     * value shows nothing.
     */
    private void setTabText(int index, TextView tab, String value) {
        switch (index) {
            case 6:
                tab.setText(Html.fromHtml("同品牌<br><font color ='#909090'>" + value + "</font>"));
                break;
            case 7:
                tab.setText(Html.fromHtml("同车型<br><font color ='#909090'>" + value + "</font>"));
                break;
            case 8:
                if (TextUtils.isEmpty(value)) {
                    tab.setText(Html.fromHtml(""));
                } else {
                    tab.setText(Html.fromHtml("其它<br><font color ='#909090'>" + value + "</font>"));
                }
                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_friends_selection;
    }
}
