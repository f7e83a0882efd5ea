/*
 * Shows a forum topic's vote as option rows and, depending on the vote state and on whether the
 * user has voted, offers choices or shows results. bindModel is the entry point: it totals
 * user_count over the options, clears the rows and selectedOids, hides the view when there are no
 * options, and then picks the results view or single or multi choice. Choices reach
 * TopicHeadView.OptionCheckListener in two ways: a single-choice row tap reports at once, while
 * multi-choice toggles collect oids and report only when submit is pressed.
 * setOnOptionCheckListener must be called before any option can be tapped, because the click
 * handlers call the listener directly.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.BisUserVote;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.TextProgressBar;
import cn.branonex.dratetia.ui.forum.widget.TopicHeadView;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ForumNormalRankView extends LinearLayout {

    private LinearLayout optionsContainer;
    private TextView totalCountText;
    private TopicHeadView.OptionCheckListener optionCheckListener;
    private TextView titleText;
    private TextView stateText;
    private Button submitButton;

    public ForumNormalRankView(Context context) {
        this(context, null);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumNormalRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.forum_normal_rank_layout, this, true);
        stateText = (TextView) findViewById(R.id.forum_rank_state);
        titleText = (TextView) findViewById(R.id.forum_rank_title);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        optionsContainer = (LinearLayout) findViewById(R.id.rank_options_container);
        submitButton = (Button) findViewById(R.id.rank_submit_btn);
    }

    /**
     * Written by updateTotalCount and read by bindResultOption for percentages, so within
     * bindModel the total must be computed before any result row is bound.
     */
    private int totalVotes;

    private void updateTotalCount(List<ForumTopicModel.VoteOptions> optionsList) {
        totalVotes = 0;
        if (optionsList != null && !optionsList.isEmpty()) {
            for (ForumTopicModel.VoteOptions item : optionsList) {
                // A null or non-numeric count adds nothing: counts "3", "x" and "5" give 8.
                try {
                    totalVotes += Integer.valueOf(item.getUser_count());
                } catch (Throwable ignored) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    public void bindModel(ForumTopicModel model) {
        // Runs before the emptiness check, so an empty vote still sets the text to a total of
        // zero.
        updateTotalCount(model.getVote_options());
        optionsContainer.removeAllViews();
        selectedOids.clear();
        if (model.getVote_options() == null || model.getVote_options().isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // States 0 and 2 go straight to results whether or not the user voted; these are the
            // states bindVoted gives the closed title.
            if (model.getVote().getSt() == 2 || model.getVote().getSt()==0) {
                bindVoted(model);
            } else {
                // A parsed type of 2 selects multi choice; any other value falls back to single
                // choice.
                int voteType = NumberUtils.parseVoteType(model.getVote().getType());
                if (model.getUser_vote() == null || model.getUser_vote().size() == 0) {  // 没有投票
                    if (2 == voteType) {
                        // 多项选择
                        showMultiChoice(model.getVote_options(), model.getVote());
                    } else {
                        // 单项选择
                        showSingleChoice(model.getVote_options(), model.getVote());
                    }
                } else {  // 说明已经投票了
                    bindVoted(model);
                }
            }

        }
    }

    /**
     * Cleared by each bindModel call; showMultiChoice sets the submit button's enabled state from
     * whatever it holds.
     */
    private ArrayList<String> selectedOids = new ArrayList<>();

    /**
     * No submit button here, since a row tap itself reports the choice. Each row is tagged with
     * its option and followed by a 5dp divider, the last row included.
     */
    private void showSingleChoice(List<ForumTopicModel.VoteOptions> options, ForumTopicModel.Vote vote) {
        submitButton.setVisibility(GONE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("单选");
        int index = 0;
        for (ForumTopicModel.VoteOptions item : options) {
            index++;
            View view = View.inflate(getContext(), R.layout.forum_topic_normal_rank_item, null);
            bindOption(view, item, index);
            view.setTag(item);
            optionsContainer.addView(view);

            View divider = new View(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(5.0F)));
            optionsContainer.addView(divider);
        }
    }

    /**
     * The bar is held at 1 before voting so every row shows the same sliver in its option's color;
     * the check icon keeps its layout visibility and starts unselected.
     */
    private void bindOption(View view, final ForumTopicModel.VoteOptions options, int index) {
        TextProgressBar progress = (TextProgressBar) view.findViewById(R.id.forum_rank_progress);
        TextView name = (TextView) view.findViewById(R.id.forum_rank_name);
        TextView checkView = (TextView) view.findViewById(R.id.forum_rank_check);
        checkView.setSelected(false);
        progress.setProgress(1);
        progress.setProgressColor(Color.parseColor(options.getColor()));
        name.setText(String.format("%d.%s", index, options.getContent()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oid = options.getOid();
                // Single choice: each tap replaces the selection with just this option's oid.
                selectedOids.clear();
                selectedOids.add(oid);
                // The listener gets the shared selectedOids list itself, not a snapshot.
                optionCheckListener.onOptionChecked(selectedOids);
            }
        });
    }

    /**
     * Because bindModel has just cleared selectedOids, the submit button always starts disabled on
     * this path.
     */
    private void showMultiChoice(List<ForumTopicModel.VoteOptions> options, ForumTopicModel.Vote vote) {
        submitButton.setVisibility(VISIBLE);
        totalCountText.setText("投票后查看结果");
        titleText.setText("投票进行中");
        stateText.setText("多选");
        int index = 0;
        for (ForumTopicModel.VoteOptions item : options) {
            index++;
            View view = View.inflate(getContext(), R.layout.forum_topic_normal_rank_item, null);
            bindMultiOption(view, item, index);
            view.setTag(item);
            optionsContainer.addView(view);

            View divider = new View(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(5.0F)));
            optionsContainer.addView(divider);
        }

        /**
         * 根据用户是否已选择选项,设置提交按钮是否可用
         */
        if (selectedOids == null || selectedOids.size() == 0) {
            // 没有
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }

    }

    /**
     * 多选的选项
     */
    private void bindMultiOption(View view, final ForumTopicModel.VoteOptions options, int index) {
        // Unlike bindOption, only the check icon is clickable, not the whole row.
        TextProgressBar progress = (TextProgressBar) view.findViewById(R.id.forum_rank_progress);
        TextView name = (TextView) view.findViewById(R.id.forum_rank_name);
        final TextView checkView = (TextView) view.findViewById(R.id.forum_rank_check);
        checkView.setVisibility(View.VISIBLE);  // 显示出 选中图标
        checkView.setSelected(false);  // 默认为false
        progress.setProgress(1);
        progress.setProgressColor(Color.parseColor(options.getColor()));
        name.setText(String.format("%d.%s", index, options.getContent()));
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String oid = options.getOid();
                // Toggles this oid in selectedOids, keeping selection order, and keeps the icon's
                // selected state and the submit button's enabled state in step with the list.
                if (selectedOids.contains(oid)) {
                    selectedOids.remove(oid);
                    checkView.setSelected(false);
                } else {
                    selectedOids.add(oid);
                    checkView.setSelected(true);
                }
                if (selectedOids == null || selectedOids.size() == 0) {
                    // 没有
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

        });
        // Set again for each row; every assignment reports the same shared selectedOids, so the
        // last one behaves like any other.
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                optionCheckListener.onOptionChecked(selectedOids);
            }
        });

    }


    /**
     * Used both for closed votes and for votes the user already cast; rows show counts and
     * percentages, and the title text tells the two cases apart by st.
     */
    private void bindVoted(ForumTopicModel model) {
        List<ForumTopicModel.VoteOptions> options = model.getVote_options();
        ForumTopicModel.Vote vote = model.getVote();
        submitButton.setVisibility(GONE);
        List<BisUserVote> userVotes = model.getUser_vote();
        int index = 0;
        for (ForumTopicModel.VoteOptions item : options) {
            index++;
            View view = View.inflate(getContext(), R.layout.forum_topic_normal_rank_item, null);
            bindResultOption(view, item, userVotes, index);
            view.setTag(item);
            optionsContainer.addView(view);
            View divider = new View(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(5.0F)));
            optionsContainer.addView(divider);
        }
        if (2 == NumberUtils.parseVoteType(model.getVote().getType())) {
            stateText.setText("多选");
        } else {
            stateText.setText("单选");
        }
        if (vote.getSt() == 0 || vote.getSt() == 2) {
            titleText.setText("投票已关闭");
        } else {
            titleText.setText("您已投票");
        }

    }

    /**
     * Parses the option's count, treating empty or non-numeric values as 0, then sizes the bar as
     * a share of totalVotes. Example: 3 of 8 votes gives 3*100/8 = 37.5, truncated to 37; a zero
     * share is drawn as 1 so the bar stays visible.
     */
    private void bindResultOption(View view, ForumTopicModel.VoteOptions options, List<BisUserVote> userVotes, int index) {
        TextProgressBar progress = (TextProgressBar) view.findViewById(R.id.forum_rank_progress);
        TextView name = (TextView) view.findViewById(R.id.forum_rank_name);
        TextView checkView = (TextView) view.findViewById(R.id.forum_rank_check);
        int current = 0;
        try {
            current = Integer.valueOf(TextUtils.isEmpty(options.getUser_count()) ? "0" : options.getUser_count());
        } catch (Throwable ignored) {
        }

        progress.setText(String.format("%d", current));
        int percent = 0;
        if (totalVotes > 0) {
            percent = (int) (current * 100F / totalVotes);
        }
        progress.setProgress(percent == 0 ? 1 : percent);
        progress.setProgressColor(Color.parseColor(options.getColor()));
        name.setText(String.format("%d.%s", index, options.getContent()));
        if (userVotes != null && !userVotes.isEmpty()) {
            //将用户投票的选项高亮显示
            for (BisUserVote item : userVotes) {
                // The row is highlighted only when a vote's uid equals the logged-in user's uid
                // and its oid is this option; an empty local uid ends the loop with no highlight.
                String uid = AccountUtils.getUserInfo(view.getContext()).getUid();
                if (!TextUtils.isEmpty(uid)) {
                    if (TextUtils.equals(uid, item.getUid())) {
                        if (TextUtils.equals(options.getOid(), item.getOid())) {
                            view.setBackgroundResource(R.drawable.selector_edf7ff_rect_state_bg);
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Required before interaction: the single-choice row taps and the multi-choice submit all call
     * this listener.
     */
    public void setOnOptionCheckListener(TopicHeadView.OptionCheckListener optionCheckListener) {
        this.optionCheckListener = optionCheckListener;
    }

}
