/*
 * Renders a notice row in a multi-type RecyclerView list. The row shows the model's content in a
 * rich text view, and a click opens the model's link in the in-app browser through the courier
 * client. The client is fetched once in the constructor and shared by every row this provider
 * binds.
 */
package cn.branonex.dratetia.ui.question.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.question.QuestionNoticeModel;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class NoticeProvider extends ItemProvider<QuestionNoticeModel, NoticeProvider.NoticeViewHolder> {

    AppCourierClient courierClient;

    public NoticeProvider() {
        courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    @NonNull
    @Override
    protected NoticeViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View itemView = inflater.inflate(R.layout.item_ask_notice, viewGroup, false);
        return new NoticeViewHolder(itemView);
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private final RichTextView noticeText;

        NoticeViewHolder(View itemView) {
            super(itemView);
            noticeText = itemView.findViewById(R.id.notice_view);
        }
    }

    @Override
    protected void bindViewHolder(@NonNull NoticeViewHolder holder, @NonNull final QuestionNoticeModel notice) {
        // When the content is empty, setText is skipped, so a recycled row keeps whatever text it
        // showed before.
        if (!TextUtils.isEmpty(notice.getContent())) {
            holder.noticeText.setText(notice.getContent());
        }
        // The listener is replaced on each bind, so it always uses the notice currently bound to
        // this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing if the link is empty or no courier client was found.
                if (!TextUtils.isEmpty(notice.getLink())&&courierClient != null) {
                    courierClient.enterCommonBrowserActivity(holder.itemView.getContext(), notice.getLink());
                }

            }
        });
    }
}
