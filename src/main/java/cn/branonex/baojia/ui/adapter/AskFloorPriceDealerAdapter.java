/*
 * Builds a sectioned RecyclerView list of car dealers for a price inquiry: an optional header row,
 * then for each group a title row followed by its dealer rows, then one bottom image row. Groups
 * come in through addGroup as BisDealerModel entries, while addDealers supplies the full
 * DealerModel records that rows look up by dealer ID through dealerMap. Two parallel orderings are
 * kept: the groups as added, and a distance-sorted copy with its own cloned dealer map. The sort
 * tabs on a title row swap which of the two backs groupedDealers and dealerMap. Rows let the user
 * check or uncheck a dealer, and the phone button fetches a number through the service before
 * opening the dialer.
 */
package cn.branonex.baojia.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.AskPricePhoneModel;
import cn.branonex.baojia.model.BisDealerModel;
import cn.branonex.baojia.model.DealerModel;
import cn.branonex.baojia.utils.DateFormatUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.amap.api.location.DPoint;
import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.location.LocationUtils;

import com.bumptech.glide.RequestManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问底价适配器
 */
public class AskFloorPriceDealerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Milliseconds at construction; getTimeAgo measures every elapsed value from this fixed
     * instant, not from the moment a row is bound.
     */
    private long requestTime;
    private LayoutInflater inflater;

    /**
     * The groups the list currently shows; every position calculation walks this list, and it is
     * refilled from originalGroups or nearbyGroups depending on sortTab.
     */
    private List<Pair<String, List<BisDealerModel>>> groupedDealers = new ArrayList<>();
    /**
     * Every group in the order addGroup received it.
     */
    private List<Pair<String, List<BisDealerModel>>> originalGroups = new ArrayList<>();
    /**
     * Distance-sorted copies of the groups, filled only when a location was available at
     * construction.
     */
    private List<Pair<String, List<BisDealerModel>>> nearbyGroups = new ArrayList<>();

    /**
     * Dealer records keyed by dealer ID for the ordering in use; rows read their DealerModel and
     * checked state from here.
     */
    private Map<String, DealerModel> dealerMap = new HashMap<>();
    /**
     * Records as passed to addDealers, used with the default ordering.
     */
    private Map<String, DealerModel> originalDealerMap = new HashMap<>();
    /**
     * Cloned records used with the distance ordering, so checking a dealer in one ordering does
     * not change its state in the other.
     */
    private Map<String, DealerModel> nearbyDealerMap = new HashMap<>();

    /**
     * True only when the latest addGroup call saw a nonzero location; the sort tabs are shown only
     * then.
     */
    private boolean hasDistanceSort = false;
    Context context;

    /**
     * Id of the selected sort tab, or -1 until a title row with tabs is first bound.
     */
    private int sortTab = -1;
    private View headerView;
    private boolean hasHeader;
    /**
     * 0 shows the right-hand detail area, 1 shows the phone button instead, and any other value
     * hides both.
     */
    private int detailMode = 0;
    private double latitude;
    private double longitude;
    /**
     * Cleared by the first click on any dealer row and never set back here, so only the first
     * attempt to uncheck a dealer asks for confirmation.
     */
    private boolean canToggle = true;

    public String bottomImageUrl;
    private RequestManager imageManager;

    public AskFloorPriceDealerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // 用于计算最近询价距今的时间
        requestTime = System.currentTimeMillis();
        // The location is read once here; if either coordinate is 0, addGroup skips the distance
        // ordering.
        DPoint dPoint = LocationUtils.getLocation(context);
        latitude = dPoint.getLatitude();
        longitude = dPoint.getLongitude();
        imageManager = Glide.with(context);
    }

    /**
     * Maps an adapter position to a dealer row's DealerModel, or returns null for other positions.
     * It subtracts one for the header slot, then walks the groups, where group i spans its title
     * plus its dealers. With group sizes 2 and 3, pos 0 is a title, 1-2 are the first group, 3 is
     * a title and 4-6 are the second group. Position 6 gives pos 5, which is relative index
     * 5-2-1-1 = 1 of group 1. That entry's dealer ID then selects the record from dealerMap.
     */
    public DealerModel getItem(int position){
        int viewType = getItemViewType(position);
        if(viewType == 1){
            int pos = position - 1;
            int temp = 0;
            for (int i = 0; i < groupedDealers.size(); i++) {
                if(pos >= temp + i && pos <= groupedDealers.get(i).second.size() + temp + i) {
                    int relativePosition = pos - temp - i - 1;
                    return dealerMap.get(groupedDealers.get(i).second.get(relativePosition).getDealerId());
                }
                temp += groupedDealers.get(i).second.size();
            }
        }
        return null;
    }

    /**
     * One row per group title, one per dealer, one bottom row, plus the header when set. Groups of
     * 2 and 3 with a header give 2+1+5+1 = 9. With no groups, the list still holds the bottom row.
     */
    @Override
    public int getItemCount() {
        int count = groupedDealers.size() + 1;
        for (int i = 0; i < groupedDealers.size(); i++) {
            count += groupedDealers.get(i).second.size();
        }
        return hasHeader && headerView != null ? count + 1 : count;
    }

    /**
     * Checks run in order: header, then title, then the last position as the bottom row; anything
     * else is a dealer row. With groups of 2 and 3 and a header, 0 is the header, 1 and 4 are
     * titles, 8 is the bottom row, and the rest are dealers.
     */
    @Override
    public int getItemViewType(int position) {
        if(hasHeader && position == 0){
            return 0;
        }
        if(isTitlePosition(position)){
            return 2;
        }
        if(position == getItemCount() - 1){
            return 3;
        }
        return 1;
    }

    // 头为0，正常为1，title为2, bottom为3
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The bottom row's holder is kept in bottomHolder so setBottomImage can reach its
        // ImageView later; onBindViewHolder does not bind this row.
        if(viewType == 3){
            return bottomHolder = new YicheViewHolder(inflater.inflate(R.layout.bj_row_ask_bottom_img, parent, false));
        }
        switch (viewType){
            case 0:
                // The header row wraps the single headerView passed to addHeaderView in another
                // adapter's holder type.
                holder =  new CarIntroductionAdapter.HeaderHolder(this.headerView);
                break;
            case 2:
                View titleView = inflater.inflate(R.layout.bj_row_head_ask_floor_price, parent, false);
                holder = new TitleViewHolder(titleView);
                break;
            default:
                View view = inflater.inflate(R.layout.bj_row_dealer_list_item, parent, false);
                holder = new DetailViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof DetailViewHolder){
            final DetailViewHolder detailHolder = (DetailViewHolder) holder;

            // Null when the position does not map to a dealer or the dealer ID has no record in
            // dealerMap; the row then keeps whatever the recycled view last showed.
            final DealerModel dealer = getItem(position);
            if(dealer == null){
                return;
            }
            detailHolder.checkBox.setChecked(dealer.isChecked());
            // Clicking a checked dealer opens the confirmation dialog only while canToggle is
            // still true; after that, it unchecks directly. Clicking an unchecked dealer checks
            // it. Either direct change clears canToggle and rebinds all rows.
            detailHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dealer.isChecked()){
                        if(canToggle) {
                            canToggle = false;
                            showCancelDialog(dealer);
                            return;
                        }else{
                            dealer.setChecked(false);
                        }
                    }else{
                        dealer.setChecked(true);
                    }
                    canToggle = false;
                    notifyDataSetChanged();
                }
            });

            //经销商名称
            detailHolder.dealerNameText.setText(dealer.getDealerName() );
            //促销标签
            if (dealer.getIsPromotion() == 1) {
                detailHolder.promotionText.setVisibility(View.VISIBLE);
                detailHolder.promotionText.setText("");
            } else if (dealer.getIsPromotion() == 2) {
                detailHolder.promotionText.setVisibility(View.VISIBLE);
                detailHolder.promotionText.setText("");
            }else{
                detailHolder.promotionText.setVisibility(View.GONE);
            }
            // The BisDealerModel type decides whether the last-inquiry time and price show. Type 0
            // hides both and collapses the placeholder; any other type shows them and keeps the
            // placeholder's space as INVISIBLE.
            if (getBisDealerAt(position).getType() == 0) {
                detailHolder.lastAskedTimeText.setVisibility(View.GONE);
                detailHolder.lastAskedPriceText.setVisibility(View.GONE);
                detailHolder.placeholderView.setVisibility(View.GONE);

            } else {
                detailHolder.placeholderView.setVisibility(View.INVISIBLE);
                detailHolder.lastAskedTimeText.setVisibility(View.VISIBLE);
                // 最近一次询问的时间
                if (getBisDealerAt(position).getType() == 1) {
                    detailHolder.lastAskedTimeText.setText(""+ getTimeAgo(getBisDealerAt(position).getLastMatchTime()));
                } else if (getBisDealerAt(position).getType() == 2) {
                    detailHolder.lastAskedTimeText.setText(""+ getTimeAgo(getBisDealerAt(position).getLastMatchTime()));
                }
                boolean notEmpty = !TextUtils.isEmpty(getBisDealerAt(position).getLastMatchPrice());
                boolean lastMatchPriceIsZero = "0".equals(getBisDealerAt(position).getLastMatchPrice()) ? true : false;
                //"最近一次询问的时间、价格" 显示

                detailHolder.lastAskedPriceText.setVisibility(View.VISIBLE);
                //最近一次询问的价格
                if (getBisDealerAt(position).getType() == 1) {
                    // Type 1 shows the price as given, even when it is empty; other types check
                    // for an empty price before showing it.
                    detailHolder.lastAskedPriceText.setText(""+ getBisDealerAt(position).getLastMatchPrice());
                } else{
                    if (!TextUtils.isEmpty(getBisDealerAt(position).getLastMatchPrice())) {
                        detailHolder.lastAskedPriceText.setText(""+ getBisDealerAt(position).getLastMatchPrice());
                    }else{
                        detailHolder.lastAskedPriceText.setText("");
                    }
                }
            }
            //现价
            detailHolder.nowPriceText.setText(dealer.getCarVendorPrice() + "");
            //原价(加删除线)
            detailHolder.beforePriceText.setText(dealer.getCarAdvicePrice() + "");
            //划线删除
            detailHolder.beforePriceText.setPaintFlags(detailHolder.beforePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            detailHolder.saleRegionText.setText(""+ dealer.getSaleRegion());
            //经销商电话
            detailHolder.phoneButton.setOnClickListener(new PhoneClickListener(this, dealer));

            if (detailMode == 0) {
                detailHolder.rightDetailView.setVisibility(View.VISIBLE);
                detailHolder.phoneButton.setVisibility(View.GONE);
            } else if (detailMode == 1){
                detailHolder.rightDetailView.setVisibility(View.GONE);
                detailHolder.phoneButton.setVisibility(View.VISIBLE);
            } else {
                detailHolder.rightDetailView.setVisibility(View.GONE);
                detailHolder.phoneButton.setVisibility(View.GONE);
            }
            //4S店 / 综合店 标签
            if (dealer.getDealerBizModeName().contains("") || dealer.getDealerBizModeName().contains("")) {
                detailHolder.is4sText.setVisibility(View.VISIBLE);
                detailHolder.zongheText.setVisibility(View.GONE);
            } else if (dealer.getDealerBizModeName().contains("")) {
                detailHolder.is4sText.setVisibility(View.GONE);
                detailHolder.zongheText.setVisibility(View.VISIBLE);
            } else {
                detailHolder.is4sText.setVisibility(View.GONE);
                detailHolder.zongheText.setVisibility(View.GONE);
            }

            //经销商地址
            detailHolder.addressText.setText( dealer.getDealerSaleAddr());
            //显示经销商距离
            if(getBisDealerAt(position).getLat() > 0 || getBisDealerAt(position).getLng() > 0) {
                detailHolder.distanceText.setVisibility(View.VISIBLE);
                detailHolder.distanceText.setText(String.format("", getBisDealerAt(position).getDistanceString(context)));
            }else{
                detailHolder.distanceText.setVisibility(View.INVISIBLE);
            }
        }else if(holder instanceof TitleViewHolder){
            // Title rows subtract one for the header slot like dealer rows, and getGroupIndex maps
            // the result to the group whose title sits there.
            if(groupedDealers.size() == 0) return;
            int pos = position - 1;
            if (getGroupIndex(pos) == -1) {
                return;
            }
            final TitleViewHolder titleHolder = (TitleViewHolder) holder;
            String title = groupedDealers.get(getGroupIndex(pos)).first;
            titleHolder.headerText.setText(title);
            if (!TextUtils.equals(title, "") && !TextUtils.equals(title, "")) {
                titleHolder.nearbyTipTitleView.setVisibility(View.GONE);
                titleHolder.mainNormalView.setVisibility(View.VISIBLE);
                // The sort tabs appear only when the group's first dealer is type 0 and distance
                // copies exist; reading get(0) requires each shown group to hold at least one
                // dealer.
                if (groupedDealers.get(getGroupIndex(pos)).second.get(0).getType() == 0 && hasDistanceSort) {
                    titleHolder.tabsGroup.setVisibility(View.VISIBLE);
                    // The listener is attached before check() is called below, so restoring the
                    // tab also passes through it.
                    titleHolder.tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, final int i) {
                            // Posting moves the swap out of the bind pass, since RecyclerView
                            // rejects notifyDataSetChanged while it is computing a layout. Only a
                            // change between the two tabs swaps the backing group list and dealer
                            // map; checking the same tab again just records it.
                            titleHolder.tabsGroup.post(() -> {
                                if (sortTab == R.id.tab_distance && i == R.id.tab_default) {
                                    groupedDealers.clear();
                                    groupedDealers.addAll(originalGroups);
                                    dealerMap.clear();
                                    dealerMap.putAll(originalDealerMap);
                                    notifyDataSetChanged();
                                } else if (sortTab == R.id.tab_default && i == R.id.tab_distance) {
                                    groupedDealers.clear();
                                    groupedDealers.addAll(nearbyGroups);
                                    dealerMap.clear();
                                    dealerMap.putAll(nearbyDealerMap);
                                    notifyDataSetChanged();
                                }
                                sortTab = i;
                            });
                        }
                    });
                    // On the first bind, the default tab is recorded synchronously. The posted
                    // callback from this check therefore sees the default tab already selected and
                    // swaps nothing.
                    if (sortTab != -1) {
                        titleHolder.tabsGroup.check(sortTab);
                    } else {
                        titleHolder.tabsGroup.check(R.id.tab_default);
                        sortTab = R.id.tab_default;
                    }
                } else {
                    titleHolder.tabsGroup.setVisibility(View.GONE);
                }
            } else {
                titleHolder.nearbyTipTitleView.setVisibility(View.VISIBLE);
                titleHolder.mainNormalView.setVisibility(View.GONE);
                titleHolder.tabsGroup.setVisibility(View.GONE);
                if (TextUtils.equals(title, "")) {
                    titleHolder.nearbyTipTitleText.setText("您所在地暂无经销商, 已为您选择附近优质经销商。货比三家, 才有好价");
                } else {
                    titleHolder.nearbyTipTitleText.setText("根据您所在城市，同时为您匹配附近优质经销商。货比三家, 才有好价");
                }
            }
        }


    }

    /**
     * Titles sit at cumulative offsets after the header: 0, then each earlier group's size plus
     * one. Groups of 2 and 3 give titles at 0 and 3, which are positions 1 and 4 when a header is
     * present.
     */
    private boolean isTitlePosition(int position) {
        int currentPos;
        if(hasHeader){
            currentPos = position - 1;
        }else{
            currentPos = position;
        }
        int tempCount = 0;
        boolean isTitle = false;
        for (int i = 0; i < groupedDealers.size(); i++) {
            if (currentPos == tempCount) {
                isTitle = true;
                break;
            }
            tempCount += groupedDealers.get(i).second.size() + 1;
        }
        return isTitle;
    }

    /**
     * Returns the position itself, so the id follows the slot rather than the dealer.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same walk as getItem but returns the group's own BisDealerModel, which carries the
     * type, last-inquiry data and coordinates the row shows. It is meant for dealer positions and
     * returns null past the last group.
     */
    public BisDealerModel getBisDealerAt(int position) {
        position--;
        int temp = 0;
        for (int i = 0; i < groupedDealers.size(); i++) {
            if (position >= temp + i && position <= groupedDealers.get(i).second.size() + temp + i) {
                int relativePosition = position - temp - i - 1;
                return groupedDealers.get(i).second.get(relativePosition);
            }
            temp += groupedDealers.get(i).second.size();
        }
        return null;
    }

    /**
     * Takes a position already reduced by one for the header and returns the group whose span
     * (title plus dealers) contains it, or -1 past the last group. With groups of 2 and 3, 0-2 map
     * to 0 and 3-6 map to 1.
     */
    public int getGroupIndex(int position) {
        int temp = 0;
        for (int i = 0; i < groupedDealers.size(); i++) {
            if (position >= temp + i && position <= groupedDealers.get(i).second.size() + temp + i) {
                return i;
            }
            temp += groupedDealers.get(i).second.size();
        }
        return -1;
    }

    public void setDetailMode(int detailMode) {
        this.detailMode = detailMode;
    }

    /**
     * Returns the map for the current ordering itself, not a copy, so it reflects the checked
     * states the user set.
     */
    public Map<String, DealerModel> getDealerMap() {
        return dealerMap;
    }

    /**
     * Empties both orderings and all three maps, then refreshes; sortTab, hasDistanceSort and the
     * header are kept.
     */
    public void clearData() {
        groupedDealers.clear();
        originalGroups.clear();
        nearbyGroups.clear();
        dealerMap.clear();
        originalDealerMap.clear();
        nearbyDealerMap.clear();
        notifyDataSetChanged();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call. NEW_TASK is
     * set because the adapter's context need not be an Activity. resolveActivity avoids starting
     * an intent no app can handle, and a toast is shown instead.
     */
    private void dialPhone(String phone) {
        if (phone.contains("")) {
            phone = phone.replaceAll("", ",");
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.show(context, "你的设备不支持拨打电话");
        }
    }

    /**
     * A static nested listener holds the adapter and dealer as explicit fields, so its request
     * callback can reach both.
     */
    private static class PhoneClickListener implements View.OnClickListener {
        final DealerModel dealer;
        final AskFloorPriceDealerAdapter adapter;

        PhoneClickListener(final AskFloorPriceDealerAdapter adapter, final DealerModel dealer) {
            this.adapter = adapter;
            this.dealer = dealer;
        }

        @Override
        public void onClick(final View mainView) {
            // The request is asynchronous; the callback below dials whichever number it ends up
            // with.
            DataFactory.createApi(BaojiaService.class).getDealerPhone(dealer.getDealerID(), dealer.getCarID()).enqueue(new PhoneRequestCallback(this));
        }

        private static class PhoneRequestCallback implements Callback<AskPricePhoneModel> {
            final PhoneClickListener listener;

            PhoneRequestCallback(final PhoneClickListener listener) {
                this.listener = listener;
            }

            /**
             * A non-empty mobile from the service is preferred. A missing body, missing data or
             * empty mobile falls back to the dealer's own telephone. Each branch logs an event.
             */
            @Override
            public void onResponse(final Call<AskPricePhoneModel> call, final Response<AskPricePhoneModel> response) {
                final AskPricePhoneModel model = response.body();
                if (model != null && model.data != null && !TextUtils.isEmpty(model.data.mobile)) {
                    listener.adapter.dialPhone(model.data.mobile);
                    EventTracker.logEventValue(listener.adapter.context, "", "");
                } else {
                    listener.adapter.dialPhone(listener.dealer.getDealerTel());
                    EventTracker.logEventValue(listener.adapter.context, "", "");
                }
            }

            /**
             * A failed request also falls back to the dealer's own telephone, so every click ends
             * in a dial attempt.
             */
            @Override
            public void onFailure( Call<AskPricePhoneModel> call, Throwable t) {
                listener.adapter.dialPhone(listener.dealer.getDealerTel());
                EventTracker.logEventValue(listener.adapter.context, "", "");
            }
        }
    }

    /**
     * The time is taken in seconds, because requestTime is divided by 1000 first. Null, future and
     * zero differences are handled first. The rest is bucketed by elapsed seconds: under 60 as
     * seconds, under 3600 as minutes, under 86400 as hours, under 2592000 (30 days) as days, and
     * older as a formatted date. For example, 7200 seconds gives 7200/60/60 = 2 in the hours
     * bucket.
     */
    public String getTimeAgo(Long time) {
        if (time == null) return "";
        long agoTime = requestTime / 1000 - time;
        // 未来的时间
        if (agoTime < 0) return "";
        // 相等的时间差
        if (agoTime == 0) return "";
        // 秒前
        if (agoTime < 60) return agoTime + "";
        // 分钟前
        if (agoTime < 60 * 60) {
            return (agoTime / 60) + "";
        }
        // 小时前
        if (agoTime < 60 * 60 * 24) {
            return (agoTime / 60 / 60) + "";
        }
        // 天前
        if (agoTime < 60 * 60 * 24 * 30) {
            return (agoTime / 60 / 60 / 24) + "";
        }
        // 更早则显示日期
        return DateFormatUtils.format(time, "");
    }

    /**
     * Looks up each view of a dealer row once, so binding only sets values.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView promotionText;
        private TextView dealerNameText;
        private TextView nowPriceText;
        private TextView beforePriceText;
        private TextView is4sText;
        private TextView addressText;
        private TextView distanceText;
        private TextView saleRegionText;
        private TextView lastAskedTimeText;
        private TextView lastAskedPriceText;
        private TextView zongheText;
        private View placeholderView;
        private View phoneButton;
        private View rightDetailView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            promotionText = (TextView) itemView.findViewById(R.id.isPromotion);
            nowPriceText = (TextView) itemView.findViewById(R.id.nowPrice);
            beforePriceText = (TextView) itemView.findViewById(R.id.beforePrice);
            saleRegionText = (TextView) itemView.findViewById(R.id.saleRegion);
            dealerNameText = (TextView) itemView.findViewById(R.id.dealerName);
            is4sText = (TextView) itemView.findViewById(R.id.is4s);
            zongheText = (TextView) itemView.findViewById(R.id.isZonghe);
            addressText = (TextView) itemView.findViewById(R.id.dealer_address);
            distanceText = (TextView) itemView.findViewById(R.id.dealer_distance);
            lastAskedTimeText = (TextView) itemView.findViewById(R.id.lastAskedTime);
            lastAskedPriceText = (TextView) itemView.findViewById(R.id.lastAskedPrice);
            placeholderView = itemView.findViewById(R.id.placeholder);
            rightDetailView = itemView.findViewById(R.id.bj_ask_price_right_detail);
            phoneButton = itemView.findViewById(R.id.bj_ask_price_phone_button);
        }

    }

    /**
     * Holds the title row views: a normal header with optional sort tabs, and a tip view shown in
     * its place.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView headerText;
        public RadioGroup tabsGroup;
        public RadioButton defaultTab;
        public RadioButton distanceTab;
        private View nearbyTipTitleView;
        private View mainNormalView;
        private AutoFitTextView nearbyTipTitleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            nearbyTipTitleView = itemView.findViewById(R.id.nearby_tip_title_view);
            mainNormalView = itemView.findViewById(R.id.main_nomal_view);
            headerText = (TextView) itemView.findViewById(R.id.header);
            tabsGroup = (RadioGroup) itemView.findViewById(R.id.tabs_group);
            defaultTab = (RadioButton) itemView.findViewById(R.id.tab_default);
            distanceTab = (RadioButton) itemView.findViewById(R.id.tab_distance);
            nearbyTipTitleText = (AutoFitTextView) itemView.findViewById(R.id.nearby_tip_title_text);
        }
    }

    /**
     * Bottom row holding the image that setBottomImage fills.
     */
    public static class YicheViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bottomLayout;
        ImageView bottomImage;
        public YicheViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            bottomImage = (ImageView) itemView.findViewById(R.id.iv_img);

        }
    }

    /**
     * Asks before unchecking: cancel only dismisses and leaves the dealer checked, while confirm
     * unchecks it and rebinds. The dialog is centered at four fifths of the screen width, for
     * example 864 px on a 1080 px screen.
     */
    private void showCancelDialog(final DealerModel dealer) {
        final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);
        View detailsView = inflater.inflate(R.layout.bj_dialog_ask_price_cancel_tip, null);
        TextView cancelView = (TextView) detailsView.findViewById(R.id.tip_cancel);
        TextView sureView = (TextView) detailsView.findViewById(R.id.tip_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dealer.setChecked(false);
                notifyDataSetChanged();
            }
        });
        dialog.addContentView(detailsView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
            window.setAttributes(attributes);
        }
        dialog.show();
    }

    /**
     * Only the first header is taken; later calls are ignored. hasHeader is set before notifying
     * so getItemCount already counts the header. The range change covers every position, since all
     * others shift down by one.
     */
    public void addHeaderView(View headerView) {
        if(hasHeader){
            return;
        }
        hasHeader = true;
        this.headerView = headerView;
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Appends a group and rebuilds groupedDealers from the ordering sortTab selects. With a
     * location, a copy of the group's list goes into nearbyGroups and is sorted by ascending
     * distance, leaving the original order in originalGroups. No change notification is sent here.
     */
    public void addGroup(Pair<String, List<BisDealerModel>> groupData){
        if(groupData == null) return;
        groupedDealers.clear();
        originalGroups.add(groupData);
        // Either coordinate being exactly 0 counts as having no location.
        if(latitude == 0 || longitude == 0){
            hasDistanceSort = false;
            groupedDealers.addAll(originalGroups);
        }else {
            // 按照距离给经销商排序
            List<BisDealerModel> groupNearByData = new ArrayList<>();
            groupNearByData.addAll(groupData.second);
            Pair<String, List<BisDealerModel>> afterDistanceGroup = Pair.create(groupData.first, groupNearByData);
            nearbyGroups.add(afterDistanceGroup);
            hasDistanceSort = true;
            // Compares with < and > rather than subtracting, so equal distances return 0.
            Collections.sort(afterDistanceGroup.second, new Comparator<BisDealerModel>() {
                @Override
                public int compare(BisDealerModel lhs, BisDealerModel rhs) {
                    if (lhs.getDistance(context) < rhs.getDistance(context)) {
                        return -1;
                    } else if (lhs.getDistance(context) > rhs.getDistance(context)) {
                        return 1;
                    }
                    return 0;
                }
            });

            if (sortTab == R.id.tab_distance) {
                groupedDealers.addAll(nearbyGroups);
            } else {
                groupedDealers.addAll(originalGroups);
            }
        }
    }

    /**
     * Stores each dealer by ID in originalDealerMap and a clone in nearbyDealerMap, so check flags
     * differ per ordering. A later dealer with the same ID replaces the earlier one.
     */
    public void addDealers(List<DealerModel> dealerModelList, int nearDistanceSize) {
        if (dealerModelList == null) return;

        for (int i = 0; i < dealerModelList.size(); i++) {
            originalDealerMap.put(String.valueOf(dealerModelList.get(i).getDealerID()), dealerModelList.get(i));
            DealerModel clone = dealerModelList.get(i).clone();
            nearbyDealerMap.put(String.valueOf(dealerModelList.get(i).getDealerID()), clone);
        }

        // Pre-checks the first nearDistanceSize dealers of the most recently added distance-sorted
        // group, i.e. its nearest ones, in the distance map only. The count is clamped to the
        // group size, so 3 against a group of 2 checks 2. For this to cover a group, addGroup must
        // have run for it first.
        if (nearbyGroups.size() > 0) {
            if (nearDistanceSize > nearbyGroups.get(nearbyGroups.size() - 1).second.size()) {
                nearDistanceSize = nearbyGroups.get(nearbyGroups.size() - 1).second.size();
            }
            for (int i = 0; i < nearDistanceSize; i++) {
                String dealerID = nearbyGroups.get(nearbyGroups.size() - 1).second.get(i).getDealerId();
                // 只勾选存在于经销商数据中的项
                if(nearbyDealerMap.get(dealerID) != null) {
                    nearbyDealerMap.get(dealerID).setChecked(true);
                }
            }
        }

        // putAll keeps entries already in dealerMap and overwrites those with the same ID.
        if (sortTab == R.id.tab_distance) {
            dealerMap.putAll(nearbyDealerMap);
        } else {
            dealerMap.putAll(originalDealerMap);
        }
    }

    /**
     * Set when the bottom row's holder is created; null until then.
     */
    YicheViewHolder bottomHolder ;

    /**
     * Acts only once the bottom row exists; calls made before that change nothing, not even
     * bottomImageUrl. An empty URL hides the image.
     */
    public void setBottomImage(String bottomImageUrl){
        if(bottomHolder != null && bottomHolder.bottomImage != null) {
            this.bottomImageUrl = bottomImageUrl;
            if(TextUtils.isEmpty(bottomImageUrl)){
                bottomHolder.bottomImage.setVisibility(View.GONE);
            }else{
                bottomHolder.bottomImage.setVisibility(View.VISIBLE);
                imageManager.load(this.bottomImageUrl).into(bottomHolder.bottomImage);
            }
        }
    }

}
