/*
 * Backs a list of nearby users' car cards, where each row shows the owner's avatar, name, car icon
 * and distance above a horizontally paged gallery of card images. getView reuses or inflates a row
 * through obtainViewAndHolder and fills the user area through bindUser. It then sizes the row's
 * pager from the screen width and gives the pager a fresh CardImagePagerAdapter on every bind.
 * With more than one image, that adapter is wrapped for endless swiping, a "more" indicator is
 * shown, and a one-time swipe tip may appear; whether the tip shows is kept in BadgeStorage. The
 * inner adapter builds each page's view tree in code: the image, a gradient shadow, a car-name
 * strip, an auth badge with plate number, and popularity with a reward view, plus impression
 * labels on the first page.
 */
package cn.branonex.dratetia.ui.discovery.nearby.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.carcard.WantedModel;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.ui.carcard.CarcardActivity;
import cn.branonex.dratetia.ui.carcard.widget.WantedView;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.main.adapter.CardPageTransformer;
import cn.branonex.dratetia.ui.main.widget.CommentLayout;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.viewpager.InfinitePagerAdapter;
import cn.branonex.dratetia.widget.viewpager.InfiniteViewPager;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearbyCarCardAdapter extends BaseAdapter {
    private Activity activity;
    Bitmap rowBackground;
    /**
     * Filled only through addCards and read by index through getCount, getCard and getItem;
     * nothing in this class removes entries.
     */
    private final List<CarCardModel> cards = new ArrayList<>();
    private final int screenWidth;
    /**
     * Side length in pixels of the square image on each gallery page and of the swipe tip overlay,
     * fixed at construction from the screen width.
     */
    private final int imageSize;
    /**
     * A single transformer instance shared by every row's pager.
     */
    ViewPager.PageTransformer pageTransformer;

    @Override
    public Object getItem(int position) {
        return getCard(position);
    }

    public NearbyCarCardAdapter(Activity activity) {
        this.activity = activity;
        // For example, if dip2px turns 10dp into 30px, padding is 34; on a 1080px-wide screen,
        // imageSize is then 1046.
        int padding = DensityUtils.dip2px(this.activity, 10f) + 4;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        imageSize = screenWidth - padding;
        rowBackground = BitmapFactory.decodeResource(this.activity.getResources(),
                R.drawable.fragment_main_adapter_row_bg);
        pageTransformer = new CardPageTransformer();
    }

    /**
     * A null list is ignored, and entries are appended as given with no duplicate check; no change
     * notification is sent here, so the caller must refresh the list view itself.
     */
    public void addCards(List<CarCardModel> list) {
        if (list != null) {
            cards.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    public CarCardModel getCard(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        CarCardModel obj = getCard(position);
        // The id comes from the card's hashCode, so two cards that are equal share an id, and ids
        // are not guaranteed to be unique.
        return obj.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<View, ViewHolder> viewHolderPair = obtainViewAndHolder(position, convertView, parent);
        ViewHolder holder = viewHolderPair.second;
        CarCardModel card = getCard(position);
        bindUser(holder, card.getUser(), card.getAuth_id());
        // The pager is as wide as the screen and 15dp taller than it, e.g. 1080 + 45 = 1125px at
        // density 3, leaving room above the bottom-aligned square page.
        ViewGroup.LayoutParams lp = holder.viewPager.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth + DensityUtils.dip2px(activity, 15f);
        holder.viewPager.setLayoutParams(lp);
        holder.viewPager.setPageTransformer(true, pageTransformer);
        // A new adapter is built on every bind, so a recycled row drops its old pages and rebuilds
        // them for the current card.
        CardImagePagerAdapter adapter = new CardImagePagerAdapter(activity, card);
        // Two or more images get the infinite wrapper and the "more" marker; a single image uses
        // the plain adapter and hides the marker.
        if (adapter.getCount() > 1) {
            holder.viewPager.setAdapter(new InfinitePagerAdapter(adapter));
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.viewPager.setAdapter(adapter);
            holder.moreView.setVisibility(View.GONE);
        }
        // The tip is shown only while the "tip_pref_main_user_card_slide" preference is still
        // enabled and the card has more than one image to swipe through.
        boolean container = BadgeStorage.isTipEnabled(activity, "tip_pref_main_user_card_slide")
                && adapter.getCount() > 1;
        if (container) {
            holder.tipView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = holder.tipView.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            holder.tipView.setLayoutParams(layoutParams);
            // The first touch on the tip turns the preference off for all later binds and hides
            // this tip; returning false leaves the touch unconsumed by the listener. Tips in rows
            // that are already bound stay visible until those rows are touched or rebound.
            holder.tipView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    BadgeStorage.setTipEnabled(activity, "tip_pref_main_user_card_slide", false);
                    v.setVisibility(View.GONE);
                    return false;
                }
            });
        } else {
            holder.tipView.setVisibility(View.GONE);
        }
        // Uses the default locale with one decimal, e.g. 2.346 becomes "2.3km"; in some locales
        // the decimal mark is a comma.
        holder.distanceView.setText(String.format("%.1fkm", card.getDistance()));
        return viewHolderPair.first;
    }

    /**
     * Binds the avatar, name and car icon, and points both the avatar and the name at one click
     * handler that picks its destination from the user's uid.
     */
    private void bindUser(ViewHolder holder, final UserInfo user, final String authId) {
        if (user != null) {
            final String uid = user.getUid();
            // auth == 1 is the verified flag passed to both the avatar and the car icon.
            holder.avatar.showAvatar(user.getAvatar(), user.getAuth() == 1);
            holder.nameView.setText(user.getBeizName());
            AvatarLoader.showCarIcon(holder.carIcon, user.getAuth() == 1,
                    user.getSmall_logo(),
                    holder.nameView.getTextSize(), null);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(activity,"300_fujin_click","头像");

                    // An empty uid or "0" has no profile to open, so the card screen is opened
                    // instead with type 103 and the card's auth id; any other uid opens the person
                    // center.
                    if (TextUtils.isEmpty(uid) || "0".equals(uid)) {
                        Intent intent = new Intent(activity, CarcardActivity.class);
                        intent.putExtra("extra_type", 103);
                        intent.putExtra("extra_carcard_id", authId);
                        activity.startActivity(intent);
                    } else {
                        PersonCenterActivity.start(activity, uid);
                    }
                }
            };
            holder.avatar.setOnClickListener(onClickListener);
            holder.nameView.setOnClickListener(onClickListener);
        } else {
            // With no user, every view and listener is cleared so that a recycled row keeps none
            // of the previous user's data or click targets.
            holder.avatar.showAvatar(null, false);
            holder.nameView.setText(null);
            holder.carIcon.setImageDrawable(null);
            holder.avatar.setOnClickListener(null);
            holder.nameView.setOnClickListener(null);
        }
    }

    private Pair<View, ViewHolder> obtainViewAndHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A convertView without a holder tag is not reused, and a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_adapter_nearby_usercard, parent, false);

            if (convertView != null) {
                viewHolder.avatar = (PersonHeadImageView) convertView.findViewById(R.id.uimg);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.uname);
                viewHolder.carIcon = (ImageView) convertView.findViewById(R.id.che_icon);
                viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance);
                viewHolder.viewPager = (InfiniteViewPager) convertView.findViewById(R.id.viewpager);
                viewHolder.moreView = convertView.findViewById(R.id.user_card_has_more);
                viewHolder.tipView = convertView.findViewById(R.id.user_card_tip);
                // The tag lets later calls for this recycled view skip the findViewById lookups.
                convertView.setTag(viewHolder);
            }
        }
        return new Pair<>(convertView, viewHolder);
    }

    /**
     * Caches a row's child views; it is created once per inflated row and stored as that row's
     * tag.
     */
    public static class ViewHolder {
        public PersonHeadImageView avatar;
        public TextView nameView;
        public ImageView carIcon;
        public TextView distanceView;
        public InfiniteViewPager viewPager;
        public View moreView;
        public View tipView;
    }

    /**
     * Supplies the gallery pages for one card, reading imageSize and activity from the enclosing
     * adapter.
     */
    private class CardImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<ImageModel> images;
        private CarCardModel card;

        public CardImagePagerAdapter(Context context, CarCardModel card) {
            this.context = context;
            // When the card has no image list, a single-item list is built from the card's
            // scan_pic URL so the pager still shows one page.
            if (card.getImgList() != null ) {
                images = card.getImgList();
            } else {
                images = new ArrayList<>(1);
                ImageModel model = new ImageModel();
                model.setUrl(card.getScan_pic());
                images.add(model);
            }
            this.card = card;
        }


        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageModel obj = images.get(position);
            FrameLayout frameLayout = new FrameLayout(context);
            // The same square, bottom-centred params are shared by the page container and its
            // image, so the image fills the square and sits at the bottom of the taller pager.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageSize, imageSize);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            FrameLayout main = new FrameLayout(context);
            main.setLayoutParams(lp);
            ImageView imgView = new ImageView(context);
            imgView.setLayoutParams(lp);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout carInfo = new LinearLayout(context);
            carInfo.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            carInfo.setOrientation(LinearLayout.HORIZONTAL);
            carInfo.setGravity(Gravity.CENTER);
            // A semi-transparent black strip behind the brand logo and car name, so white text
            // stays readable over any photo.
            carInfo.setBackgroundColor(0x8A000000);
            int padding = DensityUtils.dip2px(context, 10);
            int smallPadding = DensityUtils.dip2px(context, 5);
            carInfo.setPadding(padding, padding, padding, padding);
            ImageView brandView = new ImageView(context);
            ImageLoader.getInstance().displayImage(card.getSmall_logo(), brandView, ImageOptions.defaultOptions());
            TextView brandName = new TextView(context);
            brandName.setTextColor(Color.WHITE);
            brandName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            brandName.setText(card.getCar_name());
            brandName.setPadding(smallPadding, 0, 0, 0);
            carInfo.addView(brandView);
            carInfo.addView(brandName);
            // The brand strip is hidden completely when the card has no car name, even if a logo
            // URL exists.
            if (TextUtils.isEmpty(card.getCar_name())) {
                carInfo.setVisibility(View.GONE);
            } else {
                carInfo.setVisibility(View.VISIBLE);
            }

            // Bottom-left row holding the auth badge followed by the plate number.
            LinearLayout car = new LinearLayout(context);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.leftMargin = smallPadding;
            lp2.gravity = Gravity.BOTTOM | Gravity.LEFT;
            lp2.leftMargin = smallPadding;
            lp2.bottomMargin = smallPadding;
            car.setLayoutParams(lp2);
            car.setOrientation(LinearLayout.HORIZONTAL);
            car.setGravity(Gravity.CENTER_VERTICAL);
            TextView authView = new TextView(context);
            authView.setBackgroundResource(R.drawable.selector_auth_rounded_orange_gray_bg);
            authView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            authView.setPadding(smallPadding, 0, smallPadding, 0);
            authView.setTextColor(Color.WHITE);
            // The selected state picks the badge background from its selector drawable.
            authView.setSelected(card.isAuth());
            TextView carNo = new TextView(context);
            carNo.setTextColor(Color.WHITE);
            carNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            carNo.setPadding(smallPadding, 0, 0, 0);
            carNo.setShadowLayer(2, 1, 1, Color.BLACK);
            car.addView(authView);
            car.addView(carNo);
            carNo.setText(card.getMakr_carno());
            // An unauthenticated card hides the whole row, plate included, so only authenticated
            // cards show a badge and plate.
            if (card.isAuth()) {
                authView.setText("已认证");
                car.setVisibility(View.VISIBLE);
            } else {
                authView.setText("未认证");
                car.setVisibility(View.GONE);
            }
            // Bottom-right column: the reward view sits above the popularity count.
            LinearLayout info = new LinearLayout(context);
            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            lp3.rightMargin = smallPadding;
            lp3.bottomMargin = smallPadding;
            info.setOrientation(LinearLayout.VERTICAL);
            info.setLayoutParams(lp3);
            LinearLayout bottom = new LinearLayout(context);
            LinearLayout.LayoutParams rigthLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottom.setLayoutParams(rigthLp);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            bottom.setGravity(Gravity.RIGHT);
            TextView popularity = new TextView(context);
            popularity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_icon_carcard_views, 0, 0, 0);
            popularity.setCompoundDrawablePadding(smallPadding);
            popularity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            popularity.setTextColor(Color.WHITE);
            popularity.setGravity(Gravity.CENTER_VERTICAL);
            popularity.setText(card.getPopularity());

            /**
             * 上悬赏按钮
             */
            WantedView wantedView = new WantedView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 40, 10, 20);
            wantedView.setLayoutParams(params);
            wantedView.setRotation(-20);
            // The reward view is shown only when the owner has a wanted entry with a non-empty
            // uid; otherwise it takes no space.
            WantedModel wanted = card.getOwner_wanted();
            if (wanted == null) {
                wantedView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(wanted.getUid())) {
                    wantedView.setVisibility(View.VISIBLE);
                    wantedView.bind(wanted.getAvatar(), wanted.getMax_gold());
                } else {
                    wantedView.setVisibility(View.GONE);
                }
            }

            bottom.addView(popularity);
            info.addView(wantedView);
            info.addView(bottom);
            //************ for shadow **********
            View shadow = new View(context);
            // The gradient covers the lower half of the square, e.g. 523px for an imageSize of
            // 1046.
            FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize / 2);
            lp4.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            shadow.setBackgroundResource(R.drawable.shape_generic_black_to_white_gradient);
            shadow.setLayoutParams(lp4);
            // Add order sets drawing order: image first, then shadow, then the overlays on top of
            // it.
            main.addView(imgView);
            main.addView(shadow);
            main.addView(carInfo);
            main.addView(car);
            main.addView(info);
            /**
             * 第一页显示印象标签
             */
            if (position == 0) {
               addImpressionLabels(main,smallPadding);
            }
            frameLayout.addView(main);
            // The returned frame is the page key, which isViewFromObject checks by identity and
            // destroyItem removes.
            container.addView(frameLayout);
            String imgUrl = ImageUrlUtils.getImageUrl(2, obj.getUrl());
            ImageLoader.getInstance().displayImage(imgUrl, imgView, ImageOptions.defaultOptions());
            card.getAuth_id();
            // Tapping the image opens the card owner's profile and does nothing when the card has
            // no user; unlike the avatar click, there is no fallback for an empty or "0" uid.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent(activity,"300_fujin_click","汽车名片");
                    UserInfo user = card.getUser();
                    if (user != null) {
                        PersonCenterActivity.start(activity, user.getUid());
                    }
                }
            });
            return frameLayout;
        }

        /**
         * 印象标签
         */
        private void addImpressionLabels(FrameLayout main, int smallPadding) {
            // Builds three empty label slots inside a CommentLayout made for this card, adds the
            // layout to the page, and then calls start2 so it runs once it is attached.
            CommentLayout commentLayout = new CommentLayout(context,card);
            FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp5.rightMargin = smallPadding;
            lp5.bottomMargin = smallPadding;
            lp5.gravity = Gravity.CENTER_VERTICAL;
            commentLayout.setLayoutParams(lp5);
            commentLayout.setOrientation(LinearLayout.VERTICAL);

            // Exactly three slots are created here; their content is left to CommentLayout.
            for (int i = 0; i < 3; i++) {
                RelativeLayout rr = new RelativeLayout(context);
                LinearLayout.LayoutParams ms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ms.setMargins(0,  DensityUtils.dip2px(context,20), 0,0);
                rr.setLayoutParams(ms);
                RoundedImageView imageView = new RoundedImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOval(true);
                imageView.setBorderColor(Color.parseColor("#b2000000"));
                imageView.setBorderWidth(5.0F);
                int dp30 = DensityUtils.dip2px(context,30);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(dp30,dp30));
                RichTextView textView = new RichTextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                textView.setTextColor(Color.WHITE);
                textView.setMaxEms(10);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // The 32dp left padding lets the text begin just past the 30dp round image that
                // overlaps its left end.
                textView.setPadding(DensityUtils.dip2px(context,32),DensityUtils.dip2px(context,3),DensityUtils.dip2px(context,5),DensityUtils.dip2px(context,3));
                textView.setBackgroundResource(R.drawable.shape_personal_impression_bg);
                textView.setSingleLine();
                RelativeLayout.LayoutParams rv = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rv.addRule(RelativeLayout.CENTER_VERTICAL,-1);
                textView.setLayoutParams(rv);
                rr.addView(textView);
                // The image is added after the text so it is drawn over the left edge of the label
                // background.
                rr.addView(imageView);
                commentLayout.addView(rr);
            }
            main.addView(commentLayout);
            commentLayout.start2();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the frame returned by instantiateItem; pages are not cached for reuse.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity with the frame returned from instantiateItem.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores its input.
            return null;
        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page reports itself as gone, so the pager rebuilds all pages whenever it is
            // notified of a data change.
            return POSITION_NONE; // 方法含义 : 当数据改变的时候我们可以动态改变其中的item
        }
    }
}
