package cn.branonex.dratetia.ui.forum.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * Shows a member's identity badge (its {@code pic}) beside the name.
 */
public final class UserIdentityHelper {

    private UserIdentityHelper() {
    }

    /** Shows the badge of the identity, or hides the view when there is none. */
    public static void bindIdentity(UserInfo.UserIdentity identity, ImageView view) {
        if (identity == null || TextUtils.isEmpty(identity.pic)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        ImageRequest.Builder request = new ImageRequest.Builder();
        request.url(identity.pic);
        request.into(view);
        ImageLoader.load(view.getContext(), request.build());
    }
}
