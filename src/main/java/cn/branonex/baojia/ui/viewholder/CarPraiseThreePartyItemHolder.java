package cn.branonex.baojia.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.widget.LabelTextView;

/**
 * One review from another site (bj_row_car_praise_three_party): avatar, nick name, car, city and
 * price paid, the labelled pros and cons, the score and the time.
 */
public class CarPraiseThreePartyItemHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView nickView;
    /** The same view as nickView, under the name the praise page uses. */
    public final TextView nickNameView;
    public final TextView carNameView;
    public final TextView cityView;
    public final TextView priceView;
    public final LabelTextView advantageView;
    public final LabelTextView disadvantageView;
    public final TextView scoreView;
    public final TextView timeView;

    public CarPraiseThreePartyItemHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.bj_praise_party_avatar);
        nickView = itemView.findViewById(R.id.bj_praise_party_nick);
        nickNameView = nickView;
        carNameView = itemView.findViewById(R.id.bj_praise_party_car_name);
        cityView = itemView.findViewById(R.id.bj_praise_party_city);
        priceView = itemView.findViewById(R.id.bj_praise_party_price);
        advantageView = itemView.findViewById(R.id.bj_praise_party_advantage);
        disadvantageView = itemView.findViewById(R.id.bj_praise_party_disadvantage);
        scoreView = itemView.findViewById(R.id.bj_praise_party_score);
        timeView = itemView.findViewById(R.id.bj_praise_party_time);
    }
}
