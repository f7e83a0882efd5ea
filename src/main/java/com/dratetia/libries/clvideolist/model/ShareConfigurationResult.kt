package com.dratetia.libries.clvideolist.model

/** The share asked for and the configuration the server gave for it. */
class ShareConfigurationResult(val videoShareModel: VideoShareModel, val shareConfigurationModel: ShareConfigurationModel?)
