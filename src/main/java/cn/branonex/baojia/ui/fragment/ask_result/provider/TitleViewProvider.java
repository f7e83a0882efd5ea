/*
 * Binds the section heading above the loan platforms, showing the loan list's title and desc as
 * title and subtitle.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;

import com.dratetia.libraries.clui.multitype.ItemProvider;

public class TitleViewProvider extends ItemProvider<TitleViewProvider.TitleInfo, TitleViewProvider.TitleViewHolder> {

    @NonNull
    @Override
    protected TitleViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.bj_row_loan_title_view, viewGroup, false);
        return new TitleViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull TitleViewHolder titleViewHolder, @NonNull TitleInfo titleInfo) {
        // A null item leaves the recycled heading showing its previous text.
        if (titleInfo == null) {
            return;
        }

        titleViewHolder.titleView.setText(titleInfo.title);
        titleViewHolder.subtitleView.setText(titleInfo.subtitle);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Built by the fragment from loanInfo.title and loanInfo.desc.
     */
    public static class TitleInfo {
        public String title;
        public String subtitle;

        public TitleInfo(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        /**
         * Two TitleInfo objects are equal when their titles match, and TextUtils.equals treats two
         * null titles as equal. The subtitle is not compared, so a heading whose only change is
         * its subtitle counts as the same item.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TitleInfo) {
                return TextUtils.equals(((TitleInfo) obj).title, title);
            }
            return false;
        }
    }
}
