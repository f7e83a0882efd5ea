/*
 * Inflates a header made of a tips title and a content container, and lets callers set the title
 * text and the tips background, and read how many content children there are.
 */
package cn.branonex.dratetia.ui.forum.widget.forumMain;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

public class ForumNewView extends LinearLayout {

    private View tipsLayout;
    private TextView tipsTitle;
    private View contentLayout;
    private LinearLayout contentContainer;

    /**
     * Screen width in pixels, read once during inflation.
     */
    private int screenWidth;

    public ForumNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.forum_headview_new_person, this);
        tipsTitle = (TextView) findViewById(R.id.tips_title);
        contentContainer = (LinearLayout) findViewById(R.id.container_layout);
        contentLayout = findViewById(R.id.layout);
        tipsLayout = findViewById(R.id.layout_tips);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public void setTips(String mTitle) {
        // A null or empty title becomes an empty string, so the title view is cleared rather than
        // given null.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
        }
        tipsTitle.setText(mTitle);
    }

    /**
     * Counts only the direct children of the container.
     */
    public int getContentCount() {
        return contentContainer.getChildCount();
    }

    public void setTipsBackGround(int resId) {
        tipsLayout.setBackgroundResource(resId);
    }
}
