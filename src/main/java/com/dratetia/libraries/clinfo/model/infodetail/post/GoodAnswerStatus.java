package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

/** Whether a reply can be (or is) the topic's good answer. */
@Keep
public class GoodAnswerStatus {
    public int status;
}
