/*
 * Base for list item providers that bind InfoItem rows into holders derived from TitleHolder,
 * which looks up the title, tag, author, counter and container views once per row. The constructor
 * turns two spacing sizes from dp into pixels for subclasses to use. findRecyclerView() climbs the
 * parent chain to the enclosing list, and loadImage() adds a size suffix to non-empty URLs before
 * handing them to ClinfoUtils.
 */
package com.dratetia.libraries.clinfo.ui.info.provider;

import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.model.info.InfoItem;
import com.dratetia.libraries.clinfo.utils.ClinfoUtils;
import com.dratetia.libraries.clui.multitype.ItemProvider;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.helper.StringHelper;

public abstract class MainTopicModelProvider<H extends MainTopicModelProvider.TitleHolder>
        extends ItemProvider<InfoItem, H> {


    protected final int spacingLarge;
    protected final int spacingSmall;

    public static class TitleHolder extends RecyclerView.ViewHolder {

        public final TextView         titleView;
        public final View bottomLine;
        public final TextView tagView;
        public final TextView  authorView;
        public final ImageView authorLogo;
        public final TextView replyView;
        public final TextView viewsView;
        public final ConstraintLayout rootView;
        public final LinearLayout rightContainer;

        /**
         * Package-private, so only holders in this package can extend it; any id missing from the
         * inflated layout leaves that field null.
         */
        TitleHolder(View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.main_info_title);
            this.bottomLine = itemView.findViewById(R.id.bottom_line);
            this.tagView = itemView.findViewById(R.id.tag_and_top);
            this.authorView = itemView.findViewById(R.id.author);
            this.authorLogo = itemView.findViewById(R.id.author_logo);
            this.replyView = itemView.findViewById(R.id.main_info_reply_tv);
            this.viewsView = itemView.findViewById(R.id.main_info_views_tv);
            this.rootView = itemView.findViewById(R.id.root_view);
            this.rightContainer = itemView.findViewById(R.id.right_container);
        }
    }

    public MainTopicModelProvider(int count) {
        ClinfoUtils.getDefaultSize();
        spacingLarge = DensityUtils.dpToPx(10.0F);
        spacingSmall = DensityUtils.dpToPx(8.0F);

    }

    /**
     * Checks the view itself first, then recurses through each parent; returns null once the top
     * of the hierarchy has no parent.
     */
    protected static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        final ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }
        return findRecyclerView((View) parent);
    }

    protected final void loadImage(ImageView imageView, String url) {
        if (!StringHelper.isEmpty(url)) {
            url = appendSizeSuffix(ClinfoUtils.getDefaultSize(), url);
        }

        // A null ImageView skips loading; an empty URL still reaches setImageUri unchanged.
        if (imageView != null) {
            ClinfoUtils.setImageUri(imageView, url);
        }
    }

    // picks the image size suffix by the default size
    private String appendSizeSuffix(int defaultSize, String url) {
        // An empty url is returned unchanged.
        if (StringHelper.isEmpty(url)) {
            return url;
        }
        // The 500 limit is inclusive: a default size of 500 turns "photo" into
        // "photo_320_0_x.jpg", while 720 gives "photo_640_0_x.jpg".
        if (defaultSize <= 500) {
            url = url.concat("_320_0_x.jpg");
        }
        else {
            url = url.concat("_640_0_x.jpg");
        }
        return url;
    }


}
