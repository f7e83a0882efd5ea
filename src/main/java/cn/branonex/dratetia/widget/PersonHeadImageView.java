/*
 * Extends PersonImageView with avatar loading into the inherited head image and a teacher badge
 * shown through the inherited badgeView. Each load method sets the badge to VISIBLE when isTeacher
 * is true and to GONE otherwise, so the badge follows the latest call.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.image.user.PersonImageView;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;

public class PersonHeadImageView extends PersonImageView {

    public PersonHeadImageView(Context context) {
        super(context);

    }

    public PersonHeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonHeadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    public void loadAvatar(String url, boolean isTeacher) {
        // The fetch itself is delegated to ForumImageHelper; the badge is set right after the
        // request is made.
        ForumImageHelper.loadImage(head, url);
        if (isTeacher) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /** loadAvatar under the name the member lists call. */
    public void setAvatar(String url, boolean isTeacher) {
        loadAvatar(url, isTeacher);
    }

    /** loadAvatar under the name the president and nearby cards call. */
    public void showAvatar(String url, boolean isTeacher) {
        loadAvatar(url, isTeacher);
    }

    /**
     * Requests a URL suffixed for a 50 dp target, converted to pixels, and loads it into head
     * through ImageLoader. A defDrawable of -1 selects the gray placeholder from Placeholders; any
     * other value is passed as the placeholder resource.
     */
    public void loadAvatarWithDefault(String url, boolean isTeacher, int defDrawable) {
        String tvUrl = ImageUrlUtils.getSuffixedUrl(getContext(), url, DensityUtils.dip2px(50));
        ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
        imageRequestBuilder.url(tvUrl);
        imageRequestBuilder.into(head);
        imageRequestBuilder.applyDefaults();
        if (defDrawable != -1) {
            imageRequestBuilder.placeholder(defDrawable);
        } else {
            imageRequestBuilder.placeholder(Placeholders.grayDrawable);
        }
        ImageLoader.load(getContext(), imageRequestBuilder.build());

        if (isTeacher) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public RoundedImageView getHead() {
        return head;
    }

    /**
     * Despite the name, this sets the right and bottom margins of head, not the left one. head's
     * layout params must be RelativeLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public void setMarginLeftOrRight(int margin) {
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) head.getLayoutParams();
        headLayoutParams.rightMargin = margin;
        headLayoutParams.bottomMargin = margin;

        head.setLayoutParams(headLayoutParams);
    }

    @Override
    public void setOval(boolean oval) {
        // Applies the setting directly to head rather than to this container.
        head.setOval(oval);
    }

    @Override
    public void setShowFrame(boolean showFrame) {
        // Only records the flag in the inherited field; head is not touched here.
        this.showFrame = showFrame;
    }

}
