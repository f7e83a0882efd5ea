/*
 * Lets the user search places by keyword within a city through the AMap PoiSearch service, list
 * the results page by page, and return the chosen place to the caller. initViews builds the first
 * query and the views, then searches at once if the intent brought a keyword. searchPoi either
 * starts over at page 0 with a fresh query or asks for the next page. onPoiSearched arrives later,
 * appends rows, decides whether the load-more footer stays, and advances pageIndex. Tapping a row
 * sets RESULT_OK with the place's coordinates and name, then finishes.
 */
package cn.branonex.dratetia.ui.message.location;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.message.PoiInfoModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.location.poi.PoiAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends BaseActivity implements
    PoiSearch.OnPoiSearchListener {
    private String keyword;
    private String city;

    private ListView listView;
    private View progressView;
    private PageAlertView alertView;
    private YFootView footView;

    private EditText searchEdit;
    private Button searchButton;
    private ImageView clearButton;
    private InputMethodManager inputMethodManager;

    private PoiSearch poiSearch;
    /**
     * Next page to request. Zero means a fresh search, which clears the list first; after each
     * non-empty result it becomes the returned page number plus one.
     */
    private int pageIndex = 0;

    private PoiAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_poi;
    }

    @Override
    protected void initViews() {
        keyword = getIntent().getStringExtra("extra_keyword");
        city = getIntent().getStringExtra("extra_city");
        // Falls back to a fixed default city when the caller passes none, so the query always has
        // a city.
        if (TextUtils.isEmpty(city)) {
            city = "北京市";
        }
        // Fresh searches in searchPoi replace this query, and both places use a page size of 20.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        query.setPageSize(20);
        query.setPageNum(pageIndex);// 设置查询第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Must run before searchPoi below, which uses footView, adapter, progressView and
        // alertView set up there.
        initViews19();

        if (!TextUtils.isEmpty(keyword)) {
            searchPoi(false);
        }
    }

    private void initViews19() {
        progressView = findViewById(R.id.progress);
        alertView = (PageAlertView) findViewById(R.id.alert_view);
        listView = (ListView) findViewById(R.id.list_view);
        footView = new YFootView(this, R.drawable.common_footview_load_more);
        footView.setListView(listView);
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchPoi(true);
            }
        });
        // Passing false for isSelectable keeps the footer row out of item clicks.
        listView.addFooterView(footView, null, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView positions count header rows, so the bounds check keeps only adapter
                // rows. With no headers and 20 items, position 20 is the footer and is ignored.
                int headerCount = listView.getHeaderViewsCount();
                if (i >= headerCount && i < headerCount + adapter.getCount()) {
                    Intent intent = new Intent();
                    // Latitude and longitude go back as the doubles that LatLonPoint returns,
                    // together with the place name under "poi_name".
                    intent.putExtra("location_lat", adapter.getItem(i - headerCount).getLocation().getLatitude());
                    intent.putExtra("location_lng", adapter.getItem(i - headerCount).getLocation().getLongitude());
                    intent.putExtra("poi_name", adapter.getItem(i - headerCount).getPoiName());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        adapter = new PoiAdapter(this);
        listView.setAdapter(adapter);

        searchEdit = (EditText) findViewById(R.id.input_et);
        searchEdit.setHint("搜索地点");
        searchButton = (Button) findViewById(R.id.search_button);
        clearButton = (ImageView) findViewById(R.id.clear_button);
        // This first listener only closes the screen; the TextWatcher below swaps it whenever the
        // text changes.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, with whatever text is in the
                // box; returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    keyword = searchEdit.getText().toString();
                    searchPoi(false);
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text turns the button into cancel and hides the clear icon. Any text turns
                // it into search. A new click listener is installed on every text change.
                if ("".equals(charSequence.toString())) {
                    searchButton.setText("取消");
                    clearButton.setVisibility(View.GONE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                            finish();
                        }
                    });
                } else {
                    searchButton.setText("搜索");
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchEdit.clearFocus();
                            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                            keyword = searchEdit.getText().toString();
                            searchPoi(false);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting the text fires the TextWatcher, so a caller-supplied keyword starts the screen
        // in search-button mode.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    }

    /**
     * With isLoadMore false it resets to page 0 and builds a new query from keyword and city; an
     * empty keyword only shows a toast and sends nothing. With true it reuses the current query
     * and pageIndex.
     */
    private void searchPoi(boolean isLoadMore) {
        if (!isLoadMore) {
            pageIndex = 0;
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShortToast(this, "请输入地点名");
                return;
            }
            PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
            query.setPageSize(20);
            query.setPageNum(pageIndex);
            poiSearch.setQuery(query);
        }
        // On the first page the old rows, footer and alert are cleared and the spinner shows
        // before the request goes out.
        if (pageIndex == 0) {
            footView.removeFooter();
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            progressView.setVisibility(View.VISIBLE);
            alertView.setVisibility(View.GONE);
        }
        // Sets the page again so a load-more request uses the pageIndex that the last result
        // advanced.
        poiSearch.getQuery().setPageNum(pageIndex);
        // Runs asynchronously; the answer comes back through onPoiSearched.
        poiSearch.searchPOIAsyn();
    }


    /** The search SDK's lookup by place id, which this screen does not use. */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    /**
     * Turns each returned PoiItem into an unselected PoiInfoModel (title, snippet as address,
     * coordinates) and appends them to whatever rows the list already holds.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only the success code with a non-null result updates the list; any other callback shows a toast.
        if (i == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
            ArrayList<PoiItem> poiItems = poiResult.getPois();
            if (poiItems != null && poiItems.size() > 0) {
                List<PoiInfoModel> listmodel = new ArrayList<>();
                PoiInfoModel model;
                for (int j = 0; j < poiItems.size(); j++) {
                    PoiItem poiItem = poiItems.get(j);
                    model = new PoiInfoModel();
                    model.setPoiName(poiItem.getTitle());
                    model.setPoiAddr(poiItem.getSnippet());
                    model.setLocation(poiItem.getLatLonPoint());
                    model.setSelected(false);

                    listmodel.add(model);
                }
                adapter.addItems(listmodel);
                adapter.notifyDataSetChanged();
                // Keeps the load-more footer while pages remain. With a page count of 3, pageIndex
                // 1 shows it (1 < 2) and pageIndex 2 removes it.
                if (pageIndex < poiResult.getPageCount() - 1) {
                    footView.showViewMore(false);
                } else {
                    footView.removeFooter();
                }
                // Taken from the page the service reports, so a result for page 0 makes the next
                // request page 1.
                pageIndex = poiResult.getQuery().getPageNum() + 1;
            } else {
                // The no-data alert shows only when the list is still empty; an empty later page
                // keeps the earlier rows and just drops the footer.
                if (adapter.getCount() == 0) {
                    alertView.showNoData("没有找到相关内容", R.drawable.dratetia_illegal_ic_default);
                }
                footView.removeFooter();
            }
        } else {
            ToastUtils.showShortToast(this, "搜索失败");
        }

        // Runs after success and failure alike, so the spinner never stays up once a callback
        // arrives.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

    }
}
