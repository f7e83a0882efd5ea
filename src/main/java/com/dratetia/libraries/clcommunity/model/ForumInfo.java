package com.dratetia.libraries.clcommunity.model;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;

/**
 * 车轮会"最新"一页的话题
 */
public class ForumInfo extends ForumPage<MainTopicModel> {
}
