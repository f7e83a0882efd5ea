package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

/** The fine replies of a topic: a reply page of its own. */
@Keep
public class BigPostFine extends BigPost {
}
