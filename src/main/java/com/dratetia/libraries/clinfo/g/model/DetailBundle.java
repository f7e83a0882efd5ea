package com.dratetia.libraries.clinfo.g.model;

import androidx.annotation.Keep;

import java.util.List;

/** The answer of information/info: the information, its tags (features) and the reader's task on it. */
@Keep
public class DetailBundle {
    public FlashInfo info;
    public List<ContentItem> features;
    public TaskInfo cwz_task;
}
