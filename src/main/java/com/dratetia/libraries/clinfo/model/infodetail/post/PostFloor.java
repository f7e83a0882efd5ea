package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

/** More replies of one floor (post/floor). */
@Keep
public class PostFloor extends BigPost {
}
