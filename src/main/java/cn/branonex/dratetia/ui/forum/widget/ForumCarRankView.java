/*
 * Renders a car poll as a vertical list of option rows. setModel stores a ForumTopicModel, and
 * updateView clears the container and rebuilds one row plus a spacer for each vote option, or
 * hides the whole widget when there are none. updateView sets the fields hasUserVoted, isOwner and
 * totalVotes before any row is bound, and bindOptionItem, updateCheckMarks and the click listeners
 * read them. Counts and totals are shown only to a viewer who has a vote entry or owns the topic.
 * Tapping a row opens the car style page after voting; before voting it passes the option id to
 * the OptionCheckListener.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.BisUserVote;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.CarJumper;

import com.dratetia.support.clutils.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ForumCarRankView extends LinearLayout {

    private TextView statusText;
    private TextView totalCountText;
    /**
     * Only updateTotalCount resets this, so it keeps its earlier value (0 at first) when the
     * viewer can't see results; percentages stay 0 then anyway, because voteCount is never parsed
     * on that path.
     */
    private int totalVotes;
    private TextView compareButton;
    private LinearLayout optionsContainer;

    private ForumTopicModel model;

    public ForumCarRankView(Context context) {
        this(context, null);
    }

    public ForumCarRankView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumCarRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below search them directly.
        LayoutInflater.from(getContext()).inflate(R.layout.forum_topic_car_rank_layout, this, true);

        statusText = (TextView) findViewById(R.id.forum_rank_statue);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        compareButton = (TextView) findViewById(R.id.forum_rank_equals);
        optionsContainer = (LinearLayout) findViewById(R.id.forum_rank_content);
    }

    private void updateTotalCount(List<ForumTopicModel.VoteOptions> options) {
        // A null, empty or non-numeric user_count makes Integer.valueOf throw; the catch adds
        // nothing for that option. Example: "12", "" and "8" give 20, shown as 共20票.
        totalVotes = 0;
        if (options != null && !options.isEmpty()) {
            for (ForumTopicModel.VoteOptions option : options) {
                try {
                    totalVotes += Integer.valueOf(option.getUser_count());
                } catch (Throwable ignored) {
                    totalVotes += 0;
                }
            }
        }
        totalCountText.setText(String.format("共%d票", totalVotes));
    }

    /**
     * updateView reads model with no null check, so a model must be set here before updateView is
     * called directly.
     */
    public void setModel(ForumTopicModel model) {
        this.model = model;
        updateView();
    }

    /**
     * Recomputed on every updateView call; the row click listeners read the field when clicked,
     * not a copy made at bind time.
     */
    private boolean hasUserVoted = false;
    private boolean isOwner = false;

    public void updateView() {
        // Declared final so the compare-button listener below can iterate the same list when
        // clicked.
        final List<ForumTopicModel.VoteOptions> voteOptions = model.getVote_options();

        // 清空老数据
        optionsContainer.removeAllViews();

        // Rows were already removed above, so a hidden empty poll leaves no stale rows behind if
        // it is shown again later.
        if (voteOptions == null || voteOptions.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // 判断是否已投票或是否为作者
        String uid = AccountUtils.getUserInfo(getContext()).getUid();
        final List<BisUserVote> userVotes = model.getUser_vote();
        // True as soon as any user_vote entry exists, whatever its uid; the match against the
        // current uid is made per option in bindOptionItem.
        hasUserVoted = userVotes != null && userVotes.size() > 0;
        // The isEmpty guard stops a signed-out viewer with an empty uid from matching a topic
        // whose uid is also empty, which TextUtils.equals would treat as equal.
        isOwner = TextUtils.isEmpty(uid) ? false : TextUtils.equals(model.getUid(), uid);

        if (!hasUserVoted && !isOwner) {
            totalCountText.setText("投票后查看结果");
        } else {
            updateTotalCount(voteOptions);
        }
        // 根据不同状态给出提示文案
        switch (model.getVote().getSt()) {
            // Status values 0 and 2 both show the closed text; any other value shows either the
            // voted text or the in-progress text.
            case 0:
            case 2:
                statusText.setText("投票已关闭");
                break;
            default:
                if (hasUserVoted) {
                    statusText.setText("您已投票");
                } else {
                    statusText.setText("投票进行中");
                }
        }

        // 最高票的选项
        ForumTopicModel.VoteOptions maxOption = null;

        // 为每个选项设置数据
        for (ForumTopicModel.VoteOptions option : voteOptions) {
            // Keeps a running leader across the loop, so after the last option maxOption holds the
            // option with the highest count.
            maxOption = pickLeadingOption(maxOption, option);

            View itemView;
            itemView = View.inflate(getContext(), R.layout.forum_topic_car_rank_item, null);
            bindOptionItem(itemView, option, userVotes);
            itemView.setTag(option);

            optionsContainer.addView(itemView);

            // A 5dp spacer follows every row, including the last, so container children alternate
            // between row and spacer.
            View divider = new View(getContext());
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(5)));
            optionsContainer.addView(divider);
        }

        // 将投票者已投的选项打勾
        updateCheckMarks();

        // 为PK按钮设置点击事件
        compareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins car ids in option order, e.g. 101 and 202 give "101,202". If the first id
                // is empty or null, params stays empty and the next id starts the string without a
                // leading comma.
                String params = "";
                for (ForumTopicModel.VoteOptions option : voteOptions) {
                    if (TextUtils.isEmpty(params)) {
                        params = option.getYc_car_id();
                    } else {
                        params = params + "," + option.getYc_car_id();
                    }
                }

                BaojiaContainerActivity.enterCarCompare(getContext(), params);
            }
        });
    }

    /**
     * 从两个车款选项中取得票数较多的（领先选项）
     *
     * @param maxOption 之前的领先选项（票数最多的选项）
     * @param option    当前取得的某一车款选项
     */
    private ForumTopicModel.VoteOptions pickLeadingOption(ForumTopicModel.VoteOptions maxOption,
                                                          ForumTopicModel.VoteOptions option) {
        // Counts that are empty or can't be parsed count as 0. A later option replaces the leader
        // only with a strictly higher count, so ties keep the earlier option. With no leader yet,
        // an option needs more than 0 votes, so an all-zero poll returns null. Example: counts 3,
        // 5, 5 pick the second option.
        if (maxOption != null) {
	        int greatestVoteCount = 0;
            try {
                String count = TextUtils.isEmpty(maxOption.getUser_count()) ? "0" : maxOption.getUser_count();
                greatestVoteCount = Integer.valueOf(count);
            } catch (Throwable ignored) {

            }
	        int currentVoteCount = 0;
            try {
                String count = TextUtils.isEmpty(option.getUser_count()) ? "0" : option.getUser_count();
	            currentVoteCount = Integer.valueOf(count);
            } catch (Throwable ignored) {

            }
            if (currentVoteCount > greatestVoteCount) {
                maxOption = option;
            }
        } else {
	        int currentVoteCount = 0;
            try {
                String count = TextUtils.isEmpty(option.getUser_count()) ? "0" : option.getUser_count();
                currentVoteCount = Integer.valueOf(count);
            } catch (Throwable ignored) {

            }
            if (currentVoteCount > 0) {
                maxOption = option;
            }
        }
        return maxOption;
    }

    /**
     * Must run after every row is bound, since it reads the selected state bindOptionItem set on
     * each check view. Spacer children have no forum_rank_check view, so the null test skips them.
     * If the user has not voted, the checks keep the visibility the layout gave them.
     */
    private void updateCheckMarks() {
        if (hasUserVoted) {
	        int count = optionsContainer.getChildCount();
            for (int i = 0; i < count; i++) {
	            View itemView = optionsContainer.getChildAt(i);
	            View check = itemView.findViewById(R.id.forum_rank_check);
                if (check != null && hasUserVoted) {
                    check.setVisibility(View.INVISIBLE);
                    if (check.isSelected()) {
                        check.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void bindOptionItem(View itemView, final ForumTopicModel.VoteOptions option, List<BisUserVote> userVotes) {
        ImageView carImage = (ImageView) itemView.findViewById(R.id.forum_rank_icon);
        TextProgressBar progress = (TextProgressBar) itemView.findViewById(R.id.forum_rank_progress);

        TextView carSeries = (TextView) itemView.findViewById(R.id.forum_rank_car_series);
        TextView carType = (TextView) itemView.findViewById(R.id.forum_rank_car_type_name);

        // 勾
        TextView check = (TextView) itemView.findViewById(R.id.forum_rank_check);
        // Starts unselected, so only a matching vote entry in the loop at the end of this method
        // marks it.
        check.setSelected(false);//默认是未选中的

        // 图片地址
        String imageUrl = option.getUrl();

        // 设置图片
        ImageLoader.getInstance().displayImage(imageUrl, carImage, ImageOptions.getDisplayOptions());

        // 得票
        int voteCount = 0;
        // 百分比
        int percentCount = 0;
        // For other viewers voteCount stays 0 and the label is blank, so the bar falls back to the
        // 1% minimum below.
        if (isOwner || hasUserVoted) {
            try {
                String count = TextUtils.isEmpty(option.getUser_count()) ? "0" : option.getUser_count();
                voteCount = Integer.valueOf(count);
            } catch (Throwable ignored) {

            }
            progress.setText(String.format("%d", voteCount));
        } else {
            progress.setText("");
        }
        // 占比
        if (totalVotes > 0) {
            // Float division, then truncation: 1 vote out of 3 gives 33, and 2 out of 3 gives 66.
            percentCount = (int) (voteCount * 100f / totalVotes);
        }
        // A share of 0 is drawn as 1 so the bar is never empty, which makes 0% and a real 1% look
        // the same.
        progress.setProgress(percentCount == 0 ? 1 : percentCount);

        // 颜色
        progress.setProgressColor(Color.parseColor(option.getColor()));

        // 车系
        carSeries.setText(option.getName());
        // 车型
        carType.setText(option.getModel());

        // 设置点击事件
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A topic owner who has not voted also takes the else branch, so tapping the row
                // reports the option as a choice rather than opening its page.
                if (hasUserVoted) {
                    // 跳转至车款详情
                    String modelId = option.getYc_car_id();
                    CarJumper.openCarStyle(v.getContext(), modelId);
                } else {
                    notifyOptionChecked(option);
                }
            }
        });
        // 图片同样设置点击事件
        carImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至车款详情
                String modelId = option.getYc_car_id();
                CarJumper.openCarStyle(v.getContext(), modelId);
            }
        });

        // Every entry that matches both the current uid and this option's oid highlights the row;
        // the loop does not stop on a match, so a multi-choice vote marks each chosen row. An
        // empty current uid ends the loop with nothing highlighted.
        if (userVotes != null && !userVotes.isEmpty()) {
            for (BisUserVote vote : userVotes) {
                String currentUid = AccountUtils.getUserInfo(itemView.getContext()).getUid();
                if (!TextUtils.isEmpty(currentUid)) {
                    if (TextUtils.equals(currentUid, vote.getUid())
                            && TextUtils.equals(option.getOid(), vote.getOid())) {
                        // 已投的选项设置高亮背景
                        itemView.setBackgroundResource(R.drawable.selector_edf7ff_rect_state_bg);
                        check.setSelected(true);
                    }
                } else {
                    break;
                }
            }
        }
    }

	public void setOnOptionCheckListener(TopicHeadView.OptionCheckListener listener) {
		this.optionCheckListener = listener;
	}

    private TopicHeadView.OptionCheckListener optionCheckListener;

	private void notifyOptionChecked(ForumTopicModel.VoteOptions option) {
		String oid = option.getOid();
		ArrayList<String> result = new ArrayList<String>();
		result.add(oid);
		// The listener is called without a null check, so setOnOptionCheckListener must run before
		// a viewer who has not voted taps a row.
		optionCheckListener.onOptionChecked(result);
	}

}
