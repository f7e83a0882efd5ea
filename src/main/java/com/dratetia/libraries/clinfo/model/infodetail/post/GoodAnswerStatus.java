package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

/** Whether a reply can be (or is) the topic's good answer. */
@Keep
public class GoodAnswerStatus {
    public int status;
    /** 1 when the user may still adopt (another) good answer after a refusal. */
    public int if_continue;
}
