/*
 * Renders one loan platform row: amount and rate, an optional corner label, tag chips, a title
 * line with an optional tip chip, the logo loaded through ImageLoader, optional footer rows, and a
 * click that opens the platform link with UrlRouter. RecyclerView reuses holders, so each optional
 * part is set on both branches, shown or hidden. Every container is also emptied with
 * removeAllViews before new children go in, so nothing from the row bound earlier remains.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.BJLoanListInfo;
import cn.branonex.baojia.ui.widget.TipTextView;
import cn.branonex.baojia.ui.widget.TriangleLabelView;
import cn.branonex.baojia.utils.UrlRouter;

import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.clutils.util.CheckUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

public class BorrowItemNormalViewProvider extends ItemProvider<BJLoanListInfo.BJLoanDetailsInfo, BorrowItemNormalViewProvider.ViewHolder> {


    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.bj_row_loan_normal_view, viewGroup, false);
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself while the
        // layout params still come from the parent.
        return new ViewHolder(itemView);
    }

    @Override
    protected void bindViewHolder(@NonNull ViewHolder viewHolder, @NonNull BJLoanListInfo.BJLoanDetailsInfo info) {

        // A null info leaves the recycled row as it was last bound.
        if (info != null) {
            viewHolder.count.setText(info.loanamount);
            viewHolder.rate.setText(info.loanrate);

            if (!TextUtils.isEmpty(info.mark)) {
                viewHolder.label.setVisibility(View.VISIBLE);
                viewHolder.label.setPrimaryText(info.mark);

            } else {
                viewHolder.label.setVisibility(View.GONE);
            }

            addTagViews(info.tags, viewHolder.tags);
            setTitleLabels(info.tip, viewHolder.titleLayout, info.name);

            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.url(info.logo);
            builder.into(viewHolder.logo);
            ImageRequest request = builder.build();

            ImageLoader.displayImage(viewHolder.logo.getContext(), request);
            // The listener captures this info and rebinding replaces it, so a tap opens the link
            // of the platform currently shown.
            viewHolder.itemLayout.setOnClickListener(view -> UrlRouter.open(viewHolder.itemLayout.getContext(), info.link, null));

            // Footer rows exist only when footer_app has elements. In that case the divider is
            // shown too, and one TipTextView is added per entry with that entry's own title and
            // content colours.
            if (CheckUtils.hasElements(info.footer_app)) {
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.footLayout.setVisibility(View.VISIBLE);
                viewHolder.footLayout.removeAllViews();
                for (BJLoanListInfo.BJFooterApp app : info.footer_app) {
                    TipTextView textView = new TipTextView(viewHolder.itemLayout.getContext());
                    textView.setData(app.title, app.content, app.title_color, app.content_color);
                    viewHolder.footLayout.addView(textView);
                }
            }else{
                viewHolder.footLayout.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the title row: the name str in 14sp dark text, then a red bordered chip when tip is
     * set. An empty name only clears the row.
     */
    private void setTitleLabels(String tip, FlowLayout tags, String str) {

        // Both paths clear the row first, so a recycled holder never keeps the previous name or
        // tip.
        if (CheckUtils.isEmpty(str)) {
            tags.removeAllViews();
            return;
        }

        tags.removeAllViews();
        //添加名称

        TextView name = new TextView(tags.getContext());
        //设置控件中的内容文字
        name.setText(str);
        //设置行内的字体大小
        name.setTextSize(14);
        //设置文字深色
        name.setTextColor(tags.getContext().getResources().getColor(R.color.bj_text_black));
        //设置内边距
        name.setPadding(0, 0, DensityUtils.dp2px(5), 0);
        // FlowLayout.LayoutParams carry a per-child gravity; centring both the 14sp name and the
        // 12sp tip vertically lines the two different text sizes up on their centres.
        FlowLayout.LayoutParams lp2 = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置子贴纸垂直居中
        lp2.setGravity(Gravity.CENTER_VERTICAL);
        name.setLayoutParams(lp2);
        //添加到容器
        tags.addView(name);
        //添加tip
        if (CheckUtils.isNotEmpty(tip)) {
            // The tip chip is added only for a non-empty tip, and after the name, so it always
            // follows the name in the flow.
            TextView tv = new TextView(tags.getContext());
            //设置行内的字体大小
            tv.setTextSize(12);
            //设置文字颜色
            tv.setTextColor(Color.parseColor("#FF3939"));
            //设置背景图
            tv.setBackground(tags.getContext().getResources().getDrawable(R.drawable.bj_shape_corner_stroke_red));
            //设置内边距
            tv.setPadding(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), DensityUtils.dp2px(1));
            //设置内容
            tv.setText(tip);
            FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置子贴纸垂直居中
            lp.setGravity(Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(lp);
            //添加到容器
            tags.addView(tv);
        }
    }

    /**
     * Turns each tag string into a small TextView wrapped in its own LinearLayout. The wrapper's
     * padding of 6dp right and 5dp bottom spaces the chips, including when FlowLayout wraps them
     * onto several lines. A null or empty array only clears the container. For example, an array
     * of three tags gives three wrappers in the same order.
     */
    private void addTagViews(String[] strs, FlowLayout tags) {
        //for的方式用于添加标签。

        if (strs == null || strs.length == 0) {
            tags.removeAllViews();
            return;
        }

        // Old chips are removed before the loop so tags from a previously bound platform don't
        // pile up.
        tags.removeAllViews();
        //开始循环添加
        for (String str : strs) {
            //创建一个布局块。放到循环的前面每次都需要生成一个块
            LinearLayout linearLayout = new LinearLayout(tags.getContext());
            //设置外部的边距
            linearLayout.setPadding(0, 0, DensityUtils.dp2px(6), DensityUtils.dp2px(5));
            //创建贴纸标签
            TextView tv = new TextView(tags.getContext());
            //设置行内的字体大小
            tv.setTextSize(10);
            //设置文字颜色
            tv.setTextColor(Color.parseColor("#EB9E0B"));
            //设置背景色
            tv.setBackgroundColor(Color.parseColor("#f9fef9"));
            //设置内容
            tv.setText(str);
            //设置间距
            tv.setPadding(DensityUtils.dp2px(2), 0, DensityUtils.dp2px(2), 0);
            //添加的布局块
            linearLayout.addView(tv);
            //将布局塞给标签
            tags.addView(linearLayout);
        }

    }

    /**
     * Looks up every child view once, when the row is inflated, so binding only touches stored
     * references; the ids come from bj_row_loan_normal_view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        FlowLayout tags;
        TextView count;
        TextView rate;
        LinearLayout tipLayout, rootLayout, footLayout;
        FlowLayout titleLayout;
        TriangleLabelView label;
        TextView apply;
        RelativeLayout itemLayout;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
            tags = itemView.findViewById(R.id.fl_tag);
            count = itemView.findViewById(R.id.ll_count);
            rate = itemView.findViewById(R.id.ll_rate);
            tipLayout = itemView.findViewById(R.id.ll_tip);
            rootLayout = itemView.findViewById(R.id.ll_root);
            titleLayout = itemView.findViewById(R.id.flTitle);
            label = itemView.findViewById(R.id.lable);
            footLayout = itemView.findViewById(R.id.llFoot);
            apply = itemView.findViewById(R.id.tvApply);
            itemLayout = itemView.findViewById(R.id.item_view);
            line = itemView.findViewById(R.id.viewLine);
        }
    }


}
