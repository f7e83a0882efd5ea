/*
 * Draws the row that stands in for the hidden loan platforms while the list is folded. Tapping it
 * sets isFold to false on the BJLoanListInfo carried by the FoldItem, which is the same object the
 * fragment reads. It then calls the registered listener so the list is rebuilt in full.
 */
package cn.branonex.baojia.ui.fragment.ask_result.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.BJLoanListInfo;

import com.dratetia.libraries.clui.multitype.ItemProvider;

public class MoreViewProvider extends ItemProvider<MoreViewProvider.FoldItem, MoreViewProvider.FoldViewHolder> {

    private FoldClickListener clickListener;

    @NonNull
    @Override
    protected FoldViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.bj_row_loan_fold_view, viewGroup, false);
        return new FoldViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull FoldViewHolder viewHolder, @NonNull FoldItem foldItem) {
        // FoldItem is generic, so any payload other than a BJLoanListInfo leaves the row unbound.
        if (foldItem == null || foldItem.data == null || !(foldItem.data instanceof BJLoanListInfo)) {
            return;
        }
        BJLoanListInfo info = (BJLoanListInfo) foldItem.data;
        // String.format puts the list title after the fixed prefix; a null title prints as the
        // word null.
        viewHolder.moreText.setText(String.format("查看更多%s", info.title));
        viewHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开全部后交给外部刷新列表
                info.isFold = false;
                // Without a listener the flag still flips, but the list changes only on the next
                // refresh.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setClickListener(FoldClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class FoldItem<T> {
        public T data;

        public FoldItem(T data) {
            this.data = data;
        }
    }


    static class FoldViewHolder extends RecyclerView.ViewHolder {
        TextView moreText;
        LinearLayout moreLayout;

        FoldViewHolder(View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.tv_more);
            moreLayout = itemView.findViewById(R.id.ll_more);
        }
    }

    public interface FoldClickListener {
        void onClick(View view);
    }
}
