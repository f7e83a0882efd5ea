package com.branonex.libries.topic.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branonex.libries.send.R;
import com.branonex.libries.send.courier.CourierHub;

/**
 * The forum (车轮会) the post goes to: its name, or a prompt to choose one; a tap opens the app's
 * forum list, which hands the choice back through CourierHub.
 */
public class SendChelunhuiView extends LinearLayout {

    private String fid;
    private String forumName;
    private boolean hasLabel;
    private TextView nameView;
    private TextView labelView;

    public SendChelunhuiView(Context context) {
        this(context, null);
    }

    public SendChelunhuiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cs_send_chelunhui_view, this, true);
        nameView = findViewById(R.id.cs_chelunhui_name);
        labelView = findViewById(R.id.cs_chelunhui_label);
        setOnClickListener(v -> CourierHub.getInstance().getClient().openMoreForums(getContext()));
        bind();
    }

    public String getFid() {
        return fid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForum(String fid, String forumName) {
        this.fid = fid;
        this.forumName = forumName;
        bind();
    }

    /** Posts made for a feature (专题) carry its label beside the forum. */
    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
        bind();
    }

    public void bind() {
        nameView.setText(TextUtils.isEmpty(fid) ? "选择车轮会" : (forumName == null ? "" : forumName));
        labelView.setVisibility(hasLabel ? VISIBLE : GONE);
    }
}
