/*
 * Shows a car-comparison vote as one row per option, with a status line, a total count and a
 * compare link. setModel stores the topic model and bindModel redraws from it. Rows are kept for
 * reuse: a row is added only when there are more options than rows, and spare rows are hidden. The
 * voted and owner flags and the total set in bindModel are read by bindOption for each row. A
 * matching vote event on the EventBus replaces the model's vote data and binds again, and the row
 * holders pass vote taps back through notifyOptionChecked to the listener.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.libraries.clforum.event.VoteEvent;
import cn.branonex.dratetia.model.forum.BisUserVote;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel.VoteOptions;
import com.dratetia.libraries.clforum.utils.account.AccountHelper;
import cn.branonex.baojia.utils.UrlRouter;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车型PK
 */
public class ForumCarRankView extends LinearLayout {

    /**
     * Set in setModel or updated in place by onEvent; bindModel assumes it is non-null and has a
     * non-null vote.
     */
    private ForumTopicModel voteModel;
    private TopicHeadView.OnOptionCheckListener optionCheckListener;
    /**
     * Both flags are worked out again on each bindModel and decide in bindOption whether results
     * or the vote button show.
     */
    private boolean hasVoted = false;
    private boolean isOwner = false;
    /**
     * Sum of every option's count, written only when results are visible; bindOption divides by it
     * to get percentages.
     */
    private int totalVotes;
    private TextView statusText;
    private TextView totalCountText;
    private TextView equalsText;
    private LinearLayout contentLayout;
    /**
     * Comes from the courier factory when the view is built; the compare link and the car links
     * act only when it is non-null.
     */
    private ClbaojiaCourierClient courierClient;

    public ForumCarRankView(Context context) {
        this(context, null);
    }

    public ForumCarRankView(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the full constructor.
        this(context, attrs, -1);
    }

