package com.dratetia.libries.clvideolist.model

/** The outcome of deleting a video topic; message is the server's reason when it failed. */
data class DeleteVideoResult(val tid: String, val isDeleted: Boolean, val message: String?)
