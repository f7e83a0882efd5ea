/*
 * Lays out tags as pages of up to eight in two-column grids inside a ViewPager with an icon
 * indicator, and keeps one selected tag in tagId and tagName. TagPagerAdapter builds one GridView
 * with its own TagAdapter for each live page and keeps those adapters by position, so a change can
 * be redrawn on every live page or on the page just selected. A tag click toggles the shared
 * selection, tells the OnTagClickListener and refreshes that page's grid; other pages pick up the
 * new highlight when selected or when the pager adapter is notified.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.model.TagModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

import cn.branonex.common.adapter.AnnotatedListAdapter;
import cn.branonex.common.annotation.LayoutBinding;
import cn.branonex.common.annotation.ViewBinding;

import cn.branonex.dratetia.widget.PageAlertView;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页
 *
 */

public class TagGridView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager        viewPager;
    private IconPageIndicator indicator;
    private TagPagerAdapter  pagerAdapter;

    private List<TagModel> tagModels;

    /**
     * Page size used when slicing tags in instantiateItem.
     */
    private int tagsPerPage = 8;

    private View          loadingView;
    private PageAlertView alertView;

    private OnTagClickListener itemClickListener;

    /**
     * Id of the selected tag, or null when none is selected; bindView compares it with each tag's
     * id to choose the highlight.
     */
    private String tagId;
    private String tagName;

    public TagGridView(Context context) {
        super(context);
        initViews();
    }

    public TagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tag_grid_view, this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (IconPageIndicator) findViewById(R.id.indicator);
        tagModels = new ArrayList<>();

        loadingView = findViewById(R.id.loading_view);
        alertView = (PageAlertView) findViewById(R.id.data_tips);

        pagerAdapter = new TagPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // Page changes are received through the indicator, which calls onPageSelected below.
        indicator.setOnPageChangeListener(this);
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public class TagPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        /**
         * Holds the TagAdapter of each page that currently has a view, keyed by position. Entries
         * are added in instantiateItem and removed in destroyItem, so only live pages are
         * refreshed.
         */
        private SparseArray<TagAdapter> tagAdapters = new SparseArray<>();

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = new GridView(getContext());
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setSelector(new ColorDrawable(0));
            gridView.setNumColumns(2);
            gridView.setFadingEdgeLength(0);
            gridView.setVerticalSpacing(DensityUtils.dip2px(getContext(), 15));
            gridView.setPadding( DensityUtils.dip2px(getContext(), 15),  DensityUtils.dip2px(getContext(), 15),
                    DensityUtils.dip2px(getContext(), 15), 0);
            gridView.setHorizontalSpacing(DensityUtils.dip2px(getContext(), 15));

            // each page shows one slice of the tags
            int max = Math.min((position + 1) * tagsPerPage, tagModels.size());
            // Example with 19 tags: page 2 slices from 16 to min(24, 19) = 19 and gets three tags,
            // while pages 0 and 1 get eight each.
            List<TagModel> subTagModels = tagModels.subList(tagsPerPage * position, max);
            TagAdapter tagAdapter = new TagAdapter(getContext());
            gridView.setAdapter(tagAdapter);
            tagAdapter.addItems(subTagModels);
            tagAdapter.notifyDataSetChanged();
            tagAdapters.put(position, tagAdapter);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public int getCount() {
            // Rounds up by eight: 19 tags give 19 / 8 + 1 = 3 pages, 16 give 2, and an empty list
            // gives 0, so the pager shows no page.
            return (tagModels.size() % tagsPerPage == 0) ? tagModels.size() / 8 : tagModels.size() / 8 + 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Drops the page's adapter so that later refreshes skip a grid that is no longer
            // shown.
            tagAdapters.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Besides the pager's own refresh, it rebinds every live grid so that a changed
            // selection is redrawn on all pages the pager currently holds.
            super.notifyDataSetChanged();
            if (tagAdapters != null) {
                int count = tagAdapters.size();
                for (int i=0;i<count;++i){
                    tagAdapters.valueAt(i).notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_tag_gridview_indicator;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A tag click refreshes only its own grid, so the page being shown is rebound here to show
        // a selection made on another page; a page without a live adapter is skipped.
        TagAdapter tagAdapter = pagerAdapter.tagAdapters.get(position);
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class TagAdapter extends AnnotatedListAdapter<TagModel, TagButtonHolder> {

        public TagAdapter(Context context) {
            super(context, TagButtonHolder.class);
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent, final TagModel
                tag, final TagButtonHolder holder) {
            // The highlight is set again on every bind from tagId, in both branches, so a row the
            // grid reuses shows the current selection.
            holder.tagButton.setText(NumberUtils.formatText(tag.getName()));
            if (tagId != null && tagId.equals(tag.getId())) {
                holder.tagButton.setBackgroundResource(R.drawable.shape_corner_dan_blue);
                holder.tagButton.setTextColor(Color.WHITE);
            } else {
                holder.tagButton
                        .setBackgroundResource(R.drawable.g_whilte_btn_bg_narml);
                holder.tagButton.setTextColor(0xff666666);
            }

            // clicking the selected tag deselects it, any other tag becomes the selection
            holder.tagButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting clears tagId and tagName before the listener runs, so getTagId
                    // returns null inside the callback; selecting sets both first in the same way.
                    if (tagId != null && tagId.equals(tag.getId())) {
                        holder.tagButton
                                .setBackgroundResource(R.drawable.g_whilte_btn_bg_narml);
                        tagId = null;
                        tagName = null;
                        if (itemClickListener != null) {
                            itemClickListener.onTagSelected(tag, false);
                        }
                    }else{
                        holder.tagButton.setBackgroundResource(R.drawable.shape_corner_dan_blue);
                        tagId = tag.getId();
                        tagName = tag.getName();
                        if (itemClickListener != null) {
                            itemClickListener.onTagSelected(tag, true);
                        }
                    }

                    // This is the TagAdapter's own refresh, not the pager's. Rebinding sets the
                    // text colors and clears the highlight of a tag selected earlier on this page;
                    // grids of other pages update in onPageSelected.
                    notifyDataSetChanged();
                }
            });

            holder.tagButton.setPadding(DensityUtils.dip2px(getContext(), 15), DensityUtils.dip2px(getContext(), 10),
                    DensityUtils.dip2px(getContext(), 15), DensityUtils.dip2px(getContext(), 10));
        }
    }

    @LayoutBinding(value = R.layout.tag_button_item)
    public static class TagButtonHolder {
        @ViewBinding(value = R.id.tag_button)
        public Button tagButton;
    }

    public void setOnItemClickListener(OnTagClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnTagClickListener {
        /**
         * isSelected is true when the clicked tag became the selection and false when the click
         * cleared it.
         */
        public void onTagSelected(TagModel tagModel, boolean isSelected);
    }
}
