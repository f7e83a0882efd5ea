package com.dratetia.libries.clvideolist.event

/** Posted when another guide shows, so the video pager's own guide gives way. */
class GuideEvent
