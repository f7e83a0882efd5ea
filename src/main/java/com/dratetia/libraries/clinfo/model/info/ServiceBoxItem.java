package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

/** A service entry (icon, title, link) in a box of the feed. */
@Keep
public class ServiceBoxItem {
    public String img;
    public String title;
    public String link;
}
