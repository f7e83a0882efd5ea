/*
 * Shows groups of preset avatar pictures, one group per list item, and lets a tap on any picture
 * end the hosting activity with that choice as its result. For each group, bindView writes the
 * title, shows one to five rows sized to the picture count, loads up to fifteen images into fixed
 * slots and attaches click listeners that read the group's domain and path. The Activity passed to
 * the constructor is shared by all listeners, and release() empties the adapter and drops that
 * reference.
 */
package cn.branonex.dratetia.ui.profile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.profile.BisDefaultAvatarModel;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

import cn.branonex.dratetia.utils.HolderAdapter;

/**
 * Binds each BisDefaultAvatarModel to an AvatarHolder. Holders are reused between items, so each
 * non-empty bind rewrites row visibility, slot visibility, images and listeners rather than
 * relying on earlier state.
 */
public class DefaultAvatarAdapter extends HolderAdapter<BisDefaultAvatarModel, DefaultAvatarAdapter.AvatarHolder> {

    /**
     * Host activity that receives the chosen picture as its result. Listeners read this field when
     * they are clicked, not when they are bound.
     */
    private Activity activity;

    /**
     * The same activity serves as the base adapter's context and as the target of the selection
     * result. AvatarHolder.class tells the base adapter which holder type goes with this adapter.
     */
    public DefaultAvatarAdapter(Activity activity) {
        super(activity, AvatarHolder.class);
        this.activity = activity;
    }

