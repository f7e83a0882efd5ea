package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

/** A recommended information under a detail page. */
@Keep
public class RecommendItem extends InfoItem {
}
