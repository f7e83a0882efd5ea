/*
 * Pages through questions endlessly in a ViewPager, reusing a fixed pool of pre-built views.
 * instantiateItem maps the pager position onto a question and onto a pooled view by remainder,
 * then fills that view through its PageViewTag. It also wires clicks: the title and cover open the
 * question screen through CourierManager, and the avatar opens the author's person centre through
 * courierClient. destroyItem only detaches the view, which stays in the pool for later positions.
 */
package com.dratetia.libraries.clcommunity.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dratetia.libraries.clcommunity.model.BaseUserInfo;
import com.dratetia.libraries.clcommunity.model.QuestionModel;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

public class MainQuestionPagerAdapter extends PagerAdapter {

    AppCourierClient courierClient;
    private Context context;
    private List<QuestionModel> questions;
    private List<View> views;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View)) {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both questions and views must be non-empty, because their sizes are used as modulo
        // divisors. For example, with 4 questions and 3 views, position 10 shows question 2 in
        // view 1.
        int p = position % questions.size();
        final QuestionModel question = questions.get(p);
        final View page = views.get(position % views.size());
        // Every pooled view must carry a PageViewTag as its tag, or this cast fails.
        PageViewTag tag = (PageViewTag) page.getTag();

        // 用户头像
        if (question.user != null) {
            Context context = this.context;
            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();

            builder.url(question.user.avatar);
            builder.asCircle();

            builder.into(tag.avatarView);
            builder.fallback(ImageDefaults.DEFAULT_AVATAR);

            ImageLoader.load(context, builder.build());
        }
        // 问题内容
        tag.titleView.setText(TextUtils.isEmpty(question.title) ? question.content : question.title);

        // Title and cover taps behave the same way: both log the event and start the "question"
        // target with the question id in the bundle.
        tag.titleView.setOnClickListener(v -> {
            Analytics.INSTANCE.onEvent(page.getContext(), "620_wdrk", "社区频道_信息流");

            Bundle bundle = new Bundle();
            bundle.putString("tag_tiezi_id", question.id);
            CourierManager courier = CourierManager.getInstance();
            CourierRequest.Builder request = new CourierRequest.Builder();
            request.target("question");
            request.extras(bundle);
            courier.start(context, request.build());
        });
        tag.coverView.setOnClickListener(v -> {
            Analytics.INSTANCE.onEvent(v.getContext(), "620_wdrk", "社区频道_信息流");

            Bundle bundle = new Bundle();
            bundle.putString("tag_tiezi_id", question.id);
            CourierManager courier = CourierManager.getInstance();
            CourierRequest.Builder request = new CourierRequest.Builder();
            request.target("question");
            request.extras(bundle);
            courier.start(context, request.build());
        });
        tag.avatarView.setOnClickListener(v -> {
            BaseUserInfo user = question.user;
            // The tap is ignored when the question has no user or no courierClient is set.
            if (user != null && courierClient != null) {
                courierClient.enterPersonCenter(context, user.uid);
            }
        });

        container.addView(page);
        return page;
    }

    @Override
    public int getCount() {
        // A near-infinite count lets the user keep swiping forward through the repeating
        // questions.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged instead of
        // keeping the old ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private static class PageViewTag {
        private ImageView avatarView;
        private TextView titleView;
        private ImageView coverView;
    }

}
