/*
 * Shows a rotating "danmaku" of replies from a car card. Each child must be a RelativeLayout with
 * a text bubble at index 0 and an avatar ImageView at index 1. start2 must run after the children
 * exist, to build per-child fade animators and click handlers. About 500 ms after the view is
 * attached, showComment(0) starts the sequence. With more than three posts, each fade-in's end
 * triggers the next index, so replies cycle through the child views one at a time. With three or
 * fewer posts, all of them appear together. Detaching cancels everything, clears the child list
 * and stops the chain.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.main.ReplyMainModel;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.ui.carcard.CarcardActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.ViewRecycler;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommentLayout extends LinearLayout {

    /**
     * The random generator is shared by every instance and used only to pick a horizontal offset
     * for each bubble.
     */
    private static final Random random = new Random();
    private RevealTask startTask = new RevealTask();
    /**
     * This flag stops RevealTask from starting the sequence twice while the view stays attached.
     */
    private boolean started;
    private List<RelativeLayout> itemViews = new ArrayList<RelativeLayout>();
    private List<ReplyMainModel> posts;
    private CarCardModel carCard;
    /**
     * Each child is mapped to a pair of animators: first is its fade-out and second is its
     * fade-in.
     */
    private Map<View, Pair<ObjectAnimator, ObjectAnimator>> animatorMap = new HashMap<View, Pair<ObjectAnimator, ObjectAnimator>>();

    private boolean detached;

    /**
     * Runs at the end of every fade-in and chains to the next comment index, which is the finished
     * view's tag plus one. It returns early once the view is detached.
     */
    final AnimatorListenerAdapter fadeListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (detached) return;
            ObjectAnimator animator = (ObjectAnimator) animation;
            Object view = animator.getTarget();
            if (view != null) {
                int tag = (int) ((View) view).getTag();
                showComment(tag + 1);
            }
        }
    };

    /**
     * This constructor takes its posts from the card. The attribute-based constructors leave posts
     * null until setComments is called.
     */
    public CommentLayout(Context context, CarCardModel carCard) {
        super(context);
        posts = carCard.getPosts();
        this.carCard = carCard;
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setComments(CarCardModel carCard) {
        this.posts = carCard.getPosts();
        this.carCard = carCard;
    }

    public void start2() {
        initViews();
    }

    /**
     * Every child must be a RelativeLayout, otherwise a RuntimeException is thrown. All children
     * start fully transparent, so nothing shows until showComment fades them in.
     */
    private void initViews() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (!(view instanceof RelativeLayout)) {
                throw new RuntimeException("error");
            }
            itemViews.add((RelativeLayout) view);
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(1000);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setDuration(1200);
            // Only the fade-in carries the chaining listener. The fade-out gets its own listener
            // per use in showComment.
            fadeIn.addListener(fadeListener);
            Pair<ObjectAnimator, ObjectAnimator> animatorPair = new Pair<ObjectAnimator, ObjectAnimator>(fadeOut, fadeIn);
            animatorMap.put(view, animatorPair);
            View bubbleView = ((RelativeLayout) view).getChildAt(0);
            View userView = ((RelativeLayout) view).getChildAt(1);
            userView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parent's tag holds the running comment index that showComment wrote, so
                    // taking it modulo the post count recovers the post. For example, tag 7 with 5
                    // posts selects post 2.
                    View parent = (View) view.getParent();
                    if (parent != null && parent.getTag() != null) {
                        int id = (int) parent.getTag();
                        if (posts != null) {
                            ReplyMainModel model = posts.get(id % posts.size());
                            if (model != null) {
                                // The analytics event is sent only when the layout is hosted in
                                // PersonCenterActivity. Opening the profile happens either way.
                                if (view.getContext() instanceof PersonCenterActivity) {
                                    Analytics.trackEvent(view.getContext(), "326_car_user_func_click", "弹幕");
                                }
                                openUserProfile(model);
                            }
                        }
                    }
                }
            });
            bubbleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    View parent = (View) view.getParent();
                    if (parent != null && parent.getTag() != null) {
                        int id = (int) parent.getTag();
                        if (posts != null) {
                            ReplyMainModel model = posts.get(id % posts.size());
                            if (model != null) {
                                if (view.getContext() instanceof PersonCenterActivity) {
                                    Analytics.trackEvent(view.getContext(), "326_car_user_func_click", "弹幕");
                                }
                                // Tapping the bubble opens that reply, while tapping the avatar
                                // opens the user profile.
                                openReply(model);
                            }
                        }
                    }
                }
            });
        }

        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            if (view != null) {
                ViewCompat.setAlpha(view, 0f);
            }
        }
    }

    /**
     * The index grows without bound; both the post and the child view are chosen modulo their
     * counts. For example, with 5 posts and 3 views, index 4 uses post 4 in view 1 and index 5
     * uses post 0 in view 2.
     */
    private void showComment(int index) {
        if (detached || posts == null || posts.isEmpty() || itemViews.isEmpty())
            return;
        // With three or fewer posts, each post gets its own view and fades in through
        // ViewCompat.animate rather than the fade-in animator, so fadeListener never fires and no
        // chain starts. This assumes there are at least as many child views as posts.
        if (posts.size() <= 3) {
            for (int i = 0; i < posts.size(); i++) {
                RelativeLayout root = itemViews.get(i);
                ReplyMainModel reply = posts.get(i);
                root.setTag(i);
                bindView(root, reply);
                ViewCompat.animate(root).alpha(1F);
            }
        } else {
            final ReplyMainModel reply = posts.get(index % posts.size());
            int viewId = index % itemViews.size();
            RelativeLayout root = itemViews.get(viewId);
            root.setTag(index);
            // A view that is still visible first fades out, and it is rebound and faded in only
            // once the fade-out ends. Replacing the listeners keeps just one rebind action
            // attached.
            if (ViewCompat.getAlpha(root) > 0f) {
                Pair<ObjectAnimator, ObjectAnimator> animators = animatorMap.get(root);
                animators.first.removeAllListeners();
                animators.first.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (detached) return;
                        ObjectAnimator animator = (ObjectAnimator) animation;
                        Object target = animator.getTarget();
                        if (target != null) {
                            bindView((ViewGroup) target, reply);
                            animatorMap.get(target).second.start();
                        }
                    }
                });
                animators.first.start();
            } else {
                bindView(root, reply);
                ViewCompat.setAlpha(root, 0.1f);
                animatorMap.get(root).second.start();
            }
        }
    }

    /**
     * The root is measured at most as large as this layout, then shifted right by a random amount
     * in [0, w). For example, a width of 1080 and a measured width of 600 give w = 280, so the
     * offset is 0..279 px. If w is 0 or less, the range falls back to 0..199.
     */
    private void bindView(ViewGroup root, ReplyMainModel reply) {
        View bubbleView = root.getChildAt(0);
        View userView = root.getChildAt(1);
        if (bubbleView != null && bubbleView instanceof TextView) {
            ((TextView) bubbleView).setText(reply.getContent());
        }
        if (userView != null && userView instanceof ImageView) {
            ImageView iv = (ImageView) userView;
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(6, reply.getAvatar()), iv, ImageOptions.avatarOptions());
        }
        root.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int w = getWidth() - root.getMeasuredWidth() - 200;
        root.setTranslationX(random.nextInt(w <= 0 ? 200 : w));
    }

    /**
     * Starts the sequence at index 0 once per attachment, unless the view has already been
     * detached.
     */
    private class RevealTask implements Runnable {

        @Override
        public void run() {
            if (detached || started) return;
            showComment(0);
            started = true;
        }

    }

    private void openReply(ReplyMainModel model) {
        Intent intent = new Intent(getContext(), CarcardActivity.class);
        intent.putExtra("extra_card", carCard);
        intent.putExtra("extra_reply_id", model.getPid());
        getContext().startActivity(intent);
    }

    private void openUserProfile(ReplyMainModel model) {
        PersonCenterActivity.start(getContext(), model.getUid());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // The first comment appears 500 ms after attachment.
        postDelayed(startTask, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(startTask);
        detached = true;
        started = false;
        for (int i = 0; i < itemViews.size(); i++) {
            RelativeLayout layout = itemViews.get(i);
            // For each child, the view is recycled and its pending avatar load is cancelled.
            ViewRecycler.recycle(layout);
            ImageView icon = (ImageView) layout.getChildAt(1);
            ImageLoader.getInstance().cancelDisplayTask(icon);
        }
        for (Map.Entry<View, Pair<ObjectAnimator, ObjectAnimator>> entry : animatorMap.entrySet()) {
            Pair<ObjectAnimator, ObjectAnimator> animators = entry.getValue();
            // Listeners are removed before cancel, because cancel still calls onAnimationEnd,
            // which would otherwise chain to another comment.
            animators.first.removeAllListeners();
            animators.first.cancel();
            animators.second.removeAllListeners();
            animators.second.cancel();
        }
        animatorMap.clear();
        // With the lists empty, a later re-attach makes showComment return at once until start2
        // runs again.
        itemViews.clear();
    }

}
