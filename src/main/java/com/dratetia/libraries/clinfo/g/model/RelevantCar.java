package com.dratetia.libraries.clinfo.g.model;

import androidx.annotation.Keep;

/** A car series an information is about: its id, name, picture, price and link. */
@Keep
public class RelevantCar {
    public String id;
    public String name;
    public String pic;
    public String price;
    public String link;
}
