package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

/** An information category: its id, name and logo picture. */
@Keep
public class CategoryItem {
    public String id;
    public String name;
    public String logo;
    public String jump_url;
}
