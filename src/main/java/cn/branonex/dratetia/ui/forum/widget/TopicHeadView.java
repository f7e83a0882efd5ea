/*
 * Fills the header of a topic detail page from a topic model: author, title and body text, short
 * and long video, pictures, vote ranking, role tag and a recommend/ad block. setData runs the bind
 * steps in a fixed sequence and does nothing when the topic is null. bindRank, bindActivity and
 * setOnOptions are public and are called separately. All child views are looked up once in
 * initViews and exposed as public fields. Most bind steps set visibility themselves and hide their
 * section when the model lacks the data.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.activity.ActivityModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.ui.forum.FullScreenVideoPlayerActivity;
import cn.branonex.dratetia.ui.forum.utils.AtFriendUtils;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.voice.ForumVoiceView;
import cn.branonex.dratetia.ui.forum.widget.activities.ForumActivityView;
import cn.branonex.dratetia.ui.forum.widget.picture.ForumPicView;
import cn.branonex.dratetia.ui.forum.widget.sendMsg.ForumNormalRankView;
import cn.branonex.dratetia.ui.forum.widget.text.TagDecorator;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.support.clad.view.AdInfoView;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicHeadView extends LinearLayout {

	public TopicUserView userInfoView;
	public PersonHeadImageView avatarView;
	public View lockLayout;
	public RichTextView titleText;
	public RichTextView contentText;
	public ForumActivityView activityView;
	public ForumVideoView videoView;
	public View videoContainer;
	public ImageView videoImage;
	public ForumVoiceView voiceView;
	public ForumPicView picView;
	public ForumNormalRankView rankView;
	public ForumCarRankView carRankView;
	public ForumRecommendView recommendView;
	public ZanPersonView zanView;
	public TextView timeText, cityText, managerText, forumNameText;

	public TopicHeadView(Context context) {
		super(context);
		initViews();
	}

	public TopicHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflates into this view, so the lookups below find this header's children; an id missing
	 * from the layout leaves its field null.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_topic_headview, this);
		lockLayout = findViewById(R.id.lock_layout);
		avatarView = (PersonHeadImageView) findViewById(R.id.uimg);
		userInfoView = (TopicUserView) findViewById(R.id.user_info_view);
		titleText = (RichTextView) findViewById(R.id.single_title);
		contentText = (RichTextView) findViewById(R.id.my_content);
		activityView = (ForumActivityView) findViewById(R.id.action_container);
		videoView = (ForumVideoView) findViewById(R.id.my_video_view);
		videoContainer = findViewById(R.id.main_info_video_container);
		videoImage = (ImageView) findViewById(R.id.main_info_video_img);
		voiceView = (ForumVoiceView) findViewById(R.id.my_voice_view);
		picView = (ForumPicView) findViewById(R.id.my_img_view);
		rankView = (ForumNormalRankView) findViewById(R.id.normal_rank_layout);
		carRankView = (ForumCarRankView) findViewById(R.id.rank_car_list);
		recommendView = (ForumRecommendView) findViewById(R.id.forum_recommend_view);
		zanView = (ZanPersonView) findViewById(R.id.zan_man_layout);
		timeText = (TextView) findViewById(R.id.time_tv);
		cityText = (TextView) findViewById(R.id.city_tv);
		managerText = (TextView) findViewById(R.id.manager_tv);
		forumNameText = (TextView) findViewById(R.id.forum_name);
	}

	/**
	 * A null topic leaves every view as it was. The recommend block is emptied first, so repeated
	 * calls do not stack rows.
	 */
	public void setData(ForumTopicModel topicData, UserInfo user, AdInfoView adInfoView) {
		if (topicData != null) {
			bindUser(user);
			bindTitle(topicData);
			bindShortVideo(topicData);
			bindLongVideo(topicData);
			bindPics(topicData);
			bindRank(topicData);
			bindManagerTag(topicData);

			recommendView.removeAllViews();
			if (topicData.getRecommend() != null) {
				recommendView.bindModel(topicData.getRecommend());
			}
			recommendView.addAdView(adInfoView, false);
		}
	}

	/**
	 * The avatar and its click handler are set only for a non-null user. getAuth() == 1 is passed
	 * as the avatar's second argument, and a tap opens that user's profile by uid.
	 */
	private void bindUser(final UserInfo user) {
		userInfoView.setUser(user);
		if (user != null) {
			avatarView.setAvatar(user.getAvatar(), user.getAuth() == 1);
			avatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonCenterActivity.launch(getContext(), user.getUid());
				}
			});
		}
	}

	/**
	 * Without a title, the body moves into titleText with its @-mentions and highlight links, and
	 * contentText is hidden. With a title, the title goes to titleText and any body goes to
	 * contentText with those spans. Only text placed in titleText passes through
	 * NumberUtils.formatText.
	 */
	private void bindTitle(ForumTopicModel topicData) {
		if (TextUtils.isEmpty(topicData.getTitle())) {
			if (!TextUtils.isEmpty(topicData.getAt_friend())) {
				titleText.setAtSpan(AtFriendUtils.parse(topicData.getAt_friend()));
			}
			titleText.setLinkModel(topicData.getHighlight());
			titleText.setText(NumberUtils.formatText(topicData.getContent()));
			contentText.setVisibility(GONE);
		} else {
			titleText.setText(NumberUtils.formatText(topicData.getTitle()));

			if (TextUtils.isEmpty(topicData.getContent())) {
				contentText.setVisibility(View.GONE);
			} else {
				contentText.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(topicData.getAt_friend())) {
					contentText.setAtSpan(AtFriendUtils.parse(topicData.getAt_friend()));
				}
				contentText.setLinkModel(topicData.getHighlight());
				contentText.setText(topicData.getContent());
			}
		}

		// Type and new-topic tags are added to titleText after its text is set, whichever branch
		// filled it.
		TagDecorator.decorateType(titleText, topicData.getType(), topicData.getGood_answer());
		TagDecorator.decorateNew(titleText, topicData.getIs_new());
	}

	/**
	 * Only the first short video is used. A null or empty list hides the view and still calls
	 * setVideo with a null URL and the topic id.
	 */
	private void bindShortVideo(final ForumTopicModel topicData) {
		List<TopicVideo> videoArray = topicData.getShort_video();
		if (videoArray != null && !videoArray.isEmpty()) {
			videoView.setVisibility(View.VISIBLE);
			videoView.setVideo(videoArray.get(0).getUrl(), topicData.getTid(), 0);
		} else {
			videoView.setVisibility(View.GONE);
			videoView.setVideo(null, topicData.getTid(), 0);
		}
	}

	private void bindLongVideo(final ForumTopicModel topicData) {
		List<TopicVideo> videoArray = topicData.getLong_video();
		if (videoArray != null && !videoArray.isEmpty()) {
			videoContainer.setVisibility(View.VISIBLE);
			final TopicVideo video = videoArray.get(0);
			// Example: a 1080 px wide screen and 20 dp = 60 px give (1080 − 60) / 4 × 3 = 765 px
			// of cover height.
			float padding = DensityUtils.dip2px(20.0F);
			String picUrl = video.getUrl();
			// Cover image keeps a 4:3 ratio of the available width
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoImage.getLayoutParams();
			params.height = (int) ((getResources().getDisplayMetrics().widthPixels - padding) / 4 * 3);
			videoImage.setLayoutParams(params);
			// The cover URL is the video URL with .mp4 replaced by .jpg, so v/123.mp4 becomes
			// v/123.jpg; a URL without .mp4 stays unchanged.
			picUrl = picUrl.replace(".mp4", ".jpg");
			ImageLoader.getInstance().displayImage(picUrl, videoImage, ImageOptions.getVideoCoverOptions());
			// Tapping the cover opens the full-screen player with the whole video object under the
			// extra key video.
			videoContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), FullScreenVideoPlayerActivity.class);
					intent.putExtra("video", video);
					getContext().startActivity(intent);
				}
			});
		} else {
			videoContainer.setVisibility(View.GONE);
		}
	}

	private void bindPics(ForumTopicModel topicData) {
		picView.setImages(topicData.getImg());
	}

	public void bindRank(ForumTopicModel topic) {
		if (topic == null) {
			rankView.setVisibility(GONE);
		} else {
			// Bit 64 of the topic type marks a vote: type 65 gives 65 & 64 = 64 and shows the
			// ranking, while type 1 gives 0 and hides it.
			int type = NumberUtils.toInt(topic.getType());
			if ((type & 64) == 64) {
				rankView.setVisibility(VISIBLE);
				if (topic.getVote() != null) {
					// Vote type 1 shows the car ranking list and hides the normal one; other vote
					// types bind the normal ranking. With no vote object, the normal view stays
					// visible but unbound.
					if (topic.getVote().getVote_type() == 1) {
						carRankView.setVisibility(VISIBLE);
						carRankView.setModel(topic);
						rankView.setVisibility(GONE);
					} else {
						rankView.bindModel(topic);
					}
				}
			} else {
				rankView.setVisibility(GONE);
			}
		}
	}

	private void bindManagerTag(ForumTopicModel topicData) {
		// Roles 1 and 4 show the same management tag and role 2 shows the editor tag; any other
		// role leaves managerText as the layout or an earlier call set it.
		int type = ForumRoleUtils.getRole(getContext(), topicData);
		switch (type) {
		case 1:
			managerText.setVisibility(View.VISIBLE);
			managerText.setText("管理");
			break;
		case 2:
			managerText.setVisibility(View.VISIBLE);
			managerText.setText("编辑");
			break;
		case 4:
			managerText.setVisibility(View.VISIBLE);
			managerText.setText("管理");
			break;
		default:
			break;
		}
	}

	/**
	 * A null activity hides the activity section. Otherwise the user's tag view is hidden and the
	 * activity section is bound and shown.
	 */
	public void bindActivity(Fragment fragment,ActivityModel act) {
		if(act==null){
			activityView.setVisibility(GONE);
		}else{
			userInfoView.tagView.setVisibility(GONE);
			activityView.bindActivity(fragment,act);
			activityView.setVisibility(VISIBLE);
		}
	}

	/**
	 * The same listener goes to both ranking views, whichever one bindRank made visible.
	 */
	public void setOnOptions(OptionCheckListener listener) {
		if (carRankView != null) {
			carRankView.setOnOptionCheckListener(listener);
		}
		if (rankView != null) {
			rankView.setOnOptionCheckListener(listener);
		}
	}

	/**
	 * Both callbacks have empty bodies, so a subclass overrides only the one it needs.
	 */
	public static abstract class OptionCheckListener {
		public void onOptionChecked(ArrayList<String> ids) {

		}

		public void onOptionChecked(ArrayList<String> ids, ForumTopicModel topicData) {

		}
	}
}
