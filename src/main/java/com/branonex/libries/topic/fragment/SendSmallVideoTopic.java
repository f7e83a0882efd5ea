package com.branonex.libries.topic.fragment;

/**
 * The composer opened after a short video is recorded or picked (PreviewActivity, PhotoFragment):
 * a plain post whose video view takes the video from the sticky SendEvent that the caller posts
 * before starting it; the forum, topic, feature and tags come in the arguments as for any post.
 */
public class SendSmallVideoTopic extends NormalFragment {
}
