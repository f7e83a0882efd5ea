/*
 * Dialog fragment that lays out a list of car tags from its arguments as centered, colored,
 * clickable text chips. onCreate sets the no-title style and reads the parcelable list stored
 * under the key "list". onCreateView builds a FlowLayout inside a FrameLayout, with one TextView
 * per tag and a background from createTagBackground. Tapping a tag starts BaojiaContainerActivity
 * with that tag's position in the list and dismisses the dialog.
 */
package cn.branonex.baojia.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.CarTagModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;

import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;

import java.util.List;

public class BjTagDialog extends DialogFragment {

    /**
     * Null until onCreate, and it stays null if the arguments lack the list, in which case
     * onCreateView returns no view.
     */
    private List<CarTagModel> tags = null;

    /**
     * Builds a pressed/normal state list: the normal shape is recolored with the tag color, and
     * the pressed shape is used as-is.
     */
    private Drawable createTagBackground(int color) {
        GradientDrawable tagDrawableNormal = (GradientDrawable) getResources().getDrawable(R.drawable.bj_shape_tag_rounded);
        if (tagDrawableNormal != null) {
            // mutate gives this drawable its own state, so setting the color does not change other
            // users of the same resource.
            tagDrawableNormal.mutate();
            tagDrawableNormal.setColor(color);
        }
        GradientDrawable tagDrawablePressed = (GradientDrawable) getResources().getDrawable(R.drawable.bj_shape_tag_rounded_bg_pressed);
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, tagDrawablePressed);
        // The empty state set matches every state, so it has to come after the pressed entry,
        // because StateListDrawable uses the first matching entry.
        bg.addState(new int[]{}, tagDrawableNormal);
        return bg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Baojia_TagDialog_Theme);
        // getArguments must be non-null here, so the dialog has to be created with an arguments
        // Bundle.
        tags = getArguments().getParcelableArrayList("list");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        if (tags == null) {
            return null;
        }


        FrameLayout container2 = new FrameLayout(inflater.getContext());
        FlowLayout container = new FlowLayout(inflater.getContext());
        Pair<Integer, Integer> sizePair = ScreenUtils.getScreenSize(inflater.getContext());
        // The FlowLayout spans the full screen width, wraps its height, and is centered in the
        // outer FrameLayout.
        FrameLayout.LayoutParams containerParamas = new FrameLayout.LayoutParams(sizePair.first, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParamas.gravity = Gravity.CENTER;
        container.setChildGravity(Gravity.CENTER);
        for (int i = 0; i < tags.size(); i++) {
            final TextView tagView = new TextView(inflater.getContext());
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            tagView.setTextColor(0xFFFFFFFF);
            final CarTagModel tag = tags.get(i);
            // Color.parseColor throws on a malformed color string. Any exception is swallowed, so
            // the tag still shows, just without the custom background.
            try {
                tagView.setBackgroundDrawable(createTagBackground(Color.parseColor(tag.color)));
            } catch (Exception e) {

            }

            tagView.setText(tag.title);
            FlowLayout.LayoutParams tagParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same dpToPx(10) value serves as the margin on every side and as the horizontal
            // padding; half of it is the vertical padding.
            int margin = DensityUtils.dpToPx(10);
            tagParams.setMargins(margin, margin, margin, margin);
            tagView.setPadding(margin, margin / 2, margin, margin / 2);
            // Final copy of the loop index, so each click listener passes the position of its own
            // tag.
            final int tagIndex = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaojiaContainerActivity.start(v.getContext(), tagIndex);
                    dismiss();
                }
            });
            container.addView(tagView, tagParams);
        }
        container2.addView(container, containerParamas);

        return container2;
    }
}
