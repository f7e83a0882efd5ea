package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

/** A flash news as the flash pager pages through it (its info_tid and pictures). */
@Keep
public class ClInfoHeadTopicModel extends InfoItem {
}
