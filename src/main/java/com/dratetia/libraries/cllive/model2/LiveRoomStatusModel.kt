/*
 * Room status snapshot: the live status and its display text, subscription flag, room and admin
 * details, online count and share fields, each defaulting to zero or empty.
 */
package com.dratetia.libraries.cllive.model2

data class LiveRoomStatusModel(
  /**
   * 直播状态
   */
    val status: Int = 0,

  /**
   * 显示在直播间的状态文案
   */
    val status_text: String = "",
  val subscribed: Int = 0,
  val room_name: String = "",
  val admin_name: String = "",
  val admin_post: String = "",
  val admin_avatar: String = "",
  val online_num: Int = 0,
  val share_link: String = "",
  val share_desc: String = "",
  val share_img: String = "",
)
