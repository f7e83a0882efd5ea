/*
 * Shows a two-car head-to-head poll. The constructor inflates the rank layout and one fixed
 * two-column item, and updateView fills the left and right columns from the first two vote
 * options. The viewer's vote and ownership flags decide whether each column shows a vote button or
 * a circular result with counts and percentages. onLayout then places the two car images and the
 * VS icon by hand, after the normal layout pass. onEvent takes a BusEvent whose bundle describes
 * the same vote, copies the new vote, user votes and options into the model, and calls updateView
 * again.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.model.forum.BisUserVote;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.SchemeRouter;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.courier.CourierFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.j;

public class ForumCarRankView2 extends LinearLayout {

    private TextView statusText;
    private TextView totalCountText;
    private int totalVotes;
    private TextView compareButton;
    private LinearLayout contentContainer;

    private ForumTopicModel model;

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView vsImage;
    private TextView firstCarName;
    private TextView firstCarType;
    private TextView firstCarPrice;
    private TextView secondCarName;
    private TextView secondCarType;
    private TextView secondCarPrice;
    private View firstVoteArea;
    private View secondVoteArea;
    /**
     * Created in the constructor; the compare and image click handlers do nothing when it is null.
     */
    private ClbaojiaCourierClient courierClient;

    public ForumCarRankView2(Context context) {
        this(context, null);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ForumCarRankView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before initViews so that it exists before any click listener can use it.
        courierClient = CourierFactory.getInstance().create(ClbaojiaCourierClient.class);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.forum_topic_car_rank_layout, this, true);

        statusText = (TextView) findViewById(R.id.forum_rank_statue);
        totalCountText = (TextView) findViewById(R.id.forum_rank_total_count);
        compareButton = (TextView) findViewById(R.id.forum_rank_equals);
        contentContainer = (LinearLayout) findViewById(R.id.forum_rank_content);

        View itemView;
        // The two-column item is inflated once, here, so the image and text fields cached by
        // bindRankItems stay the same views across every updateView call.
        itemView = View.inflate(getContext(), R.layout.forum_topic_car_rank2, null);
        bindRankItems(itemView);

        contentContainer.addView(itemView);
    }

    /**
     * Caches both columns' views in fields; updateView and onLayout use them directly instead of
     * looking them up again.
     */
    private void bindRankItems(View itemView) {

        firstImage = (ImageView) itemView.findViewById(R.id.rank_item_img_first);
        firstCarName = (TextView) itemView.findViewById(R.id.rank_item_car_first);
        firstCarType = (TextView) itemView.findViewById(R.id.rank_item_type_first);
        firstCarPrice = (TextView) itemView.findViewById(R.id.rank_item_price_first);
        firstVoteArea = itemView.findViewById(R.id.rank_item_vote_first);

        secondImage = (ImageView) itemView.findViewById(R.id.rank_item_img_second);
        secondCarName = (TextView) itemView.findViewById(R.id.rank_item_car_second);
        secondCarType = (TextView) itemView.findViewById(R.id.rank_item_type_second);
        secondCarPrice = (TextView) itemView.findViewById(R.id.rank_item_price_second);
        secondVoteArea = itemView.findViewById(R.id.rank_item_vote_second);

        vsImage = (ImageView) itemView.findViewById(R.id.rank_item_vs);
    }

    private void updateTotalCount(List<ForumTopicModel.VoteOptions> options) {
        // A null, empty or non-numeric user_count throws inside the loop and is skipped. Example:
        // "4" and "6" give 10.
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

    public void setModel(ForumTopicModel model) {
        this.model = model;
        updateView();
    }

    private boolean hasUserVoted = false;
    private boolean isOwner = false;

    /**
     * Nothing is removed here; only the fixed columns are rewritten. The method reads indexes 0
     * and 1, so the options list needs at least two entries, and only the compare button uses any
     * further options.
     */
    public void updateView() {
        final List<ForumTopicModel.VoteOptions> voteOptions = model.getVote_options();

        if (voteOptions == null || voteOptions.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // 判断是否已投票或是否为作者
        String uid = AccountUtils.getUserInfo(getContext()).getUid();
        final List<BisUserVote> userVotes = model.getUser_vote();
        // True when the model has any user_vote entry; the per-option uid match happens later, in
        // bindVoteItem.
        hasUserVoted = userVotes != null && userVotes.size() > 0;
        // An empty local uid never counts as the owner, even when the topic uid is empty too.
        isOwner = TextUtils.isEmpty(uid) ? false : TextUtils.equals(model.getUid(), uid);

        if (!hasUserVoted && !isOwner) {
            totalCountText.setText("投票后查看结果");
        } else {
            updateTotalCount(voteOptions);
        }
        // 根据不同状态给出提示文案
        switch (model.getVote().getSt()) {
            // Status 0 and 2 show the closed text; any other value shows the voted text or the
            // in-progress text.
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

        // 为PK按钮设置点击事件
        compareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins car ids with commas in option order, e.g. 101 and 202 give "101,202"; an
                // empty first id leaves the next id without a leading comma.
                String params = "";
                for (ForumTopicModel.VoteOptions option : voteOptions) {
                    if (TextUtils.isEmpty(params)) {
                        params = option.getYc_car_id();
                    } else {
                        params = params + "," + option.getYc_car_id();
                    }
                }
                if (courierClient != null) {
                    courierClient.enterToCarConfigCompareFromTopic(getContext(), params);
                }
            }
        });

        // The flags and totalVotes are set above this call, so both columns see the same
        // visibility state and the same denominator.
        bindVoteItem(firstVoteArea, voteOptions.get(0), userVotes, firstImage,
                firstCarName, firstCarType, firstCarPrice);
        bindVoteItem(secondVoteArea, voteOptions.get(1), userVotes, secondImage,
                secondCarName, secondCarType, secondCarPrice);

        // 第一张图片水平翻转后显示
        ImageLoader.displayImage(firstImage.getContext(),
                new com.dratetia.support.image.ImageConfig.Builder()
                        .url(voteOptions.get(0).getUrl())
                        .asBitmap()
                        .target(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                Matrix matrix = new Matrix();
                                // Mirrors the bitmap horizontally: scaling x by -1 flips it around
                                // x=0, and translating by the width moves it back into range. For
                                // width 200, a pixel at x=10 lands at 190.
                                matrix.setScale(-1, 1);
                                matrix.postTranslate(resource.getWidth(), 0);
                                // The flipped copy is set on firstImage by hand, because this load
                                // goes to a custom target instead of straight into the view.
                                Bitmap newbm = Bitmap.createBitmap(resource, 0, 0,
                                        resource.getWidth(),resource.getHeight(),
                                        matrix, false);
                                firstImage.setImageBitmap(newbm);
                            }
                        })
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());

        // The right-hand image is loaded straight into its view, unflipped, with the same grey
        // placeholder.
        ImageLoader.displayImage(secondImage.getContext(),
                new com.dratetia.support.image.ImageConfig.Builder()
                        .url(voteOptions.get(1).getUrl())
                        .into(secondImage)
                        .placeholder(new ColorDrawable(0xffe9e9e9))
                        .build());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout and overrides the positions given to the three images. The
        // right image starts 20dp past half of this view's width, and both images start 15dp from
        // the top. Example: if width is 1080 and dip2px(20) returns 60, dividerX is 600.
        int dividerX = getMeasuredWidth() / 2 + DensityUtils.dip2px(20);
        int dividerY = DensityUtils.dip2px(15);

        int r1 = dividerX + secondImage.getMeasuredWidth();
        int b1 = dividerY + secondImage.getMeasuredHeight();
        secondImage.layout(dividerX, dividerY, r1, b1);
        // The parameters l, r and b are reused to hold the left image's bounds, so from here on
        // they no longer describe this view.
        l = DensityUtils.dip2px(10);
        r = l + firstImage.getMeasuredWidth();
        b = dividerY + firstImage.getMeasuredHeight();
        firstImage.layout(l, dividerY, r, b);

        // VS图标居中于两张图片之间
        int vsl = (dividerX - r) / 2 + r - vsImage.getMeasuredWidth() / 2;
        int vsr = vsl + vsImage.getMeasuredWidth();
        int vsb = dividerY + vsImage.getMeasuredHeight();
        vsImage.layout(vsl, dividerY, vsr, vsb);
    }

    private void bindVoteItem(View itemView, final ForumTopicModel.VoteOptions option,
                              List<BisUserVote> userVotes,
                              ImageView carImage, TextView carName, TextView carType,
                              TextView carPrice) {

        // The vote controls are looked up inside the given column area; the image and text views
        // are passed in because they were cached separately.
        ImageView voteButton = (ImageView) itemView.findViewById(R.id.forum_rank_car_vote);
        CircleProgressBar progress = (CircleProgressBar) itemView
                .findViewById(R.id.forum_rank_progress);
        TextView progressText = (TextView) itemView.findViewById(R.id.forum_rank_progress_text);
        TextView percentText = (TextView) itemView.findViewById(R.id.forum_rank_progress_percent);
        TextView percentPerson = (TextView) itemView.findViewById(R.id.forum_rank_progress_person);

        // 得票
        int voteCount = 0;
        // 百分比
        int percentCount = 0;
        // A viewer with a vote or the topic owner sees the results and no vote button; everyone
        // else sees only the vote button, and the counts stay hidden.
        if (isOwner || hasUserVoted) {
            voteButton.setVisibility(View.GONE);

            progress.setVisibility(View.VISIBLE);
            percentText.setVisibility(View.VISIBLE);
            percentPerson.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);

            try {
                String count = TextUtils.isEmpty(option.getUser_count()) ? "0" :
                        option.getUser_count();
                voteCount = Integer.valueOf(count);
            } catch (Throwable ignored) {

            }

            percentPerson.setText(String.format("%d人", voteCount));

            // 占比
            if (totalVotes > 0) {
                // Float division, then truncation: 3 votes out of 7 give 42.
                percentCount = (int) (voteCount * 100f / totalVotes);
            }

            // Zero is drawn as 1 so the ring always shows a sliver; the label below still shows
            // the real 0.
            progress.setProgress(percentCount == 0 ? 1 : percentCount);

            // Grey is the default for a result column; the vote-entry loop at the end of this
            // method can switch it to blue.
            progress.setProgressColor(getResources().getColor(R.color
                    .button_normal_gray));
            progressText.setTextColor(getResources().getColor(R.color.button_normal_gray));
            percentText.setTextColor(getResources().getColor(R.color.button_normal_gray));
            percentPerson.setTextColor(getResources().getColor(R.color.button_normal_gray));

            progressText.setText(String.format("%d", percentCount));
        } else {
            percentPerson.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            voteButton.setVisibility(View.VISIBLE);
        }

        // 车名、车型及报价
        carName.setText(option.getName());
        carType.setText(option.getModel());
        // A price of "0" or an empty price shows the no-price text; otherwise the value gets the 万
        // suffix, e.g. "12.5" becomes "12.5万".
        if (!TextUtils.isEmpty(option.getPrice()) && !TextUtils.equals(option.getPrice(), "0")) {
            carPrice.setText(String.format("%s万", option.getPrice()));
        } else {
            carPrice.setText("暂无报价");
        }

        // 设置点击事件
        voteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOptionChecked(option);
            }
        });
        // 图片同样设置点击事件
        carImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转至车款详情
                String modelId = option.getYc_car_id();
                // The jump is gated on courierClient even though SchemeRouter does the routing, so
                // nothing opens when the client was not created.
                if (courierClient != null) {
                    // Appends the option's car id to the car style route.
                    SchemeRouter.open(v.getContext(), "demoapp://carcatalog.example/car/style/" + modelId);
                }
            }
        });

        // Each vote entry recolors the option, blue on a match and gray otherwise. With several
        // entries, a match ends the loop, and an empty uid stops the loop with colors untouched.
        if (userVotes != null && !userVotes.isEmpty()) {
            for (BisUserVote vote : userVotes) {
                String currentUid = AccountUtils.getUserInfo(itemView.getContext()).getUid();
                if (!TextUtils.isEmpty(currentUid)) {
                    if (TextUtils.equals(currentUid, vote.getUid())
                            && TextUtils.equals(option.getOid(), vote.getOid())) {
                        // 已投的选项高亮显示
                        progress.setProgressColor(getResources().getColor(R.color
                                .common_blue));
                        progressText.setTextColor(getResources().getColor(R.color.common_blue));
                        percentText.setTextColor(getResources().getColor(R.color.common_blue));
                        percentPerson.setTextColor(getResources().getColor(R.color.common_blue));
                        break;
                    } else {
                        progress.setProgressColor(getResources().getColor(R.color.button_normal_gray));
                        progressText.setTextColor(getResources().getColor(R.color.button_normal_gray));
                        percentText.setTextColor(getResources().getColor(R.color.button_normal_gray));
                        percentPerson.setTextColor(getResources().getColor(R.color.button_normal_gray));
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
        ArrayList<String> result = new ArrayList<>();
        result.add(oid);
        // The listener also receives the whole model and is called without a null check, so
        // setOnOptionCheckListener must run before the vote button can be tapped.
        optionCheckListener.onTopicOptionChecked(result, model);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        org.greenrobot.eventbus.c.a().a(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        org.greenrobot.eventbus.c.a().c(this);
    }

    @j
    public void onEvent(BusEvent event) {
        // Only type 3009 events whose vote has the same fid, tid and vid are applied, and among
        // those only vote_type 1 with the bundle's "two" flag set. Every other event leaves the
        // model untouched.
        if (event.type == 3009) {
            Bundle b = event.data;
            ForumTopicModel.Vote vote = b.getParcelable("vote");
            if (null != vote && isSameVote(vote)) {
                if (vote.getVote_type() == 1 && b.getBoolean("two")) {
                    model.setVote(vote);
                    ArrayList<BisUserVote> votes =
                            b.getParcelableArrayList("user_vote");
                    model.setUser_vote(votes);
                    List<ForumTopicModel.VoteOptions> o =
                            b.getParcelableArrayList("vote_options");
                    // All three model parts are replaced before updateView, so the redraw reads
                    // the vote status, user votes and options from the same event.
                    model.setVote_options(o);
                    updateView();
                }
            }
        }
    }

    private boolean isSameVote(ForumTopicModel.Vote vote) {
        // Compares fid, tid and vid with TextUtils.equals, so two null ids count as equal; this
        // reads model.getVote(), so a model must already be set.
        return TextUtils.equals(vote.getFid(), model.getVote().getFid()) && TextUtils.equals
                (vote.getTid(), model.getVote().getTid()) && TextUtils.equals(vote.getVid(), model
                .getVote().getVid());
    }
}
