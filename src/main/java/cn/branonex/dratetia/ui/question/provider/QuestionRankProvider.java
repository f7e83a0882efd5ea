/*
 * Binds one row of a user ranking: avatar, nickname, sign, adoption count, optional expert and
 * identity tags, a rank badge and a small logo. The rank comes from the holder's adapter position:
 * the first three rows use icons from rankIcons, and later rows show the number. Tag backgrounds
 * are drawn in code as rounded rectangles in the server's colour, falling back to a fixed colour
 * resource. Tapping the avatar opens the user's profile through the courier client, which is
 * looked up when the provider is created.
 */
package cn.branonex.dratetia.ui.question.provider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

public class QuestionRankProvider extends ItemProvider<UserInfo, QuestionRankProvider.ViewHolder> {

    /**
     * Indexed by adapter positions 0–2 only, so it needs one icon for each of those three
     * positions.
     */
    private int[] rankIcons = new int[]{
            R.drawable.cl_question_rank_top_1,
            R.drawable.cl_question_rank_top_2,
            R.drawable.cl_question_rank_top_3,
    };

    /**
     * May be null; the avatar click checks it before use.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @NonNull
    @Override
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        View view = LayoutInflater.from(root.getContext())
                .inflate(R.layout.vw_post_reference_user_item_back, root, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull final ViewHolder holder, @NonNull final UserInfo user) {
        holder.avatar.loadAvatar(user.getAvatar(), user.getAuth() == 1);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    AppCourierClient client = courierClient;
                    if (client != null) {
                        client.enterPersonCenter(holder.itemView.getContext(), user.getUid());
                    }
                }
            }
        });
        holder.sign.setText(user.getSign());
        holder.nickname.setText(user.getNick());
        // Concatenation with an empty string turns the int count into text.
        holder.adoptCount.setText("" + user.getAdopts());


        // The tag shows only when the object exists, its name is non-empty and if_hide is 0. Any
        // other case hides it.
        if (user.getAsk_daren() != null
                && !TextUtils.isEmpty(user.getAsk_daren().getName())
                && user.getAsk_daren().getIf_hide() == 0) {
            holder.askDarenTag.setVisibility(View.VISIBLE);
            holder.askDarenTag.setText(user.getAsk_daren().getName());
            try {
                // The red colour resource is used when the server colour is empty or cannot be
                // parsed.
                setTagStyle(holder.askDarenTag, user.getAsk_daren().getColor(), holder.itemView.getContext().getResources().getColor(R.color.tv_rank_red));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.askDarenTag.setVisibility(View.GONE);
        }

        // Same rule as the expert tag, using the content text and a blue fallback colour.
        if (user.getIdentity_auth() != null
                && !TextUtils.isEmpty(user.getIdentity_auth().getContent())
                && user.getIdentity_auth().getIf_hide() == 0) {
            holder.identityTag.setVisibility(View.VISIBLE);
            holder.identityTag.setText(user.getIdentity_auth().getContent());
            try {
                setTagStyle(holder.identityTag, user.getIdentity_auth().getColor(), holder.itemView.getContext().getResources().getColor(R.color.tv_rank_blue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.identityTag.setVisibility(View.GONE);
        }

        // the top three ranks show an icon, the rest show their number
        int adapterPosition = holder.getAdapterPosition();
        // Uses the holder's current adapter position, e.g. position 0 shows rankIcons[0] and
        // position 3 shows the text 4.
        if (adapterPosition > 2) {
            holder.rankNumber.setText(adapterPosition + 1 + "");
            holder.rankNumber.setVisibility(View.VISIBLE);
            holder.rankIcon.setVisibility(View.GONE);
        } else {
            holder.rankIcon.setImageResource(rankIcons[adapterPosition]);
            holder.rankNumber.setVisibility(View.GONE);
            holder.rankIcon.setVisibility(View.VISIBLE);
        }

        Context context = holder.itemView.getContext();
        // Loads the small logo from its URL into the view; its sizing is done separately below.
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.url(user.getSmall_logo());
        builder.into(holder.smallLogo);
        ImageLoader.load(context, builder.build());

        try {
            int height = DensityUtils.dip2px(12);
            // Keeps the logo's aspect ratio at a fixed 12dp height: width = height × w / h, e.g. w
            // 60 and h 20 give a width three times the height. A missing or non-numeric w or h
            // throws NumberFormatException, which is logged and leaves the previous layout params
            // in place.
            int width = (int) (height * Integer.parseInt(user.getSmall_logo_w()) / (float) Integer.parseInt(user.getSmall_logo_h()));

            RelativeLayout.LayoutParams smallLogoParams = new RelativeLayout.LayoutParams(width, height);
            // Places the logo to the right of the nickname, with a 5dp gap on its left side and
            // 18dp from the top.
            smallLogoParams.addRule(RelativeLayout.RIGHT_OF, R.id.post_reference_user_nickname);
            smallLogoParams.setMargins(DensityUtils.dip2px(5), DensityUtils.dip2px(18), 0, 0);
            holder.smallLogo.setLayoutParams(smallLogoParams);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new background with 2dp corners on each call. Color.parseColor accepts forms such
     * as #RRGGBB or #AARRGGBB. Anything it rejects keeps defaultColor, and so does an empty
     * string.
     */
    private void setTagStyle(@NonNull TextView textView, String colorString, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dip2px(2));
        if (!TextUtils.isEmpty(colorString)) {
            int color = defaultColor;
            try {
                color = Color.parseColor(colorString);
            } catch (Throwable e) {
            }
            drawable.setColor(color);
        } else {
            drawable.setColor(defaultColor);
        }
        textView.setBackgroundDrawable(drawable);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView askDarenTag;
        private final TextView identityTag;
        private final ImageView rankIcon;
        private final TextView rankNumber;
        private final PersonHeadImageView avatar;
        private final TextView nickname;
        private final ImageView smallLogo;
        private final TextView sign;
        private final TextView adoptCount;

        public ViewHolder(View itemView) {
            super(itemView);
            askDarenTag = itemView.findViewById(R.id.post_reference_user_askdaren);
            identityTag = itemView.findViewById(R.id.post_reference_user_identity);
            rankIcon = itemView.findViewById(R.id.post_reference_user_rank_icon);
            rankNumber = itemView.findViewById(R.id.post_reference_user_rank_number);

            avatar = itemView.findViewById(R.id.view_post_reference_user_pic);
            nickname = itemView.findViewById(R.id.post_reference_user_nickname);
            smallLogo = itemView.findViewById(R.id.view_post_reference_user_small_logo);
            sign = itemView.findViewById(R.id.post_reference_user_sign);
            adoptCount = itemView.findViewById(R.id.post_reference_user_adopt_count);
        }
    }

}
