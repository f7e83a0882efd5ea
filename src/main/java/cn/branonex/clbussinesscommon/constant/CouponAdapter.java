/*
 * Fills a ListView of coupons, one row per list entry, using the clbc_item_coupon layout and a
 * view holder so that recycled rows skip their findViewById lookups. Each row shows the coupon
 * name, an optional minimum-order line and a validity period. A coupon with an empty welfareId
 * becomes the no-coupon row. The caller sets selectedPosition to mark which row draws its name in
 * orange-red; the setter does not notify the list, so the caller must trigger a redraw. Disabled
 * coupons are drawn half transparent.
 */
package cn.branonex.clbussinesscommon.constant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;

import cn.branonex.clbussinesscommon.R;
import cn.branonex.clbussinesscommon.model.order.Coupon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CouponAdapter extends BaseAdapter {

    /**
     * One formatter shared by every row, rendering days as year-month-day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Starts at 0, so before setSelectedPosition is called the first row is highlighted if it
     * holds a real coupon.
     */
    private int selectedPosition;
    private Context context;
    private List<Coupon> coupons;

    public CouponAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only fresh rows are inflated and have their child views cached; a recycled row brings
        // its holder back through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.clbc_item_coupon, parent, false);
            holder.couponSumView = convertView.findViewById(R.id.textview_coupon_sum);
            holder.minOrderSumView = convertView.findViewById(R.id.textview_min_order_sum);
            holder.validDateView = convertView.findViewById(R.id.textview_valid_date);
            holder.couponItemView = convertView.findViewById(R.id.clcs_coupon_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupon coupon = coupons.get(position);
        // A null or empty welfareId marks the no-coupon choice: its name is overwritten in the
        // model itself, and the date and minimum lines are hidden.
        if (TextUtils.isEmpty(coupon.getWelfareId())) {
//            不使用优惠券
            coupon.setName("不使用优惠券");
            holder.couponSumView.setText(coupon.getName());
            holder.couponSumView.setTextColor(context.getResources().getColor(R.color.clbc_new_version_black));
            holder.validDateView.setVisibility(View.GONE);
            holder.minOrderSumView.setVisibility(View.GONE);
            holder.couponItemView.setAlpha(1);
            holder.couponItemView.setClickable(false);
        } else {
            holder.couponSumView.setText(coupon.getName());
            if (selectedPosition == position) {
//                当前选择的优惠券
                holder.couponSumView.setTextColor(context.getResources().getColor(R.color.clbc_new_version_orange_red));
            } else {
                holder.couponSumView.setTextColor(context.getResources().getColor(R.color.clbc_new_version_black));
            }
            Double minOrderAmount = coupon.getMinOrderAmount();
            // A minimum of 0 hides the line; otherwise it is printed with two decimals, so 50
            // becomes "50.00" inside the clbc_min_order_sum text.
            if (minOrderAmount == null || minOrderAmount == 0) {
                holder.minOrderSumView.setVisibility(View.GONE);
            } else {
                holder.minOrderSumView.setVisibility(View.VISIBLE);
                holder.minOrderSumView.setText(context.getString(R.string.clbc_min_order_sum, String.format(Locale.getDefault(), "%.2f", minOrderAmount)));
            }

            // Any exception while building the date text hides the date line instead of breaking
            // the row.
            try {
                holder.validDateView.setVisibility(View.VISIBLE);

                if (coupon.getFromTime() != null && coupon.getEndTime() != null) {
                    // Times are stored in seconds, so 86400 becomes 86400000 ms before formatting;
                    // without both ends the row reads as valid forever.
                    long msStart = coupon.getFromTime() * 1000L;
                    long msEnd = coupon.getEndTime() * 1000L;
                    holder.validDateView.setText(context.getString(R.string.clbc_coupon_valid_date,
                            dateFormat.format(new Date(msStart)), dateFormat.format(new Date(msEnd))));
                } else {
                    holder.validDateView.setText(context.getString(R.string.clbc_validate_forever));
                }
            } catch (Exception e) {
                holder.validDateView.setVisibility(View.GONE);
            }

            // Only the exact string "1" counts as disabled: the row fades to half opacity and its
            // item view becomes clickable, so the view handles taps itself.
            if (TextUtils.equals(coupon.getDisabled(), "1")) {
//                优惠券不可用
                holder.couponItemView.setAlpha((float) 0.5);
                holder.couponItemView.setClickable(true);
                // The reason reuses the minimum-order view, replacing its text and showing it even
                // when the minimum was hidden above.
                if (!TextUtils.isEmpty(coupon.disabledDesc)) {
                    holder.minOrderSumView.setText("(" + coupon.disabledDesc + ")");
                    holder.minOrderSumView.setVisibility(View.VISIBLE);
                }
            } else {
                // Enabled rows reset alpha and clickability explicitly, because a recycled view
                // may still carry the disabled state.
                holder.couponItemView.setAlpha(1);
                holder.couponItemView.setClickable(false);
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views so that getView looks them up once per inflated row.
     */
    private static class ViewHolder {
        TextView couponSumView;
        TextView minOrderSumView;
        TextView validDateView;
        LinearLayout couponItemView;
    }
}
