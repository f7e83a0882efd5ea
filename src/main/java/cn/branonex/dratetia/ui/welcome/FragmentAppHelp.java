/*
 * Shows one page of the help guide: the guide image for its page number, a button on the
 * second-to-last page that calls the host's goMain, and a plain gray fill on the last page. The
 * page number must come from newInstance, which stores it in the arguments that onCreate reads
 * back. When hosted by AppHelpActivity it registers itself for that activity's page events, though
 * its own handlers do nothing.
 */
package cn.branonex.dratetia.ui.welcome;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.branonex.dratetia.R;

/**
 * 新版应用帮助页面
 */
public class FragmentAppHelp extends Fragment implements PageScrollListener{

    /**
     * One entry per page; the last is 0 because that page draws a gray color instead of a
     * resource.
     */
    private int[] imageIds = {R.drawable.bg_guide_new_0,
            R.drawable.bg_guide_new_1, R.drawable.bg_guide_new_2,
            R.drawable.bg_guide_new_3, 0};

    /**
     * Set in onCreate from the arguments; must lie from 0 to 4.
     */
    private int page;

    /**
     * Use this rather than the constructor, since onCreate reads page from these arguments and
     * fails without them.
     */
    public static FragmentAppHelp newInstance(int page) {

        FragmentAppHelp fragment = new FragmentAppHelp();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        // Added to the host's list so this page can receive scroll and selection events by its
        // index.
        if (activity instanceof AppHelpActivity) {
            ((AppHelpActivity)activity).addPageListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getArguments().getInt("page");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.act_help_new_activity_pager_item, container, false);
        ImageView imageView = (ImageView) contentView
                .findViewById(R.id.image);
        View goButton = contentView.findViewById(R.id.go_next);
        // Hidden by default; only page length minus 2, page 3 with five entries, shows it.
        goButton.setVisibility(View.GONE);

        if (page == imageIds.length - 2) {
            goButton.setVisibility(View.VISIBLE);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled on the first tap so further taps cannot call goMain again.
                    v.setEnabled(false);
                    FragmentActivity activity = getActivity();
                    if (activity instanceof AppHelpActivity) {
                        ((AppHelpActivity)activity).goMain();
                    }
                }
            });
        }

        // Page 4 gets the gray color; any other page, expected 0 to 3, indexes imageIds, so the 0
        // entry is never passed as a resource.
        if (page == imageIds.length - 1) {
            imageView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.share_mobile_contacts_gray)));
        } else {
            imageView.setImageResource(imageIds[page]);
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Left empty: this page does not react to scrolling or selection.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }
}
