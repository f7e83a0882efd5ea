/*
 * Manages a forum's numbers. A header shows the current prefix pattern and the count of used
 * numbers, and the list below it shows the price categories. init reads the forum id, builds the
 * toolbar, header views and listeners, loads both the prefix data and the categories, and
 * registers with the EventBus. Tapping a category opens its number list, and the header buttons
 * open the prefix editor and the used-number users screen. The toolbar item offers single or range
 * adding once a length is known, and results from those screens or a matching bus event reload
 * only the parts they affect.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.forum.ForumNumCategoryModel;
import cn.branonex.dratetia.model.forum.JsonForumNumCategoryList;
import cn.branonex.dratetia.model.forum.JsonPrefixAndForumNumLengthModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumCategoryAdapter;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;


import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 管理会号
 */
public class ManagerForumNumActivity extends BaseActivity {

    private View prefixBtn;
    private View usedNumLayout;
    private TextView prefixTv;
    private TextView usedNumTv;
    private View listTitle;
    private ListView listView;
    private View headView;
    private View loadingView;
    private ForumNumCategoryAdapter categoryAdapter;
    /**
     * Last prefix data from the server; it is null until loaded or when the response had no data
     * block. It gates adding and fills the extras for the prefix editor and the single-add screen.
     */
    private JsonPrefixAndForumNumLengthModel.BisPrefixAndForumNumLengthModel prefixModel;
    private String fid;
    /**
     * Used to inflate the header, so it must be set before initManagerViews runs.
     */
    private LayoutInflater inflater;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manager_forum_num;
    }

    @Override
    protected void init() {
        fid = getIntent().getStringExtra("extra_fid");
        inflater = LayoutInflater.from(this);

	    initToolbar();
        // Views must exist before initListeners attaches to them.
        initManagerViews();
	    initListeners();
	    loadData();
        // Registered after the first load starts; the registration is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void loadData() {
        // The two requests run independently, so either part of the screen can update first.
        loadPrefix();
        loadCategories();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(BusEvent e) {
		// Reloads only for type 3008 events whose "un_bing_no_fid" value equals this screen's fid;
		// events for other forums are ignored.
		if (e.type == 3008) {
			if (TextUtils.equals(e.data.getString("un_bing_no_fid"), fid)) {
				loadData();
			}
		}
	}

    private void loadPrefix() {
        ForumApi.getPrefixAndLength(fid, new JsonHttpCallback<JsonPrefixAndForumNumLengthModel>() {
            @Override
            public void onSuccess(JsonPrefixAndForumNumLengthModel t) {
                // A response with a code other than 1 leaves the header as it was.
                if (t.getCode() == 1) {
                    showPrefix(t);
                }
            }
            protected void showPrefix(JsonPrefixAndForumNumLengthModel jsonPrefixAndForumNumLengthModel) {
                prefixModel = jsonPrefixAndForumNumLengthModel.getData();
                if (prefixModel != null) {
		            // When both prefix and length are empty, both header texts read "暂无" and the
		            // used count is not shown.
		            if(TextUtils.isEmpty(prefixModel.getPrefix())
		            	&& TextUtils.isEmpty(prefixModel.getNolen())){
		            	prefixTv.setText("暂无");
		            	usedNumTv.setText("暂无");
		            } else {
			            StringBuilder sb = new StringBuilder();
			            if (!TextUtils.isEmpty(prefixModel.getPrefix())) {
				            sb.append(prefixModel.getPrefix());
			            }
			            if (!TextUtils.isEmpty(prefixModel.getNolen())) {
				            // The pattern is the prefix followed by one "0" for each digit of the
				            // length, so prefix "A" with length "3" shows "A000", and length "2"
				            // with no prefix shows "00".
				            for (int i = 0; i < NumberUtils.parseInt(prefixModel.getNolen()); i++) {
					            sb.append("0");
				            }
			            }
			            prefixTv.setText(sb);

	                    // A used count that is empty or "0" is shown as "暂无"; any other value gets
	                    // a suffix, so "12" becomes "12个".
	                    if(TextUtils.isEmpty(prefixModel.getUsed_num())
		                    || "0".equals(prefixModel.getUsed_num())){
		                    usedNumTv.setText("暂无");
	                    } else {
		                    usedNumTv.setText(prefixModel.getUsed_num() + "个");
	                    }
		            }
                } else {
	                prefixTv.setText("暂无");
                    usedNumTv.setText("暂无");
	            }

            }
        });
    }

    private void loadCategories() {
        ForumApi.getForumNumCategories(fid, new JsonHttpCallback<JsonForumNumCategoryList>() {
            @Override
            public void onSuccess(JsonForumNumCategoryList t) {
                if (t.getCode() == 1) {
                    showCategories(t);
                }
            }
            protected void showCategories(JsonForumNumCategoryList jsonForumNumCategoryList) {
                List<ForumNumCategoryModel> categoryList = jsonForumNumCategoryList.getData();
                // A non-empty list replaces the adapter's rows. An empty or missing list only
                // hides the list title and leaves any rows already in the adapter.
                if (categoryList != null && categoryList.size() > 0) {
                    categoryAdapter.clear();
                    categoryAdapter.addItems(categoryList);
                    listTitle.setVisibility(View.VISIBLE);
                } else {
		            listTitle.setVisibility(View.GONE);
	            }

            }
            @Override
            public void onStart() {
                // loadingView is shown only for the category request, not for the prefix request.
                loadingView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void initListeners() {
	    prefixBtn.setOnClickListener(this);
	    usedNumLayout.setOnClickListener(this);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    int headerCount = listView.getHeaderViewsCount();
			    // Positions include the header row, so with one header, position 1 maps to adapter
			    // item 0. The range check ignores taps on the header.
			    if (position >= headerCount && position < categoryAdapter.getCount() + headerCount) {
				    Intent intent = new Intent(ManagerForumNumActivity.this, ForumNumListByCategoryActivity.class);
				    intent.putExtra("extra_fid", fid);
				    // The category's money is formatted by NumberUtils.formatMoney; the list
				    // screen uses that value both for its request and for its title.
				    intent.putExtra("extra_money",  NumberUtils.formatMoney(categoryAdapter.getItem(position - headerCount).getMoney()));
				    startActivity(intent);
			    }

		    }
	    });
    }

    private void initManagerViews() {
        listView = (ListView) findViewById(R.id.forum_num_category_listview);
        headView = inflater.inflate(R.layout.manager_forum_num_headview, null);

        listTitle = headView.findViewById(R.id.list_title);
        usedNumLayout = headView.findViewById(R.id.used_forum_num_layout);
        prefixBtn = headView.findViewById(R.id.forum_num_change_prefix_btn);
        prefixTv = (TextView) headView.findViewById(R.id.prefix_tv);
        usedNumTv = (TextView) headView.findViewById(R.id.used_forum_num_tv);

        // The header is added before setAdapter.
        listView.addHeaderView(headView);

        categoryAdapter = new ForumNumCategoryAdapter(this);
        listView.setAdapter(categoryAdapter);
        loadingView = findViewById(R.id.dratetia_loading_view);
    }

    private void initToolbar() {
        getToolbar().setTitle("管理会号");
        setBackNavigation();
        MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "添加").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    // Adding requires a loaded length; without one, a toast tells the user to set
                    // the prefix and length first.
                    if(hasForumNumLength()){
	                    showAddDialog();
                    } else {
						ToastUtils.show(getBaseContext(), "请先设置前缀和长度");
                    }
                }
                return false;
            }
        });
    }

	private boolean hasForumNumLength() {
		return prefixModel != null && !TextUtils.isEmpty(prefixModel.getNolen());
	}

    public void showAddDialog() {
        ArrayList<ActionSheetItem> lst = new ArrayList<ActionSheetItem>();
        ActionSheetItem item_single = new ActionSheetItem();
        item_single.setTitle("逐个添加");
        lst.add(item_single);

        ActionSheetItem item_multi = new ActionSheetItem();
        item_multi.setTitle("按范围添加");
        lst.add(item_multi);

        final ActionSheetDialog dialog = new ActionSheetDialog(this, lst);
        dialog.setOnActionListener(new ActionSheetDialog.ActionDialogListener() {

            @Override
            public void onClickPb(int position) {
                // Position 0 opens single adding and passes the current length; position 1 opens
                // range adding. Each uses its own request code, so onActivityResult reloads the
                // categories afterward.
                switch (position) {
                    case 0:
                        Intent i = new Intent(ManagerForumNumActivity.this, AddForumNumSingleActivity.class);
                        i.putExtra("extra_fid", fid);
                        if(prefixModel != null){
                            i.putExtra("extra_forum_num_length", prefixModel.getNolen());
                        }
                        startActivityForResult(i, 10001);
                        break;
                    case 1:
                        Intent intent = new Intent(ManagerForumNumActivity.this, AddForumNumRangeActivity.class);
                        intent.putExtra("extra_fid", fid);
                        startActivityForResult(intent, 10002);
                        break;
                }
                // The sheet is closed after either choice.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if(v == prefixBtn){
            Intent intent = new Intent(ManagerForumNumActivity.this, ForumNumSetPrefixActivity.class);
            intent.putExtra("extra_fid", fid);
            // Only a non-empty prefix and length are passed; the editor falls back to length "2"
            // when none arrives.
            if(prefixModel != null){
                if(!TextUtils.isEmpty(prefixModel.getPrefix())){
                    intent.putExtra("extra_prefix", prefixModel.getPrefix());
                }
                if(!TextUtils.isEmpty(prefixModel.getNolen())){
                    intent.putExtra("extra_forum_num_length", prefixModel.getNolen());
                }
            }
            startActivityForResult(intent, 1000);

        } else if(v == usedNumLayout){
            Intent intent = new Intent(ManagerForumNumActivity.this, UsedForumNumUsersActivity.class);
            intent.putExtra("extra_fid", fid);
            startActivity(intent);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload. The prefix editor's result refreshes the header, and
		// results from either adding screen refresh the categories.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1000) {
				loadPrefix();
			} else if (requestCode == 10002) {
				loadCategories();
			} else if (requestCode == 10001) {
				loadCategories();
			}
		}
	}
}
