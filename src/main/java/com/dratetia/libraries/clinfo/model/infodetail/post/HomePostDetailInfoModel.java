package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

/** The topic detail as the information page reads it. */
@Keep
public class HomePostDetailInfoModel extends PostDetail {
}
