package com.dratetia.libraries.clinfo.g.model;

import androidx.annotation.Keep;

/** A tag under an information (e.g. a car series it is about): its text, picture and link. */
@Keep
public class ContentItem {
    public String text;
    public String pic;
    public String link;
}
