/*
 * Shows a row of up to maxShowCount user avatars beside a count text, plus a list adapter for
 * images. initViews inflates the layout and fixes one avatar width for the whole row. setUserList
 * rebuilds the row from a list, while removeUser and addUserFirst patch both the list and the row
 * for the signed-in account or a single added user. Each avatar view carries its user's uid as its
 * tag, and removeUser relies on that tag to find the account's view.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;

import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZanPersonView extends RelativeLayout {
    private LinearLayout personContainer;
    private TextView personNumText;
    /**
     * Caps the number of avatars in the row; getContainerPersonWidth also divides the available
     * width by this value plus one.
     */
    private int maxShowCount = 4;
    private int itemWidth;
    private View rootView;

    public ZanPersonView(Context context) {
        super(context);
        initViews();
    }

    public ZanPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.widget_forum_zan_person, this);
        personContainer = (LinearLayout) findViewById(R.id.person_container);
        personNumText = (TextView) findViewById(R.id.person_num_tv);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height taken from the
        // content.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        int margin = DensityUtils.dp2px(getContext(), 1.0f);
        setPadding(margin * 10, margin * 12, margin * 10, margin * 12);
        // Computed once here from the count text's width at inflation time, so later setPersonNum
        // calls do not resize the avatars.
        itemWidth = getContainerPersonWidth();
    }

    public void setPersonNum(String numStr) {
        // A null or empty string keeps the text already shown.
        if (!TextUtils.isEmpty(numStr)) {
            personNumText.setText(numStr);
        }
    }

    public void setUserList(List<UserInfo> userList, int showCount) {
        if (userList == null || userList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        personContainer.removeAllViews();
        setVisibility(View.VISIBLE);
        // At most maxShowCount users are shown: 7 users give 4 avatars, 2 users give 2.
        int count = maxShowCount > userList.size() ? userList.size() : maxShowCount;
        for (int i = 0; i < count; i++) {
            UserInfo userInfo = userList.get(i);
            View headView = createHeadView(userInfo, itemWidth);
            // Users without an avatar URL yield no view and are skipped, so the row can hold fewer
            // avatars than count.
            if (headView != null) {
                bindUser(headView, userInfo);
                personContainer.addView(headView);
            }
        }
    }

    /** The avatar opens the user's page and is tagged with the uid. */
    private void bindUser(View headView, final UserInfo userInfo) {
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(getContext(), userInfo.getUid());
            }
        });
        // removeUser matches this uid tag against the signed-in account.
        headView.setTag(userInfo.getUid());
    }

    public void removeUser(List<UserInfo> userList) {
        if (userList == null || userList.size() == 0) {
            return;
        }
        // Removes the signed-in account from the list and from the row; when the list holds more
        // users than the row shows, the first hidden user takes its place.
        String accountUid = AccountUtils.getUid(getContext());
        if (userList.size() > maxShowCount) {
            // Taken before removal, because removing the account shifts the later indexes: with 6
            // users and the account at index 1, this is the user at index 4, who is at index 3
            // afterwards.
            UserInfo needInfo = userList.get(maxShowCount);
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getUid().equals(accountUid)) {
                    // Only the first entry with the account's uid is removed.
                    userList.remove(i);
                    break;
                }
            }
            for (int i = 0; i < personContainer.getChildCount(); i++) {
                View itemView = personContainer.getChildAt(i);
                if (itemView.getTag().equals(accountUid)) {
                    // If the account's avatar is not in the last slot, it is removed and the
                    // replacement is appended at the end; if it is in the last slot, the same view
                    // is rebound and reloaded with the replacement's avatar.
                    if (i < maxShowCount - 1) {
                        personContainer.removeView(itemView);
                        View headView = createHeadView(needInfo, itemWidth);
                        if (headView != null) {
                            bindUser(headView, needInfo);
                            personContainer.addView(headView);
                        }
                        break;
                    } else {
                        bindUser(itemView, needInfo);
                        // The reused view is refreshed with the replacement's avatar according to
                        // its type; views built by createHeadView are PersonHeadImageView.
                        if (itemView instanceof ImageView) {
                            ImageLoader.getInstance().displayImage(needInfo.getAvatar(), (ImageView) itemView, ImageOptions.getAvatarOptions());
                        }
                        if (itemView instanceof PersonHeadImageView) {
                            ((PersonHeadImageView) itemView).setAvatar(needInfo.getAvatar(), needInfo.getAuth() == 1 ? true : false);
                        }
                        break;
                    }
                }
            }
        } else {
            // Every user is already shown in this case, so the account's avatar is dropped with no
            // replacement.
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getUid().equals(accountUid)) {
                    userList.remove(i);
                    break;
                }
            }
            for (int i = 0; i < personContainer.getChildCount(); i++) {
                View itemView = personContainer.getChildAt(i);
                if (itemView.getTag().equals(accountUid)) {
                    personContainer.removeView(itemView);
                    break;
                }
            }
        }
        // Hides the whole widget once no avatar is left.
        if (personContainer.getChildCount() == 0) {
            setVisibility(View.GONE);
        }
    }

    public void addUserFirst(List<UserInfo> userList, final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (userList == null) {
            ArrayList<UserInfo> list = new ArrayList<>();
            list.add(userInfo);
        } else {
            // The user goes to the end of the list, while its avatar is inserted at the front of
            // the row.
            userList.add(userInfo);
        }
        int childCount = personContainer.getChildCount();
        // Drops the last avatar when the row is full, keeping the row at maxShowCount once the new
        // one is added.
        if (childCount >= maxShowCount) {
            personContainer.removeViewAt(childCount - 1);
        }
        View headView = createHeadView(userInfo, itemWidth);
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonCenterActivity.launch(getContext(), userInfo.getUid());
            }
        });
        headView.setTag(userInfo.getUid());
        personContainer.addView(headView, 0);
        // Shows the widget again if an earlier empty list or removal had hidden it.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    // Width of one avatar so that maxShowCount + 1 of them fit beside the count text
    private int getContainerPersonWidth() {
        setVisibility(View.VISIBLE);
        int personWidth = measureWidth(personNumText);
        int margin = DensityUtils.dp2px(getContext(), 10.0f);
        int totalWidth = getResources().getDisplayMetrics().widthPixels;
        int containerPadding = DensityUtils.dp2px(getContext(), 103.0f);
        // The screen width, less 103 dp, the count text and a 10 dp margin, is split into
        // maxShowCount + 1 shares: a 1080 px screen at density 3 with 60 px text gives (1080 - 309
        // - 60 - 30) / 5 = 136 px.
        int width = (totalWidth - containerPadding - personWidth - margin) / (maxShowCount + 1);
        return width;
    }

    public View createHeadView(UserInfo userInfo, int width) {
        // Returns null when the user or their avatar URL is missing.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            PersonHeadImageView headIv = new PersonHeadImageView(getContext());
            // The avatar is square at the given width with an 8 dp gap on its right; an auth value
            // of exactly 1 is passed to setAvatar as true.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 8.0f);
            headIv.setLayoutParams(layoutParams);
            headIv.setAvatar(userInfo.getAvatar(), userInfo.getAuth() == 1 ? true : false);
            return headIv;
        }
        return null;
    }

    public int measureWidth(View view) {
        // Both specs of 0 mean UNSPECIFIED, so the view reports its natural width regardless of
        // the parent.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    /**
     * Binds image models to rows whose width is fixed at thumbWidth and whose height follows the
     * image's scaled aspect ratio, then loads a size-specific URL.
     */
    public static class ZanImageAdapter extends AnnotatedListAdapter<ImageModel, ZanImageAdapter.ImageHolder> {
        /**
         * maxWidth serves twice: it is converted from dp for the on-screen width, and it is passed
         * unconverted, with maxHeight, as the bound for getScaledSize.
         */
        private int maxWidth = 225;
        private int maxHeight = 900;
        private int thumbWidth;
        private DisplayImageOptions displayOptions;
        private Context context;
        private int screenWidth;
        private String label;
        private LoadingTips tipsView;

        public ZanImageAdapter(Context context, String label) {
            this(context, ImageHolder.class);
            this.context = context;
            this.label = label;
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenWidth -= DensityUtils.dp2px(context, 20.0f);
            // thumbWidth is the smaller of 225 dp and the screen width less 20 dp: at density 3 on
            // a 1080 px screen, 675 against 1020 gives 675.
            thumbWidth = DensityUtils.dp2px(context, maxWidth);
            if (thumbWidth > screenWidth) {
                thumbWidth = screenWidth;
            }
            displayOptions = ImageOptions.getImageOptions();
            tipsView = new LoadingTips(context);
        }

        /**
         * The other constructor goes through this one; on its own it leaves screenWidth,
         * thumbWidth and displayOptions at their defaults.
         */
        public ZanImageAdapter(Context context, Class<ImageHolder> holder) {
            super(context, holder);
        }

        @Override
        public void bindView(int i, View view, ViewGroup viewGroup, final ImageModel data, ImageHolder holder) {
            // Missing dimensions are replaced by a 4:3 size at screenWidth and written back into
            // the model: a 1020 px screenWidth gives 1020 by 765.
            if (data.getWidth() == null || data.getHeight() == null) {
                data.setWidth(String.valueOf(screenWidth));
                data.setHeight(String.valueOf(screenWidth * 3 / 4));
            }
            int widthInt = NumberUtils.toInt(data.getWidth());
            int heightInt = NumberUtils.toInt(data.getHeight());
            MSize thumbSize = ImageUrlUtils.getScaledSize(getContext(), new MSize(maxWidth, maxHeight), new MSize(widthInt, heightInt));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
            params.width = thumbWidth;
            // The height keeps the scaled aspect ratio at the fixed width: a 225 by 300 thumbSize
            // at a 675 px width gives 900 px.
            params.height = (params.width * thumbSize.height) / thumbSize.width;
            holder.imageView.setLayoutParams(params);

            String url = ImageUrlUtils.buildSizedUrl(thumbSize, data.getUrl(), 1);
            // The sized URL is stored back on the model as its thumb.
            data.setThumb(url);
            ImageLoader.getInstance().displayImage(url, holder.imageView, displayOptions);
            // GIF playback is decided from the original URL, not the sized one.
            if (AvatarLoader.isGif(data.getUrl())) {
                holder.imageView.setShowGif(true);
            } else {
                holder.imageView.setShowGif(false);
            }
        }

        @LayoutBinding(value = R.layout.row_forum_tiebar_zan_img_item)
        public static class ImageHolder {
            @ViewBinding(value = R.id.img_iv)
            public CustomGifImageView imageView;
        }
    }
}