    @Override
    public void bindView(final int i, View view, ViewGroup viewGroup, final BisDefaultAvatarModel model, AvatarHolder holder) {
        // The title is set before the list is checked, so an empty group still shows its heading.
        holder.titleView.setText(model.getTitle());
        // Each entry is a picture path relative to the group's domain. The domain is joined to it
        // for display but sent apart from it on click.
        final List<String> subList = model.getList();
        // A null list counts as empty, so size is 0 for both null and an empty list.
        int size = subList == null ? 0 : subList.size();
        // With no pictures only the five rows are set to GONE. The slots inside them keep whatever
        // visibility and listeners an earlier bind gave them, and they stay out of sight because
        // their rows are gone.
        if (subList == null || size == 0) {
            holder.row1.setVisibility(View.GONE);
            holder.row2.setVisibility(View.GONE);
            holder.row3.setVisibility(View.GONE);
            holder.row4.setVisibility(View.GONE);
            holder.row5.setVisibility(View.GONE);
        } else {
            // Each row holds three avatars
            if (size <= 3) {
                // Rows are revealed top down in steps of three. For example, size 7 fails the 3
                // and 6 tests and passes size <= 9, so rows 1 to 3 are shown while rows 4 and 5
                // are GONE.
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.GONE);
                holder.row3.setVisibility(View.GONE);
                holder.row4.setVisibility(View.GONE);
                holder.row5.setVisibility(View.GONE);
            } else if (size <= 6) {
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.GONE);
                holder.row4.setVisibility(View.GONE);
                holder.row5.setVisibility(View.GONE);
            } else if (size <= 9) {
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.GONE);
                holder.row5.setVisibility(View.GONE);
            } else if (size <= 12) {
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.GONE);
            } else if (size <= 15) {
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.VISIBLE);
            } else {
                // More than fifteen pictures gets the same layout as thirteen to fifteen because
                // there are only five rows. Entries past the fifteenth are neither shown nor
                // clickable.
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.VISIBLE);
            }
            // Entry j goes into slot j+1. Once j reaches 15 no branch matches, so for size 20 the
            // last five entries are skipped and the loop just runs idle.
            for (int j = 0; j < size; j++) {
                // The display URL is the domain joined directly with the path, then passed through
                // getSizedUrl with a fixed 4. The click result carries the path unchanged, without
                // this sizing.
                String usl = ImageUrlUtils.getSizedUrl(4, model.getDomain() + subList.get(j));
                if (j == 0) {
                    // Each slot builds a fresh request. The loader gets the base adapter's context
                    // and a request that names the URL and the target ImageView.
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar1);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 1) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar2);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 2) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar3);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 3) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar4);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 4) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar5);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 5) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar6);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 6) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar7);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 7) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar8);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 8) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar9);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 9) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar10);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 10) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar11);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 11) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar12);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 12) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar13);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 13) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar14);
                    ImageLoader.displayImage(context, builder.build());
                } else if (j == 14) {
                    Context context = getContext();
                    ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
                    builder.url(usl);
                    builder.into(holder.avatar15);
                    ImageLoader.displayImage(context, builder.build());
                }
            }
            // Each listener captures this group's model and list, so a reused holder returns the
            // current group's picture, not an earlier one. Slots past the list size are hidden and
            // lose their listener below.
            holder.avatar1.setOnClickListener(v -> {
                // A tap sets RESULT_OK with the domain and the path as separate extras named
                // domain and pic, then finishes the activity. The result therefore reaches
                // whatever started this activity for a result.
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(0));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            // All fifteen listeners are attached here whatever the size, and the loop at the end
            // removes those past size. For size 1, avatar2's lambda would index past the list, but
            // that listener is replaced with null before bindView returns.
            holder.avatar2.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(1));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar3.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(2));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar4.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(3));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar5.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(4));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar6.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(5));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar7.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(6));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar8.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(7));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar9.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(8));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar10.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(9));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar11.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(10));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar12.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(11));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar13.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(12));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar14.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(13));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            holder.avatar15.setOnClickListener(v -> {
                Intent data = new Intent();
                data.putExtra("domain", model.getDomain());
                data.putExtra("pic", subList.get(14));
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            });
            // The slots are listed in the same order as the list indexes, so avatars[j] is the
            // view that shows entry j.
            ImageView[] avatars = {holder.avatar1, holder.avatar2, holder.avatar3, holder.avatar4,
                    holder.avatar5, holder.avatar6, holder.avatar7, holder.avatar8, holder.avatar9,
                    holder.avatar10, holder.avatar11, holder.avatar12, holder.avatar13,
                    holder.avatar14, holder.avatar15};
            // This loop runs over all fifteen slots regardless of size. When size is 15 or more,
            // every slot stays visible and keeps the listener attached above.
            for (int j = 0; j < avatars.length; j++) {
                // Unused slots are INVISIBLE rather than GONE so they still take up their place in
                // the row. With size 7, slots 8 and 9 are hidden inside row 3, and slot 7 keeps
                // its position.
                avatars[j].setVisibility(j < size ? View.VISIBLE : View.INVISIBLE);
                if (j >= size) {
                    avatars[j].setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Empties the adapter through the base class's clear() and then drops the Activity reference
     * held here. Listeners read the field at click time, so they see the null after this call.
     */
    public void release() {
        clear();
        activity = null;
    }

    @Layout(R.layout.bis_profile_default_avatar_item)
    public static class AvatarHolder {

        @ResourceId(R.id.bis_profile_default_avatar_item_title) TextView titleView;
        /**
         * Row containers. bindView only switches these between VISIBLE and GONE, never INVISIBLE.
         */
        @ResourceId(R.id.bis_profile_default_avatar_item_row1) View row1;
        @ResourceId(R.id.bis_profile_default_avatar_item_row2) View row2;
        @ResourceId(R.id.bis_profile_default_avatar_item_row3) View row3;
        @ResourceId(R.id.bis_profile_default_avatar_item_row4) View row4;
        @ResourceId(R.id.bis_profile_default_avatar_item_row5) View row5;
        /**
         * Picture slots. On a non-empty bind each one gets an image, a click listener and either
         * VISIBLE or INVISIBLE.
         */
        @ResourceId(R.id.bis_profile_default_avatar_item_1) ImageView avatar1;
        @ResourceId(R.id.bis_profile_default_avatar_item_2) ImageView avatar2;
        @ResourceId(R.id.bis_profile_default_avatar_item_3) ImageView avatar3;
        @ResourceId(R.id.bis_profile_default_avatar_item_4) ImageView avatar4;
        @ResourceId(R.id.bis_profile_default_avatar_item_5) ImageView avatar5;
        @ResourceId(R.id.bis_profile_default_avatar_item_6) ImageView avatar6;
        @ResourceId(R.id.bis_profile_default_avatar_item_7) ImageView avatar7;
        @ResourceId(R.id.bis_profile_default_avatar_item_8) ImageView avatar8;
        @ResourceId(R.id.bis_profile_default_avatar_item_9) ImageView avatar9;
        @ResourceId(R.id.bis_profile_default_avatar_item_10) ImageView avatar10;
        @ResourceId(R.id.bis_profile_default_avatar_item_11) ImageView avatar11;
        @ResourceId(R.id.bis_profile_default_avatar_item_12) ImageView avatar12;
        @ResourceId(R.id.bis_profile_default_avatar_item_13) ImageView avatar13;
        @ResourceId(R.id.bis_profile_default_avatar_item_14) ImageView avatar14;
        @ResourceId(R.id.bis_profile_default_avatar_item_15) ImageView avatar15;

    }

}
