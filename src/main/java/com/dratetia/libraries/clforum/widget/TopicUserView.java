/*
 * Shows a poster's name, level with colored titles, auth icon, 3D icon and an optional owner and
 * floor line, in three binding modes. bindUserFloor (also reached through bindUserSimple) hides
 * the extra line, bindReply fills owner and floor labels from a reply, and bindCompact shows the
 * extra line restyled for a topic header. Each mode sets the name, its click handler and the level
 * text, loads the auth icon using the gender-drawable height measured at construction, and binds
 * the 3D icon through bindCarzone. Clicks on the name and the 3D icon open the user's person
 * center through a courier client that may be null.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumResources;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.libraries.clforum.utils.BitmapUtils;
import com.dratetia.libraries.clforum.utils.ImageLoadUtils;
import com.dratetia.libraries.clforum.utils.TextCleaner;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;

import java.util.List;
import java.util.Locale;

public class TopicUserView extends RelativeLayout {

    public View rootView;
    /**
     * Intrinsic height of the gender drawable, measured once in initViews and passed to every
     * loadUserIcon call.
     */
    private int genderIconHeight;


    public TextView nameView;
    public TextView levelView;
    public TextView ownerView;
    public TextView floorView;
    public ImageView authIcon;
    public ImageView carzoneIcon;
    public View extraLayout;
    private AppCourierClient courierClient = CourierFactory.getInstance().getClient(AppCourierClient.class);

    public TopicUserView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                ClForumResources.Layout.clforum_include_person_info_item, this);
        genderIconHeight = getResources().getDrawable(ClForumResources.Drawable2.clforum_woman).getIntrinsicHeight();
        nameView = (TextView) findViewById(ClForumResources.Id.uname);
        levelView = (TextView) findViewById(ClForumResources.Id.ulevel);
        authIcon = (ImageView) findViewById(ClForumResources.Id.che_icon);
        carzoneIcon = (ImageView) findViewById(ClForumResources.Id.three_d_icon);

        extraLayout = findViewById(ClForumResources.Id.lc_layout);
        ownerView = (TextView) findViewById(ClForumResources.Id.ulz);
        floorView = (TextView) findViewById(ClForumResources.Id.ulc);
    }

    public void bindUserSimple(final UserInfo user) {
        bindUserFloor(user, -1);
    }

    /**
     * Does nothing for a null user. Sets the extra layout GONE, so the owner and floor labels
     * never show in this mode.
     */
    public void bindUserFloor(final UserInfo user, int floor) {
        if (user == null) {
            return;
        }
        nameView.setText(TextCleaner.clean(user.getBeizName()));

        bindLevelTitles(user, levelView);

        extraLayout.setVisibility(GONE);
        ImageLoadUtils.loadUserIcon(authIcon, user.getAuth() == 1, user.getSmall_logo(), genderIconHeight, null);
        bindCarzone(user);

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.enterPersonCenter(getContext(), user.getUid());
                }
            }
        });
    }

    /**
     * Returns early when either argument is null. replyType 111 hides the extra layout and returns
     * before the owner and floor labels are set. Otherwise the owner label shows only when
     * landlord equals the user's uid, and the floor text comes from floorLabel.
     */
    public void bindReply(final ReplyToMeModel replyModel, final UserInfo user,
                          String landlord, final int replyType) {
        if (replyModel == null || user == null) {
            return;
        }
        nameView.setText(TextCleaner.clean(user.getBeizName()));
        bindLevelTitles(user, levelView);
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.enterPersonCenter(getContext(), user.getUid());
                }
            }
        });
        ImageLoadUtils.loadUserIcon(authIcon, user.getAuth() == 1, user.getSmall_logo(), genderIconHeight, null);
        bindCarzone(user);
        extraLayout.setVisibility(VISIBLE);
        if (replyType == 111) {
            extraLayout.setVisibility(GONE);
            return;
        }
        if (landlord == null) {
            ownerView.setVisibility(GONE);
        } else if (TextUtils.equals(user.getUid(), landlord)) {
            ownerView.setVisibility(VISIBLE);
            ownerView.setText("楼主");
        } else {
            ownerView.setVisibility(GONE);
        }
        String floorText = floorLabel(replyModel, replyType);
        if (floorText == null) {
            floorView.setVisibility(View.GONE);
        } else {
            floorView.setVisibility(View.VISIBLE);
            floorView.setText(floorText);
        }
    }

    /**
     * Builds one HTML string: the level formatted with the default locale plus a fixed suffix,
     * then each title as a font tag in its own color followed by two spaces. Example: level 5 and
     * one tag with color '#f00' and title 'A' add "<font color='#f00' size='1px'>A  </font>" after
     * the level part, and the whole string is rendered through Html.fromHtml.
     */
    private void bindLevelTitles(UserInfo user, TextView levelView) {
        if (user == null) {
            return;
        }
        List<UserInfo.PersonTag> personTags = user.getUser_title();

        StringBuilder levelTextBuilder = new StringBuilder();
        levelTextBuilder.append(String.format(Locale.getDefault(), "%d级  ", user.getLevel()));

        if (personTags != null && personTags.size() != 0) {
            int maxTagSize = personTags.size();
            for (int i = 0; i < maxTagSize; i++) {
                UserInfo.PersonTag tag = personTags.get(i);
                String titleFormat = "<font color='" + tag.getColor() + "' size='1px'>"
                        + tag.getTitle() + "  " + "</font>";
                levelTextBuilder.append(titleFormat);
            }
        }
        levelView.setText(Html.fromHtml(levelTextBuilder.toString()));
    }

    /**
     * Topic-header mode: shows the extra layout but hides the owner label, then restyles the floor
     * view with no background color, left padding of 10 and vertical padding of 4 times dip2px(1),
     * and 15 sp text. If dip2px(1) returns 3, the padding is 30, 12, 0, 12 px. The floor text
     * itself is not set here.
     */
    public void bindCompact(final UserInfo user) {
        if (user == null) {
            return;
        }
        nameView.setText(TextCleaner.clean(user.getBeizName()));
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.enterPersonCenter(getContext(), user.getUid());
                }
            }
        });

        bindLevelTitles(user, levelView);

        ImageLoadUtils.loadUserIcon(authIcon, user.getAuth() == 1, user.getSmall_logo(), genderIconHeight, null);
        bindCarzone(user);

        extraLayout.setVisibility(VISIBLE);
        ownerView.setVisibility(GONE);


        floorView.setBackgroundColor(0);
        int mLeftPadding = DensityUtils.dip2px(1.0F);
        floorView.setPadding(10 * mLeftPadding, 4 * mLeftPadding,
                0, 4 * mLeftPadding);
        floorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * Cases 1 and default give the special label when oid is "1" and the oid plus the floor suffix
     * otherwise; cases 2 and 3 always use the numbered form, so oid "1" becomes "1" plus the
     * suffix there. Example: oid "7" yields "7楼" for any replyType. replyModel must be non-null.
     */
    public static String floorLabel(ReplyToMeModel replyModel, int replyType) {
        String floorText = null;
        switch (replyType) {
            case 1:
                floorText = "1".equals(replyModel.getOid()) ? "沙发"
                        : replyModel.getOid() + "楼";
                break;
            case 2:
                floorText = replyModel.getOid() + "楼";
                break;
            case 3:
                floorText = replyModel.getOid() + "楼";
                break;
            default:
                floorText = "1".equals(replyModel.getOid()) ? "沙发" : replyModel
                        .getOid() + "楼";
                break;
        }
        return floorText;
    }

    /**
     * Only is_carzone 1 shows the icon. carzone_car 1 sets the resource directly; otherwise the
     * same resource is decoded and passed to BitmapUtils.convert. A null result shows the decoded
     * bitmap; a non-null result is shown and the decoded bitmap is recycled. The click handler is
     * set even when the icon is hidden. user must be non-null, and every caller checks this first.
     */
    private void bindCarzone(final UserInfo user) {
        if (user.getIs_carzone() == 1) {
            carzoneIcon.setVisibility(View.VISIBLE);
            if (user.getCarzone_car() == 1) {
                carzoneIcon.setImageResource(ClForumResources.Drawable2.clforum_user_3d_icon);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        ClForumResources.Drawable2.clforum_user_3d_icon);
                Bitmap roundBitmap = BitmapUtils.convert(bitmap);
                if (roundBitmap == null) {
                    carzoneIcon.setImageBitmap(bitmap);
                } else {
                    carzoneIcon.setImageBitmap(roundBitmap);
                    bitmap.recycle();
                }
            }
        } else {
            carzoneIcon.setVisibility(View.GONE);
        }

        carzoneIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (courierClient != null) {
                    courierClient.enterPersonCenter(getContext(), user.getUid());
                }
            }
        });
    }

}
