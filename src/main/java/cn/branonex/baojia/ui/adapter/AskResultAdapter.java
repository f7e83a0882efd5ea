/*
 * Shows a list of loan products with an optional header row and footer row, and tracks which
 * products the user has selected. addItems appends a batch of models and, while nothing is
 * selected, preselects the first few models of that batch, using a count read from ConfigManager.
 * Adapter positions are shifted by one when a header is present: getItemViewType puts the header
 * at position 0 and the footer at the last position, and getItem maps the remaining positions back
 * to list indexes. onBindViewHolder builds styled text for each product row. Tapping a row flips
 * its checkbox and adds the model to checkedItems or removes it; getCheckedItems hands callers
 * that same live list.
 */
package cn.branonex.baojia.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.JinRongModel;
import cn.branonex.baojia.utils.PhoneFormatter;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class AskResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate product rows, to build the label TextViews and to load logos.
     */
    private Context context;

    private List<JinRongModel> items = new ArrayList<>();
    /**
     * Subset of items the user has selected. contains and remove go through the model's equals.
     * getCheckedItems returns this list itself, so callers see later toggles.
     */
    private List<JinRongModel> checkedItems = new ArrayList<>();

    private View headerView;
    private boolean hasHeader = false;

    private View footerView;
    private boolean hasFooter = false;
    /**
     * Cached footer holder, handed out again for as long as it wraps the current footerView.
     */
    private HeadFootViewHolder footViewHolder;

    public AskResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty batch is ignored and does not notify. Preselection happens only when
     * checkedItems is empty at call time. That covers the first load, a load after clearItem, and
     * a load after the user has unchecked every row.
     */
    public void addItems(List<JinRongModel> items) {
        if (null != items && items.size() != 0) {
            this.items.addAll(items);
            if (checkedItems.size() == 0) {
                int count = 0;
                try {
                    // If the value is not all digits, count stays 0. Any exception, such as a
                    // digit string too large for parseInt, is swallowed with the same result.
                    String string = ConfigManager.getInstance().getString("baojia_random_loan_count");
                    if (TextUtils.isDigitsOnly(string)) {
                        count = Integer.parseInt(string);
                    }
                } catch (Exception e) {
                    // keep the default count on a missing or bad value
                }
                // Worked example: config "2" gives count 5. A batch of 4 then preselects min(5, 4)
                // = 4 rows, and a batch of 8 preselects its first 5.
                count += 3;
                int minCount = Math.min(count, items.size());
                // The slice comes from the incoming batch, not from the accumulated list, so
                // earlier pages are never preselected here.
                checkedItems.addAll(items.subList(0, minCount));
            }
            notifyDataSetChanged();
        }

    }

    public List<JinRongModel> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Counts products only. An adapter showing just a header or footer still reports empty.
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Emptying checkedItems as well lets the next addItems preselect again.
     */
    public void clearItem() {
        items.clear();
        checkedItems.clear();
        notifyDataSetChanged();
    }


    /**
     * Neither setter calls notifyDataSetChanged, so callers must refresh the adapter for the row
     * count to change. Passing null only drops the flag and keeps the old view reference.
     */
    public void setHeaderView(View headView) {
        if (null != headView) {
            this.headerView = headView;
            hasHeader = true;
        } else {
            hasHeader = false;
        }
    }

    public void setFooterView(View footerView) {
        if (null != footerView) {
            this.footerView = footerView;
            hasFooter = true;
        } else {
            hasFooter = false;
        }
    }

    /**
     * Unlike setFooterView(null), this also drops the reference, so the cached footViewHolder no
     * longer matches in onCreateViewHolder.
     */
    public void clearFooterView() {
        this.footerView = null;
        hasFooter = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return new HeadFootViewHolder(headerView);
            case ITEM_TYPE_FOOTER:

                // Reuses the cached holder only while it wraps the current footerView. A newly set
                // footer view gets a new holder.
                if (footViewHolder == null || footViewHolder.itemView != footerView) {
                    footViewHolder = new HeadFootViewHolder(footerView);
                }
                return footViewHolder;
            default:
                // Every type other than header and footer, which means ITEM_TYPE_ITEM, gets a
                // freshly inflated product row.
                return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.bj_row_item_askprice_result_loan, parent, false));

        }
    }

    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FOOTER = 2;
    private static final int ITEM_TYPE_ITEM = 3;


    /**
     * Converts an adapter position to a list index: with a header, position 1 maps to index 0. The
     * header and footer positions are not valid input here.
     */
    public JinRongModel getItem(int pos) {
        pos = hasHeader ? pos - 1 : pos;
        return items.get(pos);
    }

    @Override
    public int getItemCount() {
        // Example: 10 products with both header and footer gives 12 positions.
        int count = items.size();
        count += hasHeader ? 1 : 0;
        count += hasFooter ? 1 : 0;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first. With a header, a footer and no products the count is 2:
        // position 0 is the header and position 1 is the footer.
        if (position == 0 && hasHeader) {
            return ITEM_TYPE_HEADER;
        }
        if (position == getItemCount() - 1 && hasFooter) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only product rows are bound; the header and footer show the views the caller supplied.
        if (holder instanceof ItemHolder) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            final JinRongModel model = getItem(position);
            //首行
            SpannableStringBuilder productName = new SpannableStringBuilder();
            // The company name follows the product name in parentheses, drawn at 0.75 of the text
            // size in its own colour.
            productName.append(PhoneFormatter.format(model.PackageName));
            SpannableString companyName = SpannableString.valueOf("(" + PhoneFormatter.format(model.CompanyName) + ")");
            companyName.setSpan(new ForegroundColorSpan(0xFFBBBBBB), 0, companyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            companyName.setSpan(new RelativeSizeSpan(0.75f), 0, companyName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            productName.append(companyName);
            itemHolder.productName.setText(productName);

            //月付
            itemHolder.monthPrice.setText(PhoneFormatter.format(model.MonthlyPaymentText) + "/月");


            itemHolder.totalPrice.setText("总成本: " + PhoneFormatter.format(model.TotalCostText));

            //申请信息
            SpannableStringBuilder apply = new SpannableStringBuilder();
            apply.append("申请信息：");
            // Type 1 shows "严格" (strict) and type 2 shows "一般" (normal). Every other value,
            // including 0, shows "宽松" (loose).
            if (model.CommonRequirementType == 1) {
                SpannableString titile = SpannableString.valueOf("严格");
                titile.setSpan(new ForegroundColorSpan(0xFFFF3333), 0, titile.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                apply.append(titile);
            } else if (model.CommonRequirementType == 2) {
                SpannableString titile = SpannableString.valueOf("一般");
                titile.setSpan(new ForegroundColorSpan(0xFFFF9933), 0, titile.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                apply.append(titile);
            } else {
                SpannableString titile = SpannableString.valueOf("宽松");
                titile.setSpan(new ForegroundColorSpan(0xFF339933), 0, titile.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                apply.append(titile);
            }

            itemHolder.requirementType.setText(apply);

            //评论
            SpannableStringBuilder comment = new SpannableStringBuilder();
            // CommentCount is compared as text. Only the exact string "0" shows the no-reviews
            // wording; otherwise it shows score/count. The apply count is appended in both cases.
            if ("0".equals(model.CommentCount)) {
                comment.append("暂无评论 ");
            } else {
                SpannableString score = SpannableString.valueOf(model.CommentScore);
                score.setSpan(new ForegroundColorSpan(0xFFFC4350), 0, score.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                comment.append(score);
                comment.append("/");
                comment.append(model.CommentCount);
                comment.append("条评价 ");
            }
            comment.append(model.ApplyCount);
            comment.append("申请");
            itemHolder.comment.setText(comment);


            // Tags are hidden when empty so a recycled row does not keep the previous model's tag
            // text.
            if (!TextUtils.isEmpty(model.PackageFeatureIcon1)) {
                itemHolder.tag1.setVisibility(View.VISIBLE);
                itemHolder.tag1.setText(model.PackageFeatureIcon1);
            } else {
                itemHolder.tag1.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.PackageFeatureIcon2)) {
                itemHolder.tag2.setVisibility(View.VISIBLE);
                itemHolder.tag2.setText(model.PackageFeatureIcon2);
            } else {
                itemHolder.tag2.setVisibility(View.GONE);
            }


            // The logo is loaded through ImageLoader straight into this row's ImageView.
            ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
            imageRequestBuilder.url(model.CompanyLogoUrl);
            imageRequestBuilder.into(itemHolder.productImage);
            ImageLoader.displayImage(context, imageRequestBuilder.build());

            // The gift area is hidden only when there is neither a positive gift amount nor a
            // label string. Either one alone shows it.
            if (model.PackageGiftValueAmount <= 0 && TextUtils.isEmpty(model.MultiLabel)) {
                itemHolder.giftGroup.setVisibility(View.GONE);
            } else {
                itemHolder.giftGroup.setVisibility(View.VISIBLE);
            }
            if (model.PackageGiftValueAmount > 0) {
                itemHolder.gift.setVisibility(View.VISIBLE);
                // %d requires an integer amount. For an amount of 200 the text reads "礼
                // 贷款成功即送200礼包", and only the first character gets the badge colours.
                SpannableString giftText = SpannableString.valueOf(String.format("礼 贷款成功即送%d礼包", model.PackageGiftValueAmount));
                giftText.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                giftText.setSpan(new BackgroundColorSpan(0xFFFC505B), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemHolder.gift.setText(giftText);
            } else {
                itemHolder.gift.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.MultiLabel)) {
                itemHolder.multiLabelGroup.setVisibility(View.VISIBLE);
                // Clearing first keeps a recycled row from stacking a second label view under the
                // old one.
                itemHolder.multiLabelGroup.removeAllViews();
                // The separator is the literal "||", escaped for the regex. Example: "A||B"
                // becomes "惠 A;B", with the first character styled as a badge.
                String[] multiLabels = model.MultiLabel.split("\\|\\|");
                String multiLabelStr = "惠 ";
                for (int i = 0; i < multiLabels.length; i++) {
                    if (i != 0) {
                        multiLabelStr += ";";
                    }
                    multiLabelStr += multiLabels[i];
                }

                SpannableString multiLabel = SpannableString.valueOf(multiLabelStr);
                multiLabel.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                multiLabel.setSpan(new BackgroundColorSpan(0xFFFFBB4D), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                // Padding values are raw pixels, unlike the text size, which is given in sp.
                textView.setPadding(0, 5, 0, 5);
                textView.setTextColor(0xFF666666);
                textView.setText(multiLabel);
                itemHolder.multiLabelGroup.addView(textView);
            } else {
                itemHolder.multiLabelGroup.setVisibility(View.GONE);
            }


            // The checkbox is reset on every bind because holders are recycled across models.
            if (checkedItems.contains(model)) {
                itemHolder.checkBox.setChecked(true);
            } else {
                itemHolder.checkBox.setChecked(false);
            }
            final CheckBox checkBox = itemHolder.checkBox;
            // A new listener is set on each bind so that it captures this bind's model. The
            // checkbox state and the list membership are changed together to keep them in step.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        checkedItems.remove(model);
                    } else {
                        checkBox.setChecked(true);
                        checkedItems.add(model);
                    }

                }
            });

        }
    }

    /**
     * Caches the child views of the product row layout so binding needs no lookups.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private ImageView productImage;
        private TextView productName;
        private TextView monthPrice;
        private TextView totalPrice;
        private TextView requirementType;
        private TextView comment;
        private TextView tag1;
        private TextView tag2;

        private View giftGroup;
        private TextView gift;
        private LinearLayout multiLabelGroup;


        public ItemHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            productImage = (ImageView) itemView.findViewById(R.id.product_img);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            monthPrice = (TextView) itemView.findViewById(R.id.month_price);
            totalPrice = (TextView) itemView.findViewById(R.id.total_price);
            comment = (TextView) itemView.findViewById(R.id.comment);
            requirementType = (TextView) itemView.findViewById(R.id.requirement_type);
            tag1 = (TextView) itemView.findViewById(R.id.tag1);
            tag2 = (TextView) itemView.findViewById(R.id.tag2);

            giftGroup = itemView.findViewById(R.id.gift_group);
            gift = (TextView) itemView.findViewById(R.id.gift);
            multiLabelGroup = (LinearLayout) itemView.findViewById(R.id.multi_label_group);

        }
    }

    /**
     * Wraps a caller-supplied header or footer view; it holds no state of its own.
     */
    public static class HeadFootViewHolder extends RecyclerView.ViewHolder {

        public HeadFootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
