/*
 * Person-info row for topic lists: it inflates its layout into this LinearLayout and caches the
 * name text and icon views, leaving all content to outside code that sets it through the public
 * fields.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.ClForumResources;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierFactory;

public class TopicListUserView extends LinearLayout {

	public View rootView;
	public TextView nameView;
	public ImageView managerIcon;
	/**吧主*/
	public ImageView bazhuIcon;
	public ImageView cheIcon;
    /**荣誉*/
    private LinearLayout honorLayout;
    public ImageView huizIcon;
    AppCourierClient courierClient = CourierFactory.getInstance().getClient(AppCourierClient.class);

    public TopicListUserView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicListUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * inflate with this as the parent attaches the layout and returns this view, so rootView
     * refers to this view itself, not to a separate child. Every lookup assumes the layout
     * supplies these ids with matching types.
     */
    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(ClForumResources.Layout.clforum_include_topic_person_info_layout, this);
        nameView = (TextView) findViewById(ClForumResources.Id.uname);
        managerIcon = (ImageView) findViewById(ClForumResources.Id.manager_icon);
        bazhuIcon = (ImageView) findViewById(ClForumResources.Id.bazhu_icon);
        cheIcon = (ImageView) findViewById(ClForumResources.Id.che_icon);
        honorLayout = (LinearLayout) findViewById(ClForumResources.Id.honor_layout);
        huizIcon = (ImageView) findViewById(ClForumResources.Id.sub_huiz_icon);
    }

}
