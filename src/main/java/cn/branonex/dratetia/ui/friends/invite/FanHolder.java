/*
 * Looks up a row's views once, so FanAdapter can rebind a recycled row through the holder kept in
 * its tag.
 */
package cn.branonex.dratetia.ui.friends.invite;

import android.view.View;
import android.widget.ImageView;

import com.dratetia.libraries.clui.image.user.PersonHeadImageView;
import com.dratetia.libraries.clui.text.RichTextView;

import cn.branonex.dratetia.R;

/** The views of one user row of the fan, follow and share lists. */
public class FanHolder {

    public final View itemView;
    public final PersonHeadImageView avatarView;
    public final RichTextView nameView;
    public final RichTextView signView;
    public final ImageView followButton;

    /**
     * itemView must carry the item_fan_list ids; a view whose id is not found leaves its field
     * null.
     */
    public FanHolder(View itemView) {
        this.itemView = itemView;
        avatarView = itemView.findViewById(R.id.fan_avatar);
        nameView = itemView.findViewById(R.id.fan_name);
        signView = itemView.findViewById(R.id.fan_sign);
        followButton = itemView.findViewById(R.id.fan_follow_btn);
    }
}
