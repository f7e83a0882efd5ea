package cn.branonex.baojia.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;

/**
 * One car owner's praise (bj_row_car_praise_owner): avatar, nick name, car, brand logo, time, the
 * comment with its unfold button, the scored points and the tags.
 */
public class CarPraiseOwnerItemHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView nickView;
    /** The same view as nickView, under the name the praise page uses. */
    public final TextView nickNameView;
    public final TextView carNameView;
    public final ImageView brandLogoView;
    public final TextView timeView;
    public final TextView commentView;
    public final TextView expandView;
    /** The unfold button, under the name the praise page uses. */
    public final View extendLayout;
    public final TextView pointView;
    public final TextView tagsView;

    public CarPraiseOwnerItemHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.bj_praise_owner_avatar);
        nickView = itemView.findViewById(R.id.bj_praise_owner_nick);
        nickNameView = nickView;
        carNameView = itemView.findViewById(R.id.bj_praise_owner_car_name);
        brandLogoView = itemView.findViewById(R.id.bj_praise_owner_brand_logo);
        timeView = itemView.findViewById(R.id.bj_praise_owner_time);
        commentView = itemView.findViewById(R.id.bj_praise_owner_comment);
        expandView = itemView.findViewById(R.id.bj_praise_owner_expand);
        extendLayout = expandView;
        pointView = itemView.findViewById(R.id.bj_praise_owner_point);
        tagsView = itemView.findViewById(R.id.bj_praise_owner_tags);
    }
}
