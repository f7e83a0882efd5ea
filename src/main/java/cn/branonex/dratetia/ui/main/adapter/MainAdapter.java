/*
 * Feeds a list of nearby-stream entries to an AdapterView, drawing each "usercard" entry as a row
 * with the user's avatar, name, rating bar, badges, a like button and a paged carousel of car
 * photos. getView gets a cached ViewHolder from obtainHolder, fills the user fields through
 * bindUserInfo, then gives the row's ViewPager a new CardPagerAdapter that flattens the photos of
 * up to three cards into one list. A PageListener writes the selected page back into the card
 * model, so a recycled row reopens on that page, and it raises the page count when the last page
 * is reached. A like tap updates the user map and every matching entry through markAdmired before
 * the like is reported.
 */
package cn.branonex.dratetia.ui.main.adapter;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.LikeReporter;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.app.AppConfig;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.main.NearStreamModel;
import cn.branonex.dratetia.model.main.NearStreamUserCardModel;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.profile.CarImgListModel;
import cn.branonex.dratetia.model.profile.CarImgModel;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.main.widget.CommentLayout;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.BitmapUtils2;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.text.RichTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAdapter
        extends BaseAdapter {
    /**
     * Backing list for getCount, getItem and getView. It is final and changed in place by
     * setModels and appendModels, so it is never replaced.
     */
    private final List<NearStreamModel> models = new ArrayList<NearStreamModel>();
    /**
     * User records keyed by uid. markAdmired updates the matching entry here so it stays in step
     * with the row models. The map is filled only through setUserInfos and appendUserInfos.
     */
    private Map<String, UserInfo> userInfos = new HashMap<String, UserInfo>();
    /**
     * One transformer instance is built in the constructor and passed to every row's ViewPager in
     * getView.
     */
    ViewPager.PageTransformer pageTransformer;
    private Activity activity;
    /**
     * Screen width in pixels, read once. It sets the pager width and, with a 15dp extra, the pager
     * height.
     */
    private final int screenWidth;
    /**
     * Side length of the square card photo, tip overlay and photo frame, in pixels.
     */
    private final int cardImageSize;

    public MainAdapter(Activity paramActivity) {
        this.activity = paramActivity;
        int i = DensityUtils.dip2px(this.activity, 10.0F);
        this.screenWidth = paramActivity.getResources().getDisplayMetrics().widthPixels;
        // The card image is the screen width less 10dp and 4 more pixels. For example, on a
        // 1080px-wide screen at density 3, 10dp is 30px, so the size is 1080 - 34 = 1046.
        this.cardImageSize = (this.screenWidth - (i + 4));
        this.pageTransformer = new CardPageTransformer();
    }

    /**
     * Binds one user to a row. Every listener is set again on each call because the holder's views
     * are reused across positions, and a stale listener would act on the previous user's uid. A
     * null user leaves the row exactly as it was last bound.
     */
    private void bindUserInfo(MainAdapter.ViewHolder paramViewHolder, final UserInfo paramUserInfo) {
        if (paramUserInfo != null) {
            final String str = paramUserInfo.getUid();
            paramViewHolder.avatar.showAvatar(paramUserInfo.getAvatar(), paramUserInfo.getAuth() == 1);
            paramViewHolder.nameView.setText(paramUserInfo.getBeizName());
            // A level whose unit is "star" shows the star bar. Any other unit shows the diamond
            // bar. With no level, both bars are hidden.
            if (paramUserInfo.getAdmires_level() != null) {
                if ("star".equals(paramUserInfo.getAdmires_level().unit)) {
                    paramViewHolder.starRating.setVisibility(View.VISIBLE);
                    paramViewHolder.diamondRating.setVisibility(View.GONE);
                    paramViewHolder.starRating.setRating(paramUserInfo.getAdmires_level().level);
                } else {
                    paramViewHolder.starRating.setVisibility(View.GONE);
                    paramViewHolder.diamondRating.setVisibility(View.VISIBLE);
                    paramViewHolder.diamondRating.setRating(paramUserInfo.getAdmires_level().level);
                }
            } else {
                paramViewHolder.starRating.setVisibility(View.GONE);
                paramViewHolder.diamondRating.setVisibility(View.GONE);
            }

            // One listener serves both rating bars. It returns true for every event, so the
            // RatingBar never receives the touch and its rating cannot be changed by the user. The
            // pressed state is set by hand on down and cleared on up or cancel. The level page
            // opens only on ACTION_UP, using AppConfig.userLevelUrl with the uid appended.
            View.OnTouchListener onTouchListener =  new View.OnTouchListener() {
                public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
                    if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_UP) {
                        Analytics.onEvent(activity, "300_user_star_click");
                        Intent localIntent = new Intent(activity, CommonBrowserActivity.class);
                        localIntent.putExtra("news_url", AppConfig.userLevelUrl + str);
                        activity.startActivity(localIntent);
                        paramAnonymousView.setPressed(false);
                    }
                    if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        paramAnonymousView.setPressed(true);
                    }
                    if (paramAnonymousMotionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        paramAnonymousView.setPressed(false);
                    }
                    return true;
                }
            };
            paramViewHolder.starRating.setOnTouchListener(onTouchListener);
            paramViewHolder.diamondRating.setOnTouchListener(onTouchListener);

            // The car logo is scaled against the name's text size so the two line up in the row.
            AvatarLoader.showCarLogo(paramViewHolder.cheIcon, paramUserInfo.getAuth() == 1, paramUserInfo.getSmall_logo(), paramViewHolder.nameView.getTextSize(), null);
            // The 3D icon appears only when is_carzone is 1. If carzone_car is also 1 it shows in
            // full colour; otherwise it shows a greyscale copy made from the same drawable.
            if (paramUserInfo.getIs_carzone() == 1) {
                paramViewHolder.threeDIcon.setVisibility(View.VISIBLE);
                if (paramUserInfo.getCarzone_car() == 1) {
                    paramViewHolder.threeDIcon.setImageResource(R.drawable.user_3d_icon);
                } else {
                    Bitmap localBitmap1 = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.user_3d_icon);
                    Bitmap localBitmap2 = BitmapUtils2.toGrayscale(localBitmap1);
                    // If the greyscale conversion returns null, the decoded colour bitmap is shown
                    // instead. Only when a grey copy exists is the original recycled, because it
                    // is then no longer displayed.
                    if (localBitmap2 == null) {
                        paramViewHolder.threeDIcon.setImageBitmap(localBitmap1);
                    } else {
                        paramViewHolder.threeDIcon.setImageBitmap(localBitmap2);
                        localBitmap1.recycle();
                    }
                }
            } else {
                paramViewHolder.threeDIcon.setVisibility(View.GONE);
            }

            paramViewHolder.threeDIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    PersonCenterActivity.enter(MainAdapter.this.getContext(), paramUserInfo.getUid());
                }
            });

            // Tapping the avatar or the name logs the analytics event, then opens the profile for
            // this row's uid.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    Analytics.onEventWithLabel(MainAdapter.this.activity, "300_fujin_click", "头像");
                    PersonCenterActivity.enter(MainAdapter.this.activity, str);
                }
            };

            paramViewHolder.avatar.setOnClickListener(onClickListener);
            paramViewHolder.nameView.setOnClickListener(onClickListener);
            // The like button is hidden when the row belongs to the signed-in account, so users
            // cannot like themselves.
            if (str.equals(AccountUtils.getUid(this.activity))) {
                paramViewHolder.likeButton.setVisibility(View.GONE);
            } else {
                paramViewHolder.likeButton.setVisibility(View.VISIBLE);
            }

            paramViewHolder.likeButton.setSelected(paramUserInfo.getIfadmired() == 1);
            paramViewHolder.likeButton.setOnClickListener(new View.OnClickListener()
            {
                // Acts only after the login check passes and while the user is not yet admired, so
                // a repeat tap on a liked row does nothing. The flag is set on this row's object
                // first. markAdmired then copies it to the map and the other entries and refreshes
                // the list. The selected state is set only when the scale-fade animation ends, and
                // the like is reported to the server last.
                public void onClick(final View paramAnonymousView) {
                    if (LoginChecker.getInstance().checkLogin((Context) MainAdapter.this.activity)) {
                        if (paramUserInfo.getIfadmired() == 0) {
                            Analytics.onEventWithLabel(MainAdapter.this.activity, "300_fujin_click", "赞");
                            paramUserInfo.setIfadmired(1);
                            MainAdapter.this.markAdmired(str);
                            Animation localAnimation = AnimationUtils.loadAnimation(paramAnonymousView.getContext(), R.anim.forum_zan_scale_fade_anim);
                            localAnimation.setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationEnd(Animation animation) {
                                    paramAnonymousView.setSelected(true);
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            paramAnonymousView.startAnimation(localAnimation);
                            LikeReporter.admireUser(str, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the recycled view when it carries a ViewHolder tag; otherwise it inflates the
     * user-card layout and caches its child views in a new holder. The view is returned alongside
     * the holder because a new one may have been inflated, and getView must return that view.
     */
    private Pair<View, ViewHolder> obtainHolder(int paramInt, View paramView, ViewGroup paramViewGroup) {
        MainAdapter.ViewHolder localViewHolder;
        if ((paramView == null) || (paramView.getTag() == null)) {
            localViewHolder = new ViewHolder();
            paramView = LayoutInflater.from(this.activity).inflate(R.layout.row_adapter_main_fragment_usercard, paramViewGroup, false);
            if (paramView != null) {
                localViewHolder.avatar = ((PersonHeadImageView) paramView.findViewById(R.id.uimg));
                localViewHolder.nameView = ((TextView) paramView.findViewById(R.id.uname));
                localViewHolder.cheIcon = ((ImageView) paramView.findViewById(R.id.che_icon));
                localViewHolder.threeDIcon = ((ImageView) paramView.findViewById(R.id.three_d_icon));
                localViewHolder.starRating = ((RatingBar) paramView.findViewById(R.id.user_star));
                localViewHolder.diamondRating = ((RatingBar) paramView.findViewById(R.id.user_diamond));
                localViewHolder.likeButton = ((ImageButton) paramView.findViewById(R.id.like));
                localViewHolder.viewPager = ((ViewPager) paramView.findViewById(R.id.viewpager));
                localViewHolder.moreHint = paramView.findViewById(R.id.user_card_has_more);
                localViewHolder.tipView = paramView.findViewById(R.id.user_card_tip);
                paramView.setTag(localViewHolder);
            }
        } else {
            localViewHolder = (MainAdapter.ViewHolder) paramView.getTag();
        }
        return new Pair<View, ViewHolder>(paramView, localViewHolder);
    }

    /**
     * Adds a page of entries after the current ones. The list is refreshed even when the argument
     * is null.
     */
    public void appendModels(List<NearStreamModel> paramList) {
        if (paramList != null) {
            this.models.addAll(paramList);
        }
        notifyDataSetChanged();
    }

    /**
     * Merges users into the map, replacing entries with the same uid. Unlike appendModels, it does
     * not refresh the list.
     */
    public void appendUserInfos(Map<String, UserInfo> paramMap) {
        if (paramMap != null) {
            this.userInfos.putAll(paramMap);
        }
    }

    public int getCount() {
        return this.models.size();
    }

    public Context getContext() {
        return this.activity;
    }

    public NearStreamModel getModel(int paramInt) {
        return models.get(paramInt);
    }

    public Object getItem(int paramInt) {
        return getModel(paramInt);
    }

    /**
     * The id comes from the model's hashCode, so it is only as stable as that model's hashCode.
     */
    public long getItemId(int paramInt) {
        return getModel(paramInt).hashCode();
    }

    /**
     * Only entries of type "usercard" are bound. Any other type returns the row view without
     * binding, so it still shows whatever the reused view last held. The data is cast to
     * NearStreamUserCardModel and passed to bindUserInfo as the user.
     */
    public View getView(final int paramInt, View paramView, ViewGroup paramViewGroup) {
        Pair<View, ViewHolder> localPair = obtainHolder(paramInt, paramView, paramViewGroup);
        MainAdapter.ViewHolder localViewHolder = localPair.second;
        NearStreamModel localNearStreamModel = getModel(paramInt);
        if (localNearStreamModel == null) {
            paramView = null;
        } else {
            NearStreamUserCardModel localNearStreamUserCardModel;
            switch (localNearStreamModel.type) {
                case "usercard":
                    localNearStreamUserCardModel = (NearStreamUserCardModel) localNearStreamModel.data;
                    bindUserInfo(localViewHolder, localNearStreamUserCardModel);
                    // The pager is sized on every bind: screen width wide and 15dp taller than
                    // that, which leaves room below the square photo.
                    ViewGroup.LayoutParams pagerParams = localViewHolder.viewPager.getLayoutParams();
                    pagerParams.width = this.screenWidth;
                    pagerParams.height = (this.screenWidth + DensityUtils.dip2px(this.activity, 15.0F));
                    localViewHolder.viewPager.setLayoutParams(pagerParams);
                    localViewHolder.viewPager.setPageTransformer(true, this.pageTransformer);
                    // Old listeners are cleared before adding a new one. Otherwise a reused row
                    // would keep writing page positions into the card model of an earlier entry.
                    localViewHolder.viewPager.clearOnPageChangeListeners();
                    localViewHolder.viewPager.addOnPageChangeListener(new MainAdapter.PageListener(localNearStreamUserCardModel,
                            localViewHolder.viewPager));
                    List<CarCardModel> usercards = localNearStreamUserCardModel.usercards;
                    // A new pager adapter is built on every bind, so the pager's page count starts
                    // again at the image count. Any count added by growCount on an earlier bind is
                    // dropped.
                    MainAdapter.CardPagerAdapter cardAdapter = new MainAdapter.CardPagerAdapter(this.activity, usercards);
                    localViewHolder.viewPager.setAdapter(cardAdapter);
                    if (cardAdapter.getCount() > 1) {
                        // Restores the page saved by PageListener, wrapped into the new count. For
                        // example, a saved page of 9 with 4 images gives page 1. The jump is not
                        // animated.
                        localViewHolder.viewPager.setCurrentItem(localNearStreamUserCardModel.getViewpagerPos() % cardAdapter.getCount(), false);
                        localViewHolder.moreHint.setVisibility(View.VISIBLE);
                    } else {
                        localViewHolder.moreHint.setVisibility(View.GONE);
                    }
                    // The swipe tip shows only while its stored flag is true and there is more
                    // than one page. The first touch on the tip clears the flag for good and hides
                    // the tip. The listener returns false, so it does not consume that touch.
                    if (BadgeStorage.getFlag(this.activity, "tip_pref_main_user_card_slide") && (cardAdapter.getCount() > 1)) {
                        localViewHolder.tipView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams tipParams = localViewHolder.tipView.getLayoutParams();
                        tipParams.width = this.cardImageSize;
                        tipParams.height = this.cardImageSize;
                        localViewHolder.tipView.setLayoutParams(tipParams);
                        localViewHolder.tipView.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
                                BadgeStorage.setFlag(MainAdapter.this.activity, "tip_pref_main_user_card_slide", false);
                                paramAnonymousView.setVisibility(View.GONE);
                                return false;
                            }
                        });
                        break;
                    }
                    localViewHolder.tipView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            paramView = localPair.first;
        }
        return paramView;
    }

    /**
     * Marks the user as admired in the map and in every entry whose card uid matches, since one
     * user can appear in several entries. It then refreshes the list so every row showing that
     * user is bound again with the selected like button.
     */
    public void markAdmired(String paramString) {
        UserInfo localUserInfo = this.userInfos.get(paramString);
        if (localUserInfo != null) {
            localUserInfo.setIfadmired(1);
        }
        for (NearStreamModel localModel : this.models) {
            if (localModel.data instanceof NearStreamUserCardModel) {
                NearStreamUserCardModel localCardModel = (NearStreamUserCardModel) localModel.data;
                if (localCardModel.getUid().equals(paramString)) {
                    localCardModel.setIfadmired(1);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all entries. A null argument still clears the list and leaves the adapter empty.
     */
    public void setModels(List<NearStreamModel> paramList) {
        this.models.clear();
        if (paramList != null) {
            this.models.addAll(paramList);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole map only when a map is given. A null argument keeps the old users, unlike
     * setModels.
     */
    public void setUserInfos(Map<String, UserInfo> paramMap) {
        if (paramMap != null) {
            this.userInfos.clear();
            this.userInfos.putAll(paramMap);
        }
    }

    /**
     * Pages through one user's car photos. Each page is built in code rather than inflated from a
     * layout. The page count can exceed the number of images, and positions wrap onto the image
     * list by modulo, which lets the carousel keep going past its last photo.
     */
    private class CardPagerAdapter
            extends PagerAdapter {
        private Context context;
        private List<CarCardModel> cards;
        /**
         * Flattened photos of the shown cards. Each photo's index field points back to its card in
         * cards, which is how instantiateItem finds the car name, logo and owner.
         */
        private List<CarImgModel> images = new ArrayList<CarImgModel>();
        /**
         * Starts equal to images.size(). If there are no images it stays 0, so instantiateItem is
         * never reached with an empty list.
         */
        private int count = 0;
        public CardPagerAdapter(Context paramContext, List<CarCardModel> paramList) {
            this.context = paramContext;
            this.cards = paramList;
            buildImages();
            this.count = this.images.size();
        }

        /**
         * For each card, its photos are added in a fixed order: cover, front, back, central, side,
         * then others. A photo slot that is null is skipped. Writing index changes the photo
         * objects the cards hold.
         */
        private void buildImages() {
            this.images.clear();
            if (this.cards != null) {
                int size = Math.min(this.cards.size(), 3); // 最大只拿三张卡片
                for(int i = 0; i < size; ++i) {
                    CarCardModel card = this.cards.get(i);
                    CarImgListModel photos = card.getPhotos();
                    if(photos != null) {
                        CarImgModel model ;
                        model = photos.getCover();
                        if(model != null) {
                            model.index = i;
                            this.images.add(model);
                        }
                        model = photos.getFront();
                        if(model != null) {
                            model.index = i;
                            this.images.add(model);
                        }
                        model = photos.getBack();
                        if(model != null) {
                            model.index = i;
                            this.images.add(model);
                        }
                        model = photos.getCentral();
                        if(model != null) {
                            model.index = i;
                            this.images.add(model);
                        }
                        model = photos.getSide();
                        if(model != null) {
                            model.index = i;
                            this.images.add(model);
                        }
                        List<CarImgModel> others = photos.getOthers();
                        if(others != null) {
                            for(int j = 0; j < others.size(); ++j) {
                                model = others.get(j);
                                model.index = i;
                                this.images.add(model);
                            }
                        }
                    }
                }
            }
        }

        // Extends the page count when the last page is reached so the pager keeps cycling through the images
        public void growCount() {
            // Each call adds one full cycle of images. Once the count passes five cycles it is set
            // back to two. For example, with 4 images the count goes 4, 8, 12, 16, 20, and the
            // next call gives 24, which is over 20, so it becomes 8.
            count += images.size();
            if(count > images.size() * 5) {
                count = images.size() * 2;
            }
            notifyDataSetChanged();
        }

        public int getCount() {
            return count;
        }

        /**
         * The page shows the image at position modulo the image count, so with 4 images, positions
         * 1, 5 and 9 all show the second photo. The card is looked up through that photo's index.
         * The returned outer FrameLayout is both the page view and its key object for
         * isViewFromObject.
         */
        public Object instantiateItem(ViewGroup viewGroup, int paramInt) {
            CarImgModel imgModel = images.get(paramInt % images.size());
            final CarCardModel model = cards.get(imgModel.index);
            FrameLayout ll = new FrameLayout(this.context);
            // This single params object is shared by the frame fl and its ImageView: a
            // cardImageSize square anchored bottom-centre.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardImageSize, cardImageSize);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            FrameLayout fl = new FrameLayout(this.context);
            fl.setLayoutParams(params);
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A car-name bar with a translucent black background, holding the car's small logo and
            // its name in 14dp white text.
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setBackgroundColor(0x8A000000);
            int bigSpace = DensityUtils.dip2px(this.context, 10.0F);
            int space = DensityUtils.dip2px(this.context, 5.0F);
            linearLayout.setPadding(bigSpace, bigSpace, bigSpace, bigSpace);
            ImageView imageView_logo = new ImageView(this.context);
            ImageLoader.getInstance().displayImage(model.getSmall_logo(), imageView_logo, ImageOptions.getDefaultOptions());
            TextView textView = new TextView(this.context);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setText(model.getCar_name());
            textView.setPadding(DensityUtils.dip2px(this.context, 5.0F), 0, 0, 0);
            linearLayout.addView(imageView_logo);
            linearLayout.addView(textView);
            // A bottom-left badge with the verified label and the car number. The whole badge is
            // hidden when the car is not authenticated.
            LinearLayout linearLayout2 = new LinearLayout(this.context);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = space;
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.leftMargin = space;
            params.bottomMargin = space;
            linearLayout2.setLayoutParams(params);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
            TextView textView_Auth = new TextView(this.context);
            textView_Auth.setBackgroundResource(R.drawable.selector_auth_rounded_orange_gray_bg);
            textView_Auth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView_Auth.setPadding(space, 0, space, 0);
            textView_Auth.setTextColor(Color.WHITE);
            textView_Auth.setSelected(model.isAuth());
            TextView textView_carNo = new TextView(this.context);
            textView_carNo.setTextColor(Color.WHITE);
            textView_carNo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView_carNo.setPadding(space, 0, 0, 0);
            textView_carNo.setShadowLayer(2.0F, 1.0F, 1.0F, Color.BLACK);
            linearLayout2.addView(textView_Auth);
            linearLayout2.addView(textView_carNo);
            if(model.isAuth()) {
                textView_Auth.setText("已认证");
                textView_carNo.setText(model.getMakr_carno());
                linearLayout2.setVisibility(View.VISIBLE);
            } else {
                textView_Auth.setText("未认证");
                textView_carNo.setText(model.getMakr_carno());
                linearLayout2.setVisibility(View.GONE);
            }

            // The bottom-right popularity counter, shown with a views icon drawn to the left of
            // the text.
            LinearLayout linearLayout3 = new LinearLayout(this.context);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            params.rightMargin = space;
            params.bottomMargin = space;
            linearLayout3.setLayoutParams(params);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout3.setGravity(Gravity.BOTTOM);
            TextView popularity = new TextView(this.context);
            popularity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_icon_carcard_views, 0, 0, 0);
            popularity.setCompoundDrawablePadding(space);
            popularity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            popularity.setTextColor(Color.WHITE);
            popularity.setGravity(Gravity.CENTER_VERTICAL);
            popularity.setText(model.getPopularity());
            linearLayout3.addView(popularity);
            // A gradient strip covering the lower half of the photo, placed behind the text
            // overlays. fl draws its children in the order they are added, so the photo is at the
            // bottom and the overlays are on top.
            View view = new View(this.context);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, cardImageSize / 2);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            view.setBackgroundResource(R.drawable.shape_generic_black_to_white_gradient);
            view.setLayoutParams(params);
            fl.addView(imageView);
            fl.addView(view);
            fl.addView(linearLayout);
            fl.addView(linearLayout2);
            fl.addView(linearLayout3);

            // Only page position 0 gets the comment overlay. Wrapped positions such as 4 or 8,
            // which show the same photo, do not get it.
            if(paramInt == 0) {
                CommentLayout commentLayout = new CommentLayout(this.context, model);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = space;
                layoutParams.bottomMargin = space;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                commentLayout.setLayoutParams(layoutParams);
                commentLayout.setOrientation(LinearLayout.VERTICAL);
                // Builds three comment rows. In each row the text is added before the 30dp round
                // avatar, so the avatar is drawn on top of it. The text's 32dp left padding keeps
                // the words clear of the avatar.
                for(int i = 0; i < 3; ++i) {
                    RelativeLayout relativeLayout = new RelativeLayout(this.context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.dip2px(this.context, 20.0F), 0, 0);
                    relativeLayout.setLayoutParams(lp);

                    RoundedImageView roundedImageView = new RoundedImageView(this.context);
                    roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    roundedImageView.setOval(true);
                    roundedImageView.setBorderColor(Color.parseColor("#b2000000"));
                    roundedImageView.setBorderWidth(5.0F);
                    int size = DensityUtils.dip2px(this.context, 30.0F);
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
                    roundedImageView.setLayoutParams(rlp);

                    RichTextView item = new RichTextView(this.context);
                    item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    item.setTextColor(Color.WHITE);
                    item.setMaxEms(10);
                    item.setEllipsize(TextUtils.TruncateAt.END);
                    item.setPadding(DensityUtils.dip2px(this.context, 32.0F), DensityUtils.dip2px(this.context, 3.0F), DensityUtils.dip2px(this.context, 5.0F), DensityUtils.dip2px(this.context, 3.0F));
                    item.setBackgroundResource(R.drawable.shape_personal_impression_bg);
                    item.setSingleLine();
                    RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rlp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    item.setLayoutParams(rlp2);

                    relativeLayout.addView(item);
                    relativeLayout.addView(roundedImageView);
                    commentLayout.addView(relativeLayout);
                }
                fl.addView(commentLayout);
                // start2 is called only after the three rows and the layout are attached to the
                // frame.
                commentLayout.start2();
            }
            ll.addView(fl);
            viewGroup.addView(ll);
            // The photo is requested at a resized URL, and tapping it opens the card owner's
            // profile.
            final String url = ImageUrlUtils.getSizedUrl(2, imgModel.getUrl());
            ImageLoader.getInstance().displayImage(url, imageView, ImageOptions.getDefaultOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCenterActivity.enter(activity, model.getUid());
                }
            });
            return ll;
        }

        public Parcelable saveState() {
            return null;
        }
        public void restoreState(Parcelable paramParcelable,
                                 ClassLoader paramClassLoader) {
        }

        /**
         * Returning POSITION_NONE makes the pager drop and rebuild every page on each
         * notifyDataSetChanged, including the one growCount triggers, so no page view is reused.
         */
        public int getItemPosition(Object paramObject) {
            return POSITION_NONE;
        }

        /**
         * Works because instantiateItem returns the page view itself as the key.
         */
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        public void destroyItem(ViewGroup viewGroup, int paramInt, Object paramObject) {
            viewGroup.removeView((View) paramObject);
        }
    }

    /**
     * Saves the selected page into the entry's card model, so getView can restore it when the row
     * is bound again. When the last page is selected, it asks the pager's adapter to add more
     * pages.
     */
    private class PageListener
            implements ViewPager.OnPageChangeListener {
        private NearStreamUserCardModel cardModel;
        private ViewPager pager;

        public PageListener(NearStreamUserCardModel cardModel, ViewPager pager) {
            this.cardModel = cardModel;
            this.pager = pager;

        }

        public void onPageScrollStateChanged(int paramInt) {
        }

        public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
        }

        public void onPageSelected(int paramInt) {
            cardModel.setViewpagerPos(paramInt);
            if (pager.getAdapter() != null) {
                // The cast relies on getView always giving this pager a CardPagerAdapter.
                if (paramInt == pager.getAdapter().getCount() - 1) {
                    ((MainAdapter.CardPagerAdapter) pager.getAdapter()).growCount();
                }
            }

        }
    }

    /**
     * Caches a row's child views from obtainHolder and is stored as the row view's tag. getView
     * and bindUserInfo read these fields instead of calling findViewById on every bind.
     */
    public static class ViewHolder {
        public TextView nameView;
        public ImageView cheIcon;
        public ImageView threeDIcon;
        public RatingBar starRating;
        public RatingBar diamondRating;
        public PersonHeadImageView avatar;
        public ImageButton likeButton;
        public ViewPager viewPager;
        /**
         * Shown only when the carousel has more than one page.
         */
        public View moreHint;
        /**
         * The swipe tip overlay. getView sizes it to cardImageSize square and shows it only while
         * its stored flag is set.
         */
        public View tipView;
    }
}
