package com.dratetia.support.ad.pangolin.callback

import com.bykv.vk.openvk.TTRdVideoObject

/**
 * 穿山甲信息流竖版视频广告加载回调
 */
interface PangolinDrawVideoLoadListener : PangolinLoadListener<TTRdVideoObject>