    public ForumCarRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before initViews so the client exists before any bind can wire click handlers.
        courierClient = CourierFactory.getInstance().create(ClbaojiaCourierClient.class);
        initViews();
    }

    private void initViews() {
        // Inflated with attach set to true, so the layout's views become children of this view and
        // findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(ClForumResources.Layout.clforum_topic_car_rank_layout, this, true);

        statusText = (TextView) findViewById(ClForumResources.Id.forum_rank_statue);
        totalCountText = (TextView) findViewById(ClForumResources.Id.forum_rank_total_count);
        equalsText = (TextView) findViewById(ClForumResources.Id.forum_rank_equals);
        contentLayout = (LinearLayout) findViewById(ClForumResources.Id.forum_rank_content);

    }

    /**
     * Appends one reusable row: the inflated item view followed by a 1-pixel divider, wrapped in a
     * vertical container.
     */
    private void addOptionRow() {
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        View childView = View.inflate(getContext(), ClForumResources.Layout.clforum_topic_car_rank_item, null);
        View divider = new View(getContext());
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(ClForumResources.Color2.clforum_divider);

        container.addView(childView);
        container.addView(divider);

        // The holder rides on the container's tag so bindModel can fetch it with getTag when the
        // row is reused.
        container.setTag(new CarRankHolder(container, this));

        contentLayout.addView(container);
    }

    private void updateTotalCount(List<ForumTopicModel.VoteOptions> options) {
        totalVotes = 0;
        if (null != options && !options.isEmpty()) {
            for (ForumTopicModel.VoteOptions option : options) {
                try {
                    // A count that fails to parse adds nothing, so counts "3", "x" and "5" give a
                    // total of 8.
                    totalVotes += Integer.valueOf(option.getUser_count());
                } catch (Throwable t) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    public void setModel(ForumTopicModel model) {
        voteModel = model;
        bindModel();
    }

    /**
     * Needs setModel to have been called first. No options hides the whole view and binds nothing
     * else.
     */
    public void bindModel() {

        final List<ForumTopicModel.VoteOptions> options = voteModel.getVote_options();

        if (null == options || options.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        String currentUid = AccountHelper.getUserInfo(getContext()).getUid();

        final List<BisUserVote> userVotes = voteModel.getUser_vote();
        hasVoted = userVotes != null && userVotes.size() > 0;
        // Owner means a signed-in user whose uid equals the topic's uid; an empty uid is never an
        // owner.
        isOwner = (!TextUtils.isEmpty(currentUid)) && TextUtils.equals(voteModel.getUid(), currentUid);
        // Owners and voters see the tally; everyone else sees a prompt to vote first.
        if (hasVoted || isOwner) {
            updateTotalCount(options);
        } else {
            totalCountText.setText("投票后查看结果");
        }

        // Status 0 or 2 shows the closed text and takes priority over the voted text.
        if (voteModel.getVote().getSt() == 0 || voteModel.getVote().getSt() == 2) {
            statusText.setText("投票已关闭");
        } else if (hasVoted) {
            statusText.setText("您已投票");
        } else {
            statusText.setText("投票进行中");
        }

        // Positive means spare rows, negative means missing rows. With 1 row and 3 options, 2 rows
        // are added; with 4 rows and 2 options, rows 2 and 3 are hidden.
        int moved = contentLayout.getChildCount() - options.size();
        if (moved < 0) {
            for (int i = 0; i < 0 - moved; i++) {
                addOptionRow();
            }
        } else {
            for (int i = 0; i < moved; i++) {
                contentLayout.getChildAt(options.size() + i).setVisibility(GONE);
            }
        }

        // Each row up to the option count is made visible again, since an earlier bind with fewer
        // options may have hidden it.
        for (int i = 0; i < options.size(); i++) {
            View child = contentLayout.getChildAt(i);
            child.setVisibility(VISIBLE);
            CarRankHolder holder = (CarRankHolder) child.getTag();
            ForumTopicModel.VoteOptions childOptions = options.get(i);
            // The holder keeps the option so its click handlers read the option bound most
            // recently.
            holder.setOptions(childOptions);
            bindOption(holder, childOptions, userVotes);
        }

        // The listener is replaced on every bind so it holds the current option list.
        equalsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String carId = "";
                // Joins car ids with commas in option order, e.g. ids "a" and "b" give "a,b".
                for (ForumTopicModel.VoteOptions option : options) {
                    if (TextUtils.isEmpty(carId)) {
                        carId = option.getYc_car_id();
                    } else {
                        carId = carId + "," + option.getYc_car_id();
                    }
                }
                if (courierClient != null) {
                    courierClient.enterToCarConfigCompareFromTopic(getContext(), carId);
                }
            }
        });
    }

    /**
     * 绑定选项
     */
    private void bindOption(CarRankHolder holder, VoteOptions option, List<BisUserVote> userVotes) {

        // A light gray placeholder fills the icon until the image loads.
        ImageLoader.display(holder.iconView.getContext(), new ImageRequest.Builder().url(option
                .getUrl()).into(holder.iconView).placeholder(new ColorDrawable(0xffe9e9e9)).build());

        // In results mode each row shows its count, percentage and progress and hides its vote
        // button.
        if (isOwner || hasVoted) {
            holder.personText.setVisibility(View.VISIBLE);
            holder.percentText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.voteButton.setVisibility(View.GONE);

            int count = 0;
            try {
                // An empty count is read as "0"; a count that fails to parse stays 0.
                String s = TextUtils.isEmpty(option.getUser_count()) ? "0" : option.getUser_count();
                count = Integer.valueOf(s);
            } catch (Throwable t) {

            }
            holder.personText.setText(String.format("%d人", count));
            int percent = 0;
            if (totalVotes > 0) {
                // Percent is cut to a whole number: 1 of 3 votes gives 33.33, stored as 33.
                percent = (int) (count * 100.0f / totalVotes);
            }
            // The bar gets at least 1 even when the percentage text shows 0.
            holder.progressBar.setProgress(percent == 0 ? 1 : percent);
            // Gray is set first on every bind because reused rows may still carry blue from an
            // earlier one.
            holder.progressBar.setProgressColor(getResources().getColor(ClForumResources.Color2
                    .clforum_button_normal_gray));
            holder.progressText.setTextColor(getResources().getColor(ClForumResources.Color2
                    .clforum_button_normal_gray));
            holder.percentText.setTextColor(getResources().getColor(ClForumResources.Color2
                    .clforum_button_normal_gray));
            holder.personText.setTextColor(getResources().getColor(ClForumResources.Color2
                    .clforum_button_normal_gray));
            holder.progressText.setText(String.format("%d", percent));
        } else {
            holder.personText.setVisibility(View.GONE);
            holder.percentText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.voteButton.setVisibility(View.VISIBLE);
        }
        holder.seriesText.setText(option.getName());
        holder.typeText.setText(option.getModel());
        // A missing price or the literal "0" shows the no-quote text instead of a price.
        if (!TextUtils.isEmpty(option.getPrice()) && !TextUtils.equals(option.getPrice(), "0")) {
            holder.priceText.setText(String.format("%s万", option.getPrice()));
        } else {
            holder.priceText.setText("暂无报价");
        }

        if (null == userVotes || userVotes.isEmpty()) {
            return;
        }
        // Colors the row blue and stops at the first vote by the current user for this option;
        // otherwise the row stays gray. A missing uid ends the method with the row still gray.
        for (BisUserVote v : userVotes) {
            String uid = AccountHelper.getUserInfo(getContext()).getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // 自己投过的选项染色
            if (TextUtils.equals(uid, v.getUid()) && TextUtils.equals(option.getOid(), v.getOid())) {
                holder.progressBar.setProgressColor(getResources().getColor(ClForumResources.Color2
                        .clforum_common_blue));
                holder.progressText.setTextColor(getResources().getColor(ClForumResources.Color2
                        .clforum_common_blue));
                holder.percentText.setTextColor(getResources().getColor(ClForumResources.Color2
                        .clforum_common_blue));
                holder.personText.setTextColor(getResources().getColor(ClForumResources.Color2
                        .clforum_common_blue));
                break;
            } else {
                holder.progressBar.setProgressColor(getResources().getColor(ClForumResources.Color2
                        .clforum_button_normal_gray));
                holder.progressText.setTextColor(getResources().getColor(ClForumResources.Color2
                        .clforum_button_normal_gray));
                holder.percentText.setTextColor(getResources().getColor(ClForumResources.Color2
                        .clforum_button_normal_gray));
                holder.personText.setTextColor(getResources().getColor(ClForumResources.Color2
                        .clforum_button_normal_gray));
            }
        }
    }

    /**
     * Sends a list holding the single chosen option id; the listener must be set before any vote
     * button is tapped.
     */
    private void notifyOptionChecked(VoteOptions checkedOption) {
        String checkedOid = checkedOption.getOid();
        ArrayList<String> list = new ArrayList<>();
        list.add(checkedOid);
        optionCheckListener.onOptionChecked(list, voteModel);
    }

    public void setOnOptionCheckListener(TopicHeadView.OnOptionCheckListener optionCheckListener) {
        this.optionCheckListener = optionCheckListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events arrive only while the view is attached; the matching unregister happens on
        // detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VoteEvent event) {
        // Only type 3007 events are handled, and only when their vote matches this one, has vote
        // type 1 and the bundle's "two" flag is false.
        if (event.type == 3007) {
            Bundle bundle = event.data;
            ForumTopicModel.Vote vote = bundle.getParcelable("vote");
            if (vote != null && voteModel != null && isSameVote(vote)) {
                if (vote.getVote_type() == 1 && !bundle.getBoolean("two") && voteModel != null) {
                    // Vote, user votes and options are swapped in together before bindModel,
                    // because the bind reads all three.
                    voteModel.setVote(vote);
                    List<BisUserVote> user_vote = bundle.getParcelableArrayList("user_vote");
                    voteModel.setUser_vote(user_vote);
                    List<VoteOptions> vote_options = bundle.getParcelableArrayList("vote_options");
                    voteModel.setVote_options(vote_options);
                    bindModel();
                }
            }
        }
    }

    /**
     * 判断是否是同一个投票
     */
    private boolean isSameVote(ForumTopicModel.Vote vote) {
        // Two votes are the same only when fid, tid and vid all match.
        return TextUtils.equals(vote.getFid(), voteModel.getVote().getFid()) && TextUtils.equals(vote.getTid(),
                voteModel.getVote().getTid()) && TextUtils.equals(vote.getVid(), voteModel.getVote().getVid());
    }

    /**
     * Holds the views of one row and the option bound to it, so row clicks can act on that option.
     */
    private static class CarRankHolder {
        View itemView;
        ImageView iconView;
        ImageView voteButton;
        CircleProgressBar progressBar;
        TextView progressText;
        TextView percentText;
        TextView personText;
        TextView seriesText;
        TextView typeText;
        TextView priceText;
        VoteOptions options;

        CarRankHolder(ViewGroup container, final ForumCarRankView carRankView) {
            // The container's first child is the inflated item; its second is the divider.
            itemView = container.getChildAt(0);
            voteButton = (ImageView) container.findViewById(ClForumResources.Id.forum_rank_car_vote);
            progressBar = (CircleProgressBar) container.findViewById(ClForumResources.Id.forum_rank_progress);
            progressText = (TextView) container.findViewById(ClForumResources.Id.forum_rank_progress_text);
            percentText = (TextView) container.findViewById(ClForumResources.Id.forum_rank_progress_percent);
            personText = (TextView) container.findViewById(ClForumResources.Id.forum_rank_progress_person);
            iconView = (ImageView) container.findViewById(ClForumResources.Id.forum_rank_icon);
            seriesText = (TextView) container.findViewById(ClForumResources.Id.forum_rank_car_series);
            typeText = (TextView) container.findViewById(ClForumResources.Id.forum_rank_car_type_name);
            priceText = (TextView) container.findViewById(ClForumResources.Id.forum_rank_car_price_name);

            voteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    carRankView.notifyOptionChecked(options);
                }
            });

            // Tapping the icon or the item body opens the car style route built from the option's
            // yc_car_id.
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String yc_car_id = options.getYc_car_id();
                    if (carRankView.courierClient != null) {
                        UrlRouter.open(v.getContext(), "autopaiwz://clchexingku/car/style/" + yc_car_id);
                    }
                }
            });

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String yc_car_id = options.getYc_car_id();
                    if (carRankView.courierClient != null) {
                        UrlRouter.open(v.getContext(), "autopaiwz://clchexingku/car/style/" + yc_car_id);
                    }
                }
            });
        }

        public void setOptions(VoteOptions options) {
            this.options = options;
        }
    }
}
