package com.dratetia.libries.clvideolist.model

import com.dratetia.libraries.clcommunity.model.dratetia.ActionModel
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel

/** The row under a floor's head post: its likes and time (admire) and the action offered on it. */
class PostStatusModel(val admire: ReplyToMeModel?, val action: ActionModel)
