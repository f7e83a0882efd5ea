package com.dratetia.libraries.clinfo.g.model;

import androidx.annotation.Keep;

import java.util.List;

/** The used-car block under a detail page: its title, link and cars. */
@Keep
public class SecondCar {
    public String title;
    public String link;
    public List<RelevantCar> list;
}
