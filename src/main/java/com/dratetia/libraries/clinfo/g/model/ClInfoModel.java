package com.dratetia.libraries.clinfo.g.model;

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;

/** The title row of an information: its title, time and author. */
public class ClInfoModel {
    public final String title;
    public final String time;
    public final ClInfoUserInfo user;

    public ClInfoModel(String title, String time, ClInfoUserInfo user) {
        this.title = title;
        this.time = time;
        this.user = user;
    }
}
