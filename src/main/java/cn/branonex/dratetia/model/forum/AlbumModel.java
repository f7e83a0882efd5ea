/*
 * Plain data holder that groups a position string, a list of main topics and one tag's info.
 */
package cn.branonex.dratetia.model.forum;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;

import com.branonex.libries.topic.model.TagModel;

import java.util.List;

public class AlbumModel {
	public String pos;
    public List<MainTopicModel> topic;
    public TagModel tagInfo;
}
