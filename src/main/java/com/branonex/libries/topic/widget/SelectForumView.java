package com.branonex.libries.topic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows the forum picked in the forum dialog, or the prompt to pick one. */
public class SelectForumView extends AppCompatTextView {

    private String fid;

    public SelectForumView(Context context) {
        this(context, null);
    }

    public SelectForumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setForum(null, null);
    }

    public String getFid() {
        return fid;
    }

    public void setForum(String fid, String name) {
        this.fid = fid;
        setText(TextUtils.isEmpty(fid) ? "选择车轮会" : name);
    }
}
