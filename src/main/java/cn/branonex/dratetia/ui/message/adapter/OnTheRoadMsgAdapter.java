/*
 * Shows each on-the-road history record as one row of the row_messge_on_the_road layout. The
 * record's type picks the title text and head image. The row then shows the speed rank and the
 * distance rank, each with its first user's name and avatar. Tapping the row opens
 * DutyRankActivity for that type. RoadViewHolder.class goes to the superclass constructor along
 * with the activity, and its fields carry ResourceId annotations that name the views bindView
 * fills.
 */
package cn.branonex.dratetia.ui.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.ontheroad.OnTheRoadHistoryModel;
import cn.branonex.dratetia.ui.discovery.ontheroad.DutyRankActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dodola.rocoo.Hack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.branonex.common.annotation.Layout;
import cn.branonex.common.annotation.ResourceId;
import cn.branonex.dratetia.utils.HolderAdapter;

public class OnTheRoadMsgAdapter extends HolderAdapter<OnTheRoadHistoryModel, OnTheRoadMsgAdapter.RoadViewHolder> {
	
	Activity activity;
	/**
	 * Fetched once in the constructor and reused for both avatar loads in every row.
	 */
	private DisplayImageOptions imageOptions;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public OnTheRoadMsgAdapter(Activity activity) {
		super(activity, RoadViewHolder.class);
		this.activity = activity;
		this.imageOptions = ImageOptions.getDefaultOptions();
	}

	@Override
	public void bindView(int location, View convertView, ViewGroup parent, final OnTheRoadHistoryModel msgItem, RoadViewHolder viewHolder) {
		// Only type 1 gets the on-the-way-to-work title and the main_on_the_road_am image; any
		// other value, including unknown ones, gets the on-the-way-home title and the pm image.
		if (msgItem.type == 1) {
			viewHolder.titleText.setText(msgItem.date + "上班路上车友排行");
			viewHolder.headImage.setImageResource(R.drawable.main_on_the_road_am);
		} else {
			viewHolder.titleText.setText(msgItem.date + "下班路上车友排行");
			viewHolder.headImage.setImageResource(R.drawable.main_on_the_road_pm);
		}
		// Both first-user objects are dereferenced with no null check, so every record must carry
		// a speed_first_user and a distance_first_user.
		viewHolder.speedRank.setText(msgItem.speed_rank);
		viewHolder.speedName.setText(msgItem.speed_first_user.getBeizName());
		// The avatar URL goes through ImageUrlUtils.getSizedUrl with size argument 4 before
		// ImageLoader loads it into the recycled ImageView.
		ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(4, msgItem.speed_first_user.getAvatar()),
                viewHolder.speedAvatar, imageOptions);
		
		viewHolder.distanceRank.setText(msgItem.distance_rank);
		viewHolder.distanceName.setText(msgItem.distance_first_user.getBeizName());
		ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(4, msgItem.distance_first_user.getAvatar()),
                viewHolder.distanceAvatar, imageOptions);
		
		viewHolder.timeText.setText(msgItem.formate_date);
		// Background and listener are set on every bind because convertView is reused across
		// positions; each new listener captures the current msgItem, so a recycled row opens the
		// rank for its own record, not the one it showed before.
		convertView.setBackgroundResource(R.drawable.selector_transparent_tran_gray);
		convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startDutyRank(msgItem);
            }
        });
	}

	/**
	 * Only the record's type reaches DutyRankActivity, as the road_type extra; the date and ranks
	 * are not passed on.
	 */
	private void startDutyRank(OnTheRoadHistoryModel msg)
    {
        Intent intent = new Intent(activity, DutyRankActivity.class);
        intent.putExtra("road_type", msg.type);
        activity.startActivity(intent);
    }

	/**
	 * Holds one public field per widget that bindView fills, each annotated with the view id it
	 * stands for in row_messge_on_the_road.
	 */
	@Layout(value = R.layout.row_messge_on_the_road)
	public static class RoadViewHolder {
		@ResourceId(value = R.id.sysMsgTitle)
		public TextView titleText;
		@ResourceId(value = R.id.sysMsgHeadImage)
		public ImageView headImage;
		@ResourceId(value = R.id.sysMsgTime)
		public TextView timeText;
		
		@ResourceId(value = R.id.speed_rank)
		public TextView speedRank;
		@ResourceId(value = R.id.speed_user_avatar)
		public ImageView speedAvatar;
		@ResourceId(value = R.id.speed_user_name)
		public TextView speedName;
		
		@ResourceId(value = R.id.distance_rank)
		public TextView distanceRank;
		@ResourceId(value = R.id.distance_user_avatar)
		public ImageView distanceAvatar;
		@ResourceId(value = R.id.distance_user_name)
		public TextView distanceName;

		static {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
