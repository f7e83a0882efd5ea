/*
 * Lists car dealers for a floor-price inquiry in a RecyclerView. The rows are an optional header,
 * then each section's title row followed by its dealer rows, then one bottom image row. Positions
 * are mapped onto dealerSections by walking section sizes, and a dealer row's DealerModel is
 * looked up in dealerMap by dealer id, while BisDealerModel supplies that row's match time, price
 * and location. Tapping a row toggles the dealer's checked flag, sometimes through a confirm
 * dialog, and the phone button fetches a number asynchronously before opening the dialer. The sort
 * tabs in a title row swap dealerSections and dealerMap between default and distance copies and
 * rebind every row.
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

import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are addressed only by adapter position and the view type decides which holder is built and
 * bound; the data changes made here are followed by notifyDataSetChanged rather than item-level
 * notifications.
 */
public class AskFloorPriceDealerNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holder of the most recently created bottom row, replaced each time a type 3 row is created.
     */
    YicheViewHolder bottomHolder;
    Context context;
    /**
     * Sections in default order, copied into dealerSections when the user switches to the default
     * tab.
     */
    private List<Pair<String, List<BisDealerModel>>> defaultSections;
    /**
     * Sections in distance order, copied into dealerSections when the user switches to the
     * distance tab.
     */
    private List<Pair<String, List<BisDealerModel>>> distanceSections;
    /**
     * Sections currently shown, each a title paired with its dealers; every position helper walks
     * this list, so tab switches replace its contents in place.
     */
    private List<Pair<String, List<BisDealerModel>>> dealerSections = new ArrayList<>();
    private boolean hasHeader;
    private LayoutInflater inflater;
    /**
     * Details for the shown dealers keyed by BisDealerModel.getDealerId; its contents are swapped
     * together with dealerSections so lookups follow the shown order.
     */
    private Map<String, DealerModel> dealerMap;
    private Map<String, DealerModel> defaultDealerMap;
    private Map<String, DealerModel> distanceDealerMap;
    private View headerView;
    /**
     * Server clock in milliseconds; formatLastAskedTime divides it by 1000 before comparing it
     * with match times.
     */
    private long serverTime;
    /**
     * A value of 0 shows the right-hand detail panel, 1 shows the phone button, and any other
     * value hides both.
     */
    private int phoneButtonMode;

    /**
     * When set, the next uncheck of a checked dealer goes through the confirm dialog; any row tap
     * clears it.
     */
    private boolean cancelPending;

    /**
     * Allows sort tabs, but only in a title row whose first dealer has type 0.
     */
    private boolean showSortTabs;

    /**
     * View id of the checked sort tab, compared with the newly checked id to decide which copy to
     * swap in.
     */
    private int sortTab;

    public AskFloorPriceDealerNewAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DealerModel getItem(int position) {
        // Only dealer rows (type 1) resolve to a dealer; header, title and bottom rows give null.
        if (getItemViewType(position) == 1) {
            int prelenght = 0;
            for (int i = 0; i < dealerSections.size(); i++) {
                // Section i spans its title at prelenght + i and its dealers just after it; e.g.
                // sizes [2, 3] and position 4: section 0 fails (4 > 2), prelenght becomes 2,
                // section 1 matches (3 to 6), and the index is 4 - 2 - 1 - 1 = 0.
                if (position >= prelenght + i && position <= dealerSections.get(i).second.size() + prelenght + i) {
                    return dealerMap.get(
                            dealerSections.get(i).second.get(position - prelenght - i - 1).getDealerId()
                    );
                }

                // Accumulates dealer counts of the sections passed; the + i in the checks adds
                // their title rows.
                prelenght += dealerSections.get(i).second.size();
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        // One title row per section plus the trailing bottom row; e.g. sections of 2 and 3 dealers
        // give 2 + 5 + 1 = 8 rows, or 9 with a header.
        int itemCount = dealerSections.size() + 1;

        for (int i = 0; i < dealerSections.size(); i++) {
            itemCount += dealerSections.get(i).second.size();
        }

        // The header counts only when a header view exists, so hasHeader alone adds no row.
        if (hasHeader && headerView != null) {
            itemCount++;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The order matters: the header wins over a title at position 0, and the last position is
        // the bottom row only when it is not a title.
        if (hasHeader && position == 0) {
            return 0;
        }

        if (isSectionHeader(position)) {
            return 2;
        }

        if (position == getItemCount() - 1) {
            return 3;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dealer rows bind both the DealerModel from dealerMap and the BisDealerModel at the same
        // position; a missing map entry leaves the recycled row as it was.
        if (holder instanceof DetailViewHolder) {
            final DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            final DealerModel dealer = getItem(position);

            if (dealer == null) {
                return;
            }

            // The checkbox only mirrors the model; the whole row's click changes the model and
            // then rebinds.
            detailViewHolder.checkBox.setChecked(dealer.isChecked());
            detailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dealer.isChecked()) {
                        // For a checked dealer with a confirmation pending, the flag is cleared
                        // first and the dialog decides, so the dealer stays checked until
                        // confirmed.
                        if (cancelPending) {

                            cancelPending = false;

                            showCancelDialog(dealer);

                            return;
                        } else {
                            dealer.setChecked(false);
                        }
                    } else {
                        dealer.setChecked(true);
                    }

                    cancelPending = false;

                    // Rebinding every row makes each checkbox reflect its dealer's checked flag.
                    notifyDataSetChanged();
                }
            });

            detailViewHolder.dealerName.setText(dealer.getDealerName());

            // Promotion values 1 and 2 show the tag; any other value hides it.
            if (dealer.getIsPromotion() == 1) {
                detailViewHolder.promotionTag.setVisibility(View.VISIBLE);
                detailViewHolder.promotionTag.setText("");
            } else if (dealer.getIsPromotion() == 2) {
                detailViewHolder.promotionTag.setVisibility(View.VISIBLE);
                detailViewHolder.promotionTag.setText("");
            } else {
                detailViewHolder.promotionTag.setVisibility(View.GONE);
            }

            // Type 0 hides last-match time, price and placeholder entirely; other types keep the
            // placeholder's space as INVISIBLE and show time and price.
            if (getBisDealerAt(position).getType() == 0) {
                detailViewHolder.lastAskedTime.setVisibility(View.GONE);
                detailViewHolder.lastAskedPrice.setVisibility(View.GONE);
                detailViewHolder.placeholder.setVisibility(View.GONE);
            } else {
                detailViewHolder.placeholder.setVisibility(View.INVISIBLE);
                detailViewHolder.lastAskedTime.setVisibility(View.VISIBLE);
                if (getBisDealerAt(position).getType() == 1) {
                    detailViewHolder.lastAskedTime.setText("" + formatLastAskedTime(Long.valueOf(getBisDealerAt(position).getLastMatchTime())));
                } else if (getBisDealerAt(position).getType() == 2) {
                    detailViewHolder.lastAskedTime.setText("" + formatLastAskedTime(Long.valueOf(getBisDealerAt(position).getLastMatchTime())));
                }
                if (!TextUtils.isEmpty(getBisDealerAt(position).getLastMatchPrice())) {
                    "0".equals(getBisDealerAt(position).getLastMatchPrice());
                }
                detailViewHolder.lastAskedPrice.setVisibility(View.VISIBLE);
                // Type 1 shows the price text as given, even when empty; other types show it only
                // when non-empty and blank it otherwise, so a recycled row keeps no old price.
                if (getBisDealerAt(position).getType() == 1) {
                    detailViewHolder.lastAskedPrice.setText(getBisDealerAt(position).getLastMatchPrice() + "");
                } else if (!TextUtils.isEmpty(getBisDealerAt(position).getLastMatchPrice())) {
                    detailViewHolder.lastAskedPrice.setText(getBisDealerAt(position).getLastMatchPrice() + "");
                } else {
                    detailViewHolder.lastAskedPrice.setText("");
                }
            }
            detailViewHolder.nowPrice.setText(dealer.getCarVendorPrice() + "");
            detailViewHolder.beforePrice.setText(dealer.getCarAdvicePrice() + "");
            // OR-ing in the strike-through flag keeps the other paint flags and changes nothing
            // when a recycled view already has it.
            detailViewHolder.beforePrice.setPaintFlags(detailViewHolder.beforePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            detailViewHolder.saleRegion.setText(dealer.getSaleRegion() + "");

            // A new listener per bind captures this row's dealer, so a recycled view never dials
            // the previous dealer.
            detailViewHolder.phoneButton.setOnClickListener(new PhoneClickListener(this, dealer));

            if (phoneButtonMode == 0) {
                detailViewHolder.rightDetailView.setVisibility(View.VISIBLE);
                detailViewHolder.phoneButton.setVisibility(View.GONE);
            } else if (phoneButtonMode == 1) {
                detailViewHolder.rightDetailView.setVisibility(View.GONE);
                detailViewHolder.phoneButton.setVisibility(View.VISIBLE);
            } else {
                detailViewHolder.rightDetailView.setVisibility(View.GONE);
                detailViewHolder.phoneButton.setVisibility(View.GONE);
            }

            // 根据经营模式显示标签
            if (dealer.getDealerBizModeName().contains("") || dealer.getDealerBizModeName().contains("")) {
                // Both checks call contains on getDealerBizModeName, so it must not be null; the
                // two tags are exclusive and a row matching neither hides both.
                detailViewHolder.is4sTag.setVisibility(View.VISIBLE);
                detailViewHolder.zongheTag.setVisibility(View.GONE);
            } else if (dealer.getDealerBizModeName().contains("")) {
                detailViewHolder.is4sTag.setVisibility(View.GONE);
                detailViewHolder.zongheTag.setVisibility(View.VISIBLE);
            } else {
                detailViewHolder.is4sTag.setVisibility(View.GONE);
                detailViewHolder.zongheTag.setVisibility(View.GONE);
            }

            detailViewHolder.dealerAddress.setText(dealer.getDealerSaleAddr());

            // The distance text is set when either coordinate is positive; otherwise the view
            // turns INVISIBLE and keeps its space in the layout.
            if (getBisDealerAt(position).getLat() > 0.0 || getBisDealerAt(position).getLng() > 0.0) {
                detailViewHolder.dealerDistance.setText(String.format("", getBisDealerAt(position).getDistanceString(context)));
            } else {
                detailViewHolder.dealerDistance.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof TitleViewHolder) {
            // Title rows: nothing is bound without sections, and a position past the last section
            // (-1) is ignored.
            if (dealerSections.size() == 0) return;

            int section = getSectionIndex(position);
            if (section == -1) {
                return;
            }

            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

            String sectionStr = dealerSections.get(getSectionIndex(position)).first;

            titleViewHolder.headerText.setText(sectionStr);

            // Two section names turn the title into a tip banner with its own text and hide the
            // sort tabs; any other name shows the normal title.
            if (TextUtils.equals(sectionStr, "") || TextUtils.equals(sectionStr, "")) {
                titleViewHolder.tipTitleView.setVisibility(View.VISIBLE);
                titleViewHolder.mainNormalView.setVisibility(View.GONE);
                titleViewHolder.tabsGroup.setVisibility(View.GONE);
                if (TextUtils.equals(sectionStr, "")) {
                    titleViewHolder.tipTitleText.setText("您所在地暂无经销商, 已为您选择附近优质经销商。货比三家, 才有好价");
                } else {
                    titleViewHolder.tipTitleText.setText("根据您所在城市，同时为您匹配附近优质经销商。货比三家, 才有好价");
                }
            } else {
                titleViewHolder.tipTitleView.setVisibility(View.GONE);
                titleViewHolder.mainNormalView.setVisibility(View.VISIBLE);

                // Tabs appear only when showSortTabs is on and the section's first dealer has type
                // 0; second.get(0) needs at least one dealer in the section.
                if (dealerSections.get(getSectionIndex(position)).second.get(0).getType() == 0 && showSortTabs) {
                    titleViewHolder.tabsGroup.setVisibility(View.VISIBLE);
                    // The listener is set before check() below, so restoring the tab can fire it
                    // during the bind.
                    titleViewHolder.tabsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, final int i) {
                            // Posting defers the data swap past the current bind, because
                            // notifyDataSetChanged while RecyclerView is computing a layout throws
                            // IllegalStateException.
                            titleViewHolder.tabsGroup.post(()->{
                                // Data is swapped only on a real switch between the two tabs; any
                                // other change just records the new id in sortTab.
                                if (sortTab == R.id.tab_distance && i == R.id.tab_default) {
                                    // Clearing and refilling keeps the same list and map objects
                                    // that getItem and the position helpers read.
                                    dealerSections.clear();
                                    dealerSections.addAll(defaultSections);

                                    dealerMap.clear();
                                    dealerMap.putAll(defaultDealerMap);

                                    notifyDataSetChanged();
                                } else if (sortTab == R.id.tab_default && i == R.id.tab_distance) {
                                    dealerSections.clear();
                                    dealerSections.addAll(distanceSections);

                                    dealerMap.clear();
                                    dealerMap.putAll(distanceDealerMap);

                                    notifyDataSetChanged();
                                }
                                sortTab = i;
                            });
                        }
                    });
                    // A recorded tab is restored on rebind; otherwise the default tab is checked
                    // and recorded at once.
                    if (sortTab != -1) {
                        titleViewHolder.tabsGroup.check(sortTab);
                    } else {
                        titleViewHolder.tabsGroup.check(R.id.tab_default);
                        sortTab = R.id.tab_default;
                    }
                } else {
                    titleViewHolder.tabsGroup.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 3 builds the bottom image row and keeps a reference to it, type 2 a title row, and
        // type 0 wraps the existing headerView; every other type builds a dealer row.
        if (viewType == 3) {
            bottomHolder = new YicheViewHolder(inflater.inflate(R.layout.bj_row_ask_bottom_img, parent, false));
            return bottomHolder;
        } else if (viewType != 0) {
            switch (viewType) {
                case 2:
                    View titleView = inflater.inflate(R.layout.bj_row_head_ask_floor_price,
                            parent, false);
                    holder = new TitleViewHolder(titleView);
                    break;
                default:
                    View view = inflater.inflate(R.layout.bj_row_dealer_list_item, parent, false);
                    holder = new DetailViewHolder(view);
                    break;
            }
        } else {
            // The same headerView instance is wrapped each time rather than inflated anew.
            holder = new CarIntroductionAdapter.HeaderHolder(headerView);
        }

        return holder;
    }

    /**
     * After removing the header offset, titles sit at 0, size0 + 1, size0 + size1 + 2 and so on;
     * e.g. sizes [2, 3] put titles at 0 and 3.
     */
    private boolean isSectionHeader(int position) {
        if (hasHeader) {
            position--;
        }

        int prevoius = 0;
        for (int i = 0; i < dealerSections.size(); i++) {
            if (position == prevoius) {
                return true;
            }
            prevoius = prevoius + dealerSections.get(i).second.size() + 1;
        }

        return false;
    }

    /**
     * Steps back one row before the same section walk, so the index lands on the dealer itself;
     * e.g. sizes [2, 3] and position 4 become 3, which passes section 0 (3 > 2) and gives 3 - 2 -
     * 1 = 0 in section 1. onBindViewHolder calls it only for dealer rows.
     */
    public BisDealerModel getBisDealerAt(int position) {
        position--;
        int prevoius = 0;
        for (int i = 0; i < dealerSections.size(); i++) {
            if (position >= prevoius + i && position <= dealerSections.get(i).second.size() + prevoius + i) {
                return dealerSections.get(i).second.get(position - prevoius - i);
            }
            prevoius += dealerSections.get(i).second.size();
        }
        return null;
    }

    /**
     * Returns the section whose title and dealer rows cover the position, with no header offset;
     * e.g. sizes [2, 3] map 0 to 2 onto 0, 3 to 6 onto 1, and anything beyond to -1.
     */
    public int getSectionIndex(int position) {
        int prevoius = 0;
        for (int i = 0; i < dealerSections.size(); i++) {
            if (position >= prevoius + i && position <= dealerSections.get(i).second.size() + prevoius + i) {
                return i;
            }
            prevoius += dealerSections.get(i).second.size();
        }

        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the dealer.
        return position;
    }

    /**
     * askTime is in seconds because serverTime is converted from milliseconds before subtracting;
     * null, zero or negative differences give an empty result.
     */
    public String formatLastAskedTime(Long askTime) {
        String str = "";

        if (askTime == null) {
            return str;
        }

        long time = serverTime / 1000 - askTime;


        if (time < 0) {
        } else if (time == 0) {
        } else if (time < 60) {
            // Each branch keeps whole units by integer division; e.g. 7300 s gives 7300 / 60 / 60
            // = 2 hours and 259200 s gives 3 days.
            str = time + "";
        } else if (time < 60 * 60) {
            str = time / 60 + "";
        } else if (time < 24 * 60 * 60) {
            str = (time / 60) / 60 + "";
        } else if (time < 30 * 24 * 60 * 60) {
            str = ((time / 24) / 60) / 60 + "";
        } else {
            // Thirty days or more falls back to a formatted date of the ask time itself.
            str = DateFormatUtils.formatDate(askTime, "");
        }

        return str;
    }

    /**
     * Keeps the adapter and the dealer so the asynchronous callback can dial and log after the
     * lookup returns.
     */
    static class PhoneClickListener implements View.OnClickListener {
        final AskFloorPriceDealerNewAdapter adapter;
        final DealerModel dealer;

        PhoneClickListener(AskFloorPriceDealerNewAdapter adapter, DealerModel dealer) {
            this.adapter = adapter;
            this.dealer = dealer;
        }

        @Override
        public void onClick(View view) {
            // The request is enqueued, so dialing happens in the callback and never within this
            // click.
            DataFactory.create(BaojiaService.class).getDealerPhone(dealer.getDealerID(), dealer.getCarID())
                    .enqueue(new PhoneLookupCallback(this));
        }

        /**
         * Retrofit on Android delivers these callbacks on the main thread, so they may start
         * activities and show toasts directly.
         */
        static class PhoneLookupCallback implements Callback<AskPricePhoneModel> {
            final PhoneClickListener clickListener;

            PhoneLookupCallback(PhoneClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onResponse(Call<AskPricePhoneModel> call, Response<AskPricePhoneModel> response) {
                // body() is null for an unsuccessful HTTP response, which then takes the fallback
                // path.
                AskPricePhoneModel phoneModel = response.body();
                // A non-empty mobile from the service wins; otherwise the dealer's own telephone
                // is dialed, and each path logs an event.
                if (phoneModel != null
                        && phoneModel.data != null
                        && !TextUtils.isEmpty(phoneModel.data.mobile)) {
                    clickListener.adapter.dialPhone(phoneModel.data.mobile);
                    EventTracker.logEventValue(clickListener.adapter.context, "", "");
                } else {
                    clickListener.adapter.dialPhone(clickListener.dealer.getDealerTel());
                    EventTracker.logEventValue(clickListener.adapter.context, "", "");
                }
            }

            @Override
            public void onFailure(Call<AskPricePhoneModel> call, Throwable throwable) {
                // A network or parsing failure also falls back to the dealer's own number.
                clickListener.adapter.dialPhone(clickListener.dealer.getDealerTel());
                EventTracker.logEventValue(clickListener.adapter.context, "", "");
            }
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Title text of the normal header, set on every bind, even when the tip banner is shown
         * instead.
         */
        TextView headerText;
        private AutoFitTextView tipTitleText;
        public RadioGroup tabsGroup;
        private View tipTitleView;
        private View mainNormalView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tipTitleView = itemView.findViewById(R.id.nearby_tip_title_view);
            mainNormalView = itemView.findViewById(R.id.main_nomal_view);
            headerText = (TextView) itemView.findViewById(R.id.header);
            tabsGroup = (RadioGroup) itemView.findViewById(R.id.tabs_group);
            tipTitleText = (AutoFitTextView) itemView.findViewById(R.id.nearby_tip_title_text);
        }
    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        /**
         * The fields are set once per holder by findViewById and rebound for each dealer shown.
         */
        private CheckBox checkBox;
        private TextView promotionTag;
        private TextView nowPrice;
        private TextView beforePrice;
        private TextView saleRegion;
        private TextView dealerName;
        private TextView lastAskedTime;
        private TextView lastAskedPrice;
        private TextView is4sTag;
        private TextView zongheTag;
        private View placeholder;

        private TextView dealerAddress;
        private TextView dealerDistance;

        private View rightDetailView;
        private View phoneButton;


        public DetailViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            promotionTag = (TextView) itemView.findViewById(R.id.isPromotion);
            nowPrice = (TextView) itemView.findViewById(R.id.nowPrice);
            beforePrice = (TextView) itemView.findViewById(R.id.beforePrice);
            saleRegion = (TextView) itemView.findViewById(R.id.saleRegion);
            dealerName = (TextView) itemView.findViewById(R.id.dealerName);
            is4sTag = (TextView) itemView.findViewById(R.id.is4s);
            zongheTag = (TextView) itemView.findViewById(R.id.isZonghe);
            dealerAddress = (TextView) itemView.findViewById(R.id.dealer_address);
            dealerDistance = (TextView) itemView.findViewById(R.id.dealer_distance);
            lastAskedTime = (TextView) itemView.findViewById(R.id.lastAskedTime);
            lastAskedPrice = (TextView) itemView.findViewById(R.id.lastAskedPrice);
            placeholder = itemView.findViewById(R.id.placeholder);

            rightDetailView = itemView.findViewById(R.id.bj_ask_price_right_detail);
            phoneButton = itemView.findViewById(R.id.bj_ask_price_phone_button);
        }
    }

    // 询价底部图
    public class YicheViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of the bottom image row; this holder class is inner, so each instance refers to
         * the adapter.
         */
        LinearLayout bottomLayout;
        ImageView image;
        public YicheViewHolder(View itemView) {
            super(itemView);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            image = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * 取消勾选弹窗
     *
     * @param dealer
     */
    private void showCancelDialog(final DealerModel dealer) {

        // A new dialog is built on each call; only the confirm button unchecks the dealer, while
        // cancel leaves it checked.
        final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);
        View llDialog = inflater.inflate(R.layout.bj_dialog_ask_price_cancel_tip, null);

        TextView cancelBtn = (TextView) llDialog.findViewById(R.id.tip_cancel);
        TextView sureBtn = (TextView) llDialog.findViewById(R.id.tip_sure);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  不取消勾选
                dialog.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  取消勾选
                dialog.dismiss();

                dealer.setChecked(false);
                notifyDataSetChanged();
            }
        });

        // The content fills the dialog, whose width is then set to four fifths of the screen; e.g.
        // 1080 px gives 1080 * 4 / 5 = 864, multiplying first to keep precision.
        dialog.addContentView(llDialog, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        // The layout attributes change only when the dialog has a window.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
            window.setAttributes(params);
        }

        dialog.show();
    }

    /**
     * phoneNumber must not be null, because contains is called on it first; replaceAll reads its
     * first argument as a regular expression.
     */
    private void dialPhone(String phoneNumber) {
        if (phoneNumber.contains("")) {
            phoneNumber = phoneNumber.replaceAll("", ",");
        }
        String number = "" + phoneNumber;
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
        // NEW_TASK lets the intent start from a Context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断是否可以接收该Intent
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Checking that an activity resolves first avoids ActivityNotFoundException on devices
            // without a dialer, which get a toast instead.
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "你的设备不支持拨打电话");
        }
    }
}
