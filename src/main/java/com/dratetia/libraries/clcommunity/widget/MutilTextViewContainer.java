/*
 * A LinearLayout that inflates a row of five TextViews into itself and exposes each one as a
 * public field, so callers set their text directly. Both constructors run initViews, so the fields
 * are filled as soon as construction returns.
 */
package com.dratetia.libraries.clcommunity.widget;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MutilTextViewContainer extends LinearLayout {
    public TextView leftOneTv;

    public TextView leftTv;

    public TextView leftTwoTv;

    public TextView rightTv;

    public TextView rightOneTv;

    public MutilTextViewContainer(Context context) {
        super(context);
        initViews();
    }

    public MutilTextViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this container, which is why
        // the lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.clcom_widget_time_reply_person, this);

        // findViewById returns null when the layout has no such id, and that field then stays
        // null.
        leftOneTv = (TextView) findViewById(R.id.left_one_tv);
        leftTv = (TextView) findViewById(R.id.left_tv);
        leftTwoTv = (TextView) findViewById(R.id.left_two_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightOneTv = (TextView) findViewById(R.id.right_one_tv);
    }

}
