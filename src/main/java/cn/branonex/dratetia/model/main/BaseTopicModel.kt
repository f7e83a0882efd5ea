/*
 * Holds the fields shared by topic items (a post or an article); the class is open so other models
 * can extend it. Every field is mutable and starts as null or zero.
 */
package cn.branonex.dratetia.model.main

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper

open class BaseTopicModel {
    //唯一标识(帖子ID或文章ID)
    var tid:String? = null
    //帖子类型
    var type:Int = 0
    //正文标题
    var content:String? = null
    //正文图片集合
    var imgs:List<String>? = null
    //正文视频集合，展示可以取第一个
    var video:List<TopicVideo>? = null
    //文章的链接地址
    var src_url:String? = null
    //话题列表
    var tags:List<TagWrapper>? = null

    /**
     * TopicVideo is an inner class, so each instance can only be created through an enclosing
     * BaseTopicModel.
     */
    inner class TopicVideo {
        //视频地址
        var url:String? = null
        //视频时长，秒
        var duration:Int = 0
    }
}
